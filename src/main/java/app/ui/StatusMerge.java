/*
 * Combines palette colors and turns a pair of statuses into a comparison color. Both merges follow
 * enum declaration order, and compare maps the gap between two status ordinals onto four outcome
 * colors.
 */
package app.ui;

import java.awt.Color;

public class StatusMerge {
	
	public static final Color accentColor = new Color(0, 150, 255);
		
	public static PaletteColor mergeMin(final PaletteColor c1, final PaletteColor c2) {
		PaletteColor merged;
		
		// Null, NA and NONE count as absent, so the other argument is returned unchanged, even if
		// it is absent too.
		if(c1 == null || c1 == PaletteColor.NA || c1 == PaletteColor.NONE) {
			return c2;
		}
		if(c2 == null || c2 == PaletteColor.NA || c2 == PaletteColor.NONE) {
			return c1;
		}
		
		// IGNORED wins over any real color, ahead of the ordinal comparison.
		if(c1 == PaletteColor.IGNORED || c2 == PaletteColor.IGNORED) {
			return PaletteColor.IGNORED;
		}
		
		// Picks whichever color is declared earlier in PaletteColor; for ordinals 2 and 5 the
		// result is values()[2].
		merged = PaletteColor.values()[Math.min(c1.ordinal(), c2.ordinal())];
		
		return merged;
	}
	
	public static PaletteColor mergeMax(final PaletteColor c1, final PaletteColor c2) {
		PaletteColor merged;
		
		if(c1 == null || c1 == PaletteColor.NA || c1 == PaletteColor.NONE) {
			return c2;
		}
		if(c2 == null || c2 == PaletteColor.NA || c2 == PaletteColor.NONE) {
			return c1;
		}
		
		if(c1 == PaletteColor.IGNORED || c2 == PaletteColor.IGNORED) {
			return PaletteColor.IGNORED;
		}
		
		merged = PaletteColor.values()[Math.max(c1.ordinal(), c2.ordinal())];
		
		return merged;
	}
	
	
	/**
	 * The first argument is compared against the second: ordinals 3 and 1 give ABOVE, 2 and 2 give
	 * EQUALS, 1 and 2 give BELOW, 0 and 3 give FAR_BELOW. NS on either side yields NONE.
	 */
	public static PaletteColor compare(final Status s2, final Status s1) {
		int order1;
		int order2;
		
		if(s2 == Status.NS || s1 == Status.NS) {
			return PaletteColor.NONE;
		}
		
		order1 = Math.max(0, s2.ordinal());
		order2 = Math.max(0, s1.ordinal());
		
		int diff = order1 - order2;
		
		if(diff > 0) {
			return PaletteColor.ABOVE;
		}
		
		if(diff == 0) {
			return PaletteColor.EQUALS;
		}
		
		if(diff == -1) {
			return PaletteColor.BELOW;
		}
		
		return PaletteColor.FAR_BELOW;
	}
}
