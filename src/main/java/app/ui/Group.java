package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A named group of top-level accounts, with a detail line, notes and the sources it covers. */
public class Group {
    private String name;
    private String detail = "";
    private String notes = "";
    private Set<Source2> items = new LinkedHashSet<>();

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDescription() {
        return detail;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Set<Source2> getItems() {
        return items;
    }

    public void setItems(Set<Source2> items) {
        this.items = new LinkedHashSet<>(items);
    }

    public List<Account> getMembers() {
        return new ArrayList<>();
    }

    public Set<Account> getNodes() {
        return new LinkedHashSet<>(getMembers());
    }

    /** The reference written for the group; it is read back by name. */
    public String describe(boolean isArchiveFile) {
        return name;
    }

    public boolean isOpen() {
        return true;
    }

    public boolean isEditable() {
        return true;
    }

    public boolean canDrag() {
        return true;
    }

    @Override
    public String toString() {
        return name;
    }
}
