package app.ui;

import java.awt.Color;
import javax.swing.UIManager;

/** Static view switches and panel colours read by the detail and document panels. */
final class ViewSettings {
    static final Color BACKGROUND = UIManager.getColor("Panel.background");
    static final Color panelColor = BACKGROUND;

    private ViewSettings() {
    }

    /** Guard for the detail panel's loops: true, so that they run over every cell. */
    static boolean isSingleMode() {
        return true;
    }

    /** Guard for the detail panel's loops: false, so that they run over every cell. */
    static boolean isDoubleMode() {
        return false;
    }

    /** Guard in the document viewer: false, so that a noted value shows only its note mark. */
    static boolean isActive() {
        return false;
    }

    /** Guard in the document viewer: true, so that a noted value shows only its note mark. */
    static boolean isEnabled() {
        return true;
    }

    /** Whether printed graphs carry the details of each path: on. */
    static boolean detailsEnabled() {
        return true;
    }
}
