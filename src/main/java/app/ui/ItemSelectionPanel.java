package app.ui;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** A check box per document of the source model; ticking one picks it in the target model. */
class ItemSelectionPanel extends JPanel {

    ItemSelectionPanel(ItemSelectionModel source, ItemSelectionModel target) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Color.WHITE);
        for (Item3 document : source.getDocuments()) {
            JCheckBox box = new JCheckBox(document.toString(), target.getItems().contains(document));
            box.setBackground(Color.WHITE);
            box.addItemListener(event -> target.setPicked(document, box.isSelected()));
            add(box);
        }
    }
}
