/*
 * Gathers configuration files into an ordered list, records a hex digest of each, and loads each
 * one through a reader chosen by its file-name suffix. List files name further files, and those
 * are added the same way. Candidates that pass the filters in addCandidate are kept per node in a
 * NodeCache, which is refreshed before weights are read. accumulateNode and accumulateAll walk a
 * node and its visible children, scale each merged weight and add it into a collector of
 * ScaledTarget entries. The file list and its digests also drive equals, hashCode and isChanged,
 * which compares them with a Manifest.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Policy 
{
    /**
     * Files in the order they were added; isChanged and equals depend on this order.
     */
    private final List<File> files = new ArrayList<>();
    
    /**
     * Hex digest for each added file, or an empty string if the digest could not be computed.
     */
    private final Map<File,String> hashes = new HashMap<>();
    /**
     * Per-file result of the last isChanged call; cleared at the start of every call.
     */
    private final Map<File,Boolean> changed = new HashMap<>();
    
    private final List<AccessFilter> filters = new ArrayList<>();
    private final Map<Key,NameRegistry> extras = new HashMap<>();
    
    /**
     * Zero means not yet computed, so hashCode recomputes whenever the combined value is zero.
     */
    private int cachedHash = 0;
    /**
     * Incremented when a file fails the existence and read checks or when digesting or loading
     * throws; nothing in this class resets it.
     */
    private int errorCount = 0;
    /**
     * reset replaces this with a fresh cache instead of clearing it.
     */
    private NodeCache index = new NodeCache();

    /**
     * Texts looked up by index: file suffixes at 1, 2 and 5, a line-comment marker at 3, the
     * include keyword at 4, the digest algorithm name at 8, the name separator at 9, and messages
     * at 0, 6 and 7.
     */
    private static final String[] STRINGS;

    // Decodes the stored message texts.
    static
    {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        // unpack returns the next free slot, so the second call appends after the first; slots
        // that neither call fills keep the value from fill.
        int count = unpack("", 9, 51, decoded, 0);
        unpack("", 3, 58, decoded, count);
        STRINGS = decoded;
    }

    /**
     * Packed layout: a first chunk of firstLength chars, then pairs of one length char followed by
     * that many chars. Starting pos at -1 lets the same pos++ land on 0 first and later skip each
     * length char. With firstLength 3 and a length char of value 2 at index 3, the chunks are
     * indexes 0 to 2 and 4 to 5, and pos ends at 6.
     */
    private static int unpack(String packed, int firstLength, int key, String[] out, int count)
    {
        int length = packed.length();
        int chunk = firstLength;
        int pos = -1;
        if (length == 0) return count;

        while (true)
        {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + chunk), key);
            pos += chunk;
            if (pos >= length) {
                return count;
            }
            chunk = packed.charAt(pos);
        }
    }

    /**
     * XORs each char with the key combined with a mask that repeats every seven positions, so
     * position 8 uses mask 9, and with key 51 the char is XORed with 58. The loop body runs before
     * the length check, so the chunk must not be empty.
     */
    private static String decode(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        } while (++i < chars.length);
        return new String(chars).intern();
    }

    public Policy()
    {
    }
    
    
    
    /**
     * Load failures are counted in errorCount rather than thrown, so a caller should check
     * getErrorCount.
     */
    public Policy(File path) 
    {
        addFile(path);
    }
    
    /**
     * Returns the absolute path of the only file, or the names of all files joined by a separator.
     */
    @Override
    public String toString() 
    {
        Session2.current();

        if (files.isEmpty()) {
            return "";
        }
        
        if (files.size() == 1) {
            return files.get(0).getAbsolutePath();
        }
        
        StringBuilder builder = new StringBuilder();

        for (File file : files)
        {
            if (builder.length() > 0) {
                // The separator goes only between names, because it is appended only once the
                // builder already holds text.
                builder.append(STRINGS[9]);
            }
            builder.append(file.getName());
        }
        return builder.toString();                
    }

    /**
     * Drops files from the front until one remains, so the most recently added file and its digest
     * survive. The extras and the whole node cache are discarded.
     */
    void reset() 
    {
        Session2.current();
        
        while (files.size() > 1)
        {
            File file = files.get(0);
            files.remove(file);
            hashes.remove(file);
        }
        extras.clear();
        index = new NodeCache();
    }

    /**
     * Removes the node's entry from the cache; a null node is ignored.
     */
    void addGroup(Column node) 
    {
        if (node == null) {
            return;
        }
        index.removeNode(node);
    }
    
    /**
     * An invalid file shows a message and counts an error without being listed. A valid file is
     * listed and digested before loading, so it stays listed even if loading then throws.
     */
    public void addFile(File file)
    {
        if (file == null) {
            return;
        } else
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            ErrorDialogs.showFileMessage(STRINGS[7], file);
            errorCount++;
            return;
        }
        
        try
        {
            files.add(file);
            hashes.put(file, computeDigest(file));
            
            if (file.getName().toLowerCase().endsWith(STRINGS[1])) {
                new EntryImporter(this).load(file);
                return;
            }
            
            // If the version check fails, control falls through to the list-file check and then to
            // the XML importer.
            if (file.getName().toLowerCase().endsWith(STRINGS[2])) 
            {
                ConfigLoader3 view = new ConfigLoader3(this,file);
                if (view.isVersionSupported())
                {
                    view.applyEntries();
                    return;
                }
            }
            if (file.getName().toLowerCase().endsWith(STRINGS[5]))
            {
                readListFile(file);
                return;
            }
            
            // Any suffix not matched above is read as XML.
            new XmlImporter(this).load(file);
                    
        } catch(Exception uncaught) {
            errorCount++;
            DebugLog.passThrough(uncaught);
        }
    }
    
    /**
     * Strips everything from the comment marker onward and skips blank lines. A line is used only
     * when its first comma- or space-separated item equals the include keyword, ignoring case;
     * each following item is passed to addFile, which may reach further list files.
     */
    private void readListFile(File file)
    {
        Session2.current();
        
        try{
            try(BufferedReader reader = new BufferedReader(new FileReader(file)))
            {
                String line;

                while ((line = reader.readLine()) != null)
                {
                    int n = line.indexOf(STRINGS[3]);
                    if (n >= 0) {
                        line = line.substring(0, n);
                    }
                    
                    n = line.indexOf("");
                    if (n >= 0) {
                        line = line.substring(0, n);
                    }
                    
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    List<String> items = StringSplitter.splitCommaOrSpace(line);
                    
                    if (items.get(0).equalsIgnoreCase(STRINGS[4]))
                    {
                        for (int i=1; i<items.size(); i++)
                        {
                            String entry = items.get(i);
                            File dir = new File(entry);
                            
                            if (!dir.isAbsolute()) 
                            {
                                // Relative entries resolve against the list file's directory, so
                                // an entry c in a list at /a/b/list becomes /a/b/c.
                                dir = new File(file.getParent(),entry);
                            }
                            addFile(dir);
                        }
                    }
                }
            }
        } catch(FileNotFoundException e)
        {
            ErrorDialogs.showError(STRINGS[6], e);
        }catch(IOException e)
        {
            ErrorDialogs.showError(STRINGS[6], e);
        }
    }
    
    /**
     * Returns null when the node has no entry in the cache.
     */
    public Map<Key,MergeState> getWeights(Column node)
    {
        index.refresh();
        NodeTree acc = index.getNode(node);
        
        if (acc == null) {
            return null;
        }
        
        return acc.getMerged();
    }
    
    /**
     * Streams the file in 4096-byte blocks into a MessageDigest using the algorithm named at index
     * 8. On any failure it shows a message and returns an empty string instead of throwing.
     */
    private String computeDigest(File file) 
    {
        Session2.current();
        
        try
        {
            MessageDigest digest = MessageDigest.getInstance(STRINGS[8]);
            
            try (InputStream stream = Files.newInputStream(file.toPath())) 
            {
                byte[] buffer = new byte[4096];

                while (true)
                {
                    int read = stream.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    digest.update(buffer, 0, read);
                }
                return Hex.toHex(digest.digest());
            }
        }catch(Exception e)
        {
            ErrorDialogs.showError(STRINGS[0], e);
        }
        return "";
    }
    
    public File getFirstFile()
    {
        try
        {
            // An empty list makes get throw, which is caught so the method returns null.
            return files.get(0);
        }catch(Exception e)
        {
        
        }
        return null;
    }
    
    public List<File> getFiles() 
    {
        // Returns the live list, so changes by callers change this policy.
        return files;
    }
    
    public String getHash(File file) 
    {
        return hashes.get(file);
    }
    
    /**
     * Two instances are equal when they list the same files and each file has the same digest.
     */
    @Override
    public boolean equals(Object other) 
    {
        Session2.current();
        
        if (this == other) {
            return true;
        }
        
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        
        Policy that = (Policy)other;

        // List equality also requires the same order. Digests are then compared for this
        // instance's files, and a missing digest on the other side makes equals return false.
        if (!this.files.equals(that.getFiles())) {
            return false;
        }
            
        for (File file : hashes.keySet()) 
        {
            if (!this.getHash(file).equals(that.getHash(file))) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() 
    {
        Session2.current();
        
        // XOR makes the result independent of file order, but two equal digests cancel out; for
        // example, hash codes 5 and 3 combine to 6.
        if (cachedHash == 0) {
            for (File file : files) {
                cachedHash ^= getHash(file).hashCode();
            }
        }
        return cachedHash; 
    }
    
    public void accumulateAll(Collection<ScaledTarget> collector, float multiplier, Collection<Column> collection) 
    {
        Session2.current();
        
        for (Column n : collection) {
            accumulateNode(collector, multiplier, n);
        }
    }
    
    /**
     * Unlike getWeights, this expects the node to have an entry in the cache, because getNode's
     * result is used without a null check. Children are visited with the same multiplier, so
     * deeper nodes are not scaled further.
     */
    public void accumulateNode(Collection<ScaledTarget> collector, float multiplier, Column node)
    {
        Session2.current();

        if (node == null) {
            return;
        }
        
        index.refresh();
        Map<Key,MergeState> table = index.getNode(node).getMerged();
         
        for (Key id : table.keySet())
        {
            // For example, a multiplier of 0.5 and a merged weight of 4 give 2.0.
            float weight = (float) (multiplier * table.get(id).getWeight());
            addWeight(collector, id, weight);
        }
        
        for (Column child : node.getVisibleChildren()) {
            accumulateNode(collector, multiplier, child);
        }
    }

    /**
     * Finds an existing entry by reference identity of the key, not by equals, and updates its
     * scale; otherwise it appends a new entry. Each call searches linearly.
     */
    private void addWeight(Collection<ScaledTarget> collector, Key id, float weight) 
    {
        Session2.current();
        
        for (ScaledTarget entry : collector)
        {
            if (entry.getTarget() == id)
            {
                entry.updateScale(weight);
                return;
            }
        }
        collector.add(new ScaledTarget(id,Scale2.forValue(weight)));
    }

    /**
     * Creates the key's registry on first use; reset discards all registries.
     */
    void putValue(Key id, String token, Binding3 mask) 
    {
        NameRegistry fields = extras.get(id);

        if (fields == null) {
            fields = new NameRegistry();
            extras.put(id, fields);
        }
        fields.put(token, mask);
    }
    
    /**
     * With no filters every candidate passes; otherwise one accepting filter is enough.
     */
    private boolean matchesFilters(Column node, Key id)
    {
        Session2.current();
        
        if (filters.isEmpty()) {
            return true;
        }
        
        for (AccessFilter entry : filters)
        {
            if (entry.accepts(node, id)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns false for a null or empty manifest and true as soon as the counts differ, leaving
     * changed empty in both cases. Otherwise each file is matched by position against the entry's
     * fallback path. If two files have equal names and only the second digest differs, changed
     * becomes {first: false, second: true} and the method returns true.
     */
    public boolean isChanged(Manifest manifest)
    {
        Session2.current();
        
        changed.clear();
        
        if ((manifest == null) || manifest.isEmpty()) {
            return false;
        }
        
        if (files.size() != manifest.getEntries().size()) {
            return true;
        }
            
        List<String> previous = new ArrayList<>();
        Map<String,String> lookup = new HashMap<>();
            
        for (SourceEntry entry : manifest.getEntries()) 
        {
            previous.add(entry.getFallbackPath());
            // If fallback paths repeat, the later entry's hash overwrites the earlier one in the
            // lookup.
            lookup.put(entry.getFallbackPath(),entry.getHash());
        }

        boolean modified = false;

        for (int i=0; i<files.size(); i++)
        {
            File file = files.get(i);
            String name = file.getName();

            if (name.equals(previous.get(i)))
            {
                String digest = lookup.get(name);
                
                // Case is ignored so hex digests in either case compare equal; a missing manifest
                // hash counts as changed.
                boolean update = !hashes.get(file).equalsIgnoreCase(digest);
                modified = modified | update;
                    
                changed.put(file, update);
                continue;
            }
            modified = true;
            // A name mismatch marks the whole set as modified, but that file is recorded as
            // unchanged.
            changed.put(file, false);
        }
            
        return modified;
    }

    public List<AccessFilter> getFilters() 
    {
        // Returns the live list, so filters added here apply to later addCandidate calls.
        return filters;
    }

    public void addCandidate(Column node, Key id, double cacheValue, Flags flags, int[] nodes, boolean add) 
    {
        if (!matchesFilters(node,id)) {
            return;
        }
        
        // Only candidates accepted by matchesFilters reach the cache.
        index.addCandidate(node,id,cacheValue,flags,nodes, add);
    }
    
    public void removeGroup(Column node)
    {
        // Resets the node's entry, whereas addGroup removes it.
        index.resetNode(node);
    }
    
    public boolean hasWeight(Column node, Key id)
    {
        // Returns false when the node has no entry in the cache.
        index.refresh();
        NodeTree acc = index.getNode(node);
        
        if (acc == null) {
            return false;
        }
        
        return acc.hasValueFor(id);
    }
    
    public int getCount()
    {
        // Reads the cache without refreshing it first, unlike the weight lookups.
        return index.countNodes();
    }

    /** The files this policy failed to read. */
    public int getErrorCount()
    {
        return errorCount;
    }
}
