/*
 * Keeps one local file server per root string and hands out its port. On a miss in the shared
 * servers map, portFor tries ports upward from nextPort until a ServerSocket binds, stores the new
 * thread as a daemon and starts it. run then accepts connections forever, starting one daemon
 * RequestHandler per socket and logging, then carrying on, after any exception. nextPort and
 * servers are static state shared by every caller.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

class ServerThread extends Thread {
    private final int port;
    private final ServerSocket socket;
    private File root;
    /**
     * Only ever incremented, so a port is tried at most once per program run, even one freed by an
     * earlier server.
     */
    private static int nextPort;
    /**
     * Keyed by the root string exactly as passed, so two spellings of one directory get separate
     * servers.
     */
    private static Map<String, ServerThread> servers;

    private static final String[] STRINGS;

    static int portFor(String root) {
        String[] flags = Flags.current();
        ServerThread server = servers.get(root);
        if (server == null) {
            while (true) {
                try {
                    // A bind failure leaves server null and the loop retries with the already
                    // incremented port, e.g. if 49152 is taken the next try uses 49153.
                    server = new ServerThread(ServerThread.nextPort++, root);
                }
                catch (Exception e) {
                    // port not available, try the next one
                }
                if (server == null) continue;
                do {
                    servers.put(root, server);
                    server.setDaemon(true);
                } while (flags != null);
                break;
            }
            // Started only when newly created and after it is stored in the map; a cached server
            // is returned as is.
            server.start();
            DebugLog.printFormat(STRINGS[1], server.port, root);
        }
        return server.port;
    }

    private ServerThread(int port, String root) throws IOException {
        this.root = new File(root);
        // Relative roots resolve against Messages.baseDirectory() rather than the working
        // directory.
        if (!this.root.isAbsolute()) {
            this.root = new File(Messages.baseDirectory(), root);
        }
        this.port = port;
        // Binding comes last, so a port in use throws out of the constructor and portFor moves on
        // to the next port.
        this.socket = new ServerSocket(port);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // The inner loop starts one handler per accepted connection; the outer loop
                // resumes accepting after an exception is logged, so this thread never ends by
                // itself.
                while (true) {
                    RequestHandler h = new RequestHandler(this.socket.accept(), this.root);
                    h.setDaemon(true);
                    h.start();
                }
            }
            catch (Exception e) {
                DebugLog.printLabeled(STRINGS[0], e.getMessage());
            }
        }
    }

    static {
        // Decodes the string table.
        String[] table = new String[2];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Segment lengths follow each segment, the first being 6, and chars are XORed with 64
        // combined with a mask cycling on index modulo 7.
        int segmentLength = 6;
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (64 ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        STRINGS = table;
        // 49152 is the first port of the dynamic/private range, 49152 to 65535.
        ServerThread.nextPort = 49152;
        servers = new HashMap<>();
    }

}
