package app.ui;

import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/** Puts the session library's items into a menu as radio choices; the chosen item is passed on. */
class MenuBinder {
    private final Session session;
    private final Consumer<TreeNode4> onSelect;

    MenuBinder(Session session, Topic topic, Consumer<TreeNode4> onSelect) {
        this.session = session;
        this.onSelect = onSelect;
    }

    /** Adds one radio item per library item; the library's root only when asked. */
    void bind(JMenu menu, boolean withRoot) {
        StepChain library = session.getLibrary();
        ButtonGroup group = new ButtonGroup();
        for (TreeNode4 item : library.getItems()) {
            if (!withRoot && item == library.getRoot()) {
                continue;
            }
            JRadioButtonMenuItem choice = new JRadioButtonMenuItem(item.toString());
            choice.addActionListener(event -> onSelect.accept(item));
            group.add(choice);
            menu.add(choice);
        }
    }
}
