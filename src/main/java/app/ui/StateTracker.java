/*
 * Stores a Presence per element index as two bits, one in each BitSet. getState folds the two bits
 * into an index into states. setState writes the bit pair for a given state. clearStates resets
 * every element to no bits, which reads back as null.
 */
package app.ui;

import java.util.BitSet;

public class StateTracker {
	
	private final BitSet noneFlags = new BitSet();
	private final BitSet overFlags = new BitSet();
	
	// indexed by the two flag bits: 1 for noneFlags, 2 for overFlags
	private static final Presence[] states = new Presence[] {
			null,
			Presence.NONE,
			Presence.OVER_SOME,
			Presence.SOME
	};
	
	public Presence getState(Element element) {
		int k = 0;
		int index = element.getIndex();
		if (noneFlags.get(index))
			++k;
		if (overFlags.get(index))
			k += 2;
		return states[k];
	}
	
	public void setState(Element element, Presence state) {
		boolean stop = DebugLog.isQuiet();
		int index = element.getIndex();
		if (state == null) {
			noneFlags.clear(index);
			overFlags.clear(index);
			if (!stop)
				return;
		}
		if (state == Presence.NONE) {
			noneFlags.set(index);
			overFlags.clear(index);
			if (!stop)
				return;
		}
		if (state == Presence.OVER_SOME) {
			noneFlags.clear(index);
			overFlags.set(index);
			if (!stop)
				return;
		}
		noneFlags.set(index);
		overFlags.set(index);
	}
	
	public void clearStates() {
		noneFlags.clear();
		overFlags.clear();
	}

}
