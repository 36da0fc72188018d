/*
 * Aggregates a group's rows: the account, key and sample come from the first row, while label
 * joining, amount sums and detail merging walk every row in insertion order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

/**
 * Groups a set of {@link Row} instances; the first one supplies
 * the account and the {@link Key}.
 */
public class SeriesGroup {
    private final Session plot;
    private final List<Row> entries;
    /**
     * The text placed between keys in joinLabels, unpacked once at class load.
     */
    private static final String separator;

    /**
     * The group starts with one row and rows are only ever added, so the get(0) calls below always
     * find a row.
     */
    SeriesGroup(Session session, Row row) {
        entries = new ArrayList();
        plot = session;
        entries.add(row);
    }

    public void addEntry(Row row) {
        entries.add(row);
    }

    public Account getSeries() {
        return entries.get(0).getAccount();
    }

    public Key getScale() {
        return entries.get(0).getKey();
    }

    /**
     * Collects every row's track index into a bit set so that duplicates count once. It then walks
     * OptionRegistry's options in their own order and joins the keys of those whose index is set.
     * For example, rows on tracks 3, 1 and 3 give the keys of options 1 and 3, in option order and
     * joined by the separator.
     */
    public String joinLabels() {
        BitSet marks = new BitSet();
        Iterator<Row> it = entries.iterator();
		while (true) {
			if (it.hasNext()) {
				marks.set(it.next().getTrack().getIndex());
			} else {
				break;
			}
		}

        String result = "";
        List<Track> keys = OptionRegistry.getOptions();
        Iterator<Track> optionIterator = keys.iterator();
		while (true) {
			if (optionIterator.hasNext()) {
				Track tag = optionIterator.next();
				if (marks.get(tag.getIndex())) {
					if (result.length() > 0) {
						result = result + separator;
					}

					result = result + tag.getKey();
				}
			} else {
				break;
			}
		}

        return result;
    }

    public Scale2 getSample(TreeNode4 item) {
        Row key = entries.get(0);
        return key.scaleFor(item);
    }

    /**
     * Adds each row's amount for the item, starting from Amount.ZERO and passing the session to
     * Amount.sum.
     */
    public Amount sumValue(TreeNode4 item) {
        Amount value = Amount.ZERO;
        Iterator<Row> it = entries.iterator();
		while (true) {
			if (it.hasNext()) {
				Row key = it.next();
				Amount amt = key.amountFor(item);
				value = Amount.sum(plot, value, amt);
			} else {
				break;
			}
		}

        return value;
    }

    /**
     * Folds each row's detail for the item into ItemRegistry.EMPTY with ItemRegistry.merge, in row
     * order.
     */
    public Detail combineValues(TreeNode4 acc) {
        Detail info = ItemRegistry.EMPTY;
        Iterator<Row> it = entries.iterator();
		while (true) {
			if (it.hasNext()) {
				Row key = it.next();
				info = ItemRegistry.merge(info, key.detailFor(acc));
			} else {
				break;
			}
		}

        return info;
    }

    /**
     * Like sumValue, but totals each row's sumFor result instead of its amountFor.
     */
    public Amount sumTotal(TreeNode4 item) {
        Amount total = Amount.ZERO;
        Iterator<Row> it = entries.iterator();
		while (true) {
			if (it.hasNext()) {
				Row key = it.next();
				Amount part = key.sumFor(item);
				total = Amount.sum(plot, total, part);
			} else {
				break;
			}
		}

        return total;
    }

    // decodes the packed separator string
    static {
        String str = "";
        int length = str.toCharArray().length;
        int i = 0;
        char[] keys = str.toCharArray();
        // Text of one character uses a single key; longer text XORs each character with a key
        // picked by its position modulo 7.
        if (length <= 1) {
            while (i < length) {
                int index = i;
                keys[index] = (char)(keys[i] ^ (80 ^ 86));
                i = index + 1;
            }
        } else {
            while (i < length) {
                keys[i] = (char)(keys[i] ^ 80 ^ (i % 7 == 0 ? 86 : (i % 7 == 1 ? 78 : (i % 7 == 2 ? 71 : (i % 7 == 3 ? 126 : (i % 7 == 4 ? 24 : (i % 7 == 5 ? 103 : 106)))))));
                i++;
            }
        }

        separator = new String(keys).intern();
    }
}
