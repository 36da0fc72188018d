package app.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.EventListener;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionListener;

/** Keyboard bindings of the tables and trees: standard keys for their actions and listeners. */
final class Keys {
    private static final int MENU = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

    private Keys() {
    }

    /** The key code of a mnemonic letter, as an action's MNEMONIC_KEY value. */
    static Integer mnemonic(char c) {
        return KeyEvent.getExtendedKeyCodeForChar(c);
    }

    static void bindInsert(JTable table, Action action) {
        bind(table, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), action);
    }

    static void bindEdit(JTable table, Action action) {
        bind(table, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), action);
    }

    static void bindDelete(JTable table, Action action) {
        bind(table, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), action);
    }

    static void bindCopy(JTable table, Action action) {
        bind(table, KeyStroke.getKeyStroke(KeyEvent.VK_C, MENU), action);
    }

    static void bindExport(JTable table, Action action) {
        bind(table, KeyStroke.getKeyStroke(KeyEvent.VK_S, MENU), action);
    }

    static void bindLog(JComponent tree, Action action) {
        bindShortcut(tree, action);
    }

    static void bindPhys(JComponent tree, Action action) {
        bindShortcut(tree, action);
    }

    static void bindTempest(JComponent tree, Action action) {
        bindShortcut(tree, action);
    }

    /** Lets a table's keys, rows or mouse clicks reach the listener, by the kinds of listener it is. */
    static void install(JTable table, EventListener listener) {
        if (listener instanceof KeyListener)
            table.addKeyListener((KeyListener) listener);
        if (listener instanceof ListSelectionListener)
            table.getSelectionModel().addListSelectionListener((ListSelectionListener) listener);
        if (listener instanceof MouseListener)
            table.addMouseListener((MouseListener) listener);
    }

    /** Adds a listener to the table's header. */
    static void attach(JTable table, MouseListener listener) {
        table.getTableHeader().addMouseListener(listener);
    }

    /** Binds the action's accelerator, or else its mnemonic with the menu shortcut key. */
    private static void bindShortcut(JComponent component, Action action) {
        Object accelerator = action.getValue(Action.ACCELERATOR_KEY);
        Object mnemonic = action.getValue(Action.MNEMONIC_KEY);
        if (accelerator instanceof KeyStroke)
            bind(component, (KeyStroke) accelerator, action);
        else if (mnemonic instanceof Integer)
            bind(component, KeyStroke.getKeyStroke((Integer) mnemonic, MENU), action);
    }

    private static void bind(JComponent component, KeyStroke key, Action action) {
        component.getInputMap(JComponent.WHEN_FOCUSED).put(key, action);
        component.getActionMap().put(action, action);
    }
}
