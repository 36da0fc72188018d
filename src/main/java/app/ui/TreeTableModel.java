/*
 * Presents a JTree's visible rows as a Swing table and exports them. Each row index maps through
 * the tree to a node. Column 0 reports whether that node is in the shared node set, column 1
 * carries the tree, and every further column stands for one Track from the session's tags.
 * getValueAt picks a value method by the type of the node's user object, and that method asks the
 * evaluator, the resolver or the object's own detail rows for a figure, choosing impact, single or
 * balance results from the view mode and the session's single mode; unmatched types fall back to
 * summing their children. export reuses the same value methods to write CSV, a report or XML.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel extends AbstractTableModel implements RowSource {

	/**
	 * Key bytes cycled by decode: character i of an encoded string is XORed with the block key and
	 * cipher[i % 7], so positions 0 and 7 use the same byte.
	 */
	private final static byte[] cipher = { 40, 100, 2, 70, 13, 66, 42 };

	/**
	 * Filled once during class initialisation, before any constructor runs; the indices used below
	 * (7 for the label header, 1 and 8 to pick an export format) depend on the order in which
	 * decodeAll writes its slots.
	 */
	private final static String[] strings = decodeAll();

	private static String[] decodeAll() {
		// All 14 slots are prefilled, so a slot that no block writes holds a non-null string and
		// the equals calls and message lookups that read it never see null.
		String[] out = new String[14];
		java.util.Arrays.fill(out, "");
		// The first block starts at slot 0 and returns the next free slot, which the second block,
		// with its own key, continues from; swapping the calls would shift every index.
		int next = decodeBlock(out, 0, "", 5, 72);
		decodeBlock(out, next, "", 2, 29);
		return out;
	}

	// Each entry of a block is prefixed by its length, except the first, whose length is given.
	private static int decodeBlock(String[] out, int index, String block, int length, int key) {
		// Worked layout: with a given first length of 3, chars 0..2 become one entry, the char at
		// 3 is read as the next length n, chars 4..3+n become the next entry, and so on until pos
		// reaches the end.
		int pos = 0;
		while (block.length() > 0) {
			out[index++] = decode(block.substring(pos, pos + length), key);
			pos += length;
			if (pos >= block.length()) {
				return index;
			}
			// The next length is the numeric code of the char itself, not a digit, so one char
			// covers lengths up to 65535.
			length = block.charAt(pos);
			pos++;
		}
		return index;
	}

	private static String decode(String enc, int key) {
		char[] chars = enc.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			chars[i] = (char) (chars[i] ^ (key ^ cipher[i % cipher.length]));
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	public final static int COLUMN_SELECT = 0,
							COLUMN_LABEL = 1;

	private final Session model;
	private final ViewMode mode;

	/**
	 * Fixed in the constructor; the arrays below are sized from it, so tags added to the session
	 * later get no column in this model.
	 */
	private int columnCount;
	/**
	 * Slots 0 and 1 stay null, which is how getValueAt returns null for the label column.
	 */
	private final Track[] columns;
	private final String[] columnNames;
	/**
	 * Same indices as columns, holding each tag's full text; slots 0 and 1 are never set.
	 */
	public final String[] columnKeys;

	private final JTree tree;
	/**
	 * The set is handed in by the view factory and read here both for the checkbox column and to
	 * limit export to chosen nodes.
	 */
	private final Set<DefaultMutableTreeNode> selectedNodes;

	private final TreeNode4 settings;
	private final Resolver resolver;
	private final Flags2 calculator;

	TreeTableModel(
			Session model,
			ViewMode mode,
			TreeNode4 settings,
			ViewFactory mgr) {

		this.model = model;
		this.mode = mode;
		resolver = model.getResolver();
		calculator = model.getEvaluator();
		this.settings = settings;

		tree = mgr.getRootTree();
		selectedNodes = mgr.getExpandedNodes();
		// Example: with 3 tags the table has 5 columns, and the tags fill indices 2, 3 and 4 in
		// the order getTags iterates them.
		columnCount = model.getTags().size() + 2; // 2 is for the first two columns
		columns = new Track[columnCount];
		columnNames = new String[columnCount];
		// Column 0 gets no name here.
		columnNames[1] = Messages.get(strings[7]);
		columnKeys =  new String[columnCount];

		int i = 2;
		for (Track k : model.getTags()) {
			columns[i] = k;
			columnNames[i] = k.getPrefix();
			columnKeys[i] = k.getFullText();
			i++;
		}
	}

	public DefaultMutableTreeNode getNodeAt(int rowIndex) {
		// getPathForRow returns null for a row index outside the visible rows, which this method
		// passes on as null.
		TreePath path = tree.getPathForRow(rowIndex);
		if (path == null) {
			return null;
		}
		return (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	@Override
	public Object getUserObjectAt(int rowIndex) {
		DefaultMutableTreeNode node = getNodeAt(rowIndex);
		return node.getUserObject();
	}

	/**
	 * Returns null both when the object is not a TreeLabel (the failed cast is caught) and when
	 * its value is null, so callers treat the two cases the same.
	 */
	private CellValues asResultNode(Object userObject) {
		try {
			TreeLabel in = (TreeLabel) userObject;
			return in.getValue();
		} catch (Exception ex) {
			return null;
		}
	}

	Track getColumn(int cn) {
		return columns[cn];
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// A Boolean column class lets JTable render the selection column as a checkbox.
		if (columnIndex == COLUMN_SELECT)
			return Boolean.class;
		if (columnIndex == COLUMN_LABEL)
			return JTree.class;
		// Data columns report String in impact or double mode and Bonus otherwise.
		if (mode == ViewMode.IMPACT || model.isDoubleMode()){
			return String.class;
		} else {
			return Bonus.class;
		}
	}

	@Override
	public String getColumnName(int columnIndex) {
		return this.columnNames[columnIndex];
	}

	@Override
	public int getRowCount() {
		// Row count tracks the tree's currently visible rows, so it changes as nodes expand and
		// collapse.
		return tree.getRowCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Any failure, such as a null path for a stale row index or a failed cast in a value
		// method, is logged and shown as an empty cell instead of propagating into table painting.
		try {
			// get the node of data to parse and the column data
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)
					this.tree.getPathForRow(rowIndex).getLastPathComponent();
			if (columnIndex == COLUMN_SELECT)
				return selectedNodes.contains(node);
			Track k = columns[columnIndex];
			if (k == null) {
				return null;
			}
			return valueFor(node, k);
		} catch (Exception e) {
			CrashReport.logError(e, strings[2]);
			return null;
		}
	}

	/**
	 * The first matching test wins and every matched branch returns, so the log and the child
	 * summing at the end run only for objects of none of these types.
	 */
	private Object valueFor(DefaultMutableTreeNode node, Track k) {
		Object ob = node.getUserObject();
		if (ob instanceof Session) {
			return leafValue(k);
		} else if (ob instanceof HistoryModel) {
			return leafValue(k);
		} else if (ob instanceof Account) {
			return cellValue((Account) ob, null, null, k, null);
		} else if (ob instanceof Scope) {
			return ruleValue((Scope) ob, k);
		} else if (ob instanceof ScopeLink) {
			return pairValue((ScopeLink) ob, k);
		} else if (ob instanceof ScopeItem) {
			return listValue((ScopeItem) ob, k);
		} else if (ob instanceof ScopeHandle) {
			return selectionValue((ScopeHandle) ob, k);
		} else if (ob instanceof Link) {
			Link qv = (Link) ob;
			return cellValue(qv.getLeft(), qv.getRight(), null, null, k);
		} else if (ob instanceof KeyedLink) {
			return crossValue((KeyedLink) ob, k);
		} else if (ob instanceof CategoryLink) {
			return matchValue((CategoryLink) ob, k);
		} else if (asResultNode(ob) != null) {
			return resultValue(asResultNode(ob), k);
		} else if (ob instanceof ItemSlot) {
			return groupValue((ItemSlot) ob, k);
		} else {
			DebugLog.printLabeled(strings[4], ob.getClass());
		}
		return computeValue(node, k);
	}

	/**
	 * Sums the node's children through valueFor, recursing down the subtree, so a group cell
	 * totals its descendants; each child must yield the type the mode expects (Amount, or Bonus in
	 * single mode) or the cast fails and getValueAt's catch turns the cell blank.
	 */
	private Object computeValue(DefaultMutableTreeNode node, Track k) {
		// Process columns for count and sub level objects
		if (mode == ViewMode.IMPACT) {
			return aggregateImpact(node, k);
		}
		if (model.isSingleMode()){
			return aggregateHx(node, k);
		}

		return aggregateId(node, k);
	}

	/**
	 * Example: children valued 2 and 3 give Amount.sum(Amount.sum(ZERO, 2), 3), that is 5; a node
	 * with no children yields ZERO.
	 */
	private Amount aggregateImpact(DefaultMutableTreeNode node, Track k) {
		// Report each impact
		Amount total = Amount.ZERO;
		for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e
					.nextElement();
			Amount value = (Amount) valueFor(child, k);
			total = Amount.sum(model, total, value);
		}
		return total;
	}

	/**
	 * Starts from ItemRegistry.EMPTY and folds in each child's Bonus with Bonus.merge.
	 */
	private Bonus aggregateHx(DefaultMutableTreeNode node, Track k) {
		// Report each total
		Bonus total = ItemRegistry.EMPTY;
		for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e
					.nextElement();
			Bonus value = (Bonus) valueFor(child, k);
			total = Bonus.merge(total, value);
		}
		return total;
	}

	/**
	 * Same fold as aggregateImpact, used when neither impact mode nor single mode applies.
	 */
	private Amount aggregateId(DefaultMutableTreeNode node, Track k) {
		// Report each total
		Amount total = Amount.ZERO;
		for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e
					.nextElement();
			total = Amount.sum(model, total, (Amount) valueFor(child, k));
		}
		return total;
	}

	/////
	// Data values change from here on out
	/////
	private Object leafValue(Track k) {
		if (this.mode == ViewMode.IMPACT) {
			Amount amount = calculator.impactOf(settings, null, k);
			if (amount != null && amount.getDoubleValue() != 0)
				return amount;
			return null;
		} else {
			if (model.isSingleMode()) {
				return calculator.singleOf(settings, null, k);
			}
			Amount amount = calculator.balanceOf(settings, null, k);
			if (amount != null && amount.getDoubleValue() != 0)
				return amount;
			return null;
		}
	}

	/**
	 * Callers choose which slots to fill: an Account row passes it as i1 with the column as k1, a
	 * Link passes its left and right accounts with the column as k2, and result rows pass a null
	 * first account plus their key.
	 */
	private Object cellValue(Account i1, Account i2, Key note, Track k1, Track k2) {
		Amount amount;
		if (this.mode == ViewMode.IMPACT) {
			amount = calculator.impactOf(settings, i1, i2, note, k1, k2);
			if (amount != null && amount.getDoubleValue() != 0)
				return amount;
			return null;
		} else {
			if (model.isSingleMode()) {
				return calculator.singleOf(settings, i1, i2, note, k1, k2);
			}
			amount = calculator.balanceOf(settings, i1, i2, note, k1, k2);
			if (amount != null && amount.getDoubleValue() != 0)
				return amount;
			return null;
		}
	}

	/**
	 * Only the column whose Track is the same object as the scope's filter gets a figure; every
	 * other column returns null.
	 */
	private Object ruleValue(Scope ob, Track k) {
		if (k != ob.getFilter()) {
			return null;
		}
		Account i1 = ob.getElement(), i2 = null;
		Key note = null;
		Track k2 = null;
		Amount amount;
		if (this.mode == ViewMode.IMPACT) {
			amount = calculator.impactOf(settings, i1, i2, note, k, k2);
			if (amount != null && amount.getDoubleValue() != 0)
				return amount;
			return null;
		} else {
			if (model.isSingleMode()) {
				return calculator.singleOf(settings, i1, i2, note, k, k2);
			}
			amount = calculator.balanceOf(settings, i1, i2, note, k, k2);
			if (amount != null && amount.getDoubleValue() != 0)
				return amount;
			return null;
		}
	}

	/**
	 * Four-way choice: single mode uses impactId in impact view and impactHx otherwise, while
	 * other modes use impactDouble in impact view and plainId otherwise, so the returned type
	 * differs by branch.
	 */
	private Object dispatchValue(ScopeEntry nt, Track k) {
		if (model.isSingleMode()) {
			if (this.mode == ViewMode.IMPACT){
				return impactId(nt, k);
			}
			return impactHx(nt, k);
		} else {
			if (this.mode == ViewMode.IMPACT){
				return impactDouble(nt, k);
			}
			return plainId(nt, k);
		}
	}

	/**
	 * The tally lookup keys on the scope element, the fact's filter track, its element and note,
	 * and the column track; a missing tally gives a blank cell.
	 */
	private Object pairValue(ScopeLink fact, Track k) {
		// For linked facts
		Track column = fact.getFilter();
		Amount value;
		Row2 detail = calculator.tallyOf(fact.getScopeElement(),
					column, fact.getElement(), fact.getNote(), k);
		if (detail == null) {
			return null;
		}
		if (this.mode == ViewMode.IMPACT) {
			return detail.getValueFor(settings);
		} else {
			if (model.isSingleMode()) {
				return detail.getCellFor(settings);
			}
			value = detail.getFormattedValueFor(settings);
		}
		return value;
	}

	/**
	 * Of the tallies returned, the first whose label equals the item's label supplies the value;
	 * none matching, or no tallies, gives null.
	 */
	private Object listValue(ScopeItem tf, Track k) {
		// For item categories
		Track column = tf.getFilter();
		Amount value;
		List<Row2> catDetails = calculator.talliesOf(tf.getScopeElement(),
					column, tf.getElement(), k);
		if (catDetails == null || catDetails.size() == 0) {
			return null;
		}
		for (Row2 detail : catDetails) {
			if (detail.getLabel().equals(tf.getLabel())) {
				if (this.mode == ViewMode.IMPACT) {
					return detail.getValueFor(settings);
				} else {
					if (this.model.isSingleMode()){
						return detail.getCellFor(settings);
					}
					value = detail.getFormattedValueFor(settings);
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike the other value methods, columns that are not the handle's own track return a zero
	 * value (Amount.ZERO, or ItemRegistry.EMPTY in single mode) rather than null.
	 */
	private Object selectionValue(ScopeHandle sd, Track k) {
		// For categorized items
		Row p = sd.getHandle();
		if (this.mode == ViewMode.IMPACT) {
			if (p.getTrack() == k)
				return p.getImpactFor(settings);
			else
				return Amount.ZERO;
		} else {
			if (model.isSingleMode()) {
				if (p.getTrack() == k)
					return p.getSingleFor(settings);
				else
					return ItemRegistry.EMPTY;
			} else {
				if (p.getTrack() == k)
					return p.getBalanceFor(settings);
				else
					return Amount.ZERO;
			}
		}
	}


	/**
	 * The column track is passed both as the filter and as the value track of the tally lookup.
	 */
	private Object crossValue(KeyedLink hp, Track k) {
		Amount value;
		Row2 detail = this.calculator.tallyOf(hp.getLeft(),
				k, hp.getRight(), hp.getData(), k);
		if (detail == null) {
			return null;
		}
		if (this.mode == ViewMode.IMPACT) {
			return detail.getValueFor(settings);
		} else {
			if (model.isSingleMode()) {
				return detail.getCellFor(settings);
			}
			value = detail.getFormattedValueFor(settings);
		}
		return value;
	}

	/**
	 * Looks up tallies for the link's two sides with the column track in both track slots, then
	 * uses the first whose label equals the link's data.
	 */
	private Object matchValue(CategoryLink hs, Track k) {
		Amount value;
		List<Row2> catDetails = this.calculator.talliesOf(hs.getLeft(), k,
				hs.getRight(), k);
		if (catDetails == null || catDetails.size() == 0) {
			return null;
		}
		for (Row2 detail : catDetails) {
			if (detail.getLabel().equals(hs.getData())) {
				if (this.mode == ViewMode.IMPACT) {
					return detail.getValueFor(settings);
				} else {
					if (model.isSingleMode()){
						return detail.getCellFor(settings);
					}
					value = detail.getFormattedValueFor(settings);
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * The resolver finds one row per result and column; null means a blank cell.
	 */
	private Object resultValue(CellValues hd, Track k) {
		// For categorized tags
		Amount value;
		Row detail = this.resolver.findResult(hd, k);
		if (detail == null) {
			return null;
		}

		if (this.mode == ViewMode.IMPACT) {
			return detail.getImpactFor(settings);
		} else {
			if (model.isSingleMode()) {
				return detail.getSingleFor(settings);
			}
			value = detail.getBalanceFor(settings);
		}
		return value;
	}

	/**
	 * The slot holds its own entry per track, so no evaluator call is needed.
	 */
	private Object groupValue(ItemSlot cc, Track k) {
		// For item attributes
		Amount value;
		CacheEntry catDetail = cc.findEntry(k);
		if (catDetail == null) {
			return null;
		}

		if (this.mode == ViewMode.IMPACT) {
			return catDetail.getImpactFor(settings);
		} else {
			if (model.isSingleMode()) {
				return catDetail.getSingleFor(settings);
			}

			value = catDetail.getBalanceFor(settings);
		}
		return value;
	}

	private Amount impactId(ScopeEntry nt, Track k) {
		Track tag = nt.getFilter();
		return calculator.impactOf(settings, nt.getScopeElement(),
				nt.getElement(), null, tag, k);
	}

	/**
	 * Same call as impactId, unwrapped to a Double through getDoubleValue.
	 */
	private Double impactDouble(ScopeEntry nt, Track k) {
		Track tag = nt.getFilter();
		return calculator.impactOf(settings, nt.getScopeElement(),
				nt.getElement(), null, tag, k).getDoubleValue();
	}

	private Bonus impactHx(ScopeEntry nt, Track k) {
		Track tag = nt.getFilter();
		return calculator.singleOf(settings, nt.getScopeElement(),
				nt.getElement(), null, tag, k);
	}


	private Amount plainId(ScopeEntry nt, Track k) {
		Track tag = nt.getFilter();
		return calculator.balanceOf(settings, nt.getScopeElement(),
				nt.getElement(), null, tag, k);
	}

	/**
	 * One extension writes XML through LayoutExporter and ignores both the visible rows and the
	 * node set; any other builds a row list first, then the strings[8] extension writes the report
	 * and everything else writes CSV.
	 */
	void export(String extension, File outFile) throws FileNotFoundException,	UnsupportedEncodingException {

		if (extension.equals(strings[1])) {
			String rootNodeName = strings[13];
			CompactXmlWriter writer = new CompactXmlWriter(outFile, rootNodeName, model);
			LayoutExporter.writeRows(writer, model, null, null);
			writer.close();
			return;
		}

		PrintWriter writer = new Utf8Writer(outFile, strings[0]);
		List <DefaultMutableTreeNode> rows = new ArrayList<>();
		// An empty set exports the visible rows in display order, so nodes under collapsed parents
		// are left out.
		if (selectedNodes.isEmpty()) {
			// We want everything.
			for (int i = 0; i < getRowCount(); i++) {
				rows.add(this.getNodeAt(i));
			}
		} else {
			collectSelectedNodes(rows);
		}
		if (extension.equals(strings[8])){
			writeReport(rows, writer);
		} else {
			writeRows(rows, writer);
		}
		writer.close();
	}

	/**
	 * Two preorder passes: the first adds each node of the set plus all its ancestors up to the
	 * root, and the second appends every marked node in tree order, so parents precede children
	 * and a node with several chosen descendants appears once. Example: choosing one grandchild
	 * yields root, parent, grandchild. Nodes of the set that are not under the root are never
	 * emitted, and any failure is printed and leaves the list as built so far.
	 */
	private void collectSelectedNodes(List <DefaultMutableTreeNode> rows) {
		try {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			Set <DefaultMutableTreeNode> nodes = new HashSet<>(selectedNodes);
			for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				// Tests the original set rather than the growing copy, so ancestors added on the
				// way do not start walks of their own.
				if (!selectedNodes.contains(node)) {
					continue;
				}
				DefaultMutableTreeNode parent = node;
				while (parent != null){
					nodes.add(parent);
					try {
						parent = (DefaultMutableTreeNode) parent.getParent();
					} catch (Exception ex){
						break;
					}
				}
			}

			for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				if (nodes.contains(node)){
					rows.add(node);
				}
			}
		} catch (Exception e) {
			DebugLog.printTrace(e);
		}
	}

	/**
	 * The header starts at column 1, skipping the selection column, and each row is flushed before
	 * the next starts.
	 */
	private void writeRows(List <DefaultMutableTreeNode> rows, PrintWriter out) {
		CsvWriter c = new CsvWriter(out, model);
		for (int i = 1; i < columnNames.length; i++) {
			c.writeString(this.columnNames[i]);
		}
		c.flush();

		for (DefaultMutableTreeNode node : rows) {
			Object o = node.getUserObject();
			writeRow(c, o);
		}
	}

	/**
	 * The leading argument to writeRepeated differs by type (0 for Account, 1 for Link and Scope,
	 * 2 for KeyedLink, CategoryLink, result nodes and ScopeEntry, 3 for ScopeLink), matching the
	 * indent levels writeReportRow passes to textFor. Accounts with children get a label and no
	 * value cells.
	 */
	private void writeRow(CsvWriter c, Object ob) {
		if (ob instanceof Account) {
			Account in = (Account) ob;
			c.writeRepeated(0, in.toString());
			if (in.hasChildren()) {
				c.flush();
				return;
			}
			writeCells(in, null, null, c);
			c.flush();
			return;
		}
		if (ob instanceof Link) {
			Link qv = (Link) ob;
			Account i = qv.getRight();
			c.writeRepeated(1, i.toString());
			if (i.hasChildren()) {
				c.flush();
				return;
			}
			writeCells(qv.getLeft(), i, null, c);
			c.flush();
			return;
		}
		if (ob instanceof KeyedLink) {
			KeyedLink hp = (KeyedLink) ob;
			c.writeRepeated(2, hp.getData().getLabel());
			for (int i = 2; i < columnCount; i++) {
				Object value = crossValue(hp, this.getColumn(i));
				c.writeObject(value);
			}
			c.flush();
			return;
		}
		if (ob instanceof CategoryLink) {
			CategoryLink hs = (CategoryLink) ob;
			c.writeRepeated(2, hs.getData().getLabel());
			for (int i = 2; i < columnCount; i++) {
				Object value = matchValue(hs, this.getColumn(i));
				c.writeObject(value);
			}
			c.flush();
			return;
		}
		if (asResultNode(ob) != null) {
			CellValues hd = asResultNode(ob);
			// Result rows put the node's account in the second slot and its key in the third,
			// leaving the first account null.
			Account i = hd.getNode();
			Key n = hd.getKey();
			c.writeRepeated(2, n.getLabel());
			writeCells(null, i, n, c);
			c.flush();
			return;
		}
		if (ob instanceof Scope) {
			Scope ps = (Scope) ob;
			c.writeRepeated(1, ps.getFilter().getFullText());
			for (int i = 2; i < columnCount; i++) {
				Object value = ruleValue(ps, this.getColumn(i));
				c.writeObject(value);
			}
			c.flush();
			return;
		}
		if (ob instanceof ScopeEntry) {
			ScopeEntry nt = (ScopeEntry) ob;
			Account i = nt.getElement();
			c.writeRepeated(2, i.toString());
			if (i.hasChildren()) {
				c.flush();
				return;
			}
			for (int j = 2; j < columnCount; j++) {
				Object O = dispatchValue(nt, this.getColumn(j));
				c.writeObject(O);
			}
			c.flush();
			return;
		}
		if (ob instanceof ScopeLink) {
			ScopeLink fact = (ScopeLink) ob;
			c.writeRepeated(3, fact.getNote().getLabel());
			for (int i = 2; i < columnCount; i++) {
				Object O = pairValue(fact, this.getColumn(i));
				c.writeObject(O);
			}
			c.flush();
			return;
		}
		// An object matching none of the tests is only logged; nothing is written or flushed for
		// that row.
		DebugLog.printLabeled(strings[11], ob.getClass());
	}

	/**
	 * Writes columns 2 onward, passing each column track as the first track with no second track.
	 */
	private void writeCells(Account x, Account y, Key n, CsvWriter c) {
		for (int i = 2; i < columnCount; i++) {
			Object O = this.cellValue(x, y, n, this.getColumn(i), null);
			c.writeObject(O);
		}
	}

	/**
	 * The title depends on the view mode, and the subtitle is the settings' full text unless the
	 * settings are null or the root. The page spec counts columnNames.length - 1 columns, leaving
	 * out the selection column to match the header written below.
	 */
	private void writeReport(List <DefaultMutableTreeNode> rows, PrintWriter out) {

		HtmlWriter hr = new HtmlWriter(out);

		if (mode == ViewMode.IMPACT) {
			hr.setNumbered(1, Messages.format(strings[9], TextStyle.Sentence));
		} else {
			hr.setNumbered(1, Messages.format(strings[5], TextStyle.Sentence));
		}
		if (TreeNode4.isNullOrRoot(settings)) {
			hr.addNumbered(2, Messages.format(strings[6], TextStyle.Sentence));
		} else {
			hr.addNumbered(2, settings.getFullText());
		}
		hr.setSpec(new PageSetup(1.0, 1, columnNames.length - 1, "", strings[12], strings[10]));
		hr.endMarkup();

		for (int i = 1; i < columnNames.length; i++) {
			hr.writeLeft(this.columnNames[i]);
		}
		hr.flushAll();

		// Each row follows the same endMarkup, write, flushAll sequence as the header.
		for (DefaultMutableTreeNode node : rows) {
			Object o = node.getUserObject();
			hr.endMarkup();
			this.writeReportRow(hr, o);
			hr.flushAll();
		}
		hr.startMarkup();
		hr.finish();

	}

	/**
	 * Mirrors writeRow with the same type order and skip rules, but indents each label with
	 * textFor(level * 2), so for example a ScopeLink label is prefixed with textFor(6), and
	 * renders cells through ViewFactory.
	 */
	private void writeReportRow(HtmlWriter hr, Object ob) {
		if (ob instanceof Account) {
			Account in = (Account) ob;
			hr.writeRight(hr.textFor(0 * 2) + in.toString());
			if (in.hasChildren()) {
				return;
			}
			writeReportCells(hr, in, null, null);
			return;
		}
		if (ob instanceof Link) {
			Link qv = (Link) ob;
			Account i = qv.getRight();
			hr.writeRight(hr.textFor(1 * 2) + i.toString());
			if (i.hasChildren()) {
				return;
			}
			writeReportCells(hr, qv.getLeft(), i, null);
			return;
		}
		if (ob instanceof KeyedLink) {
			KeyedLink hp = (KeyedLink) ob;
			Key hs = hp.getData();
			hr.writeRight(hr.textFor(2 * 2) + hs.getLabel());
			for (int i = 2; i < columnCount; i++) {
				Object value = crossValue(hp, this.getColumn(i));
				ViewFactory.renderCell(hr, value);
			}
			return;
		}
		if (ob instanceof CategoryLink) {
			CategoryLink hs = (CategoryLink) ob;
			Session2 hc = hs.getData();
			hr.writeRight(hr.textFor(2 * 2) + hc.getLabel());
			for (int i = 2; i < columnCount; i++) {
				Object value = matchValue(hs, this.getColumn(i));
				ViewFactory.renderCell(hr, value);
			}
			return;
		}
		if (asResultNode(ob) != null) {
			CellValues hd = asResultNode(ob);
			Account i = hd.getNode();
			Key n = hd.getKey();
			hr.writeRight(hr.textFor(2 * 2) + n.getLabel());
			writeReportCells(hr, null, i, n);
			return;
		}
		if (ob instanceof Scope) {
			Scope ps = (Scope) ob;
			Track t = ps.getFilter();
			hr.writeRight(hr.textFor(1 * 2) + t.getFullText());
			for (int i = 2; i < columnCount; i++) {
				Object value = ruleValue(ps, this.getColumn(i));
				ViewFactory.renderCell(hr, value);
			}
			return;
		}
		if (ob instanceof ScopeEntry) {
			ScopeEntry nt = (ScopeEntry) ob;
			Account i = nt.getElement();
			hr.writeRight(hr.textFor(2 * 2) + i.toString());
			if (i.hasChildren()) {
				return;
			}
			for (int j = 2; j < columnCount; j++) {
				Object O = dispatchValue(nt, this.getColumn(j));
				ViewFactory.renderCell(hr, O);
			}
			return;
		}
		if (ob instanceof ScopeLink) {
			ScopeLink fact = (ScopeLink) ob;
			Key note = fact.getNote();
			hr.writeRight(hr.textFor(3 * 2) + note.getLabel());
			for (int i = 2; i < columnCount; i++) {
				Object O = pairValue(fact, this.getColumn(i));
				ViewFactory.renderCell(hr, O);
			}
			return;
		}
		// As in writeRow, an unmatched type is only logged and produces no cells.
		DebugLog.printLabeled(strings[3], ob.getClass());
	}

	/**
	 * Report counterpart of writeCells, using the same column range and cellValue arguments.
	 */
	private void writeReportCells(HtmlWriter hr, Account x, Account y, Key n) {
		for (int i = 2; i < columnCount; i++) {
			Object O = cellValue(x, y, n, this.getColumn(i), null);
			ViewFactory.renderCell(hr, O);
		}
	}
}
