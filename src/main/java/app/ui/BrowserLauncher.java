/*
 * Opens references, URLs and local files in the user's browser. A reference is resolved to a file
 * under a base directory through a lazily loaded PathIndex, then through name patterns, then
 * through a fixed table of candidate paths. All text comes from the messages table, which the
 * static initializer decodes once. The static fields baseDir, index and indexCache are shared by
 * every call, so launch and prepare set baseDir before resolving, and reset clears them. launch
 * tries a local file, then a URL on a reachable base address, then a last-resort file. Opening
 * goes through the Desktop browse action first and then through openHttpUrl, which requires HTTP
 * 200 before it starts a platform opener.
 */
package app.ui;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Launches URLs and opens files with the system's default application.
 */
public class BrowserLauncher {

    // Dedup set for prepare() calls of the same (ref, altName) pair.
    private static Set<String> openedPairs;

    // Mapping from resource names to candidate file paths (relative to baseDir).
    private static final String[][] candidatePaths;

    // Directory used to resolve relative file paths.
    private static File baseDir;

    // Index shared across all launch calls.
    private static PathIndex index;
    /**
     * Per-directory indexes used by openPath, keyed by the head path string as given rather than
     * the resolved path; only reset empties it.
     */
    private static final Map<String, PathIndex> indexCache;

    // Array read as a flag by several methods; set through setArgs.
    private static String[] args;

    // Decoded string table.
    private static final String[] messages;

    static {
        // 169 slots, each filled with a non-null value before decoding, so a slot that no chunk
        // reaches is never null.
        String[] table = new String[169];
        java.util.Arrays.fill(table, "");
        // Next free slot; each decoded chunk takes one slot in order.
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first chunk is 22 chars long; after that, the char that follows each chunk gives the
        // length of the next chunk.
        char chunkLength = '\u0016';
        setArgs(null);
        // Starts at -1 because the loop increments pos before reading, so the first chunk begins
        // at 0 and each later chunk begins just past its length char.
        int pos = -1;
        int key = 102;
        boolean secondPart = false;
        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // Each char is XORed with key ^ mask, where the mask is chosen by the char's
                // position in the chunk modulo 7, so the masks cycle every seven chars and restart
                // with each chunk.
                switch (j % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Interning makes equal decoded strings share one instance.
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            // While pos is still inside the block, the char at pos is the next chunk length; the
            // loop's pos++ then steps onto that chunk's first char.
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // Reached once a block is used up; after the second block the loop ends, otherwise the
            // state is reset for the second block.
            if (secondPart) {
                break;
            }
            // Second encoded block, decoded with another key.
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0016';
            pos = -1;
            key = 7;
            secondPart = true;
        }
        // Published only after both blocks are decoded, so every later read sees the full table.
        messages = table;
        openedPairs = new HashSet<>();
        // Each row's first entry is compared with altName in resolveFile, and the remaining
        // entries are relative paths under baseDir, tried in order.
        candidatePaths = new String[][]{
                {table[72], table[56]},
                {table[82], table[104]},
                {table[75], table[103]},
                {table[20], table[0], table[76]},
                {table[161], table[95], table[57]},
                {table[129], table[152], table[120]},
                {table[124], table[107], table[10]},
                {table[153], table[165]},
                {table[39], table[145], table[154]},
                {table[87], table[128], table[22]},
                {table[99], table[66], table[150]},
                {table[83], table[100], table[69]},
                {table[52], table[35], table[113]},
                {table[6], table[25]},
                {table[146], table[65]},
                {table[31], table[92], table[43]},
                {table[9], table[149]},
                {table[130], table[96]},
                {table[62], table[108], table[64]},
                {table[81], table[60]},
                {table[162], table[164]},
                {table[101], table[151]},
                {table[139], table[102]},
                {table[70], table[121]},
                {table[136], table[122]},
                {table[166], table[127]},
                {table[167], table[4]},
                {table[58], table[97]},
                {table[125], table[5]},
                {table[11], table[41]},
                {table[84], table[88]},
                {table[46], table[1]},
                {table[147], table[42]},
                {table[142], table[89]},
                {table[29], table[133]},
                {table[53], table[155]},
                {table[119], table[116]},
                {table[157], table[78]},
                {table[47], table[123]},
                {table[7], table[98]},
                {table[132], table[131]},
                {table[63], table[80]},
                {table[28], table[12]},
        };
        // Null until launch or prepare sets it; new File(null, name) is then the same as new
        // File(name), a path relative to the working directory.
        baseDir = null;
        indexCache = new HashMap<>();
    }

    /** Clears the cached state. */
    public static void reset() {
        // openedPairs is not cleared, so prepare still skips pairs it has already seen after a
        // reset.
        baseDir = null;
        index = null;
        indexCache.clear();
    }

    /**
     * Looks a resource up in the local index and returns the actual file.
     *
     * If no index entry matches, tries name patterns built from the resource
     * name and the alternate name, then the candidate list.
     */
    private static ResolvedFile resolveFile(String ref, String altName) {
        // Snapshot of the shared flag array for this call.
        String[] flags = args;
        // Load index on first call.
        if (index == null) {
            try {
                // The index is read only when the file exists in baseDir; a missing file leaves
                // index null, so the next call checks again. tryLaunchUrl may also fill index from
                // a URL.
                File indexFile = new File(baseDir, messages[86]);
                if (indexFile.exists()) {
                    index = PathIndex.fromFile(indexFile);
                }
            } catch (IOException ex) {
                ErrorDialogs.showError(Messages.getMessage(messages[49]), ex);
            }
        }

        // An index entry may carry a fragment after '#': for example, "guide/a.html#s2" opens
        // guide/a.html with fragment "#s2", and the '#' is kept. Because hash must be > 0, a
        // leading '#' stays part of the path.
        if (index != null) {
            String mapped = index.lookup(ref);
            if (mapped == null) {
                mapped = messages[26];
            }
            if (mapped != null) {
                String rel = mapped;
                int hash = mapped.lastIndexOf('#');
                if (hash > 0) {
                    rel = mapped.substring(0, hash);
                }
                // A mapped file that does not exist on disk is not returned; the search continues
                // with the name patterns.
                File f = new File(baseDir, rel);
                if (f.exists()) {
                    if (hash > 0) return new ResolvedFile(f, mapped.substring(hash));
                    return new ResolvedFile(f);
                }
            }
        }

        // Fall back to two name patterns built from the reference.
        File firstGuess = new File(baseDir, String.format(messages[37], ref));
        // Both patterns are formatted with ref and tried in order; a match carries no fragment.
        if (firstGuess.exists()) return new ResolvedFile(firstGuess);

        File secondGuess = new File(baseDir, String.format(messages[168], ref));
        if (secondGuess.exists()) return new ResolvedFile(secondGuess);

        // Without altName, the search ends here, so the alternate index lookup and the candidate
        // table are never consulted.
        if (altName == null) return null;

        if (index != null) {
            String altMapped = index.lookup(altName);
            if (altMapped != null) {
                // The alternate name's mapping is formatted into a third pattern before being
                // checked on disk.
                File altFile = new File(baseDir, String.format(messages[135], altMapped));
                if (altFile.exists()) return new ResolvedFile(altFile);
            }
        }

        // Walk hard-coded candidate paths.
        for (String[] candidates : candidatePaths) {
            // With args null, only rows whose first entry equals altName are searched, and the
            // first existing path in such a row is returned.
            if (!candidates[0].equals(altName) && flags == null) continue;
            for (int ci = 1; ci < candidates.length; ci++) {
                File candidate = new File(baseDir, candidates[ci]);
                boolean exists = candidate.exists();
                if (flags != null) {
                    // With the flag set the same list is probed again without end.
                    ci = 0;
                    continue;
                }
                if (exists) return new ResolvedFile(candidate);
            }
        }

        return null;
    }

    /** Returns the first existing fallback file in the base directory. */
    private static File findFallbackFile() {
        // First existing one wins.
        File f = new File(baseDir, messages[85]);
        // Candidates are checked in a fixed order; null when none exists.
        if (f.exists()) return f;
        f = new File(baseDir, messages[93]);
        if (f.exists()) return f;
        f = new File(baseDir, messages[27]);
        if (f.exists()) return f;
        f = new File(baseDir, messages[23]);
        if (f.exists()) return f;
        return null;
    }

    /** Returns the last-resort file in the base directory if it exists. */
    private static File findFinalFallbackFile() {
        // Only launch uses this, after both the local and the URL attempts fail.
        File f = new File(baseDir, messages[111]);
        return f.exists() ? f : null;
    }

    /** Resolves a reference once per pair without opening it; logs when nothing is found. */
    public static void prepare(String ref, String altName) {
        try {
            // The pair is recorded before resolution, so a pair whose resolution failed is not
            // tried again; a null altName takes part as the text "null".
            String key = ref + altName;
            if (openedPairs.contains(key)) return;
            openedPairs.add(key);

            baseDir = Messages.baseDirectory();
            // Returning here is the only way out without logging, apart from the duplicate check;
            // any exception, or a result with no file, ends at the log call below.
            if (resolveFile(ref, altName).file != null) return;
        } catch (Exception ex) {
            // logged below
        }
        DebugLog.printFormat(messages[163],
                Messages.getMessage(messages[36]), ref);
    }

    /**
     * Opens a reference (URL or local file) by resolving it through the index.
     * Returns true on success, false otherwise.
     */
    public static boolean launch(String ref, String altName) {
        try {
            // Set before any resolution because resolveFile and both fallback lookups build their
            // files from baseDir.
            baseDir = Messages.baseDirectory();

            // Order matters: a local file wins over the remote base URL, and the last-resort file
            // is used only when both fail.
            if (tryLaunchLocal(ref, altName)) return true;
            if (tryLaunchUrl(ref, altName)) return true;

            // Final fallback: open the last-resort file if present.
            File local = findFinalFallbackFile();
            if (local == null) {
                return false;
            }
            openFile(local, ref);
            return true;
        } catch (Exception ex) {
            // Any exception from the three attempts is logged twice and reported as false instead
            // of propagating.
            DebugLog.passThrough(ex);
            DebugLog2.logLine(LogLevel.ERROR, messages[118] + ex);
            return false;
        }
    }

    private static boolean tryLaunchLocal(String ref, String altName) throws IOException {
        ResolvedFile result = resolveFile(ref, altName);
        String[] flags = args;

        // When resolution finds nothing, the fixed fallback list in baseDir is tried before giving
        // up.
        File toOpen = (result != null) ? result.file : null;

        if (toOpen == null) {
            toOpen = findFallbackFile();
        }

        if (toOpen == null) {
            // A null ref also records a FileNotFoundException naming the base directory; the case
            // then returns false like any other miss.
            if (ref == null) {
                DebugLog2.logException(
                        new FileNotFoundException(baseDir.getAbsolutePath()));
                if (flags == null) {
                    return false;
                }
            }
            DebugLog2.log(LogLevel.WARNING,
                    messages[68], Messages.getMessage(messages[45]),
                    ref);
            return false;
        }

        // The index fragment becomes the params argument, which decides in openFileWithParams
        // whether a wrapper page is generated.
        String fragment = result != null ? result.fragment : null;
        return openFileWithParams(toOpen, fragment, ref);
    }

    private static boolean tryLaunchUrl(String ref, String altName) {
        // The base address comes from configuration and must answer a probe, either as given or in
        // its alternative form; null means neither answered.
        String baseUrl = resolveReachableUrl(Messages.getString(messages[14]));
        if (baseUrl == null) return false;

        String full;
        // The index is fetched from the base URL only if no index is loaded yet. A failed fetch
        // leaves index null for a retry on the next call, and a fetched index is then shared with
        // resolveFile.
        if (index == null) {
            try {
                String indexUrl = baseUrl + messages[110];
                index = PathIndex.fromUrl(new URL(indexUrl));
            } catch (IOException ignored) {
            }
        }

        // Default target is the base URL plus a default page; with an index, the mapped entry for
        // ref (or the same default page when ref has none) is formatted together with the base.
        full = baseUrl + "" + messages[3];

        if (index != null) {
            String mapped = index.lookup(ref);
            if (mapped == null) mapped = messages[3];
            full = String.format(messages[30], baseUrl, mapped);
        }

        // openHttpUrl issues its own request and needs status 200, so the probe earlier does not
        // guarantee success.
        return openHttpUrl(full);
    }

    /** Probes the URL and then an alternative form of it; returns the first one that responds. */
    private static String resolveReachableUrl(String url) {
        // Null or empty input returns null without any network access.
        if (url == null || url.isEmpty()) return null;
        String first = probeUrl(url);
        if (first != null) return first;
        // The alternative form replaces every occurrence of one fixed substring with another and
        // is probed only if the original failed.
        String second = probeUrl(url.replace(messages[159], messages[19]));
        return second;
    }

    private static String probeUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status code counts as reachable; only an exception, such as a refused
            // connection, makes the probe return null. The connection is closed in finally either
            // way.
            conn.getResponseCode();
            return url;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Looks for a page named after ref and the topic in the config directory,
     * dropping trailing dotted parts of the topic until one exists, and opens it.
     * Returns true if a file was opened.
     */
    public static boolean locateFile(String ref, String ext) {
        String[] flags = args;
        try {
            File configDir = Messages.configDirectory();
            if (!configDir.exists() || !configDir.isDirectory()) return false;

            // Tries the topic from most to least specific. With args null and ext "a.b.c", the
            // names tried are "abc", then "ab" (from "a.b"), then "a"; lastIndexOf('.') is then
            // -1, so the loop breaks to the default page.
            String current = ext;
            while (true) {
                String candidate = sanitizeName(current);
                String fileName = String.format(messages[112], ref, candidate);
                File file = new File(configDir, fileName);
                int dot;
                if (file.exists()) {
                    // With args null, the first existing page ends the search with its open
                    // result, even if opening failed.
                    boolean opened = openFile(file, ext);
                    if (flags == null) {
                        return opened;
                    }
                    dot = opened ? 1 : 0;
                } else {
                    dot = current.lastIndexOf('.');
                }
                if (dot < 0 && flags == null) break;
                current = current.substring(0, dot);
                if (flags != null) break;
            }

            // Used when no topic-specific page exists; if it is also missing, a warning names ref
            // and ext and the result is false.
            File defaultPage = new File(configDir, messages[23]);
            if (!defaultPage.exists()) {
                DebugLog2.log(LogLevel.WARNING,
                        messages[33], ref, ext);
                return false;
            }
            return openFile(defaultPage, ext);
        } catch (Exception ex) {
            DebugLog2.logLine(LogLevel.ERROR,
                    messages[51] + ex);
            return false;
        }
    }

    /**
     * Keeps letters, digits, '_' and '-', replaces '*' with a fixed string and drops everything
     * else; for example, "x.y-z" becomes "xy-z".
     */
    private static String sanitizeName(String s) {
        String[] flags = args;
        StringBuilder sanitized = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '*') sanitized.append(messages[77]);
            if (c == '_') sanitized.append(c);
            if (c == '-') sanitized.append(c);
            if (Character.isLetterOrDigit(c)) sanitized.append(c);
            if (flags != null) break;
        }
        return sanitized.toString();
    }

    /** Opens an HTTP(S) URL in the default browser. */
    public static boolean openUrl(String url) {
        // Passes null form data, which the log line in openUrlWithQuery shows as "null".
        return openUrlWithQuery(url, null);
    }

    public static boolean openUrlWithQuery(String url, String formData) {
        DebugLog.printLabeled(messages[67], (Object) (url + messages[134] + formData));
        boolean done = false;
        try {
            // Desktop browsing is skipped when a configuration switch disables it. If browsing is
            // skipped or unsupported, openHttpUrl is tried; an exception shows an error dialog and
            // returns false.
            if (!Messages.isDisabled(messages[94])) {
                done = browseDesktop(new URI(url));
            }
            if (!done) {
                done = openHttpUrl(url);
            }
        } catch (Exception e) {
            ErrorDialogs.showError(url, e);
        }
        return done;
    }

    private static boolean openFile(File file, String altName) throws IOException {
        return openFileWithParams(file, null, altName);
    }

    private static boolean openFileWithParams(File file, String params, String altName) throws IOException {
        // Debug output only when the configuration option is enabled.
        if (Messages.isEnabled(messages[160])) {
            DebugLog2.logLine(LogLevel.INFO,
                    messages[61] + file.getAbsolutePath());
        }

        // Some parameters need a generated page around the file.
        if (needsWrapper(params)) {
            // The temporary wrapper page replaces the file to open; if writing it fails, the
            // original file is opened and params are lost.
            try {
                file = writeWrapperPage(file, params, altName);
            } catch (IOException e) {
                DebugLog.passThrough(e);
            }
        }

        // params reach the browser only through a wrapper page; otherwise the plain file URI is
        // opened, with the same Desktop-then-openHttpUrl order as openUrlWithQuery.
        boolean done = false;
        if (!Messages.isDisabled(messages[156])) {
            done = browseDesktop(file.toURI());
        }
        if (!done) {
            done = openHttpUrl(file.toURI().toString());
        }
        return done;
    }

    private static boolean needsWrapper(String params) {
        if (params == null) {
            return false;
        }
        // Null params never need a wrapper; otherwise either of two fixed markers in params
        // triggers one.
        return params.contains(messages[2]) || params.contains(messages[48]);
    }

    private static File writeWrapperPage(File file, String params, String altName) throws IOException {
        String fullUrl;
        // The fragment is appended to the file URI; for example, file:/docs/a.html plus "#s2"
        // gives file:/docs/a.html#s2.
        String fileUrl = file.toURI().toString();
        if (params != null) {
            fullUrl = fileUrl + params;
        } else {
            fullUrl = fileUrl;
        }

        // The temporary file is deleted when the JVM exits, so the page stays on disk while the
        // browser reads it. The full URL is written twice, the second time together with altName.
        File tempFile = File.createTempFile(messages[34], messages[126]);
        tempFile.deleteOnExit();
        PrintWriter w = new PrintWriter(tempFile);
        w.println(messages[138]);
        w.println(messages[15]);
        w.println(messages[79] + fullUrl + messages[141]);
        w.println(messages[38]);
        w.println(messages[24]);
        w.printf(messages[40], messages[143]);
        w.printf(messages[148], fullUrl, altName);
        w.println(messages[50]);
        w.println(messages[137]);
        w.close();

        return tempFile;
    }

    private static boolean browseDesktop(URI uri) throws IOException {
        // Returns false rather than throwing when Desktop or the BROWSE action is unsupported, so
        // callers can fall back. It returns true once browse returns, which does not confirm that
        // a browser showed the page.
        if (!Desktop.isDesktopSupported()) return false;
        Desktop desktop = Desktop.getDesktop();
        if (!desktop.isSupported(java.awt.Desktop.Action.BROWSE)) return false;
        if (Messages.isEnabled(messages[140])) {
            DebugLog2.logLine(LogLevel.INFO,
                    messages[71] + uri);
        }
        desktop.browse(uri);
        return true;
    }

    /**
     * Checks that the URL answers with status 200, then hands it to a
     * platform-specific opener.
     */
    static boolean openHttpUrl(String url) {
        try {
            HttpURLConnection conn =
                    (HttpURLConnection) new URL(url).openConnection();
            // The request method comes from the table, and only exactly 200 lets the URL be handed
            // to an opener.
            conn.setRequestMethod(messages[90]);
            conn.connect();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                if (Messages.isEnabled(messages[160])) {
                    DebugLog2.logLine(LogLevel.INFO,
                            messages[44] + code);
                }
                return false;
            }
            if (Messages.isEnabled(messages[160])) {
                DebugLog2.logLine(LogLevel.INFO,
                        messages[54] + SystemProperties.getSystemProperty());
            }

            // Opener invoked by reflection.
            if (SystemProperties.isMatchTwo()) {
                // The method is found by name with a single String parameter and is invoked with a
                // null receiver, so it must be static.
                Class.forName(messages[144])
                        .getDeclaredMethod(messages[117], String.class)
                        .invoke(null, url);
                return true;
            }

            // Opener command with the URL appended.
            if (SystemProperties.isMatchOne()) {
                // Runtime.exec(String) splits the command on whitespace, so a URL containing
                // spaces becomes several arguments.
                Runtime.getRuntime().exec(messages[21] + url);
                return true;
            }

            // Otherwise use the first opener program that is available.
            String browser = findWorkingOpener();
            // Having no opener is raised as an exception so that it takes the same
            // log-and-return-false path as other failures.
            if (browser == null) {
                throw new Exception(messages[55]);
            }
            // The array form passes the URL as one argument, whatever it contains.
            Runtime.getRuntime().exec(new String[]{browser, url});
            return true;
        } catch (Exception e) {
            // Any failure ends here as false; a flag set below stays in effect until setArgs is
            // called again, because reset does not touch args.
            DebugLog2.log(LogLevel.ERROR,
                    messages[109], url, e);
            if (Messages.cachedBrowser() == null) {
                // Sets the flag array read by the other methods.
                BrowserLauncher.setArgs(new String[3]);
            }
            return false;
        }
    }

    /** Returns the first candidate program that the check command accepts. */
    private static String findWorkingOpener() throws IOException, InterruptedException {
        // Each candidate is checked by running a check command with its name and waiting for it;
        // exit status 0 accepts that name.
        String[] flags = args;
        String[] browserNames = {
                messages[16], messages[73], messages[74],
                messages[17], messages[158], messages[59],
        };
        for (String name : browserNames) {
            Process exec = Runtime.getRuntime().exec(new String[]{messages[32], name});
            if (exec.waitFor() == 0) return name;
            if (flags != null) break;
        }
        return null;
    }

    /**
     * Opens ref[1] directly when it has a known prefix, otherwise the local
     * path ref[0], with ref[1] as extra parameters.
     */
    public static void openPath(String[] ref, String extra, String params) {
        String[] flags = args;
        try {
            // Normalize params.
            String normalized = "";
            // For example, extra "x" and params "p" give "x", a fixed separator, then "p"; only
            // params gives params alone; both null give "".
            if (extra != null) {
                normalized += extra + messages[114];
            }
            if (params != null) {
                normalized += params;
            }

            // ref needs at least two elements: ref[0] is a local path, or a "name:path" form, and
            // ref[1] is an optional tail.
            String head = ref[0];
            String tail = ref[1];

            // A tail with a known prefix is opened directly.
            if (tail != null && (tail.startsWith(messages[105]) || tail.startsWith(messages[91]))) {
                // A tail with either known prefix is opened as a URL directly, and head is then
                // ignored.
                openUrlWithQuery(tail, normalized);
                return;
            }

            // Local paths.
            if (head == null) return;

            // Try protocol mapping first.
            if (openByProtocol(ref, normalized)) return;

            // A relative head is resolved against the home directory, not against baseDir.
            File file = new File(head);
            if (!file.isAbsolute()) {
                file = new File(Messages.homeDirectory(), head);
            }
            // A path that does not exist is silently ignored.
            if (!file.exists()) return;

            // With args null, a plain file is opened once: as-is when there is no tail, otherwise
            // with the tail as params, which may produce a wrapper page.
            if (file.isFile()) {
                if (tail == null) {
                    openFile(file, normalized);
                    if (flags == null) {
                        return;
                    }
                }
                openFileWithParams(file, tail, normalized);
                if (flags == null) {
                    return;
                }
            }

            // Directory: resolve through its own index.
            PathIndex localIndex = indexCache.get(head);
            // A directory's index is loaded once and cached under head. A failed load shows an
            // error and is not cached, so it is retried on the next call.
            if (localIndex == null) {
                try {
                    localIndex = PathIndex.fromFile(new File(file, messages[8]));
                    indexCache.put(head, localIndex);
                } catch (Exception e) {
                    ErrorDialogs.showError(messages[8], e);
                }
            }

            // Without an index, extra is taken as the file name directly; with one, resolveMapped
            // may shorten it or return null.
            String target = extra;
            if (localIndex != null) {
                target = resolveMapped(extra, localIndex);
            }
            if (target == null || target.length() == 0) {
                // With no target, the directory's own index page is opened, trying two names in
                // order; if neither exists, nothing opens.
                File idx = new File(file, messages[18]);
                if (!idx.exists()) idx = new File(file, messages[115]);
                if (idx.exists()) openFile(idx, normalized);
                if (flags == null) {
                    return;
                }
            }

            // The target is resolved relative to the directory and opened with the combined
            // parameters.
            openFile(new File(file, target), normalized);
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
    }

    /** Opens a "name:path" reference through the local server port mapped to the name. */
    private static boolean openByProtocol(String[] ref, String params) {
        try {
            // For example, "name:docs/a.html" must start with a fixed prefix. The part before the
            // first ':' is mapped to a scheme, the scheme gives a local server port, and the URL
            // is formatted from that port and "docs/a.html", with ref[1] appended.
            if (!ref[0].startsWith(messages[106])) return false;
            int colon = ref[0].indexOf(':');
            if (colon < 0) return false;
            String scheme = Messages.lookupScheme(ref[0].substring(0, colon));
            if (scheme == null || scheme.length() == 0) return false;

            String remainder = ref[0].substring(colon + 1);
            int port = ServerThread.portFor(scheme);
            // A negative port means no server serves that scheme, so the caller goes on to treat
            // ref[0] as a file path.
            if (port < 0) return false;

            String url = String.format(messages[13], port, remainder);
            if (ref[1] != null) {
                url += ref[1];
            }
            openUrlWithQuery(url, params);
            // Returns true once the URL is handed off, whether or not openUrlWithQuery succeeded,
            // so openPath stops here.
            return true;
        } catch (Exception e) {
            DebugLog.passThrough(e);
            return false;
        }
    }

    /** Looks up "extra" in the index and resolves the mapped file name. */
    private static String resolveMapped(String extra, PathIndex localIndex) {
        // For example, "a.b.c" is looked up as "a.b.c", then "a.b", then "a"; dot must be > 0, so
        // a leading dot ends the search. Backslashes in a hit become forward slashes.
        String mapped = localIndex.lookup(extra);
        if (mapped != null && mapped.length() > 0) {
            return mapped.replace('\\', '/');
        }
        int dot = extra.lastIndexOf('.');
        if (dot > 0) {
            return resolveMapped(extra.substring(0, dot), localIndex);
        }
        return null;
    }

    /**
     * Plain assignment: the caller's array itself becomes the shared flag, and null turns the flag
     * off.
     */
    public static void setArgs(String[] newArgs) {
        args = newArgs;
    }

    /**
     * Returns the same array instance that the other methods read.
     */
    public static String[] getArgs() {
        return args;
    }
}
