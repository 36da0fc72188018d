/*
 * Lays out label and control pairs in a GridBagLayout. Each addRow call puts a label anchored to
 * the top right in column 0 and a horizontally stretching control in column 1, on the next grid
 * row. A vertical filler at grid row 99 takes up spare height so the rows stay packed at the top.
 * That holds only while fewer than 99 rows have been added. A static string array is held with a
 * plain getter and setter.
 */
package app.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that arranges form controls using a simple two column layout.
 */
public class FormPanel extends JPanel {
    /**
     * Next grid row to fill; addRow increments it after placing both cells.
     */
    private int row = 0;
    /**
     * Top inset in pixels above each row; no shown code changes it from 10.
     */
    private int gap = 10;
    private static String[] strings;

    public static String[] getStrings() {
        return strings;
    }

    public static void setStrings(String[] strings) {
        FormPanel.strings = strings;
    }

    public FormPanel() {
        initLayout();
    }

    private void initLayout() {
        setLayout(new GridBagLayout());

        GridBagConstraints fillerConstraints = new GridBagConstraints();
        fillerConstraints.gridx = 0;
        // Row 99 lies below every row from addRow as long as row stays under 99.
        fillerConstraints.gridy = 99;
        fillerConstraints.insets = new Insets(10, 0, 0, 0);
        // The filler's weighty of 1 is what absorbs leftover vertical space.
        fillerConstraints.weighty = 1.0;
        fillerConstraints.fill = GridBagConstraints.VERTICAL;
        add(new JLabel(), fillerConstraints);
    }

    public void addRow(String label, JComponent input) {
        JLabel lbl = new JLabel(label);
        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.gridx = 0;
        labelConstraints.gridy = row;
        labelConstraints.insets = new Insets(gap, 10, 0, 0);
        labelConstraints.anchor = GridBagConstraints.NORTHEAST;
        labelConstraints.fill = GridBagConstraints.NONE;
        add(lbl, labelConstraints);

        GridBagConstraints inputConstraints = new GridBagConstraints();
        inputConstraints.gridx = 1;
        inputConstraints.gridy = row;
        inputConstraints.insets = new Insets(gap, 10, 0, 0);
        // Only the control column has horizontal weight, so it alone widens with the panel.
        inputConstraints.weightx = 1.0;
        inputConstraints.anchor = GridBagConstraints.WEST;
        inputConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(input, inputConstraints);

        row++;
    }

    static {if (getStrings() != null) {setStrings(new String[5]);}}
}
