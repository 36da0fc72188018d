package app.ui;

import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/** Fills a menu with a check item per chart style of the topic's session: checking includes it, unchecking excludes it. */
class EntryMenu {
    private final JFrame frame;
    private final Topic topic;
    private final JMenu menu;
    private final Consumer<ChartStyle> include;
    private final Consumer<ChartStyle> exclude;

    EntryMenu(JFrame frame, Topic topic, JMenu menu, Consumer<ChartStyle> include, Consumer<ChartStyle> exclude) {
        this.frame = frame;
        this.topic = topic;
        this.menu = menu;
        this.include = include;
        this.exclude = exclude;
    }

    /** Adds the items and puts the menu into the frame's menu bar. */
    void build() {
        for (ChartStyle entry : topic.getOwner().getRegistry().entries()) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(entry.getName(), true);
            item.addItemListener(event -> (item.isSelected() ? include : exclude).accept(entry));
            menu.add(item);
        }
        JMenuBar bar = frame.getJMenuBar();
        if (bar != null) {
            bar.add(menu);
        }
    }
}
