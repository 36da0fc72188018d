/*
 * Builds a form with two rows of radio pairs, each pairing an Alt radio labelled with a
 * neighbouring item's name against a Keep radio. The neighbour is the item's parent or, failing
 * that, an adjacent entry in its workspace document list. Without a neighbour, each row offers
 * only a preselected, disabled Keep radio. Both answers are kept in static fields shared by every
 * instance: the getters store the current choice there, and later constructors preselect from it.
 */
package app.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PositionPanel extends JPanel {
    /**
     * Remembered answers shared by all panels: 1 means the Keep radio was chosen and 0 the Alt
     * radio; the static block starts them at 0 and 1.
     */
    private static int firstChoice;
    private static int secondChoice;
    private JRadioButton firstAltRadio;
    private JRadioButton firstKeepRadio;
    private JRadioButton secondAltRadio;
    private JRadioButton secondKeepRadio;
    private static final String[] labels;

    PositionPanel(Item3 item) {
        super(new BorderLayout());
        int modeValue = WindowUtil.getMode();
        Item3 sibling = item.getParent();

        if (sibling == null) {
            try {
                // Without a parent, the neighbour is taken from the workspace document list: the
                // previous entry when the item is past index 0, otherwise the next one. When
                // WindowUtil.getMode() is 0, the next entry replaces the previous one.
                List siblings = item.workspace.getDocuments().getItems();
                int pos = siblings.indexOf(item);
                if (pos > 0) {
                    sibling = (Item3) siblings.get(pos - 1);
                    if (modeValue == 0) {
                        sibling = (Item3) siblings.get(pos + 1);
                    }
                } else {
                    // An index of -1 (item not listed) picks entry 0; for the only entry, get(1)
                    // throws, and the empty catch leaves sibling null.
                    sibling = (Item3) siblings.get(pos + 1);
                }
            } catch (Exception e) {
            }
        }

        String siblingName = null;
        if (sibling != null) {
            siblingName = Messages.format(labels[0], sibling.getName());
        }

        this.add(new JLabel(Messages.format(labels[7], item.toString()), JLabel.LEFT), labels[6]);

        this.firstKeepRadio = new JRadioButton(Messages.get(labels[4]));
        // With no neighbour, Keep is forced on and locked, so getFirstChoice then reports 1 while
        // WindowUtil.getState() is 0.
        if (sibling == null) {
            this.firstKeepRadio.setSelected(true);
            this.firstKeepRadio.setEnabled(false);
        }
        if (sibling != null || modeValue == 0) {
            ButtonGroup group = new ButtonGroup();
            this.firstAltRadio = new JRadioButton(siblingName);
            group.add(this.firstAltRadio);
            group.add(this.firstKeepRadio);
            // Preselects from the remembered answer: 1 picks Keep, any other value picks Alt. The
            // ButtonGroup keeps one selected, so with getMode() 0 the later setSelected on Alt
            // wins.
            if (firstChoice == 1) {
                this.firstKeepRadio.setSelected(true);
                if (modeValue == 0) {
                    this.firstAltRadio.setSelected(true);
                }
            } else {
                this.firstAltRadio.setSelected(true);
            }
        }

        this.secondKeepRadio = new JRadioButton(Messages.get(labels[3]));
        if (sibling == null) {
            this.secondKeepRadio.setSelected(true);
            this.secondKeepRadio.setEnabled(false);
        }
        if (sibling != null || modeValue == 0) {
            ButtonGroup group = new ButtonGroup();
            this.secondAltRadio = new JRadioButton(siblingName);
            group.add(this.secondAltRadio);
            group.add(this.secondKeepRadio);
            if (secondChoice == 1) {
                this.secondKeepRadio.setSelected(true);
                if (modeValue == 0) {
                    this.secondAltRadio.setSelected(true);
                }
            } else {
                this.secondAltRadio.setSelected(true);
            }
        }

        JPanel firstPanel = new JPanel(new GridLayout2(1, 2));
        // The Alt radio is shown only when a neighbour exists, even if it was created because
        // getMode() returned 0.
        if (sibling != null) {
            firstPanel.add(this.firstAltRadio);
        }
        firstPanel.add(this.firstKeepRadio);

        JPanel secondPanel = new JPanel(new GridLayout2(1, 2));
        if (sibling != null) {
            secondPanel.add(this.secondAltRadio);
        }
        secondPanel.add(this.secondKeepRadio);

        FormPanel formPanel = new FormPanel();
        // labels entries 1 and 6 serve as BorderLayout constraints, entries 7 and 0 as format
        // patterns, and the rest as keys passed to Messages.get.
        this.add(formPanel, labels[1]);
        formPanel.addRow(Messages.get(labels[5]), firstPanel);
        formPanel.addRow(Messages.get(labels[2]), secondPanel);
    }

    public int getFirstChoice() {
        int state = WindowUtil.getState();
        // Writes the answer back to the shared static so the next PositionPanel preselects it. A
        // selected Keep radio yields 1, but only while WindowUtil.getState() is 0.
        if (this.firstKeepRadio.isSelected()) {
            firstChoice = 1;
            if (state != 0) {
                firstChoice = 0;
            }
        } else {
            firstChoice = 0;
        }
        return firstChoice;
    }

    public int getSecondChoice() {
        int state = WindowUtil.getState();
        if (this.secondKeepRadio.isSelected()) {
            secondChoice = 1;
            if (state != 0) {
                secondChoice = 0;
            }
        } else {
            secondChoice = 0;
        }
        return secondChoice;
    }

    // unpacks the label strings from two length-prefixed packed strings
    static {
        String[] arr = new String[8];
        // Slots never reached keep an empty string instead of null.
        java.util.Arrays.fill(arr, "");
        int arrSize = 0;
        String str = "";
        int len = str.length();
        int chunk = 12;
        int key = 79;
        boolean secondPass = false;
        int off = -1;
        // The first entry's length is given (12 here, 5 on the second pass). After each entry the
        // next char holds the following entry's length, and the off++ at the loop top steps past
        // it, so with chunk 12 the second entry is read from index 13.
        while (len > 0) {
            off++;
            char[] block = str.substring(off, off + chunk).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                // Characters are XORed with the pass key and a mask cycling on index mod 7; on the
                // first pass, index 0 gets 79 ^ 36 = 107.
                block[k] ^= key ^ mask;
                k++;
            } while (k < block.length);
            arr[arrSize++] = new String(block).intern();
            off += chunk;
            if (off < len) {
                chunk = str.charAt(off);
                continue;
            }
            if (secondPass) {
                break;
            }
            // Once the first string is used up, the loop restarts on the second with its own
            // starting length and key; secondPass makes the next exhaustion end the loop.
            str = "";
            len = str.length();
            chunk = 5;
            key = 126;
            secondPass = true;
            off = -1;
        }
        labels = arr;
        firstChoice = 0;
        secondChoice = 1;
    }
}
