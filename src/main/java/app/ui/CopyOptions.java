package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.EnumSet;
import java.util.Set;

/** Which parts of an account a copy takes over (all of them unless told otherwise). */
public class CopyOptions {

    /** The parts of an account that a copy can take over. */
    enum Part { SETTINGS, LINKS, FLAGS, EDGES, STATES, PROFILES, STYLES }

    private final Set<Part> parts = EnumSet.allOf(Part.class);

    public boolean copySettings() {
        return parts.contains(Part.SETTINGS);
    }

    public boolean copyLinks() {
        return parts.contains(Part.LINKS);
    }

    public boolean copyFlags() {
        return parts.contains(Part.FLAGS);
    }

    public boolean copyEdges() {
        return parts.contains(Part.EDGES);
    }

    public boolean copyStates() {
        return parts.contains(Part.STATES);
    }

    public boolean copyProfiles() {
        return parts.contains(Part.PROFILES);
    }

    public boolean copyStyles() {
        return parts.contains(Part.STYLES);
    }

    /** Whether a copy of the account can be placed beside it: it must have an owner to go under. */
    public boolean isPlaceable(Account account, GraphicsConfiguration gc) {
        return account.getParent() != null && account.getOwner() != null;
    }
}
