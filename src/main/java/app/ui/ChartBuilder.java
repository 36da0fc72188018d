/*
 * Builds a chart model with one row per account of the session's player and shows it in a print
 * preview. render stores the title and the account list in fields, and buildModel then reads them.
 * buildModel first fills a baseline series from values computed with no catalog item, then adds
 * one series per catalog item. While doing so it tracks the smallest and largest non-zero values,
 * which size the axis in createScale. Label text comes from a static array filled once at class
 * load, and a static guard array is shared with ChartPainter.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.Iterator;
import java.util.List;

public class ChartBuilder {
    private final Session plot;
    private final Flags2 evaluator;
    private String title;
    private List<Account> series;
    /**
     * Three labels used by index: 0 is the format for integer axis marks, 1 is the baseline series
     * name passed through Messages.text, and 2 is the error title used by buildModel.
     */
    private static final String[] labels;
    /**
     * Shared static array: ChartPainter.fetchValue reads it through getGuard, and fetchValue here
     * replaces it when Messages has no state.
     */
    private static int[] guard;

    public ChartBuilder(Session session) {
        plot = session;
        evaluator = session.getEvaluator();
    }

    /**
     * Must set title and series before buildModel runs, because that method reads them from fields
     * rather than parameters. A null model means building failed, so no preview opens; any other
     * exception is shown under the title.
     */
    public void render(GraphicsConfiguration gc) {
        title = plot.toString();
        series = plot.getPlayer().getAccounts();
        try {
            ResultTable model = buildModel();
            if (model != null) {
                PrintPreview preview = new PrintPreview(plot, model, false, gc);
                // Fewer than five accounts opens the zoomed view and five or more opens the first
                // view; for example, three accounts zoom while five do not.
                if (series.size() < 5) {
                    preview.showZoomView();
                } else {
                    preview.showFirstView();
                }
            }
        } catch (Exception e) {
            ErrorDialogs.showError(title, e);
        }
    }

    private ResultTable buildModel() {
        try {
            // maxValue starts at 0, so if every value is negative the upper bound stays 0;
            // minValue starts at Double.MAX_VALUE so the first non-zero value replaces it.
            double maxValue = 0.0d;
            double minValue = Double.MAX_VALUE;
            SortableRows rows = new SortableRows("");
            // The loop variable shadows the series field, which is why the later loops use
            // this.series to reach the account list.
            for (Account series : series) {
                rows.addRow(series.getShortLabel(), series.toString());
            }

            SeriesList set = new SeriesList();
            // The baseline series is sized to the row count, and its values come from computeValue
            // with a null item, in account order.
            DataSeries series = new DataSeries(Messages.text(labels[1]), rows.size());
            int n = 0;
            Iterator<Account> it = this.series.iterator();
            while (true) {
                if (it.hasNext()) {
                    try {
                        double value = computeValue((TreeNode4) null, it.next());
                        series.add(value);
                        // zero values are left out of the range
                        if (value != 0.0d) {
                            if (value < minValue) {
                                minValue = value;
                            }
                            if (value > maxValue) {
                                maxValue = value;
                            }
                            // n counts only non-zero baseline values; the per-item loop below
                            // never increments it.
                            n++;
                        }
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }
                } else {
                    break;
                }
            }

            // If every baseline value was zero, min falls back from the sentinel to 0, and after
            // that only negative item values can lower it.
            if (n == 0) {
                minValue = 0.0d;
            }

            set.addSeries(series);
            // Each catalog item adds a series named after the item, holding one value per account
            // in row order, after the baseline.
            Iterator<TreeNode4> itemIterator = plot.getLibrary().getCatalog().iterator();
            while (true) {
                if (!itemIterator.hasNext()) {
                    break;
                }

                TreeNode4 id = itemIterator.next();
                DataSeries output = new DataSeries(id.getName(), rows.size());
                Iterator<Account> cellIterator = this.series.iterator();
                while (true) {
                    if (cellIterator.hasNext()) {
                        try {
                            double value = computeValue(id, cellIterator.next());
                            output.add(value);
                            if (value != 0.0d) {
                                if (value < minValue) {
                                    minValue = value;
                                }

                                if (value > maxValue) {
                                    maxValue = value;
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            throw e;
                        }
                    } else {
                        break;
                    }
                }

                set.addSeries(output);
            }

            AxisScale scale = createScale(minValue, maxValue);
            return new ResultTable(title, rows, scale, set);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (Exception e) {
            ErrorDialogs.showError(labels[2], e);
            return null;
        }
    }

    /**
     * Turns a result into a double: an Amount goes through Amount.valueOf, an ItemRegistry gives
     * its percent divided by 100 (25 becomes 0.25), and anything else gives 0. Exceptions are
     * logged and also give 0, so a failing cell is charted as empty.
     */
    private double computeValue(TreeNode4 item, Account series) {
        try {
            Object value = fetchValue(item, series);
            if (value instanceof Amount) {
                return Amount.valueOf((Amount) value);
            } else if (value instanceof ItemRegistry) {
                return ((ItemRegistry) value).getPercent() / 100.0d;
            } else {
                return 0.0d;
            }
        } catch (Exception e) {
            DebugLog.passThrough(e);
            return 0.0d;
        }
    }

    /**
     * In single mode the marks run from 0 up to the ceiling of maxValue, because the loop
     * continues while n - 1 < maxValue; for example, 2.5 gives marks 0, 1, 2 and 3. Otherwise the
     * min and max go to AxisScale.buildScale.
     */
    private AxisScale createScale(double minValue, double maxValue) {
        if (plot.isSingleMode()) {
            AxisScale axis = new AxisScale(title, false);
            int n = 0;

            while (n - 1 < maxValue) {
                axis.addMark(String.format(labels[0], new Object[]{Integer.valueOf(n)}), n);
                ++n;
            }

            return axis;
        } else {
            return AxisScale.buildScale(plot, minValue, maxValue, true);
        }
    }

    /**
     * Asks the evaluator for one result for the item and account, with the other four arguments
     * null; a null result becomes ItemRegistry.EMPTY instead of reaching computeValue as null.
     */
    Object fetchValue(TreeNode4 item, Account series) {
        Detail output = evaluator.singleOf(item, series, null, null, null, null);
        if (output == null) {
            return ItemRegistry.EMPTY;
        } else {
            // Installs a fresh three-element guard when Messages has no state;
            // ChartPainter.fetchValue later checks this guard for null.
            if (Messages.getState() == null) {
                setGuard(new int[3]);
            }

            return output;
        }
    }

    public static void setGuard(int[] guard) {
        ChartBuilder.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }

    // decodes the packed label strings
    static {
        // Clears the shared guard before the labels are unpacked.
        setGuard((int[])null);
        // Pre-filled so all three labels exist even if unpacking produces fewer chunks.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        String str = "";
        int i = 0;
        // c is the length of the next chunk. The first is 4, and each later length is read from
        // the character just after the previous chunk, so the source alternates between chunk text
        // and length characters.
        char c = 4;
        int position = -1;
        while (true) {
            if (str.length() == 0) { labels = decoded; break; }
            int start = position + 1;
            int end = start + c;
            char[] chars = str.substring(start, end).toCharArray();
            int length = chars.length;
            int j = 0;
            // A one-character chunk is XORed with a single fixed key. Longer chunks take a key
            // chosen by position modulo 7, and position 6 keeps the default key.
            if (length <= 1) {
                do {
                    int at = j;
                    chars[at] = (char) (chars[j] ^ ('3' ^ 'Z'));
                    j = at + 1;
                } while (j < length);
            } else {
                while (j < length) {
                    char ch = chars[j];
                    char key = '\'';
                    switch (j % 7) {
                        case 0:
                            key = 'Z';
                            break;
                        case 1:
                            key = 22;
                            break;
                        case 2:
                            key = 'U';
                            break;
                        case 3:
                            key = 21;
                            break;
                        case 4:
                            key = 30;
                            break;
                        case 5:
                            key = 'n';
                            break;
                    }
                    int mixed = ch ^ ('3' ^ key);
                    int at = j;
                    j++;
                    chars[at] = (char) mixed;
                }
            }
            decoded[i] = new String(chars).intern();
            i++;
            position = end;
            // When the source is exhausted, the array is published and the loop ends.
            if (end < str.length()) {
                c = str.charAt(end);
            } else {
                labels = decoded;
                break;
            }
        }
    }
}
