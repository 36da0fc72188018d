package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/** Table header that shows each column's tooltip, looked up by the column's model index. */
class ReorderableTableHeader extends JTableHeader {
    private final String[] tooltips;

    ReorderableTableHeader(TableColumnModel model, String[] tooltips) {
        super(model);
        this.tooltips = tooltips;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        int index = columnModel.getColumnIndexAtX(event.getX());
        if (index < 0) {
            return null;
        }
        int modelIndex = columnModel.getColumn(index).getModelIndex();
        return tooltips != null && modelIndex < tooltips.length ? tooltips[modelIndex] : null;
    }
}
