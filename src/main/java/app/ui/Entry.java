package app.ui;

import java.util.Collections;
import java.util.List;

/**
 * A cached result source: base and per-item rate, value, amount and range of one (node, key) cell.
 * Each slot defaults to the other implementer's name for it; a slot nobody provides yields null.
 */
public interface Entry {

    default Account getNode() { return firstSource(); }
    default Account firstSource() { return null; }

    default Key getRole() { return null; }
    default Key getPrimary() { return null; }

    default Key getTag() { return firstGate(); }
    default Key firstGate() { return null; }

    default Aux getOwner() { return getAux(); }
    default Aux getAux() { return null; }

    default Track getSettings() { return getBase(); }
    default Track getBase() { return null; }

    default Flags getLimit(TreeNode4 item) { return getHandle(item); }
    default Flags getHandle(TreeNode4 item) { return null; }

    default Scale2 getDefaultRate() { return getScale(); }
    default Scale2 getScale() { return null; }

    default Scale2 getRate(TreeNode4 item) { return getScaleFor(item); }
    default Scale2 getScaleFor(TreeNode4 item) { return null; }

    default Amount getDefaultValue() { return baseAmount(); }
    default Amount baseAmount() { return null; }

    default Amount getValue(TreeNode4 item) { return getLevelFor(item); }
    default Amount getLevelFor(TreeNode4 item) { return null; }

    default EmptyDetail getDefaultRange() { return baseWeight(); }
    default EmptyDetail baseWeight() { return null; }

    default EmptyDetail getRange(TreeNode4 item) { return null; }
    default Detail getWeightFor(TreeNode4 item) { return null; }

    default Amount getDefaultAmount() { return zeroLevel(); }
    default Amount zeroLevel() { return null; }

    default Amount getAmount(TreeNode4 item) { return getLevelOf(item); }
    default Amount getLevelOf(TreeNode4 item) { return null; }

    default Mode4 getSourceKind() { return defaultMode(); }
    default Mode4 defaultMode() { return null; }

    default CellResult getSourceKey() { return defaultKind(); }
    default CellResult defaultKind() { return null; }

    double valueOf(TreeNode4 item);

    default int size() { return termCount(); }
    default int termCount() { return 0; }

    default CellValues getSource() { return getExtra(); }
    default CellValues getExtra() { return null; }

    default void reset() { resetBuilt(); }
    default void resetBuilt() { }

    default void addListener(TreeNode3 listener) { onTermChanged(listener); }
    default void onTermChanged(TreeNode3 listener) { }

    default List<TreeNode3> getListeners() { return getAllItems(); }
    default List<TreeNode3> getAllItems() { return Collections.emptyList(); }
}
