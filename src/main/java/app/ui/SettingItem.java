package app.ui;

import javax.swing.JComponent;

/** One row of a settings page: its label, its input field and a note, and how to store what was entered. */
interface SettingItem {
    JComponent getLengthLabel();

    JComponent getLengthField();

    JComponent getNoteLabel();

    void saveLength();
}
