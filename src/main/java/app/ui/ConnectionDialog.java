/*
 * Builds and shows a form for editing database connection settings, then writes the edited values
 * back into the ConnectionLoader it was given. showDialog constructs the form, which fills each
 * field from the settings or, when a setting is empty, from PreferenceStore. It then shows the
 * form in a ConnectionFrame and, unless the frame was cancelled, calls buildSettings to copy the
 * fields back, save them as preferences and keep the password in a static in-memory cache. When
 * the settings carry no URL, a menu bar offers presets that fill the URL and port fields through
 * actionPerformed. Static helpers map a URL's prefix to a canonical driver name, a set of
 * completion words or a template map.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Serves as the ActionListener for its own preset menu items, so one dialog instance both holds
 * the fields and reacts to preset choices.
 */
public class ConnectionDialog extends FormPanel implements ActionListener {

    /**
     * Text table filled once by the static initializer below; the class reads its labels,
     * preference keys, presets, format string and URL prefixes from it by index.
     */
    private static final String[] strings;

    // Decodes the string table from two blobs of length-prefixed, XOR-masked segments.
    static {
        // Slots are pre-filled so any index the loop never reaches still holds a non-null String,
        // which the preset list and the lookups below can call methods on without a
        // NullPointerException.
        String[] decoded = new String[129];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        // segmentLength is the length of the segment about to be read; position starts at -1 so
        // the increment at the top of the loop makes the first read start at index 0.
        char segmentLength = '\u001c';
        int key = 28;
        int position = -1;
        boolean secondBlob = false;
        while (blobLength > 0) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the character index within the segment and is
                // combined with the blob's key, so each char is XORed with key ^ mask; applying
                // the same XOR twice restores the input.
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern() makes equal strings share one instance; the lookups below still compare
            // with equals.
            decoded[count++] = new String(chars).intern();
            // The char right after a segment holds the next segment's length; the increment at the
            // top of the loop then steps past that char. At the end of a blob, control falls
            // through to the switch to the second blob, or the loop stops if that switch was
            // already made.
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // Switches to the second blob with its own initial segment length and key; resetting
            // position to -1 again makes the next read start at index 0.
            blob = "";
            blobLength = ""
                    .length();
            segmentLength = '\u0012';
            key = 60;
            position = -1;
            secondBlob = true;
        }
        strings = decoded;
    }

    /**
     * Each preset holds a menu label at index 0, a URL at index 1 and a port at index 2, with a
     * fourth entry in some; the list order is the order of the preset menu.
     */
    private static final List<String[]> presets;

    static {
        presets = new ArrayList<>();

        presets.add(new String[]
                {strings[73], strings[33], strings[96], strings[49]});
        presets.add(new String[]
                {strings[57], strings[110], strings[79], strings[9]});
        presets.add(new String[]
                {strings[15], strings[78], strings[68], strings[99]});
        presets.add(new String[]
                {strings[72], strings[88], strings[128]});
        presets.add(new String[]
                {strings[64], strings[45], strings[70]});
        presets.add(new String[]
                {strings[31], strings[52], strings[36]});
        presets.add(new String[]
                {strings[100], strings[50], strings[118]});
        presets.add(new String[]
                {strings[1], strings[39], strings[19]});
        presets.add(new String[]
                {strings[42], strings[11], strings[54]});
        presets.add(new String[]
                {strings[0], strings[82], strings[91]});
        presets.add(new String[]
                {strings[103], strings[48], strings[56]});
        presets.add(new String[]
                {strings[38], strings[111], strings[37], strings[29]});
        presets.add(new String[]
                {strings[107], strings[13], strings[86]});
        presets.add(new String[]
                {strings[24], strings[41], strings[16]});
        presets.add(new String[]
                {strings[2], strings[6], strings[58]});
        presets.add(new String[]
                {strings[30], strings[106], strings[66]});
    }

    /**
     * The object being edited; buildSettings writes into and returns this same instance rather
     * than a new one.
     */
    private final ConnectionLoader settings;

    /**
     * Static, so it is shared by every dialog in the JVM for the life of the process; keys come
     * from initLayout. A password saved for one port, database and name is therefore offered again
     * when a later dialog starts with the same three values.
     */
    private static final Map<String, char[]> passwordCache = new HashMap<>();

    private final JTextField hostField = new JTextField(50);

    private final JTextField urlField;
    private final JTextField portField = new JTextField(50);
    private final JTextField databaseField = new JTextField();
    private final JTextField userField = new JTextField();
    private final JTextField nameField;
    private final JPasswordField passwordField;
    private final JTextField optionsField;

    /**
     * Returns the edited settings, or null when the URL, host or port field is left empty (see
     * buildSettings). The cancel check runs right after setVisible returns, and the fields are
     * read at that point.
     */
    static ConnectionLoader showDialog(ConnectionLoader settings, String defaultDir, GraphicsConfiguration configuration)
            throws ConnectionException {
        ConnectionDialog dialog = new ConnectionDialog(settings);
        ConnectionFrame frame = new ConnectionFrame(Messages.bounds(configuration), defaultDir);
        // The menus appear only when the settings have no URL, matching the constructor, which
        // only then shows the editable URL, host and port rows.
        if (settings.getUrl().isEmpty()) {
            frame.setJMenuBar(buildMenuBar(dialog));
        }
        frame.setContentPane(dialog);
        frame.pack();
        WindowUtil.positionWindow(frame);
        frame.setVisible(true);
        // A cancelled frame becomes a ConnectionException, which passException hands back
        // unchanged to be rethrown to the caller.
        try {
            if (frame.isCancelled()) {
                throw new ConnectionException();
            }
        } catch (ConnectionException e) {
            throw passException(e);
        }
        return dialog.buildSettings();
    }

    /**
     * Returns its argument as is; the caller throws the result.
     */
    private static ConnectionException passException(ConnectionException exception) {
        return exception;
    }

    /**
     * The preset menu gets one item per preset in list order, each with parent as its listener;
     * the connection menu holds the connect and clear actions bound to the same dialog.
     */
    private static JMenuBar buildMenuBar(final ConnectionDialog parent) {
        JMenuBar menuBar = new JMenuBar();

        JMenu presetMenu = new JMenu(Messages.translate(strings[119]));
        menuBar.add(presetMenu);
        for (String[] preset : presets) {
            presetMenu.add(createPresetItem(preset[0], parent));
        }

        JMenu connectionMenu = new JMenu(Messages.translate(strings[60]));
        menuBar.add(connectionMenu);

        connectionMenu.add(new JMenuItem(new ConnectAction(parent)));
        connectionMenu.add(new JMenuItem(new ConnectionClearAction(parent)));

        return menuBar;
    }

    /**
     * A JMenuItem's action command defaults to its text, so the event actionPerformed receives
     * carries this label, which it matches against preset[0].
     */
    private static JMenuItem createPresetItem(String label, ConnectionDialog parent) {

        JMenuItem item = new JMenuItem(label);
        item.addActionListener(parent);
        return item;
    }

    private ConnectionDialog(ConnectionLoader settings) {

        this.urlField = new JTextField(50);
        this.nameField = new JTextField();
        this.passwordField = new JPasswordField();
        this.optionsField = new JTextField();

        this.settings = settings;

        // urlBased is true when the settings carry no URL; it selects the editable URL, host and
        // port rows further down.
        boolean urlBased = settings.getUrl().isEmpty();

        // Each field prefers the value already in the settings and falls back to the stored
        // preference, with a default, only when that value is empty.
        if (settings.getUrl().isEmpty()) {
            urlField.setText(PreferenceStore.getValue(strings[112], strings[4]));
        } else {
            urlField.setText(settings.getUrl());
        }

        if (settings.getHost().isEmpty()) {
            hostField.setText(PreferenceStore.getValue(strings[120], ""));
        } else {
            hostField.setText(settings.getHost());
        }

        if (settings.getPort().isEmpty()) {
            portField.setText(PreferenceStore.getValue(strings[18], strings[7]));
        } else {
            portField.setText(settings.getPort());
        }

        if (settings.getDatabase().isEmpty()) {
            databaseField.setText(PreferenceStore.getValue(strings[126], strings[5]));
        } else {
            databaseField.setText(settings.getDatabase());
        }

        if (settings.getUser().isEmpty()) {
            userField.setText(PreferenceStore.getValue(strings[26], Edition.getEditionCode()));
        } else {
            userField.setText(settings.getUser());
        }

        // Name, port and database are all filled before the password lookup because initLayout
        // builds the cache key from exactly those three fields.
        nameField.setText(settings.getName());

        // A password from the settings, even an empty array, takes precedence; the cache is
        // consulted only when it is null, and an empty cached array is ignored.
        char[] initialPassword = settings.getPassword();
        boolean hasInitialPassword = false;
        if (initialPassword != null) {
            passwordField.setText(String.valueOf(initialPassword));
            hasInitialPassword = true;
        }
        if (!hasInitialPassword) {
            String key = initLayout();
            char[] password = passwordCache.get(key);
            if (password != null && password.length > 0) {
                passwordField.setText(String.valueOf(password));
            }
        }

        optionsField.setText(settings.getOptions());

        // The listener is attached in both branches, even when the host field is not added to the
        // form.
        hostField.addMouseListener(new HostFieldMouseListener(this, null));

        if (urlBased) {
            addRow(Messages.translate(strings[117]), urlField);
            addRow(strings[46], hostField);
            addRow(strings[122], portField);
        } else {
            // This local label shadows the hostField field; the real host field is not shown in
            // this branch, but it still holds the host value that buildSettings reads back.
            JLabel hostField = new JLabel();
            hostField.setText(settings.toString());
            addRow(strings[108], hostField);
        }
        addRow(strings[80], databaseField);
        addRow(strings[28], userField);
        addRow(Messages.translate(strings[92]), nameField);
        addRow(Messages.translate(strings[93]), passwordField);
        addRow(Messages.translate(strings[102]), optionsField);
        // Focus is requested for the password field, the one field that is never filled from
        // preferences.
        passwordField.requestFocus();
    }

    /**
     * Compares the canonical name from canonicalDriverName with a fixed name, so the prefix chain
     * there decides the answer.
     */
    static boolean isPostgreSql(String url) {
        return strings[65].equals(canonicalDriverName(url));
    }

    static boolean isMySql(String url) {
        return strings[21].equals(canonicalDriverName(url));
    }

    /**
     * Builds the password cache key by formatting the current port, database and name texts;
     * because it reads the fields, it must run only after they are filled.
     */
    private String initLayout() {
        return String.format(strings[75], portField.getText(), databaseField.getText(),
                nameField.getText());
    }

    /**
     * Prefixes are tested in order and the first match wins, so a prefix that begins with a
     * shorter listed prefix has to come before it. Null or empty input returns the empty string
     * without logging, while an unmatched URL logs an error with the lowercased URL before
     * returning the empty string.
     */
    static String canonicalDriverName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        // The URL is lowercased once here; startsWithIgnoreCase lowercases only the prefix, so
        // both sides are compared in lower case.
        String lowerCase = url.toLowerCase();
        if (startsWithIgnoreCase(lowerCase, strings[113])) {
            return strings[73];
        } else if (startsWithIgnoreCase(lowerCase, strings[76])) {
            return strings[57];
        } else if (startsWithIgnoreCase(lowerCase, strings[14])) {
            return strings[43];
        } else if (startsWithIgnoreCase(lowerCase, strings[27])) {
            return strings[95];
        } else if (startsWithIgnoreCase(lowerCase, strings[74])) {
            return strings[85];
        } else if (startsWithIgnoreCase(lowerCase, strings[97])) {
            return strings[69];
        } else if (startsWithIgnoreCase(lowerCase, strings[114])) {
            return strings[83];
        } else if (startsWithIgnoreCase(lowerCase, strings[98])) {
            return strings[17];
        } else if (startsWithIgnoreCase(lowerCase, strings[10])) {
            return strings[115];
        } else if (startsWithIgnoreCase(lowerCase, strings[105])) {
            return strings[77];
        } else if (startsWithIgnoreCase(lowerCase, strings[89])) {
            return strings[3];
        } else if (startsWithIgnoreCase(lowerCase, strings[20])) {
            return strings[34];
        } else if (startsWithIgnoreCase(lowerCase, strings[8])) {
            return strings[63];
        } else if (startsWithIgnoreCase(lowerCase, strings[101])) {
            return strings[87];
        } else if (startsWithIgnoreCase(lowerCase, strings[81])) {
            return strings[127];
        } else if (startsWithIgnoreCase(lowerCase, strings[109])) {
            return strings[116];
        } else {
            DebugLog2.log(LogLevel.ERROR, strings[104] + lowerCase);
            return "";
        }
    }

    /**
     * Uses its own prefix list, separate from canonicalDriverName's, and several prefixes share
     * one word set. Null, empty or unmatched URLs all get an empty set, and only the unmatched
     * case is logged.
     */
    static Collection<String> getCompletionWords(String url) {
        if (url == null || url.isEmpty()) {
            return Collections.emptySet();
        }
        String lowerCase = url.toLowerCase();
        if (startsWithIgnoreCase(lowerCase, strings[47])) {
            return CompletionWords.words1();
        } else if (startsWithIgnoreCase(lowerCase, strings[51])) {
            return CompletionWords.words1();
        } else if (startsWithIgnoreCase(lowerCase, strings[90])) {
            return CompletionWords.words2();
        } else if (startsWithIgnoreCase(lowerCase, strings[32])) {
            return CompletionWords.words3();
        } else if (startsWithIgnoreCase(lowerCase, strings[121])) {
            return CompletionWords.words3();
        } else if (startsWithIgnoreCase(lowerCase, strings[61])) {
            return CompletionWords.words4();
        } else if (startsWithIgnoreCase(lowerCase, strings[25])) {
            return CompletionWords.words9();
        } else if (startsWithIgnoreCase(lowerCase, strings[40])) {
            return CompletionWords.words5();
        } else if (startsWithIgnoreCase(lowerCase, strings[123])) {
            return CompletionWords.words6();
        } else if (startsWithIgnoreCase(lowerCase, strings[94])) {
            return CompletionWords.words7();
        } else if (startsWithIgnoreCase(lowerCase, strings[67])) {
            return CompletionWords.words7();
        } else if (startsWithIgnoreCase(lowerCase, strings[23])) {
            return CompletionWords.words8();
        } else if (startsWithIgnoreCase(lowerCase, strings[124])) {
            return CompletionWords.words10();
        } else if (startsWithIgnoreCase(lowerCase, strings[44])) {
            return CompletionWords.words10();
        } else if (startsWithIgnoreCase(lowerCase, strings[62])) {
            return CompletionWords.words11();
        } else if (startsWithIgnoreCase(lowerCase, strings[22])) {
            return CompletionWords.words11();
        } else {
            DebugLog2.log(LogLevel.ERROR, strings[59] + lowerCase);
            return Collections.emptySet();
        }
    }

    /**
     * Tests the same prefixes in the same order as canonicalDriverName, so a URL's template map
     * and its canonical name stay paired; a new prefix belongs in both chains at the same
     * position. Some prefixes share one template map.
     */
    static Map<String, String> getDriverTemplates(String url) {

        if (url == null || url.isEmpty()) {
            return Collections.emptyMap();
        }
        String lowerCase = url.toLowerCase();
        if (startsWithIgnoreCase(lowerCase, strings[113])) {
            return DriverTemplates.templates2();
        } else if (startsWithIgnoreCase(lowerCase, strings[76])) {
            return DriverTemplates.templates1();
        } else if (startsWithIgnoreCase(lowerCase, strings[14])) {
            return DriverTemplates.templates3();
        } else if (startsWithIgnoreCase(lowerCase, strings[27])) {
            return DriverTemplates.templates4();
        } else if (startsWithIgnoreCase(lowerCase, strings[74])) {
            return DriverTemplates.templates4();
        } else if (startsWithIgnoreCase(lowerCase, strings[97])) {
            return DriverTemplates.templates5();
        } else if (startsWithIgnoreCase(lowerCase, strings[114])) {
            return DriverTemplates.templates10();
        } else if (startsWithIgnoreCase(lowerCase, strings[98])) {
            return DriverTemplates.templates6();
        } else if (startsWithIgnoreCase(lowerCase, strings[10])) {
            return DriverTemplates.templates7();
        } else if (startsWithIgnoreCase(lowerCase, strings[105])) {
            return DriverTemplates.templates8();
        } else if (startsWithIgnoreCase(lowerCase, strings[89])) {
            return DriverTemplates.templates8();
        } else if (startsWithIgnoreCase(lowerCase, strings[20])) {
            return DriverTemplates.templates9();
        } else if (startsWithIgnoreCase(lowerCase, strings[8])) {
            return DriverTemplates.templates11();
        } else if (startsWithIgnoreCase(lowerCase, strings[101])) {
            return DriverTemplates.templates11();
        } else if (startsWithIgnoreCase(lowerCase, strings[81])) {
            return DriverTemplates.templates12();
        } else if (startsWithIgnoreCase(lowerCase, strings[109])) {
            return DriverTemplates.templates12();
        } else {
            DebugLog2.log(LogLevel.ERROR, strings[104] + lowerCase);
            return Collections.emptyMap();
        }
    }

    /**
     * Only the prefix is lowercased here, so callers must pass an already lowercased URL, as all
     * three lookups do.
     */
    private static boolean startsWithIgnoreCase(String urlLowerCase, String prefix) {
        return urlLowerCase.startsWith(prefix.toLowerCase());
    }

    /**
     * Returns null without saving anything, leaving settings untouched, when the URL, host or port
     * is empty; database, user, name and options may be empty. Otherwise it stores each text field
     * in PreferenceStore, caches the password, and copies all eight values into settings, which it
     * returns.
     */
    public ConnectionLoader buildSettings() {
        String url = urlField.getText();
        if (url == null || url.isEmpty()) {
            return null;
        }
        String host = hostField.getText();
        if (host == null || host.isEmpty()) {
            return null;
        }
        String port = portField.getText();
        if (port == null || port.isEmpty()) {
            return null;
        }
        String database = databaseField.getText();
        String username = userField.getText();
        String name = nameField.getText();
        String options = optionsField.getText();
        PreferenceStore.putValue(strings[84], url);
        PreferenceStore.putValue(strings[55], host);
        PreferenceStore.putValue(strings[71], port);
        PreferenceStore.putValue(strings[125], database);
        PreferenceStore.putValue(strings[12], username);
        PreferenceStore.putValue(strings[35], name);
        PreferenceStore.putValue(strings[53], options);
        // getPassword returns a new array; the same array is both cached and handed to settings,
        // so a change made to it through one is visible through the other.
        char[] password = passwordField.getPassword();
        // Stored under the key built from the current field texts, so a later dialog that starts
        // with the same port, database and name finds it in its constructor.
        passwordCache.put(initLayout(), password);
        settings.setUrl(url);
        settings.setHost(host);
        settings.setPort(port);
        settings.setDatabase(database);
        settings.setUser(username);
        settings.setName(name);
        settings.setPassword(password);
        settings.setOptions(options);
        return settings;
    }

    /**
     * Matches the event's action command against each preset label and copies that preset's URL
     * and port into the fields, leaving host, database and the other fields as they are. If
     * several presets share a label, each match overwrites the previous one, so the last one wins.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        for (String[] preset : presets) {
            if (preset[0].equals(action)) {
                urlField.setText(preset[1]);
                portField.setText(preset[2]);
            }
        }
    }

    /**
     * These static accessors let other code in the package reach the private fields of a given
     * dialog instance.
     */
    static JTextField getHostField(ConnectionDialog dialog) {
        return dialog.hostField;
    }

    static JTextField getUrlField(ConnectionDialog dialog) {
        return dialog.urlField;
    }

    static JTextField getPortField(ConnectionDialog dialog) {
        return dialog.portField;
    }

    static JTextField getDatabaseField(ConnectionDialog dialog) {
        return dialog.databaseField;
    }

    static JTextField getUserField(ConnectionDialog dialog) {
        return dialog.userField;
    }

    static JTextField getNameField(ConnectionDialog dialog) {
        return dialog.nameField;
    }

    static JTextField getOptionsField(ConnectionDialog dialog) {
        return dialog.optionsField;
    }
}
