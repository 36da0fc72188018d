package app.ui;

import java.util.Arrays;
import java.util.List;

/** Type of a safeguard, used to filter the tree; the options fall into three groups. */
public enum FilterOption {
    PR, DR, EL, IM, CR, RC, DC, MN, AD, AW, CERT, STD, PROC;

    public String getLabel() {
        return name();
    }

    /** Types by effect on a threat. */
    public static List<FilterOption> firstGroup() {
        return Arrays.asList(PR, DR, EL, IM, CR, RC);
    }

    /** Types that watch and manage. */
    public static List<FilterOption> secondGroup() {
        return Arrays.asList(DC, MN, AD, AW);
    }

    /** Types that document. */
    public static List<FilterOption> thirdGroup() {
        return Arrays.asList(CERT, STD, PROC);
    }
}
