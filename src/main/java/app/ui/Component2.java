package app.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** An entry of a given kind, owned by a session, bound to accounts and linked into paths. */
public class Component2 {
    
    private static int idCounter;  // assigns IDs to new entries
    
    /** The log and physical entry kinds */
    public static final List<EntryKind> kinds;
    

    /** Parses user input to determine an entry kind */
    public static EntryKind parseKind(String input) {
        if (input == null || input.isEmpty())
            return null;

        if (input.equalsIgnoreCase(strings[14]))  return EntryKind.LOG;
        if (input.equalsIgnoreCase(strings[23]))  return EntryKind.PHYS;
        if (input.equalsIgnoreCase(strings[25]))  return EntryKind.TEMPEST;
        
        // Try first letter
        if (input.length() > 1)
            return parseKind(input.substring(0, 1));
        
        return null;
    }
    
    /** Returns a displayable string for the entry kind */
    public static String kindLabel(EntryKind kind) {
        return kind == EntryKind.PHYS  ? Messages.text(strings[22]) :
               kind == EntryKind.TEMPEST ? Messages.text(strings[3]) :
               Messages.text(strings[21]);
    }

    // The owning session; used to check editable() and to find the bound accounts.
    public final Session owner;
    public final EntryKind kind;

    private String name;               // name and description, used for display
    private String description;

    private String notes = "";
    
    private final AnnotationMatcher properties;     // log entry properties
    private final NodeSet attributes; // the log entry's chain attributes

    /** Flags attached to this entry. */
    private final Set<TreeNode9> tags = new HashSet<>();

    // Paths built by getLinks(), kept once created.
    private List<PathNode> links;
    private long linksTimestamp = Long.MIN_VALUE;

    // Cached result of toString(); reset when the description changes.
    private String cachedText = null;

    public Component2(EntryKind kind, Session owner, String name, String description) {
        this.id = idCounter++;
        this.kind = kind;
        this.owner = owner;
        this.name = name;
        this.description = description;

        this.properties = new AnnotationMatcher(owner);
        this.attributes = new NodeSet(AttributeRegistry.getSettings().snapshot());
    }
    
    public EntryKind getKind() {
        return this.kind;
    }
    
    public String getName() {
        return name;
    }
    
    /**
    * A string that identifies this entry.
    *@param isArchiveFile When true, returns a kind prefix followed by the entry's index in its group.
    *@return The indexed string, or the name when isArchiveFile is false.
    */
    public String describe(boolean isArchiveFile) {
       if (isArchiveFile) {
           int idx = owner.groupFor(kind).getOrCreateEntries().indexOf(this);
           return kind == EntryKind.PHYS    ? strings[10] + idx :
                  kind == EntryKind.TEMPEST ? strings[15] + idx :
                  strings[24] + idx;
       } else
            return name;
    }
    
    /** Returns the description of the entry */
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String desc) {
        if (desc == null || description.equals(desc))
            return;
        if (!editable())  return;

        description = desc;
        cachedText = null;
    }
    
    /** Returns the name and description, formatted once and cached. */
    @Override
    public String toString() {
        if (cachedText == null)
            cachedText = String.format(strings[2], name, description);
        return cachedText;
    }

    /** Returns the notes field */
    public String getNotes() {
        return notes;
    }

    /** Sets the notes field */
    public void setNotes(String notes) {
        if (this.notes.equals(notes))  return;
        if (!editable())  return;

        if (notes == null)
            notes = "";
        this.notes = notes.trim();
    }

    /** Provides access to the editable properties of this entry */
    public AnnotationMatcher getProperties() {
        return properties;
    }

    /** Indicates that this log entry is allowed to be changed */
    public boolean editable() {
        if (!Session.isAccessible(owner))
            return false;
        if (!properties.isValid()) {
            ErrorDialogs.warnOnce(owner, this);
            return false;
        }
        return true;
    }

    /**
    * Goes through all of the accounts and collects the ones that reference this object.
    *@return A collection of accounts.
    */
    public Collection<Account> collectReferencing() {
        Account current;
        List<Account> results = new ArrayList<>();
        for (Iterator accounts = owner.getPlayer().getAccounts().iterator(); accounts.hasNext();) {
            current = (Account)accounts.next();
            if (current.getBindings(kind).contains(this))
                results.add(current);
        }
        return results;
    }

    /** Returns the attributes of this entry */
    public NodeSet getAttributes() {
        return attributes;
    }

    /** Provides access to the set of flags/tags on this to be used or modified */
    public Set<TreeNode9> getTags() {
        return tags;
    }

    /**
    * Returns a list of paths that relate to this object.
    * The list is built on the first call and returned as is afterwards.
    */
    public List<PathNode> getLinks() {
        if (links != null) {
            return links;
        } else {
            linksTimestamp = HgrCalculations.getTimestamp();
            links = new ArrayList<>();
            for (Iterator it = attributes.iterator(); it.hasNext();) {
                collectPaths(PathNode.create((Column)it.next(), this),
                             links, owner.getHolder(kind));
            }
            return links;
        }
    }

    private void collectPaths(PathNode newNode, List<PathNode> results, LinkRuleSet rules) {
        if (newNode == null)  return;
        results.add(newNode);

        for (Object rule : rules.getRules()) {
            Calc next = (Calc) rule;
            Component2 nextEntry = next.resolveFor(this);

            if (nextEntry == null)
                continue;

            // Skip entries already in this chain.
            if (newNode.containsChain(nextEntry))  continue;

            // Skip entries whose attributes already hold this node's key.
            if (nextEntry.getAttributes().contains(newNode.getKey()))  continue;

            Collection<ScaledTarget> targets = next.computeTargets(newNode);
            ScaledTarget current = newNode.getStep();
            for (ScaledTarget t : targets) {
                // Without a step every target is followed; otherwise only the matching one.
                if (current == null || current.getTarget() == t.getTarget()) {
                    for (PathNode n : PathNode.createChildren(newNode, next, t, nextEntry)) {
                        nextEntry.collectPaths(n, results, rules);
                    }
                }
            }
        }
    }

    /** Outputs the log entry in an XML-like document format. */
    public void write(CompactXmlWriter writer, boolean isArchiveFile) {
        writer.startObject(strings[1]);
        
        writer.writeInt(strings[17], getId());
        writer.writeObject(strings[26], kind);
        writer.writeString("", describe(isArchiveFile));

        if (!isArchiveFile) {
            writer.writeStringValue(strings[16], getDescription());
            writer.writeOptionalString(strings[8], getNotes());
        }
        
        properties.writeTo(writer, isArchiveFile);

        attributes.save(writer);
        
        for (Iterator flags = tags.iterator(); flags.hasNext();) {
            writer.writeStringValue(strings[12], ((TreeNode9)flags.next()).getName());
        }

        for (Iterator accounts = owner.getPlayer().getAccounts().iterator(); accounts.hasNext();) {
            Account current = (Account)accounts.next();
            if (current.isDisabled()  ||  current.hasChildren())  continue;
            if (!current.getBindings(kind).contains(this))
                continue;

            writer.startObject("");
            writer.writeString("", current.getDisplayName(isArchiveFile));
            writer.endObject();
        }

        writer.endObject();
    }

    /** Saves the log entry as a series of name/value records. */
    public void save(Flags4 out) throws SQLException {
        out.writeString(strings[5], String.format(strings[11], kind.name(), getName()));

        saveField(out, strings[4], getDescription());
        saveField(out, strings[20], getNotes());
        saveField(out, strings[18], String.valueOf(getId()));

        // Properties
        for (Iterator it = properties.iterator(); it.hasNext();) {
            Source2 p = (Source2)it.next();
            saveField(out, strings[9], p.getValue());
        }

        // Attributes
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            Column a = (Column)it.next();
            saveField(out, strings[13], a.getPrimaryName());
        }

        // Tags
        for (Iterator it = tags.iterator(); it.hasNext();) {
            TreeNode9 t = (TreeNode9)it.next();
            saveField(out, strings[19], t.getName());
        }

        // Bindings (= accounts)
        for (Iterator it = owner.getPlayer().getAccounts().iterator(); it.hasNext();) {
            Account a = (Account)it.next();
            if (a.isDisabled()  ||  a.hasChildren())  continue;
            if (a.getBindings(kind).contains(this))
                saveField(out, strings[0], a.getName());
        }

    }

    private void saveField(Flags4 out, String name, String value) throws SQLException {
        if (value == null || value.isEmpty())  return;
        out.writeString(strings[19], name);
        out.writeString(strings[6], value);
        out.endRecord();
    }

    /** Finds or creates the entry named by the node and loads its notes, attributes, tags and properties.
    * The accounts named in the node get this entry bound to them.
    */
    public static void loadEntry(EntryGroup host, Node rootNode) {
        Session owner = host.getHost();
        EntryKind kind = host.getKind();

        String name = rootNode.getAttr("");
        String description = "";
        if (rootNode.findChildByName(strings[4]) != null)
            description = rootNode.findChildByName(strings[4]).getText();

        Component2 result = host.findEntry(name);
        if (result == null) {
            result = new Component2(kind, owner, name, description);
            host.addEntry(result);
        }

        // Initialize values
        if (rootNode.findChildByName(strings[20]) != null)
            result.setNotes(rootNode.findChildByName(strings[20]).getText());
        result.getAttributes().load(name, rootNode);

        for (Node flags : rootNode.getChildrenByName(strings[19])) {
            TreeNode9 flag = Lookup.parseFlag(flags.getText());
            if (flag != null) {
                result.tags.add(flag);
            }
        }

        result.getProperties().read(rootNode);

        Node temp = rootNode.findChildByName(strings[7]);
        if (temp == null)
            temp = rootNode;
        for (Node bindings : temp.getChildrenByName("")) {
            String key = bindings.getAttr("");
            // Skip blank keys
            if (key == null || key.isEmpty())  continue;
            Account boundAccount = Lookup.lookupAccount(owner, key);
            if (boundAccount != null)
                boundAccount.addBinding(result);
        }
    }

    public static EntryKind parse(String input) {
        return parseKind(input);
    }

    public boolean isEditable() {
        return editable();
    }

    /** The accounts bound to this entry. */
    public Collection<Account> getHistory() {
        return collectReferencing();
    }

    public String getLabel() {
        return toString();
    }

    /** Returns the ID of the log entry. */
    public int getId() {
        return this.id;
    }

    /** Sets the ID of the log entry. */
    public void setId(int id) {
        this.id = id;
    }
    
    // ===========================================================================
    // Fields
    
    private int id;               // taken from idCounter on construction
    
    public static void setFlags(int[] flagsDest) {
        flags = flagsDest;
    }
    
    public static int[] getFlags() {
        return flags;
    }
    
    // ===========================================================================
    // Static variables
    
    private static final String[] strings;
    
    private static int[] flags;

    // ===========================================================================
    // Obfuscated strings
    
    private static final int[] STRING_MASKS = {2, 95, 113, 16, 45, 25, 38};

    // Decodes the packed string table, then sets the kind list and the first ID.
    static {
        String[] decoded = new String[27];
        Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0005';
        int pos = -1;
        setFlags(new int[4]);
        int key = 30;
        boolean lastBlock = false;
        while (packedLength > 0) {
            char[] next = packed.substring(++pos, pos + partLength).toCharArray();
            int i2 = 0;
            do {
                next[i2] = (char) (next[i2] ^ (key ^ STRING_MASKS[i2 % 7]));
                i2++;
            } while (i2 < next.length);
            decoded[count++] = new String(next).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            // Switch to the second packed block
            packed = "";
            packedLength = "".length();
            partLength = '\u0007';
            pos = -1;
            key = 74;
            lastBlock = true;
        }
        strings = decoded;
        kinds = Arrays.asList(new EntryKind[] {EntryKind.LOG, EntryKind.PHYS});
        idCounter = 1;
    }


    /** The entry kind written under the given name (as PathNode and Sheet write it); null for an unknown name. */
    public static EntryKind categoryOf(String name) {
        for (EntryKind kind : EntryKind.values()) {
            if (kind.name().equals(name)) {
                return kind;
            }
        }
        return null;
    }
}
