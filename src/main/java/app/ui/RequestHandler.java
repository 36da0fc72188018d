/*
 * Serves files under a root directory, one connection per handler thread created by ServerThread.
 * run reads the request line and checks the client host name, the method, and that the path stays
 * inside the root, then writes a status line and headers and, for one method, the file bytes. A
 * failed check goes through sendError, which writes an error response and throws
 * InterruptedException, so run skips the rest and reaches the finally block that closes the
 * reader, stream and socket. Status text, headers and MIME types come from the static STRINGS
 * table and mimeTypes map, built once at class load.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler extends Thread {
    private final Socket socket;
    private final File root;
    /**
     * Absolute form of root, captured at construction; run canonicalizes it again on each request
     * for the containment check.
     */
    private String rootPath;
    /**
     * Maps a lower-case file extension to a content type; filled once by the static initializer
     * and only read afterwards.
     */
    private static Map<String,String> mimeTypes;

    private static final String[] STRINGS;

    public RequestHandler(Socket socket, File root) {
        String[] flags = Flags.current();
        this.socket = socket;
        this.root = root;
        this.rootPath = root.getAbsolutePath();
        if (flags != null) {
            Messages.setFlags(new String[1]);
        }
    }

    @Override
    public void run() {
        String[] flags = Flags.current();
        BufferedReader br = null;
        DataOutputStream dos = null;
        try {
            try {
                InputStream in = this.socket.getInputStream();
                if (in == null) {
                    return;
                }
                br = new BufferedReader(new InputStreamReader(in));
                OutputStream out = this.socket.getOutputStream();
                if (out == null) {
                    return;
                }
                dos = new DataOutputStream(out);
                String client = this.socket.getInetAddress().getHostName();
                // A client whose resolved host name differs, ignoring case, from the expected one
                // gets 403; sendError throws, so nothing below runs.
                if (!client.equalsIgnoreCase(STRINGS[26])) {
                    this.sendError(out, 403, STRINGS[12]);
                }
                // Only the first request line is read and no headers are consumed; if the client
                // closes first, readLine returns null and the split throws, which the generic
                // catch answers with 500.
                String line = br.readLine();
                DebugLog.printLine(line);
                // parts[0] is the method and parts[1] the path, e.g. "M /docs/a.txt V" yields path
                // /docs/a.txt; a line with no space throws at parts[1] and becomes a 500.
                String[] parts = line.split(" ");
                String method = parts[0];
                if (!(method.equalsIgnoreCase(STRINGS[18]) || method.equalsIgnoreCase(STRINGS[10]))) {
                    this.sendError(out, 501, STRINGS[13]);
                }
                String pathPart = parts[1];
                File file = new File(this.root, pathPart);
                // Both sides are canonicalized so ".." segments and symbolic links are resolved
                // first; Path.startsWith compares whole name elements, so a sibling such as rootX
                // does not match root.
                if (!file.getCanonicalFile().toPath().startsWith(new File(this.rootPath).getCanonicalFile().toPath())) {
                    this.sendError(out, 403, STRINGS[23]);
                }
                // Missing files, directories and unreadable files all yield 404, with the request
                // path put in front of the detail text.
                if (!file.exists() || !file.isFile() || !file.canRead()) {
                    this.sendError(out, 404, pathPart + STRINGS[14]);
                }
                FileInputStream fis = new FileInputStream(file);
                PrintWriter pw = new PrintWriter(out);
                // Headers go through a PrintWriter and are flushed before any body bytes, because
                // dos wraps the same stream and would otherwise write ahead of buffered header
                // text.
                pw.print(this.statusText(200));
                pw.print(STRINGS[36] + this.mimeType(file.getName()) + STRINGS[35]);
                pw.print(STRINGS[8]);
                pw.flush();
                // The body is copied only when the method equals STRINGS[27]; otherwise the
                // response ends after the headers.
                if (method.equalsIgnoreCase(STRINGS[27])) {
                    // Copies in 4096-byte chunks; read returns a negative count at end of file,
                    // which ends the copy.
                    byte[] buf = new byte[4096];
                    int r;
                    do {
                        if ((r = fis.read(buf)) < 0) break;
                        dos.write(buf, 0, r);
                    } while (flags == null);
                }
                fis.close();
            }
            catch (InterruptedException e) {
                throw e;
            }
            catch (IOException e) {
                // I/O failures, such as the file vanishing between the checks and the open, are
                // answered with 403 and the exception message as detail.
                this.sendError(dos, 403, e.getMessage());
            }
            catch (Exception e) {
                // Any other exception, for example from a malformed request line, becomes a 500.
                this.sendError(dos, 500, e.getMessage());
            }
        }
        catch (InterruptedException e) {
            // the error response has already been written
        }
        finally {
            // Each close has its own try so one failure does not skip the rest; closing the socket
            // last also releases its streams when the wrappers were never created.
            try {
                if (br != null) {
                    br.close();
                }
            }
            catch (IOException e) {
            }
            try {
                if (dos != null) {
                    dos.close();
                }
            }
            catch (IOException e) {
            }
            try {
                this.socket.close();
            }
            catch (IOException e) {
            }
        }
    }

    // Writes an error response and aborts the request by throwing.
    private void sendError(OutputStream out, int status, String detail) throws InterruptedException {
        // The response is the status line, the header from STRINGS[9], the separator, the detail
        // text and the separator again, flushed before the throw.
        PrintWriter pw = new PrintWriter(out);
        pw.print(this.statusText(status));
        pw.print(STRINGS[9]);
        pw.print(STRINGS[8]);
        pw.print(detail);
        pw.print(STRINGS[8]);
        pw.flush();
        // run's outer catch swallows this exception and goes straight to cleanup.
        throw new InterruptedException();
    }

    /**
     * Covers seven status codes; any other code falls back to STRINGS[37].
     */
    private String statusText(int status) {
        switch (status) {
            case 200: {
                return STRINGS[24];
            }
            case 301: {
                return STRINGS[7];
            }
            case 400: {
                return STRINGS[20];
            }
            case 403: {
                return STRINGS[1];
            }
            case 404: {
                return STRINGS[30];
            }
            case 500: {
                return STRINGS[3];
            }
            case 501: {
                return STRINGS[32];
            }
        }
        return STRINGS[37];
    }

    private String mimeType(String filename) {
        String name = filename.toLowerCase();
        // 46 is the code of '.'; the position found in the original name is applied to the
        // lower-cased copy, e.g. "photo.JPG" gives dotPos 5 and extension "jpg".
        int dotPos = filename.lastIndexOf(46);
        if (dotPos < 0) {
            // Names without a dot get STRINGS[31], while names whose extension is not in the map
            // get STRINGS[33].
            return STRINGS[31];
        }
        String extension = name.substring(dotPos + 1);
        String ret = RequestHandler.mimeTypes.get(extension);
        if (ret == null) {
            return STRINGS[33];
        }
        return ret;
    }

    static {
        // Decodes the string table from its two packed blocks.
        String[] table = new String[38];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 3;
        int pos = -1;
        int base = 105;
        boolean lastBlock = false;
        while (packedLength > 0) {
            pos++;
            // After each segment, the next char holds the length of the following segment, so pos
            // steps past the segment and reads the next length there; each block's first length is
            // fixed at 3, then 14.
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                // Within a segment the mask cycles on index modulo 7 and is combined with the
                // block's base, 105 for the first block and 2 for the second.
                chars[index] = (char) (chars[index] ^ (base ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            // After the second block the loop ends; after the first, the state is reset to walk
            // the second block with its own base and starting length.
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 14;
            pos = -1;
            base = 2;
            lastBlock = true;
        }
        STRINGS = table;
        // mimeTypes is built only after STRINGS is assigned, since all its keys and values are
        // table entries.
        mimeTypes = new HashMap<>();
        RequestHandler.mimeTypes.put(STRINGS[11], STRINGS[17]);
        RequestHandler.mimeTypes.put(STRINGS[16], STRINGS[19]);
        RequestHandler.mimeTypes.put(STRINGS[25], STRINGS[5]);
        RequestHandler.mimeTypes.put(STRINGS[0], STRINGS[6]);
        RequestHandler.mimeTypes.put(STRINGS[21], STRINGS[29]);
        RequestHandler.mimeTypes.put(STRINGS[2], STRINGS[28]);
        RequestHandler.mimeTypes.put(STRINGS[22], STRINGS[15]);
        RequestHandler.mimeTypes.put(STRINGS[34], STRINGS[4]);
    }

}
