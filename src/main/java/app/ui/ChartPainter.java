/*
 * Builds a chart for one account, with one row per session tag, and shows it in a zoomed print
 * preview. render stores the account and title in fields that buildModel and fetchValue read, so
 * it must run first. buildModel fills a baseline series with no catalog item, then one series per
 * catalog item, and tracks the non-zero range to size the axis through createScale. fetchValue
 * asks the evaluator for each item, account and tag, and it reads the guard array shared with
 * ChartBuilder to decide whether to reset the Messages state.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.Iterator;
import java.util.List;

public class ChartPainter {
    private final Session plot;
    private final Flags2 evaluator;
    /**
     * The account being charted; render sets it and fetchValue passes it to the evaluator.
     */
    private Account series;
    private String title;
    /**
     * Labels used by index: 0 is the error title, 1 is the baseline series name and 2 is the axis
     * mark format.
     */
    private static final String[] labels;

    public ChartPainter(Session session) {
        plot = session;
        evaluator = session.getEvaluator();
    }

    /**
     * Opens the zoomed view whenever a model is built, whatever the number of rows; exceptions are
     * shown under the account's text.
     */
    public void render(Account series, GraphicsConfiguration gc) {
        this.series = series;
        title = series.toString();
        try {
            ResultTable model = buildModel();
            if (model != null) {
                PrintPreview preview = new PrintPreview(plot, model, false, gc);
                preview.showZoomView();
            }
        } catch (Exception e) {
            ErrorDialogs.showError(title, e);
        }
    }

    private ResultTable buildModel() {
        try {
            // Same range rules as the model built per account: max starts at 0, min starts at
            // Double.MAX_VALUE, and zeros are skipped.
            double maxValue = 0.0d;
            double minValue = Double.MAX_VALUE;
            // The tag list is walked for the rows, for the baseline and again for each catalog
            // item, so every series holds its values in row order.
            List<Track> columns = plot.getTags();
            SortableRows rows = new SortableRows("");
            Iterator<Track> it = columns.iterator();
            while (true) {
                if (it.hasNext()) {
                    Track column = it.next();
                    rows.addRow(column.getPrefix(), column.getFullText());
                } else {
                    break;
                }
            }
            SeriesList set = new SeriesList();
            DataSeries series = new DataSeries(Messages.text(labels[1]), rows.size());
            // n counts only non-zero baseline values.
            int n = 0;
            Iterator<Track> valueIterator = columns.iterator();
            while (true) {
                if (valueIterator.hasNext()) {
                    try {
                        double value = computeValue((TreeNode4) null, valueIterator.next());
                        series.add(value);
                        // zero values are left out of the range
                        if (value != 0.0d) {
                            if (value < minValue) {
                                minValue = value;
                            }
                            if (value > maxValue) {
                                maxValue = value;
                            }
                            n++;
                        }
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }
                } else {
                    break;
                }
            }
            // With an all-zero baseline, min becomes 0 rather than the sentinel; for example, item
            // values 2 and 7 then give a range of 0 to 7.
            if (n == 0) {
                minValue = 0.0d;
            }
            set.addSeries(series);
            // Each item adds a series named after it; when the items run out, the scale is built
            // and the model is returned from inside the loop.
            Iterator<TreeNode4> itemIterator = plot.getLibrary().getCatalog().iterator();
            while (true) {
                if (itemIterator.hasNext()) {
                    TreeNode4 id = itemIterator.next();
                    DataSeries group = new DataSeries(id.getName(), rows.size());
                    Iterator<Track> cellIterator = columns.iterator();
                    while (true) {
                        if (cellIterator.hasNext()) {
                            try {
                                double value = computeValue(id, cellIterator.next());
                                group.add(value);
                                if (value != 0.0d) {
                                    if (value < minValue) {
                                        minValue = value;
                                    }
                                    if (value > maxValue) {
                                        maxValue = value;
                                    }
                                }
                            } catch (IllegalArgumentException e) {
                                // Rethrown to the outer handler, which returns null without a
                                // message.
                                throw e;
                            }
                        } else {
                            break;
                        }
                    }
                    set.addSeries(group);
                } else {
                    AxisScale scale = createScale(minValue, maxValue);
                    return new ResultTable(title, rows, scale, set);
                }
            }
        } catch (IllegalArgumentException e) {
            return null;
        } catch (Exception e) {
            ErrorDialogs.showError(labels[0], e);
            return null;
        }
    }

    /**
     * Converts the result for an item and tag: an Amount goes through Amount.valueOf, an
     * ItemRegistry gives its percent divided by 100 (50 gives 0.5), and other values give 0.
     * Exceptions are logged and also give 0.
     */
    private double computeValue(TreeNode4 id, Track key) {
        try {
            Object value = fetchValue(id, key);
            if (value instanceof Amount) {
                return Amount.valueOf((Amount) value);
            }
            if (value instanceof ItemRegistry) {
                return ((ItemRegistry) value).getPercent() / 100.0d;
            }
            return 0.0d;
        } catch (Exception e) {
            DebugLog.passThrough(e);
            return 0.0d;
        }
    }

    /**
     * In single mode the marks run from 0 to the ceiling of max, labelled with label 2; for
     * example, max 1.2 gives marks 0, 1 and 2. Otherwise the range goes to AxisScale.buildScale.
     */
    private AxisScale createScale(double min, double max) {
        if (plot.isSingleMode()) {
            AxisScale scale = new AxisScale(title, false);
            for (int i = 0; i - 1 < max; i++) {
                scale.addMark(String.format(labels[2], new Object[]{Integer.valueOf(i)}), i);
            }
            return scale;
        }
        return AxisScale.buildScale(plot, min, max, true);
    }

    /**
     * Reads the guard before evaluating. It passes the item, the stored account and the tag with
     * the other arguments null, and a null result becomes ItemRegistry.EMPTY. When ChartBuilder
     * has installed a guard, Messages is given a fresh four-element state.
     */
    Object fetchValue(TreeNode4 item, Track tag) {
        int[] guard = ChartBuilder.getGuard();
        Detail result = evaluator.singleOf(item, series, null, null, tag, null);
        if (result == null) {
            return ItemRegistry.EMPTY;
        }
        if (guard != null) {
            Messages.setState(new String[4]);
        }
        return result;
    }

    // decodes the packed label strings
    static {
        // Pre-filled so all three labels exist before unpacking.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        String str = "";
        int i = 0;
        // The first chunk length is 5, and later lengths are read from the character after each
        // chunk.
        char c = 5;
        int position = -1;
        while (true) {
            if (str.length() == 0) { labels = decoded; break; }
            int start = position + 1;
            int end = start + c;
            char[] chars = str.substring(start, end).toCharArray();
            int length = chars.length;
            int j = 0;
            // A one-character chunk uses one fixed key. Longer chunks take a key by position
            // modulo 7, and position 6 keeps the default key of 49.
            if (length <= 1) {
                do {
                    int at = j;
                    chars[at] = (char) (chars[j] ^ (3 ^ 6));
                    j = at + 1;
                } while (j < length);
            } else {
                while (j < length) {
                    char ch = chars[j];
                    char key = 49;
                    switch (j % 7) {
                        case 0:
                            key = 6;
                            break;
                        case 1:
                            key = 103;
                            break;
                        case 2:
                            key = 29;
                            break;
                        case 3:
                            key = 102;
                            break;
                        case 4:
                            key = '?';
                            break;
                        case 5:
                            key = ';';
                            break;
                    }
                    int mixed = ch ^ (3 ^ key);
                    int at = j;
                    j++;
                    chars[at] = (char) mixed;
                }
            }
            decoded[i] = new String(chars).intern();
            i++;
            position = end;
            if (end < str.length()) {
                c = str.charAt(end);
            } else {
                labels = decoded;
                break;
            }
        }
    }
}
