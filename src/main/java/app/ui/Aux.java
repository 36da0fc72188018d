package app.ui;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user record of the session (kept in its {@link TrackStore}): name, title, summary, notes and
 * one of three attribute sets, which decides the dialog that edits it.
 */
public class Aux {
    private final Date created = new Date();
    private String name;
    private String summary;
    private List<String> notes = new ArrayList<>();
    private SettingsModel settings;
    private FullAttributes attributes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Date getCreated() {
        return created;
    }

    public String getSource() {
        return null;
    }

    public List<String> getNotes() {
        return notes;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes == null ? new ArrayList<>() : new ArrayList<>(notes);
    }

    public int getNoteCount() {
        return notes.size();
    }

    public SettingsModel getSettings() {
        return settings;
    }

    public void setSettings(SettingsModel settings) {
        this.settings = settings;
    }

    /** The attributes of a simple entry, edited by the entry editor. */
    public SettingsModel getEntryAttributes() {
        return settings;
    }

    public FullAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(FullAttributes attributes) {
        this.attributes = attributes;
    }

    public FullAttributes getFullAttributes() {
        return attributes;
    }

    public BasicAttributes getBasicAttributes() {
        return null;
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
