package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal editor of an account's name, scope and settings. OK applies the edits and reports 0 to the
 * callback, Cancel reports 1. A double click on the path field edits the settings and the scope.
 */
class ItemEditorDialog {
    private final Account account;
    private final boolean readOnly;
    private final JTextField nameField;
    private final JTextField pathField;
    private Item3 scope;
    private ItemList2 items;
    private boolean done;

    ItemEditorDialog(Account account, IndexCallback callback, String title, GraphicsConfiguration gc) {
        this.account = account;
        readOnly = !account.canModify();
        scope = account.getScope();
        items = account.getSettings();
        nameField = new JTextField(account.getName(), 30);
        nameField.setEditable(!readOnly);
        pathField = new JTextField(scope == null ? "" : scope.toString(), 30);
        pathField.setEditable(false);
        pathField.addMouseListener(new ExportClickListener(this, null));
        JPanel form = new JPanel(new GridLayout(2, 1, 0, 5));
        form.add(nameField);
        form.add(pathField);
        int answer = JOptionPane.showConfirmDialog(Messages.dialogParent(gc), form, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION && !readOnly) {
            account.setName(nameField.getText().trim());
            if (done) {
                account.setScope(scope);
                account.setSettings(items);
            }
            callback.accept(0);
        } else {
            callback.accept(1);
        }
    }

    static Account getRootNode(ItemEditorDialog dialog) {
        return dialog.account;
    }

    static ItemList2 getItemSource(ItemEditorDialog dialog) {
        return dialog.items;
    }

    static boolean getFormatOption(ItemEditorDialog dialog) {
        return dialog.readOnly;
    }

    static JTextField getNameField(ItemEditorDialog dialog) {
        return dialog.nameField;
    }

    static JTextField getPathField(ItemEditorDialog dialog) {
        return dialog.pathField;
    }

    static Item3 getSelectedItem(ItemEditorDialog dialog) {
        return dialog.scope;
    }

    static void setResult(ItemEditorDialog dialog, ItemList2 result) {
        dialog.items = result;
    }

    /** Takes the scope and settings the account will get on OK, and shows the scope's path. */
    static void setOutputPath(ItemEditorDialog dialog, Item3 scope, ItemList2 items) {
        dialog.scope = scope;
        dialog.items = items;
        dialog.pathField.setText(scope == null ? "" : scope.toString());
    }

    static void setDone(ItemEditorDialog dialog, boolean done) {
        dialog.done = done;
    }
}
