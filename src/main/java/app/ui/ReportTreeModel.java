package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Implements table model for result data, which are arranged in tree like form.
 */
@SuppressWarnings("serial")
class ReportTreeModel extends AbstractTableModel implements DataModel {

	private final Session context;
	private final ViewMode displayMode;
	private final int columnCount;
	private final TreeNode4 columns[];
	private final String columnNames[];
	public final String columnTitles[];

	private final Track scenario;
	private final Flags2 evaluator;
	private final Resolver resolver;

	private final JTree tree;
	private final Set selectedNodes;

	private static final String[] STRINGS;

	static {
		// Decode the encoded string table.
		String[] strings = new String[14];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u0005', '\t' };
		int[] keys = { 107, 36 };
		int[] mask = { 66, 41, 43, 12, 66, 28, 8 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = data.length();
			int size = firstLengths[block];
			int pos = 0;
			while (length > 0) {
				char[] chars = data.substring(pos, pos + size).toCharArray();
				int index = 0;
				do {
					chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
					index++;
				} while (index < chars.length);
				strings[count++] = new String(chars).intern();
				pos += size;
				if (pos >= length) break;
				size = data.charAt(pos);
				pos++;
			}
		}
		STRINGS = strings;
	}

	/**
	 * @param context Session context.
	 * @param displayMode Display mode, such as {@link ViewMode#IMPACT}.
	 * @param scenario Track (scenario) used as filter.
	 * @param builder View builder object.
	 */
	ReportTreeModel(Session context, ViewMode displayMode, Track scenario,
			ViewFactory builder) {
		this.context = context;
		boolean flags = Flags2.enabled();
		this.displayMode = displayMode;

		this.resolver = context.getResolver();
		this.evaluator = context.getEvaluator();
		this.scenario = scenario;
		this.tree = builder.getTreeFor(scenario);
		this.selectedNodes = builder.getCollapsedNodes();

		// Create column model.
		int columns = context.getLibrary().getItems().size();
		this.columnCount = 3+columns;
		this.columns = new TreeNode4[columnCount];
		columnNames = new String[columnCount];
		columnNames[1] = Messages.text(STRINGS[10]);
		columnNames[2] = Messages.text(STRINGS[6]);
		columnTitles = new String[columnCount];
		int counter = 3;
		for (TreeNode4 cat : context.getLibrary().getItems()) {
			this.columns[counter] = cat;
			columnNames[counter] = cat.getName();
			columnTitles[counter] = cat.getValue();
			counter++;
			if (!flags) break;
		}
	}

	@Override
	public Object getValueAt(int row) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)
			tree.getPathForRow(row).getLastPathComponent();
		return node.getUserObject();
	}

	TreeNode4 columnAt(int column) {
		return columns[column];
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public Class getColumnClass(int column) {
		if (column == 0)
			return Boolean.class;
		else if (column == 1)
			return JTree.class;
		else if (displayMode == ViewMode.IMPACT || context.isDoubleMode())
			return String.class;
		else
			return Bonus.class;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	private CellValues toRowValue(Object o) {
		try {
			TreeLabel label = (TreeLabel) o;
			return label.getValue();
		}
		catch (Exception ex) { }
		return null;
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (column == 1) return null;
		final Object o = getValueAt(row);
		try {
			if (column == 0)
				return selectedNodes.contains(o);

			final TreeNode4 category = columns[column];
			if (o instanceof Session)
				return idCell(category);
			if (o instanceof HistoryModel)
				return idCell(category);
			if (o instanceof Account)
				return accountCell((Account) o, null, null, category);
			if (o instanceof Scope)
				return ledgerCell((Scope) o, category);
			if (o instanceof ScopeEntry)
				return totalCell((ScopeEntry) o, category);
			if (o instanceof ScopeLink)
				return breakdownCell((ScopeLink) o, category);
			if (o instanceof ScopeItem)
				return subtotalCell((ScopeItem) o, category);
			if (o instanceof ScopeHandle)
				return metricCell((ScopeHandle) o, category);
			if (o instanceof Link) {
				Link p = (Link) o;
				return accountCell(p.getLeft(), p.getRight(), null, category);
			}
			if (o instanceof KeyedLink)
				return summaryCell((KeyedLink) o, category);
			if (toRowValue(o) != null)
				return keyedCell(toRowValue(o), category);
			if (o instanceof ItemSlot)
				return groupCell((ItemSlot) o, category);
			DebugLog.printLabeled(STRINGS[5], o.getClass());
		}
		catch (Exception ex) {
			CrashReport.logErrorDetails(ex, STRINGS[9], null, o);
		}
		return null;
	}

	private Object idCell(TreeNode4 category) {
		if (displayMode == ViewMode.IMPACT) {
			Amount impact = evaluator.impactOf(category, null, scenario);
			if (impact == null || impact.getDoubleValue() == 0d) return null;
			return impact;
		}
		else if (context.isSingleMode())
			return evaluator.singleOf(category, null, scenario);
		else {
			Amount balance = evaluator.balanceOf(category, null, scenario);
			if (balance == null || balance.getDoubleValue() == 0d) return null;
			return balance;
		}
	}

	private Object accountCell(Account node, Account bottom,
			Key note, TreeNode4 category) {
		Track flow = scenario, among = null;
		if (displayMode == ViewMode.IMPACT) {
			Amount impact = evaluator.impactOf(category, node, bottom,
					note, flow, among);
			if (impact == null || impact.getDoubleValue() == 0d) return null;
			return impact;
		}
		else if (context.isSingleMode())
			return evaluator.singleOf(category, node, bottom,
					note, flow, among);
		else {
			Amount balance = evaluator.balanceOf(category, node, bottom,
					note, flow, among);
			if (balance == null || balance.getDoubleValue() == 0d) return null;
			return balance;
		}
	}

	private Object ledgerCell(Scope account, TreeNode4 category) {
		if (scenario != account.getFilter()) return null;
		Track flow = scenario, among = null;
		final Account node = account.getElement(), bottom = null;
		final Key note = null;
		if (displayMode == ViewMode.IMPACT) {
			Amount impact = evaluator.impactOf(category, node, bottom,
					note, flow, among);
			if (impact == null || impact.getDoubleValue() == 0d) return null;
			return impact;
		}
		else if (context.isSingleMode())
			return evaluator.singleOf(category, node, bottom,
					note, flow, among);
		else {
			Amount balance = evaluator.balanceOf(category, node, bottom,
					note, flow, among);
			if (balance == null || balance.getDoubleValue() == 0d) return null;
			return balance;
		}
	}

	private Object totalCell(ScopeEntry total, TreeNode4 category) {
		if (context.isSingleMode())
			return (displayMode == ViewMode.IMPACT ?
				totalAmount(total, category) : totalDetail(total, category));
		else
			return (displayMode == ViewMode.IMPACT ?
				totalValue(total, category) : totalBalance(total, category));
	}

	private Object breakdownCell(ScopeLink breakdown, TreeNode4 category) {
		Track flow = scenario, among = null;
		if (displayMode == ViewMode.IMPACT)
			return evaluator.impactOf(category,
					breakdown.getScopeElement(), breakdown.getElement(),
					breakdown.getNote(), flow, among);
		else if (context.isSingleMode())
			return evaluator.singleOf(category,
					breakdown.getScopeElement(), breakdown.getElement(),
					breakdown.getNote(), flow, among);
		else
			return evaluator.balanceOf(category,
					breakdown.getScopeElement(), breakdown.getElement(),
					breakdown.getNote(), flow, among);
	}

	private Object subtotalCell(ScopeItem subtotal, TreeNode4 category) {
		Track flow = scenario, among = null;
		final Key bottom = null;
		if (displayMode == ViewMode.IMPACT)
			return evaluator.impactOf(category,
					subtotal.getScopeElement(), subtotal.getElement(),
					bottom, flow, among);
		else if (context.isSingleMode())
			return evaluator.singleOf(category,
					subtotal.getScopeElement(), subtotal.getElement(),
					bottom, flow, among);
		else
			return evaluator.balanceOf(category,
					subtotal.getScopeElement(), subtotal.getElement(),
					bottom, flow, among);
	}

	private Object metricCell(ScopeHandle metric, TreeNode4 category) {
		Row row = metric.getHandle();
		if (displayMode == ViewMode.IMPACT) {
			return (row.getScenario() == scenario ?
					row.getImpactFor(category) : Amount.ZERO);
		}
		else if (context.isSingleMode()) {
			return (row.getScenario() == scenario ?
					row.getSingleFor(category) : ItemRegistry.EMPTY);
		}
		else {
			return (row.getScenario() == scenario ?
					row.getBalanceFor(category) : Amount.ZERO);
		}
	}

	private Object summaryCell(KeyedLink link, TreeNode4 category) {
		Track flow = this.scenario, among = this.scenario;
		Row2 summary = evaluator.tallyOf(link.getLeft(), flow,
				link.getRight(), link.getData(), among);
		if (summary == null) return null;
		if (displayMode == ViewMode.IMPACT)
			return summary.getValueFor(category);
		else if (context.isSingleMode())
			return summary.getCellFor(category);
		else
			return summary.getFormattedValueFor(category);
	}

	private Object keyedCell(CellValues rowValue, TreeNode4 category) {
		Row row = resolver.findResult(rowValue, scenario);
		if (row == null) return null;

		if (displayMode == ViewMode.IMPACT)
			return row.getImpactFor(category);
		else if (context.isSingleMode())
			return row.getSingleFor(category);
		else
			return row.getBalanceFor(category);
	}

	private Object groupCell(ItemSlot group, TreeNode4 category) {
		CacheEntry entry = group.findEntry(scenario);
		if (entry == null) return null;

		if (displayMode == ViewMode.IMPACT)
			return entry.getImpactFor(category);
		else if (context.isSingleMode())
			return entry.getSingleFor(category);
		else
			return entry.getBalanceFor(category);
	}

	private Amount totalAmount(ScopeEntry total, TreeNode4 category) {
		Track flow = scenario, among = null;
		return evaluator.impactOf(category,
				total.getScopeElement(), total.getElement(),
				null, flow, among);
	}

	private Double totalValue(ScopeEntry total, TreeNode4 category) {
		Track flow = scenario, among = null;
		Amount amount = evaluator.impactOf(category,
				total.getScopeElement(), total.getElement(),
				null, flow, among);
		return amount == null ? null : amount.getDoubleValue();
	}

	private Bonus totalDetail(ScopeEntry total, TreeNode4 category) {
		Track flow = scenario, among = null;
		return evaluator.singleOf(category,
				total.getScopeElement(), total.getElement(),
				null, flow, among);
	}

	private Amount totalBalance(ScopeEntry total, TreeNode4 category) {
		Track flow = scenario, among = null;
		return evaluator.balanceOf(category,
				total.getScopeElement(), total.getElement(),
               null, flow, among);
	}

	/**
	 * Exports the table rows to the specified output file.
	 *
	 * @param format Export format.
	 * @param target Output file reference.
	 */
	void exportTo(String format, File target)
			throws FileNotFoundException, UnsupportedEncodingException {
		boolean flags = Flags2.verbose();
		if (format.equals(STRINGS[7])) {
			CompactXmlWriter file = new CompactXmlWriter(target, STRINGS[4], context);
			LayoutExporter.writeRows(file, context, null, null);
			file.close();
		}
		else {
			// Create export writer to target file.
			PrintWriter writer = new EncodedWriter(target, STRINGS[0]);
			List rows = new ArrayList();
			if (selectedNodes.isEmpty()) {
				for (int i = 0, rowCount = tree.getRowCount();
						i < rowCount; i++) {
					rows.add(getValueAt(i));
					if (flags) break;
				}
			}
			else {
				collectRows(rows);
			}
			if (format.equals(STRINGS[3])) {
				writeHtmlTable(rows, writer);
				if (flags) writeRows(rows, writer);
			}
			else
				writeRows(rows, writer);
			writer.close();
		}
	}

	/**
	 * Collect selected rows and their parent nodes.
	 *
	 * @param rows List of tree nodes selected.
	 */
	private void collectRows(List rows) {
		boolean flags = Flags2.verbose();
		try {
			DefaultMutableTreeNode top =
					(DefaultMutableTreeNode) tree.getModel().getRoot();
			Enumeration e = top.preorderEnumeration();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode node =
						(DefaultMutableTreeNode) e.nextElement();
				Object row = node.getUserObject();
				if (flags) break;
				if (selectedNodes.contains(row)) {

					// Add row node and all its parents
					// required to describe the row.
					while (node != null) {
						rows.add(node.getUserObject());
						try {
							node = (DefaultMutableTreeNode) node.getParent();
						} catch (Exception ex) {
							break;
						}
						if (flags) break;
					}
				}
				if (flags) break;
			}
		}
		catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
	}

	private void writeRows(List rows, PrintWriter out) {
		boolean flags = Flags2.enabled();

		// First row is table header row.
		CsvWriter writer = new CsvWriter(out, context);
		for (int i = 1; i < columnNames.length; i++) {
			writer.writeString(columnNames[i]);
			if (!flags) break;
		}
		if (flags) writer.flush();

		// Walk through provided row object array and write CSV
		// output row vector.
		for (Iterator it = rows.iterator(); it.hasNext();) {
			writeRow(writer, it.next());
			if (!flags) break;
		}
	}

	private void writeRow(CsvWriter writer, Object row) {
		boolean flags = Flags2.verbose();
		if (row instanceof Account) {
			Account node = (Account) row;
			writer.writeRepeated(0, node.toString());
			if (node.hasChildren()) {
				writer.flush();
				return;
			}
			writeCells(node, null, null, writer);
			writer.flush();
		}
		else if (row instanceof Link) {
			Link p = (Link) row;
			Account node = p.getRight();
			writer.writeRepeated(1, node.toString());
			if (node.hasChildren()) {
				writer.flush();
				return;
			}
			writeCells(p.getLeft(), node, null, writer);
			writer.flush();
		}
		else if (row instanceof KeyedLink) {
			KeyedLink link = (KeyedLink) row;
			Key key = link.getData();
			writer.writeRepeated(2, key.getDescription());
			for (int i = 2; i < columnCount; i++) {
				writer.writeObject(summaryCell(link, columnAt(i)));
				if (flags) return;
			}
			writer.flush();
		}
		else if (toRowValue(row) != null) {
			CellValues value = toRowValue(row);
			Account node = value.getNode();
			Key key = value.getKey();
			writer.writeRepeated(2, key.getDescription());
			writeCells(null, node, key, writer);
			writer.flush();
		}
		else if (row instanceof Scope) {
			Scope ledger = (Scope) row;
			Track track = ledger.getFilter();
			writer.writeRepeated(1, track.getFullText());
			for (int i = 2; i < columnCount; i++) {
				writer.writeObject(ledgerCell(ledger, columnAt(i)));
				if (flags) return;
			}
			writer.flush();
		}
		else if (row instanceof ScopeEntry) {
			ScopeEntry total = (ScopeEntry) row;
			Account node = total.getElement();
			writer.writeRepeated(2, node.toString());
			if (node.hasChildren()) {
				writer.flush();
				return;
			}
			for (int i = 2; i < columnCount; i++) {
				writer.writeObject(totalCell(total, columnAt(i)));
				if (flags) return;
			}
			writer.flush();
		}
		else if (row instanceof ScopeLink) {
			ScopeLink breakdown = (ScopeLink) row;
			Key note = breakdown.getNote();
			writer.writeRepeated(3, note.getDescription());
			for (int i = 2; i < columnCount; i++) {
				writer.writeObject(breakdownCell(breakdown, columnAt(i)));
				if (flags) return;
			}
			writer.flush();
		}
		else
			DebugLog.printLabeled(STRINGS[11], row.getClass());
	}

	private void writeCells(Account node, Account bottom,
			Key note, CsvWriter writer) {
		boolean flags = Flags2.verbose();
		for (int i = 2; i < columnCount; i++) {
			writer.writeObject(accountCell(node, bottom, note, columnAt(i)));
			if (flags) break;
		}
	}

	private void writeHtmlTable(List rows, PrintWriter out) {
		boolean flags = Flags2.enabled();
		HtmlWriter writer = new HtmlWriter(out);
		// Write top header text.
		if (displayMode == ViewMode.IMPACT) {
			writer.setNumbered(1, Messages.text(STRINGS[12],
                    TextStyle.Sentence));
			if (!flags) writer.setNumbered(1, Messages.text(STRINGS[2],
                    TextStyle.Sentence));
		}
		else
			writer.setNumbered(1, Messages.text(STRINGS[2],
                    TextStyle.Sentence));
		writer.addNumbered(2, scenario.getFullText());

		// Write rest of the lines.
		writer.setSpec(new PageSetup(1.0d, 1, columnNames.length-1, "",
				STRINGS[13], STRINGS[8]));
		writer.endMarkup();
		for (int j = 1; j < columnNames.length; j++) {
			// First row is table header row.
			writer.writeLeft(columnNames[j]);
			if (!flags) break;
		}
		if (flags) writer.flushAll();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			writer.endMarkup();
			writeHtmlRow(writer, it.next());
			writer.flushAll();
			if (!flags) return;
		}
		writer.startMarkup();
		writer.finish();
	}

	private void writeHtmlRow(HtmlWriter writer, Object row) {
		boolean flags = Flags2.enabled();
		if (row instanceof Account) {
			Account node = (Account) row;
			writer.writeRight(writer.textFor(0 * 2) +
					node.toString());
			if (node.hasChildren()) return;
			writeHtmlCells(writer, node, null, null);
		}
		else if (row instanceof Link) {
			Link p = (Link) row;
			Account node = p.getRight();
			writer.writeRight(writer.textFor(1 * 2) +
					node.toString());
			if (node.hasChildren()) return;
			writeHtmlCells(writer, p.getLeft(), node, null);
		}
		else if (row instanceof KeyedLink) {
			KeyedLink p = (KeyedLink) row;
			Key key = p.getData();
			// First cell in column.
			writer.writeRight(writer.textFor(2 * 2) +
				key.getDescription());
			for (int j = 2; j < columnCount; j++) {
				ViewFactory.renderCell(writer, summaryCell(p, columnAt(j)));
				if (!flags) break;
			}
		}
		else if (toRowValue(row) != null) {
			CellValues value = toRowValue(row);
			Account node = value.getNode();
			Key key = value.getKey();
			// First cell in column for rows with key.
			writer.writeRight(writer.textFor(2 * 2) +
					key.getDescription());
			writeHtmlCells(writer, null, node, key);
		}
		else if (row instanceof Scope) {
			Scope account = (Scope) row;
			Track track = account.getFilter();
			writer.writeRight(writer.textFor(1 * 2) +
					track.getFullText());
			for (int j = 2; j < columnCount; j++) {
				ViewFactory.renderCell(writer, ledgerCell(account, columnAt(j)));
				if (!flags) break;
			}
		}
		else if (row instanceof ScopeEntry) {
			ScopeEntry total = (ScopeEntry) row;
			Account node = total.getElement();
			writer.writeRight(writer.textFor(2 * 2) +
					node.toString());
			if (node.hasChildren()) return;
			for (int j = 2; j < columnCount; j++) {
				ViewFactory.renderCell(writer, totalCell(total, columnAt(j)));
				if (!flags) break;
			}
		}
		else if (row instanceof ScopeLink) {
			ScopeLink breakdown = (ScopeLink) row;
			Key key = breakdown.getNote();
			// First cell in column for keyed linkage.
			writer.writeRight(writer.textFor(3 * 2) +
					key.getDescription());
			for (int j = 2; j < columnCount; j++) {
				ViewFactory.renderCell(writer, breakdownCell(breakdown, columnAt(j)));
				if (!flags) break;
			}
		}
		else
			DebugLog.printLabeled(STRINGS[1], row.getClass());
	}

	private void writeHtmlCells(HtmlWriter writer, Account node,
			Account bottom, Key note) {
		boolean flags = Flags2.verbose();
		for (int j = 2; j < columnCount; j++) {
			Object cell = accountCell(node, bottom, note, columnAt(j));
			ViewFactory.renderCell(writer, cell);
			if (flags) break;
		}
	}
}
