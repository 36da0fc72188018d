/*
 * Builds a report from the session's history groups and phase accounts, writing it as a sequence
 * of calls on the inherited markup writer. The constructor asks for settings, opens the writer and
 * creates the markup, and stops quietly if any of these steps yields null. It then reads the
 * filter and summary flags from the resolved tabs and writes the whole report in one fixed order.
 * The included set is the only state shared while writing: writeNodes fills it and writeNode reads
 * it to prune the account tree.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportExporter5 extends ReportTask {
	private final HistoryModel tree;
	private final NodeGraph styles;

	private boolean filtered;
	private boolean summaryOnly;

	private Set<Object> included;

	public ReportExporter5(Session context, GraphicsConfiguration config) {
		// The report may be aborted during the super call, so fields are set first and the check
		// comes before any prompt or file is opened.
		super(context, strings[4]);

		tree = context.getPlayer();
		styles = AttributeRegistry.getPrimaryRepo();

		if (isAborted())
			return;

		PrintWriter out = null;

		try {
			SettingsPanel settings = promptSettings(EnumSet.of(
					AskOption.ASK_PLANES, AskOption.ASK_ASSETS,
					AskOption.ASK_BYPLANE, AskOption.ASK_DIMENSIONS), config);

			// A null settings panel means the prompt was dismissed, so nothing is written.
			if (settings == null)
				return;

			out = openWriter(settings, config);
			if (out == null)
				return;

			markup = createMarkup(settings, out);
			if (markup == null)
				return;

			expander = new TemplateExpander(context, settings, tabs);

			filtered = tabs.resolve(strings[6]).equalsIgnoreCase(
					strings[2]);
			summaryOnly = tabs.resolve(strings[0]).equalsIgnoreCase(
					strings[5]);

			// The flags must be set before writing, because writeOverview and writeNodes read
			// them.
			writeReport();
			runReport();
		} catch (Exception e) {
			ErrorDialogs.showError(menuBar, e);
		} finally {
			if (out != null)
				out.close();
		}
	}

	/**
	 * Each section is appended to the same markup stream, so this call order is the order of the
	 * document and finish must come last.
	 */
	public void writeReport() {
		writeHeader();
		writeIntroduction();
		writeSection(1);
		writeTable(tableModel.getItems());
		writeOverview();
		writeEntries();
		markup.finish();
	}

	private void writeTable(List<Item3> rows) {
		List<Track> tracks = tableModel.getTypes();

		markup.setNumbered(1, Messages.format(strings[3],
				TextStyle.Sentence));

		// One leading label column plus one column per track, so three tracks give a width of 4.
		int width = 1 + tracks.size();

		markup.writeCount(width);
		markup.endMarkup();
		markup.writeLink(Messages.get(strings[8]));

		for (Track track : tracks) {
			markup.setNumbered(level, track.getPrefix());
		}

		markup.flushAll();

		for (Item3 row : rows) {
			markup.endMarkup();
			markup.writeImage(row.toString());

			// Each row emits exactly one cell per track, so every row matches the header width.
			for (Track track : tracks) {
				Amount amount = row.getAmountFor(track);

				// A null or empty amount is replaced by markup.textFor(1), so the cell is still
				// written and the columns do not shift.
				if ((amount == null) || (amount.toString().length() == 0)) {
					markup.setNumbered(level, markup.textFor(1));
				} else {
					markup.setNumbered(level, amount.toString());
				}
			}

			markup.flushAll();
		}

		markup.startMarkup();
	}

	private void writeOverview() {
		markup.setNumbered(1, Messages.format(strings[4],
				TextStyle.Sentence));

		// The heading is written even in summary mode, and only the node listing is skipped.
		if (summaryOnly)
			return;

		writeNodes();
	}

	private void writeNodes() {
		// A null set means no filtering, and writeNode then prints every account.
		if (filtered) {
			included = new HashSet<Object>();
			collectIncluded(tree.getGroups());
		} else {
			included = null;
		}

		for (Group node : tree.getGroups()) {
			// When filtering, a group is skipped unless at least one of its accounts leads down to
			// a phase.
			if ((included != null) && !included.contains(node))
				continue;

			markup.setNumbered(2,
					Messages.format(strings[13], TextStyle.Sentence)
							+ strings[9] + node);

			String note = node.getDescription();
			if ((note != null) && (note.length() > 0))
				WordSplitter.emitWords(markup, 1.0, note);

			markup.endBlock();

			for (Account child : node.getMembers())
				writeNode(1, child);

			markup.beginBlock();
		}
	}

	/**
	 * The loop does not stop at the first match, because every member subtree must be walked to
	 * mark all included descendants for writeNode.
	 */
	private void collectIncluded(List<Group> nodes) {
		for (Group node : nodes) {
			for (Account child : node.getMembers()) {
				if (isIncluded(child))
					included.add(node);
			}
		}
	}

	/**
	 * A leaf is included when it is one of the table phases, and a parent is included when any
	 * child is. For example, if A has children B (a phase) and C (not a phase), B and A are added
	 * and C is not. The loop visits every child without short-circuiting.
	 */
	private boolean isIncluded(Account node) {
		if (node.hasChildren()) {
			for (Account child : node.getChildren()) {
				if (isIncluded(child))
					included.add(node);
			}

			return included.contains(node);
		}

		if (tableModel.getPhases().contains(node))
			included.add(node);

		return included.contains(node);
	}

	private void writeNode(int level, Account node) {
		// An excluded account is skipped together with its whole subtree.
		if ((included != null) && !included.contains(node))
			return;

		StringBuilder builder = new StringBuilder();

		// Indentation is level copies of markup.textFor(4), so direct group members get one and
		// their children get two.
		for (int i = 0; i < level; i++)
			builder.append(markup.textFor(4));

		builder.append(node.getLongLabel());
		markup.bufferText(builder.toString());

		for (Account child : node.getChildren())
			writeNode(level + 1, child);
	}

	private void writeEntries() {
		markup.setNumbered(1, Messages.format(strings[12],
				TextStyle.Sentence));

		// Entries cover every phase, whether or not filtering is on.
		for (Account node : tableModel.getPhases()) {
			writeEntry(node);
		}
	}

	private void writeEntry(Account node) {
		markup.setNumbered(2, node.toString());
		markup.endBlock();
		markup.writeInt(1);

		// Flags are listed in the registry's order, not in the order of the node's own flag set,
		// and only the flags the node has are listed.
		for (Column flags : styles.getOrderedNodes()) {
			if (node.getFlags().contains(flags))
				markup.bufferText(flags.getLabel());
		}

		markup.endGroup();
		markup.beginBlock();

		markup.addNumbered(3, Messages.format(
				strings[7], TextStyle.Sentence));

		markup.writeInt(1);
		markup.bufferText(node.getScope().toString());
		markup.endGroup();

		writeAttributes(node);
	}

	private void writeAttributes(Account node) {
		ItemList2 settings = node.getSettings();

		// The heading and the two-column table are written only when settings exist. Entries with
		// empty values are skipped, so the table can still end up with no rows.
		if ((settings != null) && (settings.size() > 0)) {
			markup.addNumbered(3, Messages.format(
					strings[1], TextStyle.Sentence));
			markup.writeCount(2);

			for (SettingEntry setting : settings.getItems()) {
				String name = setting.getName();
				String value = setting.getValue();

				if ((value == null) || (value.length() == 0))
					continue;

				markup.endMarkup();
				markup.writeLink(name);
				markup.writeImage(value);

				markup.flushAll();
			}

			markup.startMarkup();
		}

		writeDescription(node);
	}

	private void writeDescription(Account node) {
		String note = node.getNote();
		if ((note != null) && (note.length() > 0)) {
			markup.addNumbered(3, Messages.format(
					strings[10], TextStyle.Sentence));
			WordSplitter.emitWords(markup, 1.0, note);
		}

		// The standard edition stops after the note, so the map is written only in other editions
		// and only when the feature is on.
		if (Edition.isStandard())
			return;

		if (Features.isOn(strings[11]))
			writeMap(markup, strings[14],
					node.getAttributes().get(strings[14]));
	}

	private static final String[] strings;

	static {
		// Decodes the packed strings; after the first chunk, every chunk is led by its length
		String[] decoded = new String[15];
		// Every slot starts as an empty string, so slots the loop does not fill are never null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 10;
		int key = 101;
		int position = -1;
		boolean lastPart = false;

		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int maskValue;
				switch (index % 7) {
				case 0:
					maskValue = 115;
					break;
				case 1:
					maskValue = 93;
					break;
				case 2:
					maskValue = 40;
					break;
				case 3:
					maskValue = 81;
					break;
				case 4:
					maskValue = 56;
					break;
				case 5:
					maskValue = 75;
					break;
				default:
					maskValue = 95;
					break;
				}
				// Each character is XORed with the current key combined with a mask chosen by its
				// position modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ maskValue));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			// The character after a chunk gives the length of the next chunk.
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}

			if (lastPart)
				break;

			// The second pass restarts with its own data, key and first chunk length, and lastPart
			// makes it the final pass.
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = 5;
			key = 20;
			position = -1;
		}

		strings = decoded;
	}

}
