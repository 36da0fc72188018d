/*
 * Computes one table row's display strings from a TableModel, a tree entry and a Project: an
 * indented key, a caption, a value, and one extra string per filter state. part maps columns 0, 1
 * and 2 to key, caption and value, and maps column 3 onward to the extras in getStates order. The
 * value and the extras depend on the model's scope mode and compliance level.
 */
package app.ui;

import java.util.List;

class TableCell {
	final TableModel owner;
	private String key;
	private String value;
	private final String[] extras;
	private String caption;

	TableCell(TableModel p, int rowIndex, TreeNode3 entry, Project i) {
		// when this table is null, the loops below stop after one pass
		String[] marker = MarkupBuilder.getStrings();
		this.owner = p;

		StringBuilder keyBuilder = new StringBuilder();
		boolean keyComplete = true;
		// The key is prefixed with glyph(3) once per nesting level: a rowIndex of 2 gives two
		// glyphs followed by the entry's text, and 0 or a negative value gives no prefix.
		for (int n = 0; n < rowIndex; n++) {
			keyBuilder.append(p.glyphs.glyph(3));

			if (marker == null) {
				keyComplete = false;
				break;
			}
		}
		if (keyComplete) {
			keyBuilder.append(entry.toString());
			this.key = keyBuilder.toString();
			this.caption = "";
		}

		// The caption stays "" unless the entry is a Container2.
		if (entry instanceof Container2) {
			caption = ((Container2) entry).getCaption();
		}

		// In ALL scope mode, the value is the project's rating for the entry, or "" when there is
		// none. In every other mode, it is the model evaluator's result passed through
		// String.valueOf.
		if (TableModel.getScopeMode(p) == ScopeMode.ALL) {
			Rating constraint = i.valueFor(entry);
			value = constraint == null ? "" : String.valueOf(constraint);

			if (marker == null) {
				value = String.valueOf(TableModel.getEvaluator(p).evaluate(entry));
			}
		} else {
			value = String.valueOf(TableModel.getEvaluator(p).evaluate(entry));
		}

		List<TreeNode4> dimensions = p.filter.getStates();
		// One slot per state, in the same order getStates returns, so extras[d] lines up with
		// state d.
		extras = new String[dimensions.size()];
		for (int d = 0; d < dimensions.size(); d++) {
			TreeNode4 dim = dimensions.get(d);
			extras[d] = formatCell(entry, i, dim);

			if (marker == null) {
				break;
			}
		}
	}

	/**
	 * The owner's state is refreshed before each call reads the compliance level. A branch is
	 * checked before a leaf. MATURITY_A formats the raw rating or scaled value, MATURITY uses the
	 * rating's description and shows the em glyph for excluded leaves, and any other level formats
	 * the entry's score.
	 */
	private String formatCell(TreeNode3 entry, Project p, TreeNode4 ns) {
		Node3 branch = entry.getBranch();
		Container2 leaf = entry.getAttribute();
		String em = owner.glyphs.glyph(1);

		owner.state.refresh();

		if (TableModel.getComplianceLevel(owner) == ComplianceLevel.MATURITY_A) {
			if (branch != null) {
				CreditRating raw = p.getRatings().ratingFor(branch, ns);
				return CreditRating.formatByKind(TableModel.getComplianceLevel(owner), raw);
			} else if (leaf != null) {
				NumberValue scaled = leaf.scaledValue(p, ns);
				return NumberValue.format(TableModel.getComplianceLevel(owner), scaled);
			} else {
				return em;
			}
		} else if (TableModel.getComplianceLevel(owner) == ComplianceLevel.MATURITY) {
			if (branch != null) {
				return p.getRatings().ratingFor(branch, ns).describe();
			} else if (leaf != null) {
				if (leaf.isExcluded()) {
					return em;
				} else {
					NumberValue scaled = leaf.scaledValue(p, ns);
					return NumberValue.format(TableModel.getComplianceLevel(owner), scaled);
				}
			} else {
				return em;
			}
		} else {
			return ScoreFormatter.format(entry.getScore(p, ns));
		}
	}

	private String part(int column) {
		switch (column) {
		case 0:
			return key;
		case 1:
			return caption;
		case 2:
			return value;
		default:
			// Column 3 maps to extras[0]. A column past the last extra, or a negative one, throws
			// ArrayIndexOutOfBoundsException.
			int idx = column - 3;
			return extras[idx];
		}
	}

	/**
	 * Static access to part, taking the cell and the column.
	 */
	static String partOf(TableCell cell, int column) {
		return cell.part(column);
	}

}
