package app.ui;

import java.util.Collection;
import java.util.List;

/** A list of items, some of them checked, that an ItemCheckTreePanel shows and writes back. */
interface CheckModel {
    List<TreeNode4> getItems();

    Collection<TreeNode4> getChecked();

    void setChecked(TreeNode4 item, boolean checked);
}
