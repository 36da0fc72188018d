package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Edit panel of a track with basic attributes: name, notes, summary and one box per basic choice. */
class BasicEditorPanel extends JPanel {
    private final JTextField nameField = new JTextField(20);
    private final JTextArea notesArea;
    private final JTextArea summaryArea;
    private final JComboBox<PriorityLevel> priorityBox = new JComboBox<>(PriorityLevel.values());
    private final JComboBox<StatusLevel> statusBox = new JComboBox<>(StatusLevel.values());
    private final JComboBox<ColorMode> colorBox = new JComboBox<>(ColorMode.values());
    private final JComboBox<DisplayMode> displayBox = new JComboBox<>(DisplayMode.values());
    private final JComboBox<DisplayMode> secondaryBox = new JComboBox<>(DisplayMode.values());
    private final JComboBox<DisplayMode> extraBox = new JComboBox<>(DisplayMode.values());
    private final JComboBox<SortOrder> sortBox = new JComboBox<>(SortOrder.values());
    private final JComboBox<Visibility> visibilityBox = new JComboBox<>(Visibility.values());
    private final JComboBox<LayoutStyle> layoutBox = new JComboBox<>(LayoutStyle.values());

    BasicEditorPanel(Session session, Aux aux) {
        super(new BorderLayout());
        setBackground(Color.WHITE);
        boolean readOnly = !Session.canEdit(session);
        nameField.setText(aux.getName());
        nameField.setEditable(!readOnly);
        notesArea = new JTextArea(String.join("\n", aux.getNotes()), 4, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        summaryArea = new JTextArea(aux.getSummary(), 5, 70);
        summaryArea.setLineWrap(true);
        summaryArea.setWrapStyleWord(true);
        summaryArea.setEditable(!readOnly);

        BasicAttributes attr = aux.getBasicAttributes();
        priorityBox.setSelectedItem(attr.getPriority());
        statusBox.setSelectedItem(attr.getStatus());
        colorBox.setSelectedItem(attr.getColorMode());
        displayBox.setSelectedItem(attr.getDisplayMode());
        secondaryBox.setSelectedItem(attr.getSecondaryMode());
        extraBox.setSelectedItem(attr.getExtraMode());
        sortBox.setSelectedItem(attr.getSortOrder());
        visibilityBox.setSelectedItem(attr.getVisibility());
        layoutBox.setSelectedItem(attr.getLayoutStyle());

        FormPanel top = new FormPanel();
        top.setBackground(Color.WHITE);
        top.addRow("", nameField);
        top.addRow("", new JScrollPane(notesArea));
        top.addRow("", new JScrollPane(summaryArea));
        add(top, BorderLayout.NORTH);

        GridFormBuilder grid = new GridFormBuilder(2);
        for (JComboBox<?> box : new JComboBox<?>[] {priorityBox, statusBox, colorBox, displayBox, secondaryBox,
                extraBox, sortBox, visibilityBox, layoutBox}) {
            box.setEnabled(!readOnly);
            grid.addComponent(box);
        }
        JPanel choices = grid.getPanel();
        choices.setBackground(Color.WHITE);
        add(choices, BorderLayout.CENTER);
    }

    String getNameText() {
        return nameField.getText();
    }

    List<String> getNotes() {
        List<String> result = new ArrayList<>();
        for (String line : notesArea.getText().split("\n")) {
            if (!line.trim().isEmpty()) {
                result.add(line.trim());
            }
        }
        return result;
    }

    String getSummary() {
        return summaryArea.getText();
    }

    PriorityLevel getPriorityValue() { return (PriorityLevel) priorityBox.getSelectedItem(); }
    StatusLevel getStatusValue() { return (StatusLevel) statusBox.getSelectedItem(); }
    ColorMode getColorMode() { return (ColorMode) colorBox.getSelectedItem(); }
    DisplayMode getDisplayMode() { return (DisplayMode) displayBox.getSelectedItem(); }
    DisplayMode getSecondaryValue() { return (DisplayMode) secondaryBox.getSelectedItem(); }
    DisplayMode getExtraValue() { return (DisplayMode) extraBox.getSelectedItem(); }
    SortOrder getSortOrder() { return (SortOrder) sortBox.getSelectedItem(); }
    Visibility getVisibility() { return (Visibility) visibilityBox.getSelectedItem(); }
    LayoutStyle getLayoutStyle() { return (LayoutStyle) layoutBox.getSelectedItem(); }
}
