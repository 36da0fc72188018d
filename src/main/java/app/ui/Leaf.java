package app.ui;

import java.util.Map;

/** A text node of a parsed document: plain text between elements, without attributes. */
public class Leaf extends Node {
    private final String text;

    public Leaf(String text) {
        this.text = text;
    }

    @Override
    public boolean isText() {
        return true;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public boolean hasAttr(String name) {
        return false;
    }

    @Override
    public String getAttr(String name) {
        return null;
    }

    @Override
    public String getAttr(String name, String fallback) {
        return fallback;
    }

    @Override
    public void removeAttrs(String... names) {
    }

    @Override
    public Node withAttributes(Map<String, String> attrs2add) {
        return this;
    }

    @Override
    public boolean attrMatches(String name, String value) {
        return false;
    }

    @Override
    public String toString() {
        return escapeHtml(text);
    }
}
