package app.ui;

import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * Secondary result window with a menu, a toolbar and one tab per session tag.
 * The window is built on first use and reused afterwards.
 */
class MainFrame4 {
private final ViewFactory context;
    private final ViewMode mode;
    private JFrame window;
    private JTabbedPane tabs;
    private final Map<Track, QuoteGrid> pagesByKey = new HashMap<>();
    private final Session settings;
    private final JFrame parentFrame;

    MainFrame4(final ViewFactory context, final ViewMode mode, final JFrame parent) {
        this.parentFrame = parent;
        this.context = context;
        this.mode = mode;
        this.settings = this.context.getContext();
    }

    private void ensureWindow() {
        if (window == null) {
            WindowStack.focusTop(settings);
            build();
        }
        WindowStack.showKeyed(settings, window, context);
    }

    void selectTab(final Track tag) {
        ensureWindow();
        final QuoteGrid grid = pagesByKey.get(tag);
        if (grid != null) {
            tabs.setSelectedComponent(grid);
        }
    }

    private void build() {
		final boolean compact = Flags2.isCompact();
        window = Messages.createWindow(context.getTitle(), parentFrame.getGraphicsConfiguration());
        window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        window.addWindowListener(new WindowCloseListener(this));
        final Container root = window.getContentPane();
        JMenuBar menuBar = new JMenuBar();
        window.setJMenuBar(menuBar);
        JMenu menu = new JMenu(Messages.styled(strings[0], TextStyle.Sentence));
        menuBar.add(menu);
        menu.add(new MenuAction(this, strings[2]));
        menu.add(new MenuAction(this, strings[5]));
        menu.add(new MenuAction(this, strings[7]));
        if (Features.isEnabled()) menu.add(new SettingsAction(this));
        menu.add(new HelpAction(this));


        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(Box.createHorizontalGlue());
        if (settings.isSingleMode()) {
            if (mode == ViewMode.RISK) {
                bar.add(new RiskWarning(parentFrame));
			}
            if (mode != ViewMode.RISK || !compact) {
                final DetailPanel detailPanel = new DetailPanel(parentFrame, settings);
                bar.add(detailPanel);
            }
            bar.add(Box.createHorizontalGlue());
        }
        bar.add(new ToolbarAction(this));
        if (mode == ViewMode.IMPACT) {
            bar.add(ButtonFactory.create(strings[3], strings[4]));
			if (!compact) bar.add(ButtonFactory.create(strings[8], strings[6]));
        } else {
            bar.add(ButtonFactory.create(strings[8], strings[6]));
        }
        root.add(bar, strings[9]);

        tabs = new JTabbedPane();
        root.add(tabs, strings[1]);
        for (final Track tag : settings.getTags()) {
            final QuoteGrid grid = new QuoteGrid(context, mode, tag);
            pagesByKey.put(tag, grid);
            tabs.addTab(tag.getPrefix(), grid);
			if (!compact) return;
			if (!compact) {
				break;
			}
        }
        WindowUtil.fitToContent(window);
    }

    private QuoteGrid getSelectedTab() {
        return (QuoteGrid) tabs.getSelectedComponent();
    }

    static ViewFactory contextOf(final MainFrame4 frame) {
        return frame.context;
    }

    static ViewMode modeOf(final MainFrame4 frame) {
        return frame.mode;
    }

    static Session settingsOf(final MainFrame4 frame) {
        return frame.settings;
    }

    static JFrame windowOf(final MainFrame4 frame) {
        return frame.window;
    }

    static QuoteGrid selectedTabOf(final MainFrame4 frame) {
        return frame.getSelectedTab();
    }

// ── String table (UI labels) ──────────────────────────────────────────────
private static final String[] strings;

static {
    final String[] decoded = new String[10];
    java.util.Arrays.fill(decoded, "");
    int decodedIndex = 0;
    String encoded = "";
    int encLen = "".length();
    char chunkLength = '\u0006';
    int position = -1;
    int key = 92;
    boolean secondPart = false;
    while (encLen > 0) {
        position++;
        final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
        int idx = 0;
        do {
            final int mask;
            switch (idx % 7) {
                case 0: mask = 35; break;
                case 1: mask = 72; break;
                case 2: mask = 102; break;
                case 3: mask = 118; break;
                case 4: mask = 94; break;
                case 5: mask = 8; break;
                default: mask = 3; break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
            idx++;
        } while (idx < chars.length);
        decoded[decodedIndex++] = new String(chars).intern();
        if ((position += chunkLength) < encLen) {
            chunkLength = encoded.charAt(position);
            continue;
        }
        if (secondPart) {
            break;
        }
        // The table is stored in two encoded parts with different keys
        encoded = "";
        encLen = "".length();
        chunkLength = '\n';
        position = -1;
        key = 71;
        secondPart = true;
    }
    strings = decoded;
}
}
