package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog {
    
    // A dialog asking for two passwords, each entered twice for confirmation.

    private final String titleSuffix;
    private final JPasswordField firstPasswordField = new JPasswordField(40);
    private final JPasswordField firstConfirmField = new JPasswordField(40);
    private final JPasswordField secondPasswordField = new JPasswordField(40);
    private final JPasswordField secondConfirmField = new JPasswordField(40);
    private final JLabel statusLabel = new JLabel(PasswordDialog.emptyMessage);
    private final Component parent;
    private int strengthLevel = 0;
    private final JPanel panel;
    
    private static String emptyMessage;
    private static String fairMessage;
    private static String shortMessage;
    private static String strongMessage;
    // Decoded string table of this class.
    private static final String[] strings;

    // Decodes the string table and the four status messages.
    static {
        String[] decoded = new String[13];
        Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer:
        while (true) {
            int key = 71;
            pos++;
            String chunk = source.substring(pos, Math.min(pos + chunkLength, sourceLength));
            int mode = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int index = 0;
                while (index < chars.length) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 69;
                            break;
                        case 1:
                            mask = 18;
                            break;
                        case 2:
                            mask = 104;
                            break;
                        case 3:
                            mask = 100;
                            break;
                        case 4:
                            mask = 47;
                            break;
                        case 5:
                            mask = 81;
                            break;
                        default:
                            mask = 93;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }

                final String value = new String(chars).intern();

                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        PasswordDialog.emptyMessage = Messages.getString(strings[6]);
                        PasswordDialog.fairMessage = Messages.getString(strings[3]);
                        PasswordDialog.shortMessage = Messages.getString(strings[0]);
                        PasswordDialog.strongMessage = Messages.getString(strings[4]);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(pos);
                            continue outer;
                        }
                        source = "";
                        sourceLength = "".length();
                        chunkLength = '\r';
                        pos = -1;
                        break;
                }
                key = 107;
                pos++;
                chunk = source.substring(pos, Math.min(pos + chunkLength, sourceLength));
                mode = 0;
            }
        }
    }

    public PasswordDialog(String titleSuffix, GraphicsConfiguration theGC) {
        this.titleSuffix = titleSuffix;
        parent = Messages.findParent(theGC);
        panel = this.buildPanel();
    }

    private JPanel buildPanel() {
        final PasswordKeyListener kl = new PasswordKeyListener(this, null);
        firstPasswordField.addKeyListener(kl);
        secondPasswordField.addKeyListener(kl);
        final JPanel p = new JPanel(new GridLayout2(4, 2));
        final String[] stringInstruments = PasswordDialog.strings;
        p.add(new JLabel(Messages.getString(stringInstruments[9])));
        final FormPanel fp = new FormPanel();
        fp.addRow(Messages.getString(stringInstruments[7]) + stringInstruments[12], firstPasswordField);
        fp.addRow(Messages.getString(stringInstruments[1]) + stringInstruments[8], firstConfirmField);
        p.add(fp);
        p.add(new JLabel(Messages.getString(stringInstruments[11])));
        final FormPanel fp2 = new FormPanel();
        fp2.addRow(Messages.getString(stringInstruments[2]) + stringInstruments[8], secondPasswordField);
        fp2.addRow(Messages.getString(stringInstruments[5]) + stringInstruments[8], secondConfirmField);
        p.add(fp2);
        p.add(statusLabel);
        return p;
    }

    public KeyExchange askPassword(KeyExchange keys) throws DialogException {
        final int[] trace = ProtectedFile.getTrace();

        if (!keys.isBlank()) {
            firstPasswordField.setText(keys.getPassword());
            firstConfirmField.setText(keys.getPassword());
            secondPasswordField.setText(keys.getOtherPassword());
            secondConfirmField.setText(keys.getOtherPassword());
        }

        ErrorDialogs.controlDialogs();

        while (true) {
            final int pane = JOptionPane.showConfirmDialog(parent, panel, Messages.getString(PasswordDialog.strings[10]) + " " + titleSuffix, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, Edition.getIcon());

            if (pane != JOptionPane.OK_OPTION) {
                if (trace != null)
                    continue;
                throw new DialogException();
            }

            // ask again until both entries of each password match
            if (!Arrays.equals(firstPasswordField.getPassword(), firstConfirmField.getPassword()))
                continue;
            if (!Arrays.equals(secondPasswordField.getPassword(), secondConfirmField.getPassword()))
                continue;

            return new KeyExchange(firstPasswordField.getPassword(), secondPasswordField.getPassword());
        }
    }

    static JPasswordField getFirstPasswordField(PasswordDialog pd){
        return pd.firstPasswordField;
    }

    static JPasswordField getSecondPasswordField(PasswordDialog pd){
        return pd.secondPasswordField;
    }

    static int getStrengthLevel(PasswordDialog pd){
        return pd.strengthLevel;
    }

    static String getEmptyMessage(){
        return emptyMessage;
    }

    static JLabel getStatusLabel(PasswordDialog pd){
        return pd.statusLabel;
    }

    static String getShortMessage(){
        return shortMessage;
    }

    static String getFairMessage(){
        return fairMessage;
    }

    static String getStrongMessage(){
        return strongMessage;
    }

    static int setStrengthLevel(PasswordDialog pd, int level){
        pd.strengthLevel = level;
        return level;
    }

}
