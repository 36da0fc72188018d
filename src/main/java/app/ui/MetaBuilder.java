/*
 * Gathers items from the config node's children and writes them as a three-level report. The
 * constructor collects items through ListBuilder or ReaderBuilder, chosen by each child's name,
 * and then stores four label patterns from the context. process reads a layout attribute and runs
 * one of three writers. Each writer crosses the TreeNode3 items, the TreeNode4 entries of the
 * current group and the Item3 categories of the current node through the timer's Match for the
 * item, nesting them in a different order. Each writer writes a heading at the first rendered cell
 * of an outer entry and a 0.3 subheading at the first cell of a middle entry. It then writes the
 * inner label at 0.7 and the cell text at 1.0.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MetaBuilder {

    private final ReportLog writer;
    /**
     * Only the constructor fills this list; process writes nothing while it is empty, and the
     * writers render only its TreeNode3 entries.
     */
    private final List items = new ArrayList();
    private final Session hub;
    private final ConfigElement node;
    private final AppContext context;

    /**
     * These are the patterns for the labels: titleText for Item3 categories, subtitleText for
     * TreeNode4 entries, authorText for Node3 items and dateText for Element items.
     */
    private String titleText;
    private String subtitleText;
    private String authorText;
    private String dateText;

    private static final String[] strings;

    static {
        // Decodes the keys used by this class from two encoded sources
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int[] mask = { 83, 50, 83, 42, 95, 100, 49 };
        int count = 0;
        String source = "";
        int length = source.length();
        int chunkLength = 7;
        int key = 74;
        int offset = -1;
        boolean lastSource = false;
        while (length > 0) {
            offset++;
            char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = source.charAt(offset);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            length = source.length();
            chunkLength = 15;
            key = 99;
            offset = -1;
            lastSource = true;
        }
        strings = decoded;
    }

    MetaBuilder(AppContext context) {
        this.node = context.getConfig();
        this.context = context;
        this.writer = new ReportLog(context);
        int marker = AppContext.nextFlag();
        this.hub = context.getWorkspace();
        for (Node child : this.node.getChildElements()) {
            if (marker == 0) return;
            // At this point marker is nonzero, because a zero marker has already returned, so
            // every child that is not a ConfigElement is skipped; this keeps the casts below
            // valid.
            if (!(child instanceof ConfigElement) && marker != 0) continue;
            // The two name tests are separate ifs, so a child is checked against both names and
            // passed to each matching builder.
            if (child.getNodeName().equalsIgnoreCase(strings[6])) {
                ListBuilder listBuilder = new ListBuilder(
                        new AppContext(context, (ConfigElement) child));
                items.addAll(listBuilder.getItems());
            }
            if (child.getNodeName().equalsIgnoreCase(strings[5])) {
                ReaderBuilder readerBuilder = ReaderBuilder.create(
                        new AppContext(context, (ConfigElement) child));
                items.addAll(readerBuilder.getItems());
            }
            if (marker == 0) break;
        }

        this.titleText = context.getTitleText();
        this.subtitleText = context.getSubtitleText();
        this.authorText = context.getAuthorText();
        this.dateText = context.getDateText();
    }

    public void process() {
        if (items.isEmpty()) return;

        // The attribute falls back to strings[4] when it is absent. Both strings[0] and strings[3]
        // select the item-first layout.
        String magic = this.node.getAttr(strings[7], strings[4]);
        if (magic != null && !magic.isEmpty()) {
            if (magic.equalsIgnoreCase(strings[1])) {
                writeCategoryRows();
            }
            if (magic.equalsIgnoreCase(strings[2])) {
                writeElementRows();
            }
            if (magic.equalsIgnoreCase(strings[0])) {
                writeNodeRows();
            }
            if (magic.equalsIgnoreCase(strings[3])) {
                writeNodeRows();
            }
        }
    }

    private void writeNodeRows() {
        int marker = AppContext.otherFlag();
        FeatureFlags timer = this.hub.getTimer();
        grupo:
        for (Iterator ig = this.items.iterator(); ig.hasNext(); ) {
            Object object = ig.next();
            boolean firstCategory = true;
            if (object instanceof TreeNode3) {
                TreeNode3 node = (TreeNode3) object;
                Match period = timer.matchFor(node);
                // An item with no Match is skipped. An item whose Match has a count of zero is
                // also skipped when marker is zero.
                if (period == null || (period.count() == 0 && marker == 0)) continue grupo;
                for (TreeNode4 category : context.itemsOf(context.currentGroup())) {
                    boolean firstProperty = true;
                    Iterator ii = context.categoriesOf(context.currentNode()).iterator();
                    if (marker != 0) continue grupo;
                    while (ii.hasNext()) {
                        Item3 element = (Item3) ii.next();
                        // Each cell is rendered from one category and one group entry. A null or
                        // empty result writes nothing, so an item produces a heading only if at
                        // least one of its cells renders.
                        String text = period.render(element, category);
                        if (marker != 0) return;
                        if (text == null || (text.isEmpty() && marker == 0)) continue;

                        // The heading is written once per item, just before its first rendered
                        // cell. For example, if the first group entry renders nothing and the
                        // second renders two cells, the output is the heading, the second entry's
                        // subheading, and then those two cells.
                        if (firstCategory) writer.heading(formatItem(node));

                        firstCategory = false;

                        // firstProperty is reset for each group entry, so every entry with output
                        // gets its own 0.3 subheading under the item heading.
                        if (firstProperty) writer.writeText(0.3, formatCategory(category));

                        firstProperty = false;

                        writer.writeText(0.7, formatElement(element));
                        writer.writeText(1.0, text);

                        if (marker != 0) break;
                    }
                    if (marker != 0) break;
                }
            }
            if (marker != 0) return;
        }
    }

    private void writeCategoryRows() {
        int marker = AppContext.nextFlag();
        FeatureFlags timer = this.hub.getTimer();
        // In this layout group entries are outermost and items are in the middle, so a single
        // group heading can gather cells from several items.
        for (TreeNode4 category : context.itemsOf(context.currentGroup())) {
            boolean first = true;
            for (Object object : items) {
                if (marker == 0) return;
                if (object instanceof TreeNode3) {
                    TreeNode3 source = (TreeNode3) object;
                    Match period = timer.matchFor(source);
                    // When marker is nonzero, items whose Match has a count of zero are skipped
                    // along with items that have no Match.
                    if (period == null || (period.count() == 0 && marker != 0)) continue;
                    boolean firstProperty = true;
                    for (Iterator ii = context.categoriesOf(context.currentNode()).iterator(); ii.hasNext(); ) {
                        Item3 element = (Item3) ii.next();
                        String text = period.render(element, category);
                        if (marker == 0) return;
                        // A cell is written only when its text is non-null, and empty text is
                        // accepted only when marker is zero.
                        if (text != null && (!text.isEmpty() || marker == 0)) {
                            if (first) writer.heading(formatCategory(category));
                            first = false;
                            if (firstProperty) writer.writeText(0.3, formatItem(source));
                            firstProperty = false;
                            writer.writeText(0.7, formatElement(element));
                            writer.writeText(1.0, text);
                            if (marker == 0) break;
                        }
                    }
                }
                if (marker == 0) break;
            }
            if (marker == 0) return;
        }
    }

    private void writeElementRows() {
        int marker = AppContext.nextFlag();
        FeatureFlags timer = this.hub.getTimer();
        // Categories of the current node are outermost here. Render still takes the category first
        // and the group entry second, the same argument order as the other layouts, and only the
        // nesting differs.
        Iterator till = context.categoriesOf(context.currentNode()).iterator();
        while (till.hasNext()) {
            boolean first = true;
            Item3 category = (Item3) till.next();
            for (Object o : items) {
                if (marker == 0) return;
                if (o instanceof TreeNode3) {
                    TreeNode3 source = (TreeNode3) o;
                    Match period = timer.matchFor(source);
                    if (period == null || (period.count() == 0 && marker != 0)) continue;
                    boolean firstProperty = true;
                    for (TreeNode4 next : context.itemsOf(context.currentGroup())) {
                        String text = period.render(category, next);
                        if (marker == 0) return;
                        if (text != null && (!text.isEmpty() || marker == 0)) {

                            // The heading is the category label, written before the first rendered
                            // cell of any item for this category.
                            if (first) writer.heading(formatElement(category));

                            first = false;

                            if (firstProperty) writer.writeText(0.3, formatItem(source));

                            firstProperty = false;

                            writer.writeText(0.7, formatCategory(next));
                            writer.writeText(1.0, text);

                            if (marker == 0) break;
                        }
                    }
                }
                if (marker == 0) break;
            }
            if (marker == 0) return;
        }
    }

    private String formatElement(Item3 element) {
        return Formatter.format(this.titleText, element);
    }

    private String formatCategory(TreeNode4 category) {
        return Formatter.format(this.subtitleText, category);
    }

    private String formatItem(TreeNode3 node) {
        // The pattern depends on the runtime type: Node3 uses authorText and Element uses
        // dateText. Any other TreeNode3 falls back to its toString.
        if (node instanceof Node3) return Formatter.format(this.authorText, node);
        if (node instanceof Element) return Formatter.format(this.dateText, node);
        return node.toString();
    }

}
