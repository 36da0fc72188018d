package app.ui;

import java.util.HashSet;
import java.util.Set;

/** The style an account gives one item: flags, status, weight, note and tags. */
public class AccountStyle {

    /** XML names of the style's elements and attributes. */
    private static final String[] TAGS = {"", "", "", "", "", "", ""};

    final TreeNode4 key;
    private final Flags flags;
    private final Status status;
    private final double weight;
    private String note;
    private Set<String> tags = new HashSet<>();

    public AccountStyle(Account owner, TreeNode4 key, Flags flags, Status status, double weight) {
        this.key = key;
        this.flags = flags;
        this.status = status;
        this.weight = weight;
    }

    public Flags getFlags() {
        return flags;
    }

    public Status getStatus() {
        return status;
    }

    public double getWeight() {
        return weight;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags == null ? new HashSet<>() : tags;
    }

    /** Writes the style; in export mode the user's note is left out. */
    public void writeTo(CompactXmlWriter writer, boolean exportMode) {
        writer.startObject(TAGS[0]);
        writer.writeString(TAGS[1], key == null ? "" : key.getName());
        if (flags != null) {
            writer.writeString(TAGS[2], flags.getName());
        }
        if (!Status.isDefault(status)) {
            writer.writeInt(TAGS[3], status.getCode());
        }
        if (weight >= 0.0) {
            writer.writeDouble(TAGS[4], weight);
        }
        if (!exportMode && note != null && !note.isEmpty()) {
            writer.writeString(TAGS[5], note);
        }
        for (String tag : tags) {
            writer.writeStringValue(TAGS[6], tag);
        }
        writer.endObject();
    }
}
