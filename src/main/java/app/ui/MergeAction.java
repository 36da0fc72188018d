/*
 * Merges two or more selected accounts into a new account, based on the one that comes first in
 * the model, and inserts it after that account when the editor dialog confirms. actionPerformed
 * collects the selected accounts into sources, picks target with findTarget and copies target into
 * merged. It then folds in the other sources' settings, name, flags, three attribute maps, note
 * and links. mergeTerms, mergeLabels and mergeValues then combine per-option, per-flag-set and
 * per-library-item data across all sources, target included. The sources, target and merged fields
 * carry this state into accept, which the ItemEditorDialog calls later with the user's answer.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

class MergeAction extends AbstractAction implements IndexCallback
{
    /**
     * A set, so an account reached through several selected nodes counts once; the three merge
     * helpers iterate over it.
     */
    private Set<Account> sources;
    /**
     * The first account in model order that is also in sources; the merged node is placed right
     * after it.
     */
    private Account target;
    /**
     * Starts as a copy of target and accumulates the data of every other source.
     */
    private Account merged;

    final MainFrame2 panel;
    private static final String[] lookup;

    MergeAction(MainFrame2 p)
    {
        this.panel = p;
        Messages.setAction(this, lookup[0]);
        setEnabled(!MainFrame2.isReadOnly(p));
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {

        int counter;
        DefaultMutableTreeNode tn;
        Iterator itr, itr2;
        Map.Entry<Account, Note> entry;
        Note note, incidence;
        Account account, other;


        // Same limit rule as creation: a negative value disables it, otherwise a model already at
        // the limit stops the merge.
        counter = Messages.getIntProperty(lookup[4]);

        if (counter >= 0 && MainFrame2.getModel(panel).getCount() >= counter)
        {
            return;
        }
        sources = new HashSet<Account>();
        // collectFrom turns each selected node's user object into accounts, and the set removes
        // overlaps between selections.
        itr = this.panel.getSelectedNodesOf(this.panel).iterator();
        while (itr.hasNext())
        {
            tn = (DefaultMutableTreeNode) itr.next();
            sources.addAll(this.panel.collectFrom(this.panel, tn.getUserObject()));
        }
        // Fewer than two distinct accounts leave nothing to merge.
        if (sources.size() < 2)
        {
            return;
        }
        target = findTarget(sources);
        if (target == null)
        {
            return;
        }

        // The target's own data enters through this copy, which is why the loop below skips
        // target.
        merged = new Account(target);
        //merge settings
        itr = sources.iterator();
        while (itr.hasNext())
        {
            account = (Account) itr.next();
            if (account == target)
            {
                continue;
            }

            itr2 = account.getSettings().getItems().iterator();
            while (itr2.hasNext())
            {
                merged.getSettings().addItem((SettingEntry) itr2.next());
            }

            //merge name, flags, attributes and notes

            merged.setName(account.getName());
            // The name is overwritten by each non-target source in turn, so it ends as the last
            // one visited in HashSet order; flags, by contrast, accumulate.
            merged.getFlags().addAll(account.getFlags());
            // The three attribute maps named by lookup[1] to lookup[3] are each merged key by key.
            mergeField(merged, lookup[1], account);
            mergeField(merged, lookup[2], account);
            mergeField(merged, lookup[3], account);
            String merge = Strings.join(merged.getNote(), account.getNote());
            // A null join result leaves the current note in place.
            if (merge != null)
            {
                merged.setNote(merge);
            }
            // Each account linking into this source receives a new link into merged, with a Note
            // built from the other account, merged and the original note.
            itr2 = account.getIncoming().entrySet().iterator();
            while (itr2.hasNext())
            {
                entry = (Map.Entry<Account, Note>) itr2.next();
                other = entry.getKey();
                note = entry.getValue();
                incidence = new Note(other, this.merged, note);
                other.link(merged, incidence);
            }
            // Each outgoing link is recreated from merged to the original note's target.
            itr2 = account.getOutgoing().entrySet().iterator();
            while (itr2.hasNext())
            {
                entry = (Map.Entry<Account, Note>) itr2.next();

                note = entry.getValue();
                incidence = new Note(merged, note.getTarget(), note);
                merged.link(note.getTarget(), incidence);
            }
        }
        // The combining passes below run across all sources, including target, and replace the
        // data that the copy took from target.
        itr = OptionRegistry.getOptions().iterator();
        while (itr.hasNext())
        {
            mergeTerms((Track) itr.next());
        }

        itr = MainFrame2.getSession(panel).getCache().getFlags().iterator();
        while (itr.hasNext())
        {
            mergeLabels((Flags) itr.next());
        }

        itr = MainFrame2.getSession(panel).getLibrary().getItems().iterator();
        while (itr.hasNext())
        {
            mergeValues((TreeNode4) itr.next());
        }
        new ItemEditorDialog(merged,
            this,
            MainFrame2.getTitle(panel),
            MainFrame2.getFrame(panel).getGraphicsConfiguration());
        this.panel.refresh();
    }

    /**
     * Takes the union of keys from both maps. For each key it joins the source value with the
     * result value through Strings.join, and writes into mMap only when the join is non-null, so a
     * key is never removed.
     */
    private void mergeField(Account res, String key, Account src)
    {

        Map mMap, sMap;
        Iterator itr;
        Set keys;
        String fKey, fVal;

        mMap = res.getAttributes().getMap(key);
        sMap = src.getAttributes().getMap(key);

        keys = new HashSet();
        keys.addAll(mMap.keySet());
        keys.addAll(sMap.keySet());
        itr = keys.iterator();
        while (itr.hasNext())
        {
            fKey = (String) itr.next();
            fVal = Strings.join((String) sMap.get(fKey),
                                (String) mMap.get(fKey));
            if (fVal != null)
            {
                mMap.put(fKey, fVal);
            }
        }
    }

    /**
     * Walks the model's accounts in order and returns the first one contained in sources, or null
     * if none is found; this fixes target as the earliest selected account in model order.
     */
    private Account findTarget(Set<Account> sources)
    {

        Iterator<?> itr;
        Account account;

        itr = MainFrame2.getModel(panel).getAccounts().iterator();
        while (itr.hasNext())
        {
            account = (Account) itr.next();
            if (sources.contains(account))
            {
                return account;
            }
        }
        return null;
    }

    /**
     * For each source that has a rule for opt: the price is the running Amount.max starting from
     * null, the tags are unioned, and non-empty labels are joined with a blank line, e.g. labels
     * A, empty and B give A, blank line, B.
     */
    private void mergeTerms(Track opt)
    {

        Iterator<?> itr;
        Quote summand;
        Amount price;
        StringBuilder strbul;
        String label;
        Set<OptionItem> tags;

        price = null;
        tags = new HashSet<OptionItem>();
        strbul = new StringBuilder();
        itr = sources.iterator();
        while (itr.hasNext())
        {
            summand = ((Account) itr.next()).getRule(opt);
            if (summand == null)
            {
                continue;
            }
            price = Amount.max(MainFrame2.getSession(panel), price, summand.getPrice());
            tags.addAll(summand.getTags());
            label = summand.getLabel();
            if (label != null && !label.isEmpty())
            {
                if (strbul.length() > 0)
                {
                    strbul.append('\n').append('\n');
                }
                strbul.append(label);
            }
        }
        // A null price, as when no source has a rule for this option, leaves merged without a rule
        // for it.
        if (price == null)
        {
            return;
        }
        summand = new Quote(MainFrame2.getSession(panel), price, tags, strbul.toString());
        merged.setRule(opt, summand);
    }

    /**
     * Same combining scheme as mergeTerms, applied to each source's property for the flag set and
     * stored with setPropertyRule.
     */
    private void mergeLabels(Flags fm)
    {

        Iterator<?> itr;
        Quote summand;
        Amount price;
        StringBuilder strbul;
        String label;
        Set<OptionItem> tags;

        price = null;
        tags = new HashSet<OptionItem>();
        strbul = new StringBuilder();
        itr = sources.iterator();
        while (itr.hasNext())
        {
            summand = ((Account) itr.next()).getProperty(fm);
            if (summand == null)
            {
                continue;
            }
            price = Amount.max(MainFrame2.getSession(panel), price,
                               summand == null ? null : summand.getPrice());
            tags.addAll(summand.getTags());
            label = summand.getLabel();
            if (label != null && !label.isEmpty())
            {
                if (strbul.length() > 0)
                {
                    strbul.append('\n').append('\n');
                }
                strbul.append(label);
            }
        }
        if (price == null)
        {
            return;
        }
        summand = new Quote(MainFrame2.getSession(panel), price, tags, strbul.toString());
        merged.setPropertyRule(fm, summand);
    }

    /**
     * Combines each source's style for the library item: statuses fold from Status.ANY through
     * Status.combine, flags fold from null through Flags.combine, tags are unioned, weights are
     * summed and notes are joined with blank lines. For example, weights 1.5 and 2.0 give 3.5.
     */
    private void mergeValues(TreeNode4 info)
    {

        Iterator<?> itr;
        AccountStyle summand;
        Flags flags;
        Status status;
        StringBuilder strbul;
        Set<String> tags;
        double value;
        String label;

        flags = null;
        status = Status.ANY;
        value = 0;
        tags = new HashSet<String>();
        strbul = new StringBuilder();
        itr = sources.iterator();
        while (itr.hasNext())
        {
            summand = ((Account) itr.next()).getStyle(info);
            if (summand == null)
            {
                continue;
            }
            status = Status.combine(status, summand.getStatus());
            flags = Flags.combine(flags, summand.getFlags());
            tags.addAll(summand.getTags());
            value += summand.getWeight();
            label = summand.getNote();
            if (label != null && !label.isEmpty())
            {
                if (strbul.length() > 0)
                {
                    strbul.append('\n').append('\n');
                }
                strbul.append(label);
            }
        }
        // Null flags, as when no source has a style for this item, leave merged without one.
        if (flags == null)
        {
            return;
        }
        summand = new AccountStyle(merged, info, flags, status, value);
        summand.setTags(tags);
        summand.setNote(strbul.toString());
        merged.setStyle(summand);
    }

    /**
     * Answer 1 cancels the merge, and a null or empty name discards it. Otherwise the merged
     * account is inserted right after target under target's owner, so target at index 4 puts it at
     * index 5. The selection is then cleared and every source account is reselected; the source
     * accounts stay in the tree.
     */
    @Override
    public void accept(int answer)
    {

        Iterator<?> itr;
        Account original;
        DefaultMutableTreeNode node, tn;

        if (answer == 1)
        {
            return;
        }

        original = merged;
        if (original.getName() == null || original.getName().isEmpty())
        {
            return;
        }
        node = MainFrame2.getTree(panel).findNode(target.getOwner());
        int position = node.getIndex(this.panel.getTree(this.panel).findNode(target));
        tn = new DefaultMutableTreeNode(original);
        MainFrame2.getTreeModel(panel).insertNodeInto(tn, node, position + 1);

        this.panel.refresh();

        MainFrame2.getTree(panel).clearSelection();

        itr = sources.iterator();
        while (itr.hasNext())
        {
            MainFrame2.getTree(panel).selectNode((Account) itr.next());
        }

    }
    
    static
    {
        String[] strings;
        int count;
        String data;
        int dataLength;
        int segmentLength;
        int position;
        int key;
        boolean secondPart;
        int[] masks = {67, 113, 68, 120, 31, 111, 42};

        strings = new String[5];
        java.util.Arrays.fill(strings, "");
        count = 0;
        data = "";
        dataLength = data.length();
        segmentLength = 12;
        position = -1;
        key = 115;
        secondPart = false;
        // two blocks of segments; each segment after the first of a block is preceded by its length
        while (dataLength > 0)
        {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do
            {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
                i++;
            }
            while (i < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength)
            {
                segmentLength = data.charAt(position);
            }
            else if (secondPart)
            {
                break;
            }
            else
            {
                data = "";
                dataLength = data.length();
                segmentLength = 9;
                position = -1;
                key = 127;
                secondPart = true;
            }
        }
        lookup = strings;
    }
    
    

}
