package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A resource archive named in a project: its file and the names of the entries it holds. */
public class ResourceFile {
    private final File file;
    private final Set<String> entries;

    private ResourceFile(File file, Set<String> entries) {
        this.file = file;
        this.entries = Collections.unmodifiableSet(entries);
    }

    /** Reads the archive's entry names; null if the file can't be read as an archive. */
    public static ResourceFile open(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            Set<String> names = new HashSet<>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                names.add(e.nextElement().getName());
            }
            return new ResourceFile(file, names);
        } catch (IOException e) {
            DebugLog2.log(LogLevel.ERROR, file.getPath());
            return null;
        }
    }

    public static ResourceFile fromFile(File file) {
        return open(file);
    }

    public boolean hasEntry(String name) {
        return entries.contains(name);
    }

    /** The file name without its extension. */
    public String getLabel() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The file's extension. */
    public String getKind() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }
}
