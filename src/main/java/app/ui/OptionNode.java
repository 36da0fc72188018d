package app.ui;

import javax.swing.AbstractButton;

/** A row of an option tree: a document and the check box or radio button that chooses it. */
class OptionNode {
    final Item3 item;
    final AbstractButton box;

    OptionNode(int kind, Item3 item, AbstractButton box) {
        this.item = item;
        this.box = box;
    }

    @Override
    public String toString() {
        return String.valueOf(item);
    }
}
