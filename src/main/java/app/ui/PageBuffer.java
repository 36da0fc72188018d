/*
 * Holds paging state: current, first and last page indexes starting at -1, a count, a
 * page-to-style map, and front and back node arrays of the size given at construction.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

class PageBuffer {
	int currentPage = -1, firstPage = -1, lastPage = -1, count = 0;
	private final int size;

	Map<Integer, ChartStyle> pageMap = new HashMap<Integer, ChartStyle>();
	OutlineNode[] frontItems, backItems;

	PageBuffer(int size) {
		this.size = size;
		this.frontItems = new OutlineNode[size];
		this.backItems = new OutlineNode[size];
	}

	int getSize() {
		return this.size;
	}
}
