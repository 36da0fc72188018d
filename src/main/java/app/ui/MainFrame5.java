package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Main window showing the controls of one topic for a document item, in an editor pane;
 * the topic counterpart of DocumentFrame. Pressing the status label picks another selection.
 */
public class MainFrame5 extends MainFrame {
    private final Topic topic;
    private final Collection<Row> selection;
    private final Header pageSettings;
    private final JLabel statusLabel;
    private final Item3 currentItem;

    public MainFrame5(Session context, Topic topic, List<Row> items, IndexCallback listener, String title, GraphicsConfiguration config) {
        super(context, Messages.createFrame(config), listener, title);
        this.topic = topic;
        this.selection = items;
        this.pageSettings = AttributeRegistry.getDefaultItems();
        List<Item3> documents = context.getDocumentList();
        this.currentItem = documents.isEmpty() ? null : documents.get(0);

        Container container = frame.getContentPane();
        JPanel headerPanel = new JPanel(new GridLayout(1, 0));
        container.add(headerPanel, BorderLayout.NORTH);
        JTextField pathField = new JTextField(topic.toString(), 50);
        pathField.setEditable(false);
        pathField.setBackground(StatusMerge.accentColor);
        pathField.setForeground(Color.WHITE);
        headerPanel.add(pathField);
        statusLabel = new JLabel();
        statusLabel.setOpaque(true);
        statusLabel.setBackground(Color.WHITE);
        statusLabel.setForeground(Color.BLUE);
        statusLabel.addMouseListener(DocumentOpenListener.create(this));
        headerPanel.add(statusLabel);

        ExportTask view = new ExportTask(context.getView(topic, currentItem).getChangeSet());
        EditorPane pane = new EditorPane(this, currentItem, topic, toolState, frame, view);
        ComplianceLevel level = context.getMode().getComplianceLevel();
        if (level == ComplianceLevel.COMPLIANCE && view.getOwner() == null) {
            level = ComplianceLevel.MATURITY;
        }
        pane.setComplianceLevel(level);
        panels.put(currentItem, pane);
        container.add(pane, BorderLayout.CENTER);
        pane.open();
        WindowUtil.apply(frame);
        WindowStack.show(context, frame);
    }

    @Override
    public AbstractPanel getCurrentPanel() {
        return panels.get(currentItem);
    }

    @Override
    void splitWith(int division, JPanel panel) {
    }

    @Override
    void unsplit(int division) {
    }

    /** The session the window shows. */
    Session getSession() {
        return context;
    }

    /** Takes the editor panes (split or not) out of the container, before another is put in. */
    private static void removePanes(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractPanel || component instanceof JSplitPane) {
                container.remove(component);
            }
        }
    }

    /** Commits the pending edits of the current pane. */
    private void commitCurrent() {
        AbstractPanel panel = getCurrentPanel();
        if (panel != null) {
            panel.commit();
        }
    }

    static void attachPane(MainFrame5 owner, Container container) {
        removePanes(container);
    }

    static JFrame frameOf(MainFrame5 owner) {
        return owner.frame;
    }

    static Map<Object, AbstractPanel> getEditors(MainFrame5 owner) {
        return owner.panels;
    }

    static Header getFallback(MainFrame5 owner) {
        return owner.pageSettings;
    }

    static Item3 getKey(MainFrame5 owner) {
        return owner.currentItem;
    }

    static Topic getOptions(MainFrame5 owner) {
        return owner.topic;
    }

    static Runnable getRunner(MainFrame5 owner) {
        return owner::commitCurrent;
    }

    static Collection<Row> getSelection(MainFrame5 owner) {
        return owner.selection;
    }

    static ToolState getSettings(MainFrame5 owner) {
        return owner.toolState;
    }

    static JLabel getStatusLabel(MainFrame5 owner) {
        return owner.statusLabel;
    }

    static String getView(MainFrame5 owner) {
        return owner.title;
    }

    static Session sessionOf(MainFrame5 owner) {
        return owner.context;
    }
}
