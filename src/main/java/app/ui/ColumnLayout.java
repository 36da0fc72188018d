/*
 * Builds a table's header list and visible-column set from a TableModel. It adds two fixed
 * headers, then one or two headers that depend on the model's scope mode, then one header per
 * state from the model's filter. Headers from firstColumn to the end are marked in a BitSet, which
 * isVisible and visibleCount read. label, tooltip and header return the last entry when the index
 * is out of range. createCell builds a TableCell that shares this layout's model.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

class ColumnLayout {
	final TableModel model;
	/**
	 * Bit i is set when header i is shown, so visibleCount is the number of set bits rather than
	 * the size of the headers list.
	 */
	private final BitSet visibleColumns;
	private final List<String> headers;
	private String[] labels;
	private String[] tooltips;

	ColumnLayout(TableModel model) {
		// when this table is null, the header list and the loops below take a shorter path
		String[] marker = MarkupBuilder.getStrings();
		this.model = model;
		visibleColumns = new BitSet();

		headers = new ArrayList<>();
		// Indices 0 and 1 always hold these two translated headers, and they are added before any
		// branch, so the headers list is never empty once construction starts.
		headers.add(Messages.translate(strings[1]));
		headers.add(Messages.translate(strings[2]));
		// In ALL scope mode, index 2 gets a header from translateHeader. In every other mode, the
		// strings[5] header takes index 2.
		if (TableModel.getScopeMode(model) == ScopeMode.ALL) {
			headers.add(Messages.translateHeader(strings[0]));

			if (marker == null) {
				headers.add(Messages.translate(strings[5]));
			}
		} else {
			headers.add(Messages.translate(strings[5]));
		}

		// Index of the first header marked visible. It stays 0 unless the state loop exits early.
		int firstColumn = 0;
		for (TreeNode4 item : model.filter.getStates()) {
			boolean didAdd = headers.add(item.getShortLabel());
			if (marker == null) {
				firstColumn = didAdd ? 1 : 0;
				break;
			}
		}

		// Each index from firstColumn up to the last header is set. For example, three fixed
		// headers plus two states with firstColumn 0 set bits 0 through 4, and visibleCount
		// returns 5.
		for (int i = firstColumn; i < headers.size(); i++) {
			visibleColumns.set(i);

			if (marker == null) {
				return;
			}
		}

		// Two labels and two tooltips are stored whatever the number of headers, so any higher
		// index relies on the fallback in label and tooltip.
		labels = new String[] { strings[3], strings[4] };
		tooltips = new String[] { "", "" };
	}

	boolean isVisible(int columnIndex) {
		return visibleColumns.get(columnIndex);
	}

	int visibleCount() {
		return visibleColumns.cardinality();
	}

	String label(int columnIndex) {
		// Any exception from the direct lookup, such as an index past the end or an unset array,
		// falls to the catch. It returns "" when the array is null or empty, and otherwise the
		// last entry, so label(7) with two labels returns labels[1].
		try {
			return labels[columnIndex];
		} catch (Exception e) {
			try {
				if (labels == null) {
					return "";
				}
				if (labels.length <= 0) {
					return "";
				}

				return labels[labels.length - 1];
			} catch (Exception e2) {
				throw e2;
			}
		}
	}

	String tooltip(int columnIndex) {
		try {
			return tooltips[columnIndex];
		} catch (Exception e) {
			try {
				if (tooltips == null) {
					return "";
				}
				if (tooltips.length <= 0) {
					return "";
				}

				return tooltips[tooltips.length - 1];
			} catch (Exception e2) {
				throw e2;
			}
		}
	}

	/**
	 * An out-of-range or negative index returns the last header. This cannot fail, because the
	 * constructor always adds two headers first.
	 */
	public String header(int columnIndex) {
		try {
			return headers.get(columnIndex);
		} catch (Exception e) {
			return headers.get(headers.size() - 1);
		}
	}

	/**
	 * Row cells take this layout's model, so they read the same filter and scope mode used to
	 * build the headers.
	 */
	TableCell createCell(int rowIndex, TreeNode3 entry, Project p) {
		return new TableCell(model, rowIndex, entry, p);
	}

	// Decodes the packed string table in two parts.
	private static final String[] strings;
	static {
		String[] decoded = new String[6];
		// Every slot starts as "", so a slot that decoding does not reach reads as an empty string
		// and never as null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 14;
		int seed = 86;
		boolean lastPart = false;
		int pos = -1;
		// Each chunk of chunkLength chars is XORed char by char with seed ^ key, where key cycles
		// through seven values by position mod 7. The char right after a chunk gives the next
		// chunk's length. When the first part runs out, the second part is read once with its own
		// chunk length and seed, then the loop stops.
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int key;
				switch (n % 7) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 67;
					break;
				case 4:
					key = 81;
					break;
				case 5:
					key = 9;
					break;
				default:
					key = 8;
					break;
				}
				chars[n] = (char) (chars[n] ^ (seed ^ key));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 2;
			seed = 48;
			pos = -1;
			lastPart = true;
		}
		strings = decoded;
	}
}
