package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ItemFilter {
    private final AppContext source;
    private List<Account> cachedItems;

    private static final String[] labels;

    static {
        String[] strings = new String[3];
        java.util.Arrays.fill(strings, "");
        unpack("", '\u0005', strings);
        labels = strings;
    }

    // splits a packed string into length-prefixed parts and decodes each one
    private static void unpack(String packed, int firstLength, String[] out) {
        int filled = 0;
        int length = firstLength;
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            out[filled++] = decode(packed.substring(pos, pos + length));
            pos += length;
            if (pos >= packed.length())
                return;
            length = packed.charAt(pos);
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (35 ^ mask));
        }
        return new String(chars).intern();
    }

    ItemFilter(AppContext source) {
        this.source = source;
    }

    List<Account> getItems()  {
        if (cachedItems != null)
            return cachedItems;
        cachedItems = Lists.readLevelList(source,
                source.getConfig());
        if (cachedItems == null)
            cachedItems = source.allLevels();
        cachedItems = filterByLevel(cachedItems);
        cachedItems = filterByIds(cachedItems);
        cachedItems = filterByTags(cachedItems);
        cachedItems = filterByList(cachedItems);
        cachedItems = filterByCategories(cachedItems);
        cachedItems = filterByNames(cachedItems);
        return cachedItems;
    }

    private List<Account> filterByLevel(List<Account> nodes) {
        int idx = AppContext.currentIndex();
        int levelMin, levelMax;
        ConfigElement settings = source.getSettings();
        String text;
        text = Lists.lookupFirst(settings, new String[] {labels[2], labels[1]});
        if (text == null)
            return nodes;
        int hyphensAt = text.indexOf('-');
        if (hyphensAt < 0)
            {
                try {
                    levelMin = Integer.parseInt(text);
                    levelMax = levelMin;
                } catch (Exception e) {
                    levelMin = 0;
                    levelMax = 100;
                }
            }
        else
            {
                try {
                    levelMin = Integer.parseInt(text.substring(0, hyphensAt));
                } catch (Exception e) {
                    levelMin = 0;
                }
                try {
                    levelMax = Integer.parseInt(text.substring(hyphensAt + 1));
                } catch (Exception e) {
                    levelMax = 100;
                }
            }
        if (nodes == null)
            nodes = source.allLevels();
        List<Account> itemSrc = new ArrayList<Account>();
        for (Account eniCmi: nodes) {
            int ced = eniCmi.getDepth();
            if ((ced >= levelMin) && (ced <= levelMax))
                itemSrc.add(eniCmi);
            if (idx == 0)
                break;
        }
        return itemSrc;
    }

    private List<Account> filterByIds(List<Account> nodes) {
        int count = AppContext.currentCount();
        Collection<String> modIds = source.allowedGroups();
        if (modIds == null)
            return nodes;
        if (modIds.isEmpty())
            return Collections.emptyList();
        if (nodes == null)
            nodes = source.allLevels();
        List<Account> ennodes = new ArrayList<Account>();
        for (Account eni: nodes) {
            if (modIds.contains(eni.getGroup()))
                ennodes.add(eni);
            if (count != 0)
                break;
        }
        return ennodes;
    }

    private List<Account> filterByTags(List<Account> nodes) {
        int index = AppContext.currentIndex();
        List<String> modtags = source.allowedScopes();
        if (modtags == null)
            return nodes;
        if (modtags.isEmpty())
            return Collections.emptyList();
        if (nodes == null)
            nodes = source.allLevels();
        List<Account> itemSrc = new ArrayList<Account>();
        for (Account nd: nodes) {
            if (modtags.contains(nd.getScope()))
                itemSrc.add(nd);
            if (index == 0)
                break;
        }
        return itemSrc;
    }

    private List<Account> filterByNames(List<Account> nodes) {
        int index = AppContext.currentIndex();
        Set<Account> alias = new HashSet<Account>();
        String filterText = Lists.lookup(source.getSettings(), labels[0]);
        if (filterText == null)
            return nodes;
        List<String> names = StringSplitter.splitCommaOrSpace(filterText);
        collect:
        {
            for (String nm: names) {
                Account nd = source.findByName(nm);
                if (index == 0)
                    break collect;
                if (nm != null)
                    alias.add(nd);
            }
            if (alias.isEmpty())
                return Collections.emptyList();
        }
        if (nodes == null)
            nodes = source.allLevels();
        List<Account> diagNodes = new ArrayList<Account>();
        for (Account nd: nodes) {
            if (intersects(nd, alias))
                diagNodes.add(nd);
            if (index == 0)
                break;
        }
        return diagNodes;
    }

    private boolean intersects(Account nd, Set<Account> alias) {
        int count = AppContext.currentCount();
        Set<Account> deps = nd.getDependents();
        boolean base = false;
        for (Account dep: alias) {
            base = deps.contains(dep);
            if (count != 0)
                return base;
            if (base)
                return true;
            if (count != 0)
                break;
        }
        return base;
    }

    private List<Account> filterByList(List<Account> nodes) {
        int count = AppContext.currentCount();
        List<String> cs = source.allowedFlags();
        if (cs == null)
            return nodes;
        if (cs.isEmpty())
            return Collections.emptyList();
        HashSet<String> oi = new HashSet<String>(cs);
        if (nodes == null)
            nodes = source.allLevels();
        List<Account> clses = new ArrayList<Account>();
        for (Account iem: nodes) {
            if (iem.getFlags().intersects(oi))
                clses.add(iem);
            if (count != 0)
                break;
        }
        return clses;
    }

    private List<Account> filterByCategories(List<Account> nodes) {
        int count = AppContext.currentCount();
        List<Source2> mdqs = source.allowedRules();
        if ((mdqs == null) || mdqs.isEmpty())
            return nodes;
        if (nodes == null)
            nodes = source.allLevels();
        List<Account> diagNodes = new ArrayList<Account>();
        each_node:
        for (Account nd: nodes) {
            boolean found = false;
            for (Source2 vmi_mdi: nd.getLinks()) {
                found = mdqs.contains(vmi_mdi);
                if (count != 0)
                    break;
                if (found)
                    diagNodes.add(nd);
                if (count != 0)
                    continue each_node;
            }
        }
        return diagNodes;
    }
}
