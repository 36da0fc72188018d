/*
 * Indexes page nodes by trimmed name from a separate index document and looks them up by a name
 * attribute of a config element. load resolves the index file's path, parses it and fills the
 * shared map. find only reads that map, so it returns null until load has stored a matching entry.
 * I/O and parse failures are logged and shown in an error dialog instead of being thrown.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PageIndex {
    /**
     * Keys are trimmed page names, so a later page with the same trimmed name replaces the earlier
     * one.
     */
    private final Map<String, Node> pagesByName = new HashMap<String, Node>();

    public void load(ConfigElement configElement, File configFile) {
        int loopGuard = AppContext.loopGuard();

        try {
            String indexFileName = configElement.getAttr(strings6[0]);
            File indexFile = new File(indexFileName);
            // A relative index name resolves into the directory that holds configFile, so an index
            // named pages.xml is looked for beside the config file.
            if (!indexFile.isAbsolute()) {
                indexFile = new File(configFile.getParentFile(), indexFileName);
            }

            Node pagesElement = DocumentParser.parseFile(indexFile).findChildByName(strings6[2]);

            if (pagesElement != null) {
                for (Node pageElement : pagesElement.getChildrenByName(strings6[5])) {
                    String pageName = pageElement.getAttr(strings6[3]);
                    // When loopGuard is 0, loading stops at the first page, before anything is
                    // stored.
                    if (loopGuard == 0) return;

                    // Null or empty names are skipped; a name made only of spaces passes this
                    // check and is stored under the empty key after trimming.
                    if (pageName != null && (pageName.length() != 0 || loopGuard == 0)) {
                        pagesByName.put(pageName.trim(), pageElement);
                        if (loopGuard == 0) return;
                    }
                }
            }
        } catch (IOException e) {
            DebugLog2.log(LogLevel.ERROR, e);
            ErrorDialogs.showError(strings6[4], e);
        } catch (ParseException2 e) {
            DebugLog2.log(LogLevel.ERROR, e);
            ErrorDialogs.showError(strings6[4], e);
        } catch (Exception e) {
            DebugLog2.log(LogLevel.ERROR, e);
            ErrorDialogs.showError(strings6[4], (Throwable) e);
        }
    }

    public Node find(ConfigElement configElement) {
        String pageName = configElement.getAttr(strings6[1]);

        Node result = null;
        // The name is trimmed as in load, so surrounding spaces don't affect the match; a null or
        // empty name gives null without touching the map.
        if (pageName != null && pageName.length() != 0) {
            result = pagesByName.get(pageName.trim());
        }
        return result;
    }

    private static final String[] strings6;

    // Decodes the packed string table: two packed strings, each split into length-prefixed segments.
    static {
        String[] pieces = new String[6];
        java.util.Arrays.fill(pieces, "");
        int count = 0;

        String input = "";
        int inputLength = input.length();
        int currentFrame = 4;
        int i = -1;
        int key = 81;
        boolean lastPart = false;
        int[] ciphers = new int[]{94, 116, 104, 125, 99, 85, 118};

        while (inputLength > 0) {
            i++;
            char[] frameChars = input.substring(i, i + currentFrame).toCharArray();
            int j = 0;
            do {
                frameChars[j] = (char) (frameChars[j] ^ (key ^ ciphers[j % 7]));
                j++;
            } while (j < frameChars.length);

            pieces[count++] = new String(frameChars).intern();
            i += currentFrame;

            if (i < inputLength) {
                currentFrame = input.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }

            input = "";
            inputLength = input.length();
            currentFrame = 8;
            i = -1;
            key = 107;
            lastPart = true;
        }

        strings6 = pieces;
    }

    private static IOException wrapIoException(IOException ex) {
        return ex;
    }
}
