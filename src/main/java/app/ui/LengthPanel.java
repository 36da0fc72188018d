package app.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Setting item for editing a length value that is kept between 8 and 36.
 */
class LengthPanel implements SettingItem {

    final AppContext owner;
    private JLabel lengthLabel;
    private JTextField lengthField;
    private JLabel noteLabel;
    private String lengthKey;

    private static final String LENGTH_KEY;

    // Decodes the setting key.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 91;
                    break;
                case 4:
                    key = 9;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (127 ^ key));
            index++;
        }
        LENGTH_KEY = new String(chars).intern();
    }

    /**
     * Constructs the panel using the current length setting.
     */
    LengthPanel(AppContext owner) {
        this.owner = owner;
        this.lengthKey = LENGTH_KEY;
        int len = PreferenceStore.getIntSetting();
        buildComponents(len);
    }

    /**
     * Creates the label and input field.
     */
    private void buildComponents(int len) {
        String text = Messages.text(this.lengthKey);
        this.lengthLabel = new JLabel(text);
        this.lengthField = new JTextField(String.valueOf(len));
        this.noteLabel = new JLabel("");
    }

    @Override
    public JComponent getLengthLabel() {
        return this.lengthLabel;
    }

    @Override
    public JComponent getLengthField() {
        return this.lengthField;
    }

    @Override
    public JComponent getNoteLabel() {
        return this.noteLabel;
    }

    /**
     * Validates and stores the entered length value.
     */
    @Override
    public void saveLength() {
        try {
            int val = Integer.parseInt(this.lengthField.getText());
            int min = 8;
            val = Math.max(min, val);
            int max = 36;
            val = Math.min(max, val);
            String value = String.valueOf(val);
            PreferenceStore.putValue(this.lengthKey, value);
        } catch (NumberFormatException ex) {
            // Ignore invalid input
        }
    }
}
