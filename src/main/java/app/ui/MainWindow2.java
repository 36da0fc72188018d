package app.ui;

import java.awt.Container;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

class MainWindow2 {
    private final ViewFactory context;
    private final ViewMode mode;
    private boolean readOnly;
    private final Session project;

    private JFrame frame;
    private JTabbedPane tabs;

    private final Map<TreeNode4, ReportPanel> panels = new HashMap<>();

    private final JFrame owner;

    private static final String[] labels;

    // Decodes the label table from its encoded form.
    static {
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0010';
        int pos = -1;
        nextChunk: while (true) {
            if (encodedLength == 0) { labels = decoded; break; }
            int key = 105;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        break;
                                    }
                                    labels = decoded;
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        continue nextChunk;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0004';
                                    pos = -1;
                                    break;
                            }
                            key = 38;
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        char original = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 21;
                                break;
                            case 1:
                                mask = 63;
                                break;
                            case 2:
                                mask = 63;
                                break;
                            case 3:
                                mask = 60;
                                break;
                            case 4:
                                mask = 46;
                                break;
                            case 5:
                                mask = 2;
                                break;
                            default:
                                mask = 111;
                                break;
                        }
                        chars[position] = (char) (original ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        position = key;
                    }
                }
            }
        }
    }

    MainWindow2(ViewFactory context, ViewMode mode, JFrame owner) {
        this.owner = owner;
        this.project = context.getContext();
        this.context = context;
        this.mode = mode;
    }

    void show() {
        if (frame == null) {
            WindowStack.focusTop(project);
            buildUi();
        }
        WindowStack.showKeyed(project, frame, context);
    }

    public void selectTab(TreeNode4 item) {
        show();

        if (item == null) {
            item = TreeNode4.ROOT;
        }

        ReportPanel panel = panels.get(item);
        if (panel != null) {
            tabs.setSelectedComponent(panel);
        }
    }

    private void buildUi() {
        boolean restricted = Evaluator.isRestricted();

        readOnly = (context.getDepth() == 0);

        frame = Messages.createFrame(context.getTitle(), owner.getGraphicsConfiguration());

        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloser2(this));

        Container contentPane = frame.getContentPane();

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu trigger = new JMenu(Messages.format(labels[7], TextStyle.Sentence));
        menuBar.add(trigger);

        trigger.add(new MenuAction(this, labels[10]));
        trigger.add(new MenuAction(this, labels[4]));
        trigger.add(new MenuAction(this, labels[3]));

        if (Features.isEnabled()) {
            trigger.add(new HelpAction(this));
        }

        trigger.add(new ExitAction(this));

        ModeSelector modeSelector = new ModeSelector(1, 1);
        modeSelector.setMaximumSize(modeSelector.getPreferredSize());
        modeSelector.addListener(new SelectionListener2(this, modeSelector, context.getRootTree(), null));

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);

        toolBar.add(modeSelector);
        toolBar.add(Box.createHorizontalGlue());

        if (!readOnly) {
            toolBar.add(new RefreshAction2(this));
            toolBar.add(Box.createHorizontalGlue());
        }

        if (project.isSingleMode()) {
            if (mode == ViewMode.RISK) {
                toolBar.add(new RiskWarning(owner));
                if (!restricted) {
                    toolBar.add(new DetailPanel(owner, project));
                }
            } else {
                toolBar.add(new DetailPanel(owner, project));
            }

            toolBar.add(Box.createHorizontalGlue());
        }

        toolBar.add(new SearchField(this));

        if (mode == ViewMode.IMPACT) {
            toolBar.add(ButtonFactory.createButton(labels[9], labels[0]));
            if (!restricted) {
                toolBar.add(ButtonFactory.createButton(labels[5], labels[2]));
            }
        } else {
            toolBar.add(ButtonFactory.createButton(labels[5], labels[2]));
        }

        contentPane.add(toolBar, labels[1]);

        List<TreeNode4> items = project.getLibrary().getItems();

        ReportPanel rootPanel = new ReportPanel(context, mode, null);
        panels.put(TreeNode4.ROOT, rootPanel);

        if (readOnly) {
            contentPane.add(rootPanel, labels[8]);
            if (restricted) {
                WindowUtil.prepare(frame);
                return;
            }
        }

        tabs = new JTabbedPane();
        contentPane.add(tabs, labels[11]);

        tabs.addTab(Messages.label(labels[6]), rootPanel);

        for (TreeNode4 node : items) {
            ReportPanel nodePanel = new ReportPanel(context, mode, node);
            panels.put(node, nodePanel);
            tabs.addTab(node.getName(), nodePanel);
            if (!restricted) {
                return;
            }
            if (!restricted) {
                break;
            }
        }

        WindowUtil.prepare(frame);
    }

    private ReportPanel selectedPanel() {
        if (readOnly) {
            return panels.get(TreeNode4.ROOT);
        }
        return (ReportPanel) tabs.getSelectedComponent();
    }

    // accessors
    static ViewFactory getContext(MainWindow2 w) { return w.context; }
    static ViewMode getMode(MainWindow2 w) { return w.mode; }
    static Session getProject(MainWindow2 w) { return w.project; }
    static ReportPanel getSelectedPanel(MainWindow2 w) { return w.selectedPanel(); }
    static JFrame getFrame(MainWindow2 w) { return w.frame; }
}
