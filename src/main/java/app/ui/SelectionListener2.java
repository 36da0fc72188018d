/*
 * Handles slider changes and checkbox item events alike: it reads the slider index and checkbox
 * state, applies them to the tree selection, then asks the owning window's ViewFactory to fire its
 * table models.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SelectionListener2 implements ChangeListener, ItemListener {
    private final ModeSelector slider;
    private final JCheckBox checkBox;
    private final TreeSelection treeSelection;

    final MainWindow2 owner;

    /**
     * The checkbox may be null, as when MainWindow2 builds this for its mode selector.
     */
    SelectionListener2(MainWindow2 owner, ModeSelector slider, JTree tree, JCheckBox checkBox) {
        this.owner = owner;
        this.slider = slider;
        this.checkBox = checkBox;
        this.treeSelection = new TreeSelection(tree);
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        applyState();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        applyState();
    }

    private void applyState() {
        int index = slider.getSelectedIndex();
        // A null checkbox counts as unchecked, so slider-only use passes false.
        boolean selected = (checkBox != null) && checkBox.isSelected();
        treeSelection.apply(index, null, selected);
        MainWindow2.getContext(owner).fireTableModels();
        if (checkBox != null) {
            checkBox.setSelected(selected);
        }
    }
}
