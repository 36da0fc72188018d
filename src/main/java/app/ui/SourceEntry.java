/*
 * Holds one manifest record: a priority, a primary path, a fallback path and a content digest.
 * create returns null if any of the three strings is null or empty. resolveFile tries the primary
 * path, resolving a relative one against Messages.getBaseDir(), and then the fallback under that
 * same directory. It shows a message and returns null when neither file exists. The static setters
 * give package code write access, and getPriority supplies the sort key for PriorityComparator.
 */
package app.ui;

import java.io.File;

public class SourceEntry 
{
    /**
     * Message shown when neither the primary nor the fallback file exists.
     */
    private final static String logTag;

    // Decodes the stored message text.
    static
    {
        // Uses the same position-cycled XOR scheme as in Policy, with key 42, and a for loop that
        // also handles an empty text.
        char[] chars = "".toCharArray();
        int i = 0;
        for (; i < chars.length; ++i)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (42 ^ mask));
        }
        logTag = new String(chars).intern();
    }

    private final int priority;
    private String path;
    private String fallbackPath;
    private String hash;

    /**
     * The priority is not checked; only the three strings must be non-null and non-empty.
     */
    static SourceEntry create(int priority,String path,String fallbackPath,String hash)
    {
        if ((path == null) || path.isEmpty()) {
            return null;
        }

        if ((fallbackPath == null) || fallbackPath.isEmpty()) {
            return null;
        }
        
        if ((hash == null) || hash.isEmpty()) {
            return null;
        }
        return new SourceEntry(priority,path,fallbackPath,hash);
    }
    
    private SourceEntry(int priority,String path,String fallbackPath,String hash)
    {
        this.priority = priority;
        this.path = path;
        this.fallbackPath = fallbackPath;
        this.hash = hash;
    }
    
    public File resolveFile() 
    {
        try
        {
            File file = new File(path);
            
            if (!file.isAbsolute()) {
                file = new File(Messages.getBaseDir(),path);
            }
            
            if (file.exists()) {
                return file;
            }
            
            // The fallback path is always resolved under the base directory.
            File fallback = new File(Messages.getBaseDir(),fallbackPath);
            
            if (fallback.exists()) {
                return fallback;
            }
            ErrorDialogs.showFileMessage(logTag, fallback);
        }catch(Exception e)
        {
        
        }
        
        // Reached when no file exists or when resolving throws, since the exception is swallowed.
        return null;
    }
    
    public String getPath(){
        return path;
    }
    
    public String getFallbackPath(){
        return fallbackPath;
    }
    
    public String getHash(){
        return hash;
    }

    /**
     * Returns the value it stores, so a call can be used inside an expression.
     */
    static String setPath(SourceEntry entry, String path)
    {
        entry.path = path;
        return path;
    }

    static String setFallbackPath(SourceEntry entry, String fallbackPath)
    {
        entry.fallbackPath = fallbackPath;
        return fallbackPath;
    }

    static String setHash(SourceEntry entry, String hash)
    {
        entry.hash = hash;
        return hash;
    }

    /**
     * Delegates straight to the private constructor, so create's null and empty checks are not
     * applied.
     */
    SourceEntry(int priority,String path,String fallbackPath,String hash, Marker4 marker)
    {
        this(priority,path,fallbackPath,hash);
    }

    /**
     * Static accessor that PriorityComparator uses as its sort key.
     */
    static int getPriority(SourceEntry entry)
    {
        return entry.priority;
    }
}
