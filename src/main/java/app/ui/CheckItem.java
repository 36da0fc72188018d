package app.ui;

import javax.swing.AbstractButton;

/** A row of a choice tree: a catalogue item and the check box (kind 0) or radio button (kind 2) choosing it. */
class CheckItem {
    private final int kind;
    final TreeNode4 item;
    final AbstractButton box;

    CheckItem(ChoiceTree tree, int kind, TreeNode4 item, AbstractButton box) {
        this.kind = kind;
        this.item = item;
        this.box = box;
    }

    static int kindOf(CheckItem checkItem) {
        return checkItem.kind;
    }

    @Override
    public String toString() {
        return String.valueOf(item);
    }
}
