package app.ui;

import java.util.Objects;

/** Note of one (document, library item) pair in a DetailPanel2: the stored text and its edited text. */
class DetailCell {
    private final Item3 first;
    private final TreeNode4 second;
    private final String original;
    private String text;

    DetailCell(DetailPanel2 owner, Item3 first, TreeNode4 second) {
        this.first = first;
        this.second = second;
        original = DetailPanel2.getReport(owner).getTimer().describe(first, DetailPanel2.getItem(owner), second);
        text = original;
    }

    static String getText(DetailCell cell) {
        return cell.text;
    }

    static void setText(DetailCell cell, String text) {
        cell.text = text;
    }

    static Item3 getFirstItem(DetailCell cell) {
        return cell.first;
    }

    static TreeNode4 getSecondItem(DetailCell cell) {
        return cell.second;
    }

    static boolean isChanged(DetailCell cell) {
        return !Objects.equals(cell.text, cell.original);
    }
}
