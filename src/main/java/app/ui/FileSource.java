package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FileSource extends DataSource {
    private static final String[] texts;
    private final File file;
    private final char[] password;
    private ProtectedFile protectedFile;

    // decodes the string table
    static {
        String[] decoded = new String[26];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u0006';
        int offset = -1;
        int key = 99;
        boolean lastBlock = false;

        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            partLength = '\u0005';
            offset = -1;
            key = 38;
            lastBlock = true;
        }
        texts = decoded;
    }

    public FileSource(File lastFile) {
        this(lastFile, null);
    }

    public FileSource(File lastFile, char[] pwd) {
        this.file = lastFile;
        this.password = pwd;
    }

    public static DataSource parse(String node) {
        String fileName = PreferenceStore.getValueInNode(node, texts[5], null);
        return fileName == null ? null : new FileSource(new File(fileName));
    }

    @Override
    public void setPath(String node) {
        PreferenceStore.putValueInNode(node, texts[7], texts[19]);
        PreferenceStore.putValueInNode(node, texts[25], toString());
    }

    @Override
    public boolean load(Session session, boolean ignoreUpdate, GraphicsConfiguration gc) throws AbortException {
        try {
            if (this.file.getName().toLowerCase().endsWith(texts[24])) {
                RuleSet rules = RulesReader.parse(this.file);
                session.setOpen(true);
                session.setName(texts[13]);
                session.setPath(this.file.getName());
                ConfigImporter.loadRules(session, rules);
                session.setOpen(false);
                return true;
            } else {
                if (this.protectedFile == null) {
                    this.protectedFile = new ProtectedFile(this.file, this.password, 0);
                }

                InputStream in = this.protectedFile.openInput(gc);
                ConfigElement config = DocumentParser.parseStream(this.file.getName(), in);
                in.close();
                session.setOpen(true);
                ConfigLoader.applyConfig(config, session);
                session.setOpen(false);
                session.setReadOnly(this.isOpen());
                return true;
            }
        } catch (IOException ex) {
            ErrorDialogs.showError(gc, this.file.getName(), ex);
        } catch (ParseException2 ex) {
            ErrorDialogs.showError(gc, this.file.getName(), (Throwable) new LoadException());
        } catch (CryptoException ex) {
            ErrorDialogs.showError(gc, this.file.getName(), ex);
            throw new AbortException();
        } catch (DialogException ex) {
            ErrorDialogs.showErrorMessage(gc, this.file.getName(), Messages.get(texts[14]));
            throw new AbortException();
        } catch (AppException ex) {
            ErrorDialogs.showError(gc, this.file.getName(), ex);
        } catch (Exception ex) {
            ErrorDialogs.showError(gc, this.file.getName(), (Throwable) ex);
        }

        return false;
    }

    @Override
    public boolean save(Session session, GraphicsConfiguration gc) {
        int accessMode = session.getMode().getLevel();
        AccessChecker.check(accessMode, this.file);
        if (this.protectedFile == null) {
            if (this.password == null) {
                this.protectedFile = new ProtectedFile(this.file, new KeyExchange(), 0);
            } else {
                this.protectedFile = new ProtectedFile(this.file, this.password, 0);
            }
        }

        CompactXmlWriter out = null;
        String name = texts[2];

        try {
            name = this.protectedFile.getName();
            OutputStream stream = this.protectedFile.openOutput(gc);
            out = new CompactXmlWriter(stream, texts[4], session);
            Serializer.writeReport(out, session, false);
            return true;
        } catch (DialogException ex) {
            return false;
        } catch (IOException ex) {
            ErrorDialogs.showError(gc, name, ex);
            return false;
        } catch (Exception ex) {
            ErrorDialogs.showError(gc, name, (Throwable) ex);
            return false;
        } finally {
            if (out != null) {
                out.close();
            }

        }
    }

    void saveTo(Session session) {
        CompactXmlWriter out = null;

        try {
            out = new CompactXmlWriter(this.file, texts[4], session);
            Serializer.writeReport(out, session, true);
        } catch (Exception ex) {
            ErrorDialogs.showError(session, this.file.getName(), ex);
        } finally {
            if (out != null) {
                out.close();
            }

        }

    }

    @Override
    public String readText() {
        if (this.file == null) {
            return null;
        } else if (!this.file.exists()) {
            return null;
        } else if (Edition.isUnlicensed()) {
            return null;
        } else {
            File stamp = this.getStampFile();
            if (!stamp.exists()) {
                return null;
            } else {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(stamp), StandardCharsets.UTF_8));
                    StringBuilder buffer = new StringBuilder();
                    buffer.append('\'').append(this.file.getName()).append("").append(' ').append(Messages.get(texts[10])).append(texts[20]);

                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line).append("\n");
                    }

                    reader.close();
                    return buffer.toString();
                } catch (IOException ex) {
                    ErrorLog.logError(ex);
                }

                return null;
            }
        }
    }

    @Override
    public void writeStamp(GraphicsConfiguration gc) {
        try {
            File stamp = this.getStampFile();
            PrintWriter writer = new PrintWriter(stamp, texts[18]);
            String user = System.getProperty(texts[8], texts[12]);
            writer.printf(texts[1], new Object[]{user, Long.valueOf(System.currentTimeMillis())});
            writer.close();
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }

    }

    @Override
    public void deleteStamp(GraphicsConfiguration gc) {
        try {
            File stamp = this.getStampFile();
            stamp.delete();
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }

    }

    private File getStampFile() {
        String name = this.file.getName();
        String base = name;
        if (name.endsWith(texts[23])) {
            base = name.substring(0, name.length() - 4);
        }

        String stampName = base + texts[22];
        return new File(this.file.getParentFile(), stampName);
    }

    @Override
    public String getFileName() {
        return this.file.getName();
    }

    @Override
    public boolean isOpen() {
        return this.protectedFile != null && this.protectedFile.isEncrypted();
    }

    @Override
    public String toString() {
        try {
            return this.file.getCanonicalPath();
        } catch (Exception ex) {
            ErrorLog.logError(ex);
            return "";
        }
    }

    public static FileSource chooseToOpen(JFrame window, ChooserState chooser) {
        chooser.reset();
        ExtensionFilter.configure(chooser, Messages.get(texts[17]), texts[25]);
        chooser.setMessage(String.format(texts[15], new Object[]{Messages.get(texts[9]), Messages.get(texts[25])}));
        if (chooser.show(window) != 0) {
            return null;
        } else {
            File selected = chooser.getSelectedFile();
            return selected != null && selected.exists() ? new FileSource(selected) : null;
        }
    }

    public static FileSource chooseToCreate(JFrame window, ChooserState chooser) {
        chooser.reset();
        ExtensionFilter.configure(chooser, Messages.get(texts[6]), texts[25]);
        String title = String.format(texts[3], new Object[]{Messages.get(texts[6]), Messages.get(texts[11])});
        chooser.setMessage(title);

        File selected;
        do {
            if (chooser.showSave(window) != 0) {
                return null;
            }

            selected = chooser.getSelectedFile();
            if (selected == null) {
                return null;
            }

            selected = withExtension(selected);
            if (selected.exists()) {
                int reply = JOptionPane.showConfirmDialog(window, Messages.format(texts[21], selected.getName()), title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (reply != 0) {
                    if (reply != 1) {
                        return null;
                    }

                    // ask again for another file
                    selected = null;
                }
            }
        } while (selected == null);

        return new FileSource(selected);
    }

    private static File withExtension(File selected) {
        try {
            String name = selected.getName().toLowerCase();
            return name.endsWith(texts[16]) ? selected : (name.endsWith(texts[0]) ? selected : new File(selected.getParentFile(), selected.getName() + texts[16]));
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
            return selected;
        }
    }

    public File getFile() {
        return this.file;
    }
}
