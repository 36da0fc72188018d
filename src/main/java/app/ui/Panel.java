package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Tree cell of a selectable node: a check box showing its selection state (yes, no, half) beside its text. */
class Panel extends JPanel {
    private final JCheckBox box = new JCheckBox();
    private final JLabel label = new JLabel();

    Panel() {
        super(new BorderLayout());
        box.setOpaque(false);
        label.setOpaque(false);
        add(box, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    /** Checked for yes, unchecked for no; half is shown checked but greyed. */
    void setState(State state) {
        box.setSelected(state != State.N);
        box.setEnabled(state != State.H);
    }

    void setKind(State state) {
        setState(state);
    }

    void setText(String text) {
        label.setText(text);
    }

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        if (label != null) {
            label.setForeground(color);
        }
    }
}
