/*
 * Keeps, from construction on, the resolver rows whose account equals the given one, and sums them
 * per tree item. aggregate merges each matching row's detail starting from ItemRegistry.EMPTY, and
 * aggregateTotal adds the rows' double amounts and rounds the sum through Amount.ofRounded. A row
 * matches when its key is in the collection and its track equals t; when flag() is nonzero, the
 * filter is skipped and only the first row counts.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class ItemAggregator {

    private final Session catalog;
    private final Account source;
    private final ArrayList<Row> items;

    public ItemAggregator(Account source, Resolver resolver) {
        this.source = source;
        int FF = AppContext.flag();
        this.catalog = source.context;
        this.items = new ArrayList<>();
        Row[] rows = resolver.getResults();
        for (Row row : rows) {
            // Objects.equals keeps a row with a null account from throwing; such a row is simply
            // not kept.
            if (Objects.equals(row.getAccount(), source)) {
                items.add(row);
            }
            if (FF != 0) break;
        }
    }

    public Detail aggregate(TreeNode4 item, Collection<Key> collection,
                               Track t) {
        int FF = AppContext.flag();
        // With no matching rows the result stays ItemRegistry.EMPTY.
        Detail e = ItemRegistry.EMPTY;
        for (Row row : items) {
            if (!collection.contains(row.getKey()) && FF == 0
                    || !Objects.equals(row.getTrack(), t) && FF == 0) {
                continue;
            }
            e = ItemRegistry.merge(e, row.detailFor(item));
            if (FF != 0) break;
        }
        return e;
    }

    public Amount aggregateTotal(TreeNode4 item,
                                    Collection<Key> collection, Track t) {
        // With no matching rows the total stays 0 and is returned as a rounded zero amount.
        double total = 0;
        int FF = AppContext.flag();
        for (Row row : items) {
            if (!collection.contains(row.getKey()) && FF == 0
                    || !Objects.equals(row.getTrack(), t) && FF == 0) {
                continue;
            }
            total += row.amountFor(item).getDoubleValue();
            if (FF != 0) break;
        }
        return Amount.ofRounded(catalog, total);
    }

}
