package app.ui;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Lets the user pick the documents, kinds and library items of an export; an empty pick stands for all. */
class ExportItemPicker {
    private final JList<Item3> documents;
    private final TreeSelectPanel kinds;
    private final JList<TreeNode4> items;
    private final JPanel view;

    ExportItemPicker(Session session) {
        documents = new JList<>(new Vector<Item3>(session.getDocumentList()));
        kinds = new TreeSelectPanel(session, null, false);
        items = new JList<>(new Vector<TreeNode4>(session.getLibrary().getAll()));
        view = new JPanel(new GridLayout(1, 3));
        view.add(new JScrollPane(documents));
        view.add(new JScrollPane(kinds));
        view.add(new JScrollPane(items));
    }

    Component getView() {
        return view;
    }

    List<Item3> getSelectedItems() {
        return new ArrayList<>(documents.getSelectedValuesList());
    }

    Set<Source2> getKinds() {
        return kinds.getSelected();
    }

    List<TreeNode4> getSelectedNodes() {
        return new ArrayList<>(items.getSelectedValuesList());
    }
}
