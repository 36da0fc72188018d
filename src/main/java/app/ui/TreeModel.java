package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A tree of labelled entries read from an XML file: each element below the root is an entry with an
 * {@code id} and a {@code label} attribute, an optional {@code summary} and {@code detail} flag, and
 * its text as page content. Models are cached by file name.
 */
class TreeModel {

    private static final Map<String, TreeModel> models = new HashMap<>();

    private final String rootName;
    private final List<String> rootChildren = new ArrayList<>();
    private final Map<String, List<String>> children = new LinkedHashMap<>();
    private final Map<String, String> labels = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, String> summaries = new HashMap<>();
    private final Map<String, Boolean> details = new HashMap<>();

    private TreeModel(Element root) {
        rootName = root.getAttribute("label");
        read(root, rootChildren);
    }

    /** Reads the model held in the named file. */
    static TreeModel parse(String filename) throws LoadException2 {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(filename)).getDocumentElement();
            return new TreeModel(root);
        } catch (Exception e) {
            throw new LoadException2(filename, e);
        }
    }

    /** The model of the named file, read once. */
    static synchronized TreeModel of(String filename) throws LoadException2 {
        TreeModel model = models.get(filename);
        if (model == null) {
            model = parse(filename);
            models.put(filename, model);
        }
        return model;
    }

    /** Whether the named model file can be read. */
    static boolean contains(String filename) {
        return models.containsKey(filename) || new File(filename).isFile();
    }

    static TreeModel lookup(String filename) throws LoadException2 {
        return of(filename);
    }

    private void read(Element parent, List<String> ids) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String id = e.getAttribute("id");
            ids.add(id);
            labels.put(id, e.getAttribute("label"));
            if (e.hasAttribute("summary")) {
                summaries.put(id, e.getAttribute("summary"));
            }
            details.put(id, Boolean.parseBoolean(e.getAttribute("detail")));
            List<String> sub = new ArrayList<>();
            children.put(id, sub);
            read(e, sub);
            if (sub.isEmpty()) {
                String text = e.getTextContent().trim();
                pages.put(id, text.isEmpty() ? null : text);
            }
        }
    }

    boolean isEmpty() {
        return children.isEmpty();
    }

    /** The model's title: the label of its root. */
    String getValue() {
        return rootName;
    }

    String getRootName() {
        return rootName;
    }

    List<String> getRootChildren() {
        return rootChildren;
    }

    List<String> getChildren(String id) {
        List<String> list = children.get(id);
        return list == null ? Collections.emptyList() : list;
    }

    int getChildCount(String id) {
        return getChildren(id).size();
    }

    boolean hasEntry(String id) {
        return children.containsKey(id);
    }

    String getLabel(String id) {
        return labels.get(id);
    }

    String getPage(String id) {
        return pages.get(id);
    }

    String getSummary(String id) {
        return summaries.get(id);
    }

    boolean hasDetail(String id) {
        return Boolean.TRUE.equals(details.get(id));
    }

    /** The entries that hold others: one page each. */
    List<String> getPageNames() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : children.entrySet()) {
            if (!e.getValue().isEmpty()) {
                names.add(e.getKey());
            }
        }
        return names;
    }
}
