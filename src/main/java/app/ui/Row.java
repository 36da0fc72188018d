package app.ui;

import java.util.Collections;
import java.util.List;

/**
 * One result row: a (node, key, track) cell with its base and per-item scale, amounts and detail.
 * Implementers name the same slots differently, so each slot is a chain of defaults ending in the
 * name an implementer provides; a slot nobody provides yields null.
 */
public interface Row {

    void reset();

    // node
    default Account getAccount() { return getOwner(); }
    default Account getOwner() { return getNode(); }
    default Account getNode() { return getConfig(); }
    default Account getConfig() { return getContextValue(); }
    default Account getContextValue() { return null; }

    // clock
    default Session2 getLabel() { return getClock(); }
    default Session2 getClock() { return getMode(); }
    default Session2 getMode() { return getVersionInfo(); }
    default Session2 getVersionInfo() { return getSourceValue(); }
    default Session2 getSourceValue() { return null; }

    // key
    default Key getKey() { return getGroup(); }
    default Key getNote() { return getGroup(); }
    default Key getGroup() { return getVariant(); }
    default Key getVariant() { return getFallbackInfo(); }
    default Key getFallbackInfo() { return getSourceValueAlt(); }
    default Key getSourceValueAlt() { return null; }

    // span
    default Aux getSpan() { return getNone(); }
    default Aux getNone() { return getExtra(); }
    default Aux getExtra() { return null; }

    // track
    default Track getScenario() { return getTrack(); }
    default Track getTrack() { return getCategory(); }
    default Track getCategory() { return getTarget(); }
    default Track getTarget() { return getSession(); }
    default Track getSession() { return null; }

    // flags per item
    default Flags getPropertyFor(TreeNode4 item) { return getRange(item); }
    default Flags getRange(TreeNode4 item) { return getHandler(item); }
    default Flags getHandler(TreeNode4 item) { return getHint(item); }
    default Flags getHint(TreeNode4 item) { return null; }

    // scale
    default Scale2 getScale() { return getBaseWeights(); }
    default Scale2 getBaseWeights() { return getContext(); }
    default Scale2 getContext() { return getRate(); }
    default Scale2 getRate() { return null; }

    default Scale2 scaleFor(TreeNode4 item) { return getScaleFor(item); }
    default Scale2 getScaleFor(TreeNode4 item) { return getUnit(item); }
    default Scale2 getUnit(TreeNode4 item) { return getContextFor(item); }
    default Scale2 getContextFor(TreeNode4 item) { return getWeights(item); }
    default Scale2 getWeights(TreeNode4 item) { return getRateFor(item); }
    default Scale2 getRateFor(TreeNode4 item) { return null; }

    // base amount
    default Amount getAmount() { return getOwnAmount(); }
    default Amount getOwnAmount() { return getBase(); }
    default Amount getBase() { return getIdentity(); }
    default Amount getIdentity() { return getBaseAmount(); }
    default Amount getBaseAmount() { return null; }

    default Amount getImpactFor(TreeNode4 item) { return amountFor(item); }
    default Amount amountFor(TreeNode4 item) { return getAmount(item); }
    default Amount getAmount(TreeNode4 item) { return getItemAmount(item); }
    default Amount getItemAmount(TreeNode4 item) { return sumFor(item); }
    default Amount sumFor(TreeNode4 item) { return getAmountFor(item); }
    default Amount getAmountFor(TreeNode4 item) { return getIdentityFor(item); }
    default Amount getIdentityFor(TreeNode4 item) { return scoreFor(item); }
    default Amount scoreFor(TreeNode4 item) { return null; }

    // total amount
    default Amount getTotalAmount() { return getTotal(); }
    default Amount getTotal() { return getFallback(); }
    default Amount getFallback() { return getMinimum(); }
    default Amount getMinimum() { return null; }

    default Amount getBalanceFor(TreeNode4 item) { return getTotalFor(item); }
    default Amount getTotalFor(TreeNode4 item) { return getTotal(item); }
    default Amount getTotal(TreeNode4 item) { return getFormattedAmountFor(item); }
    default Amount getFormattedAmountFor(TreeNode4 item) { return getFormattedValueFor(item); }
    default Amount getLabelFor(TreeNode4 item) { return getFormattedValueFor(item); }
    default Amount getFormattedValueFor(TreeNode4 item) { return totalFor(item); }
    default Amount totalFor(TreeNode4 item) { return getFallbackFor(item); }
    default Amount getFallbackFor(TreeNode4 item) { return getMinimumFor(item); }
    default Amount getMinimumFor(TreeNode4 item) { return null; }

    // detail
    default ItemRegistry getBonus() { return getOwnBonus(); }
    default ItemRegistry getOwnBonus() { return getDetail(); }
    default ItemRegistry getDetail() { return getLimit(); }
    default ItemRegistry getLimit() { return null; }
    default Bonus getValue() { return null; }
    default Detail getBaseTier() { return null; }

    default ItemRegistry getSingleFor(TreeNode4 item) { return detailFor(item); }
    default ItemRegistry detailFor(TreeNode4 item) { return getDetailFor(item); }
    default ItemRegistry getDetailFor(TreeNode4 item) { return resultFor(item); }
    default ItemRegistry resultFor(TreeNode4 item) { return null; }
    default Bonus isVisible(TreeNode4 item) { return getCellFor(item); }
    default Bonus getCellFor(TreeNode4 item) { return getValueFor(item); }
    default Bonus getValueFor(TreeNode4 item) { return null; }
    default Detail getTierFor(TreeNode4 item) { return null; }

    // order
    default Mode4 getSortKey() { return getDetails(); }
    default Mode4 getDetails() { return getOptions(); }
    default Mode4 getOptions() { return getRatePercent(); }
    default Mode4 getRatePercent() { return null; }

    // kind
    default CellResult getCellResult() { return getResult(); }
    default CellResult getResult() { return getKind(); }
    default CellResult getKind() { return getSettings(); }
    default CellResult getSettings() { return null; }

    // ratio per item
    default double getRatio(TreeNode4 item) { return score(item); }
    default double score(TreeNode4 item) { return sizeOf(item); }
    default double sizeOf(TreeNode4 item) { return getValue(item); }
    default double getValue(TreeNode4 item) { return 0; }

    // count
    default int getCount() { return getPriority(); }
    default int getPriority() { return countItems(); }
    default int countItems() { return size2(); }
    default int size2() { return 0; }

    // values
    default CellValues getSource() { return getStore(); }
    default CellValues getStore() { return getListener(); }
    default CellValues getListener() { return null; }

    // events
    default void addEvent(TreeNode3 event) { close(event); }
    default void close(TreeNode3 event) { accept(event); }
    default void accept(TreeNode3 event) { }

    default List<TreeNode3> getEvents() { return listEntries(); }
    default List<TreeNode3> listEntries() { return getItems(); }
    default List<TreeNode3> getItems() { return Collections.emptyList(); }


    /** The order slot under the name LazyChildNode and ReportExporter6 use (head of the order chain). */
    default Mode4 getOrder() { return getSortKey(); }
}
