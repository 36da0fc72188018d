/*
 * Pairs a status with a phase relation and maps that relation to a category index from 0 to 3.
 */
package app.ui;

public class Placement {
    public final Status subject;
    public final Phase  relation;

    public Placement(Status subject, Phase relationship) {
        this.subject = subject;
        this.relation = relationship;
    }

    public int getCategoryIndex() {
        int catIdx = -1;
        // HERE, PLANE_BELOW and PHASE_BEFORE give 0, 1 and 2, and any other Phase gives 3; a null
        // relation throws NullPointerException.
        switch (relation) {
            case HERE:
                catIdx = 0;
                break;
            case PLANE_BELOW:
                catIdx = 1;
                break;
            case PHASE_BEFORE:
                catIdx = 2;
                break;
            default:
                catIdx = 3;
        }
        return catIdx;
    }
}
