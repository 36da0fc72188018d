/*
 * Wraps a JTable over an OptionTableModel built from the session, a map of items to evaluators and
 * a handler, inside a scroll pane. The read-only state comes from the session once, at
 * construction. It controls whether the keyboard listener is attached. Package-level static
 * accessors expose the owner, table, model, handler and read-only flag to the listener classes
 * that receive this panel.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

class TablePanel extends JPanel {
	private final boolean readOnly;
	private final Session owner;
	private final JTable table;
	private final OptionTableModel tableModel;
	private final Node3 handler;
	private static final String scrollConstraint;

	static {
		// decodes the layout constraint of the scroll pane
		char[] chars = "".toCharArray();
		int index = 0;
		for (; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 120;
				break;
			case 1:
				mask = 88;
				break;
			case 2:
				mask = 30;
				break;
			case 3:
				mask = 57;
				break;
			case 4:
				mask = 18;
				break;
			case 5:
				mask = 54;
				break;
			default:
				mask = 86;
				break;
			}
			// Each character is XORed with 42 combined with one of seven masks chosen by its
			// position modulo seven.
			chars[index] = (char) (chars[index] ^ (42 ^ mask));
		}
		scrollConstraint = new String(chars).intern();
	}

	/**
	 * The model is built before the table, because the table needs it at construction; the row
	 * height comes from the shared layout settings.
	 */
	TablePanel(Session a, Map<Item3, Evaluator> selected, Node3 h) {
		super(new BorderLayout());
		this.owner = a;
		this.handler = h;
		this.readOnly = !Session.canModify(owner);
		this.tableModel = new OptionTableModel(a,selected, handler);
		this.table = new JTable(tableModel);
		int row = Layout.getRowHeight();
		this.table.setRowHeight(row);
		this.table.setGridColor(Color.LIGHT_GRAY);
		table.setCellSelectionEnabled(true);
		// Cell selection with a single interval lets the user pick one contiguous block of cells.
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.addMouseListener(new TableMouseListener(this));
		JTableHeader th = table.getTableHeader();
		// Column reordering is switched off, so view column indexes stay equal to model indexes.
		th.setReorderingAllowed(false);
		// A read-only session gets no key bindings, so the table cannot be edited from the
		// keyboard.
		if(!readOnly){
			Keys.attach(table, new OptionHeaderListener(this));
		}
		table.setDefaultRenderer(String.class, new AlignedRenderer(0));
		table.setDefaultRenderer(AnnotationMatcher.class, new AlignedRenderer(0));
		table.setDefaultRenderer(Choice.class, new AlignedRenderer(0));
		table.setDefaultRenderer(CreditRating.class, new FlagCellRenderer(true));
		// Without full access, the model's designated column is taken out of the view; the model
		// itself still has it.
		if(!Edition.hasFullAccess()){
			TableUtils.removeColumnAt(table, tableModel.column);
		}
		JScrollPane sp = new JScrollPane(table);
		add(sp, scrollConstraint);
	}
	
	static Session getOwner(TablePanel wp) {
		return wp.owner;
	}
	
	static JTable getTable(TablePanel wp) {
		return wp.table;
	}

	static OptionTableModel getTableModel(TablePanel wp) {
		return wp.tableModel;
	}
	
	static boolean isReadOnly(TablePanel wp){
		return wp.readOnly;
	}

	static Node3 getHandler(TablePanel wp){
		return wp.handler;
	}
}
