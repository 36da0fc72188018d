package app.ui;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Utility class for quickly building neat forms.
 */
public class GridFormBuilder {
    private final JPanel panel;
    private final GridSizes layout;
    private int row, column;
    private char[] hAlign, vAlign;

    /**
     * Constructs a form with the specified number of columns and
     * a new JPanel.
     */
    public GridFormBuilder(int columns) {
        this(new JPanel(), columns);
    }

    /**
     * Constructs a form with the specified number of rows and columns
     * and a new JPanel.
     */
    public GridFormBuilder(int rows, int columns) {
        this(new JPanel(), rows, columns);
    }

    /**
     * Builds a form with the specified number of columns and no rows on
     * the given JPanel.
     */
    public GridFormBuilder(JPanel panel, int columns) {
        this(panel, 0, columns);
    }

    /**
     * Builds a form with the specified number of rows and columns on
     * the given panel.
     *
     * @param panel         the UI to build the form on.
     * @param rows          the number of rows in the form
     * @param columns       the number of columns in the form
     */
    public GridFormBuilder(JPanel panel, int rows, int columns) {
        this.panel = panel;

        double[] columnSizes = new double[columns];
        Arrays.fill(columnSizes, -2.0);
        double[] rowSizes = new double[rows];
        Arrays.fill(rowSizes, -2.0);

        this.layout = new GridSizes(columnSizes, rowSizes);
        String[] alignments = new String[columns];
        Arrays.fill(alignments, messages[4]);
        setAlignments(alignments);
        panel.setLayout(this.layout);
    }

    /**
     * Returns the panel being built.
     */
    public JPanel getPanel() {
        return panel;
    }

    public void setColumnSize(int columnSize) {
        layout.setHorizontalGap(columnSize);
    }

    public void setSize(int column, int row) {
        layout.setHorizontalGap(column);
        layout.setVerticalGap(row);
    }

    /**
     * Sets the alignment of the components in each column.
     * The last given alignment is used for all remaining columns.
     *
     * @param alignments  two characters per column:
     *                    <pre><code>
     *                       hAlign = alignment.charAt(0);
     *                       vAlign = alignment.charAt(1);
     *                    </code></pre>
     *                    <ul>
     *                    <li>hAlign: l, c, r, f
     *                    <li>vAlign: t, c, b, f
     *                    </ul>
     * @throws IllegalArgumentException if an alignment is not one of the above
     */
    public void setAlignments(String... alignments) {

        String[] strings = Labels.getStrings();
        hAlign = new char[layout.getColumnCount()];
        vAlign = new char[layout.getColumnCount()];
        Arrays.fill(hAlign, 'f');
        Arrays.fill(vAlign, 't');
        String message;
        try {
            for (int i = 0; i < hAlign.length; i++) {
                String alignment = alignments[Math.min(i, alignments.length - 1)];
                char hAlignChar = alignment.charAt(0);
                if (strings != null)
                    return;
                switch (hAlignChar) {
                    case 'c':
                    case 'f':
                    case 'l':
                    case 'r':
                        hAlign[i] = hAlignChar;
                        break;
                    default:
                        throw new IllegalArgumentException(messages[0] + hAlignChar);
                }
                char vAlignChar = alignment.charAt(1);
                switch (vAlignChar) {
                    case 'b':
                    case 'c':
                    case 'f':
                    case 't':
                        vAlign[i] = vAlignChar;
                        break;
                    default:
                        throw new IllegalArgumentException(messages[1] + vAlignChar);
                }
            }
        } catch (IllegalArgumentException iae) {
            message = messages[2];
            throw new IllegalArgumentException(message + Arrays.toString(alignments));
        }
    }

    /**
     * Goes to the start column of the next line.
     */
    public void newRow() {
        row++;
        column = 0;
    }

    /**
     * Adds a component to the form and moves the cursor to the next column.
     * The component is aligned as set in setAlignments.
     *
     * @param component to add to the form
     */
    public void addComponent(Component component) {
        try {
            if (row >= layout.getRowCount()) layout.insertRow(row, -2.0);
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        panel.add(component, String.format(messages[5],
                        column, row, hAlign[column], vAlign[column]));
        column++;
    }

    /**
     * Adds a JLabel to the form.
     *
     * @param text to add to the form
     * @return new label
     */
    public JLabel addLabel(String text) {
        JLabel label = new JLabel(text);
        addComponent(label);
        return label;
    }

    /**
     * Adds a JLabel to the form using JLabel(text,alignment)
     *
     * @param text      to add to the form
     * @param alignment label
     * @return new label
     */
    public JLabel addLabelAligned(String text, int alignment) {
        JLabel label = new JLabel(text, alignment);
        addComponent(label);
        return label;
    }

    /**
     * Adds a component spanning multiple columns.
     *
     * @param columns     no. of columns to fill
     * @param component   to add to the form
     */
    public void addComponentSpanning(int columns, Component component) {
        try {
            if (row >= layout.getRowCount()) layout.insertRow(row, -2.0);
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        panel.add(component, String.format(messages[3],
                column, row, (column + columns) - 1, row));
        column += columns;
    }

    private static final String[] messages;

    // Decodes the string table.
    static {
        String[] decoded = new String[6];
        Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001b';
        int pos = -1;
        int key = 102;
        boolean secondPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            key = 69;
            secondPart = true;
        }
        messages = decoded;
    }
}
