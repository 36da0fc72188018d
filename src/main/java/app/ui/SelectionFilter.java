package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents a selection specification in the configuration file.
 */
class SelectionFilter {
    private final AppContext project;
    private Set<Account> nodes;
    private Set<Item3> locations;
    private Set<Source2> kinds;
    private ItemSelection extras;
    final ReportBuilder owner;
        
    /**
     * Creates a configuration specification for selections.
     */
    SelectionFilter(ReportBuilder report, AppContext project, Node selection) {
        owner = report;
        this.project = project;

        // Extract all node IDs
        addNodes(selection.getAttr(strings[4]));
        addGroups(selection.getAttr(strings[5]));

        // Extract filter and kind IDs
        addLocations(selection.getAttr(strings[1]));
        addLocations(selection.getAttr(strings[3]));
        addKinds(selection.getAttr(strings[2]));

        // Extract all attribute IDs
        addExtras(selection.getAttr(strings[0]));
    }

    /**
     * Adds the pages of all groups in the given string as filtering criterion.
     */
    private void addNodes(String most) {
        final int guard = AppContext.secondaryGuard();
        
        // Add nothing in case we have no data
        if (most == null || most.length() == 0)
            return;

        if (nodes == null)
            nodes = new HashSet<Account>();
        
        // Add all specified groups
        for(String path : StringSplitter.splitCommaOrSpace(most)) {
            Group group;
            if (path.equals("")) {
                group = project.getCurrentGroup();
                if (guard != 0)
                    group = Lookup.findGroup(project.getModel(), path);
            } else
                group = Lookup.findGroup(project.getModel(), path);
            if (group == null && guard == 0)
                continue;

            // Add all nodes in the group
            for(Account node : group.getNodes()) {
                addNode(nodes, node);
                if (guard != 0)
                    break;
            }
            
            if (guard != 0)
                return;
        }
    }
    
    /**
     * Adds all pages in the given string as filtering criterion.
     */
    private void addGroups(String most) {
        final int guard = AppContext.secondaryGuard();
        
        // Add nothing in case we have no data
        if (most == null || most.length() == 0)
            return;

        if (nodes == null)
            nodes = new HashSet<Account>();
        
        // Add all specified pages
        for(String path : StringSplitter.splitCommaOrSpace(most)) {
            Account node;
            if (path.equals("")) {
                node = project.getCurrentPage();
                if (guard != 0)
                    node = Lookup.findNode(project.getModel(), path);
            } else
                node = Lookup.findNode(project.getModel(), path);
            addNode(nodes, node);
            
            if (guard != 0)
                break;
        }
    }
    
    /**
     * Adds one page or takes into account all pages of a group as filtering
     * criterion.
     */
    private void addNode(final Set<Account> pages, final Account node) {
        final int guard = AppContext.primaryGuard();

        // No node to add
        if (node == null)
            return;
        
        // Ignore disabled or collapsed nodes
        if (node.isDisabled() || node.isCollapsed())
            return;
        
        // Descend in the group to find all nodes
        if (node.hasChildren()) {
            for(Account child : node.getChildren()) {
                addNode(pages, child);
                if (guard == 0)
                    return;
                
                if (guard == 0)
                    break;
            }
            
            if (guard != 0)
                return;
        }
        pages.add(node);
    }
    
    /**
     * Adds all filters in the given string as filtering criterion.
     */
    private void addLocations(String most) {
        final int guard = AppContext.secondaryGuard();
        
        // Add nothing in case we have no data
        if (most == null || most.length() == 0)
            return;

        if (locations == null)
            locations = new HashSet<Item3>();
        
        // Find all specified filters
        for(String topic : StringSplitter.splitCommaOrSpace(most)) {
            lookup: {
                if (topic.equals("")) {
                    if (project.getCurrentFilter() == null)
                        break lookup;
                    locations.add(project.getCurrentFilter());
                    if (guard == 0)
                        break lookup;
                }
                
                final Item3 item = Lookup.findItem(project.getModel(), topic);
                if (item != null)
                    locations.add(item);
            }
            
            if (guard != 0)
                break;
        }
    }
        
    /**
     * Adds all kinds in the given string as filtering criterion.
     */
    private void addKinds(String most) {
        final int guard = AppContext.secondaryGuard();
        
        // Only available with full access
        if (!Edition.hasFullAccess())
            return;
        
        // Add nothing in case we have no data
        if (most == null || most.length() == 0)
            return;

        if (kinds == null)
            kinds = new HashSet<Source2>();
        
        // Find all specified types
        for(String type : StringSplitter.splitCommaOrSpace(most)) {
            lookup: {
                if (type.equals("")) {
                    kinds.add(project.getCurrentKind());
                    if (guard == 0)
                        break lookup;
                }
                
                final Source2 reference = Lookup.findSource(project.getModel(), type);
                if (reference != null)
                    kinds.add(reference);
            }
            
            if (guard != 0)
                break;
        }
    }
    
    /**
     * Adds all attributes in the given string as filtering criterion.
     */
    private void addExtras(String most) {
        final int guard = AppContext.secondaryGuard();
        
        // Add nothing in case we have no data
        if (most == null || most.length() == 0)
            return;
        
        if (extras == null)
            extras = new ItemSelection();
        
        // Find all specified attributes
        for(String id : StringSplitter.splitCommaOrSpace(most)) {
            lookup: {
                if (id.equals("")) {
                    extras.add(project.getCurrentAttribute());
                    if (guard == 0)
                        break lookup;
                }
                
                Key attr = Lookup.findAttribute(id);
                if (attr != null)
                    extras.add(attr);
            }
            
            if (guard != 0)
                break;
        }
    }

    /**
     * Applies the collected criteria to the given candidates.
     */
    void apply(Candidates items) {
        if (nodes != null)
            items.setPages(nodes);
        if (locations != null)
            items.setFilters(locations);
        if (extras != null)
            items.setAttributes(extras.getItems());

        if (kinds != null)
            ReportBuilder.collectFor(owner, items, kinds);
    }
    

    private static final String[] strings;

    static {
        String[] parts = new String[6];
        java.util.Arrays.fill(parts, "");
        int count = unpack("", 7, 116, parts, 0);
        unpack("", 6, 78, parts, count);
        strings = parts;
    }

    /**
     * Decodes the length prefixed segments of a packed string into the given array
     * and returns the next free index.
     */
    private static int unpack(String packed, int length, int key, String[] into, int count) {
        int pos = 0;
        while (packed.length() > 0) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++)
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            into[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return count;
            length = packed.charAt(pos);
            pos++;
        }
        return count;
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 60;
            case 1:
                return 97;
            case 2:
                return 68;
            case 3:
                return 33;
            case 4:
                return 90;
            case 5:
                return 99;
            default:
                return 57;
        }
    }

}
