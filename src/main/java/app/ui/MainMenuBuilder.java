package app.ui;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/** Fills a document frame's level menu: one radio item per maturity level, sent to the current panel. */
class MainMenuBuilder {
    private final JMenu menu;
    private final IntConsumer level;

    MainMenuBuilder(JFrame frame, Session session, JMenu menu, IntConsumer level, Consumer<DepthFilter> select,
            Consumer<DepthFilter> apply) {
        this.menu = menu;
        this.level = level;
    }

    void refresh() {
        menu.removeAll();
        ButtonGroup group = new ButtonGroup();
        for (Status status : Status.MATURITY_05) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(status.label());
            item.addActionListener(event -> level.accept(status.getCode()));
            group.add(item);
            menu.add(item);
        }
    }
}
