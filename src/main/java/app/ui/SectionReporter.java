/*
 * Buffers ItemNotes and GroupNotes handed in through the two apply overrides, and on render or
 * flush writes a title, numbered rows for each buffered entry and a closing step, then clears both
 * lists. The shown constructor sets session to null, so the title and the closing step go to the
 * ReportLog.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

// Collects item notes and group notes and writes them out under a single heading.
public class SectionReporter extends StyledRenderer {
	private final MarkupBuilder session;
	private final ReportLog log;
	private final List<ItemNotes> rows = new ArrayList<>();
	private final List<GroupNotes> records = new ArrayList<>();
	private static final String[] texts = new String[5];

	// Text constants are stored scrambled and unpacked when the class loads.
	static {
		java.util.Arrays.fill(texts, "");
		// The second unpack starts at the index the first one returns, so the two calls must run
		// in this order.
		final int next = unpack("", 4, 48, 0);
		unpack("", 8, 4, next);
	}

	SectionReporter(final ReportLog log) {
		session = null;
		this.log = log;
	}

	@Override
	public int applyStyleRuns(final List<TreeNode3> cols, final ItemNotes item) {
		// A null item is not stored and returns 0; otherwise the new count is returned, so the
		// third item returns 3.
		if (item == null) {
			return 0;
		}
		rows.add(item);
		return rows.size();
	}

	@Override
	public int applyStyleSpans(final List<TreeNode3> args, final GroupNotes group) {
		if (group == null) {
			return 0;
		}
		records.add(group);
		return records.size();
	}

	@Override
	public void flush() {
		// render never reads its links argument, so passing null has no effect on the output.
		render(null);
	}

	@Override
	public void render(final LinkFormatter links) {
		// When nothing is buffered, no title is written.
		if (rows.size() == 0 && records.size() == 0) {
			return;
		}
		writeTitle(Messages.get(texts[3], TextStyle.Sentence));
		writeRows(rows);
		writeRecords(records);
		commit();
		// Clearing after output means each rendered batch numbers its rows from 1 again.
		rows.clear();
		records.clear();
	}

	private void writeRows(final List<ItemNotes> items) {
		if (items.isEmpty()) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			final ItemNotes item = items.get(i);
			final String row = String.format(texts[0], i + 1);
			for (final TreeNode4 c : item.getKeys()) {
				final String note = item.getNote(c);
				// Keys with null or empty notes are skipped, but endRow still runs, so an item
				// with no notes still ends a row.
				if (note != null && note.length() > 0) {
					log.write(1, -1, row, c.getName() + texts[2] + note);
				}
			}
			log.endRow();
		}
	}

	private void writeRecords(final List<GroupNotes> groups) {
		if (groups.isEmpty()) {
			return;
		}
		for (int i = 0; i < groups.size(); i++) {
			final GroupNotes group = groups.get(i);
			final String row = String.format(texts[1], i + 1);
			for (final Item3 e : group.getKeys()) {
				final String note = group.getNote(e);
				if (note != null && note.length() > 0) {
					log.write(1, -1, row, e.getName() + texts[4] + note);
				}
			}
			log.endRow();
		}
	}

	/**
	 * With a session a new buffer is started; otherwise one extra endRow closes the section in the
	 * log.
	 */
	private void commit() {
		if (session != null) {
			session.startBuffer();
		} else {
			log.endRow();
		}
	}

	private void writeTitle(final String t) {
		if (session != null) {
			final TextSink w = session.currentBuffer();
			w.appendStyled(t, ParseOptions.IGNORE_CASE);
			session.popBuffer(w);
		} else {
			log.writeText(t);
		}
	}

	// Splits a blob of length-prefixed segments into texts, starting at the given index;
	// returns the index after the last one stored.
	private static int unpack(final String blob, final int firstLength, final int seed, int index) {
		int length = firstLength;
		int pos = 0;
		if (blob.isEmpty()) return index;
		while (true) {
			// Each segment is decoded with the seed given for this call.
			texts[index++] = decode(blob.substring(pos, pos + length), seed);
			pos += length;
			if (pos >= blob.length()) {
				return index;
			}
			length = blob.charAt(pos);
			pos++;
		}
	}

	private static String decode(final String encoded, final int seed) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 122;
				break;
			case 1:
				mask = 70;
				break;
			case 2:
				mask = 26;
				break;
			case 3:
				mask = 71;
				break;
			case 4:
				mask = 99;
				break;
			case 5:
				mask = 55;
				break;
			default:
				mask = 50;
				break;
			}
			// XOR with seed ^ mask undoes itself, so applying decode twice gives back the input.
			chars[i] ^= seed ^ mask;
		}
		return new String(chars).intern();
	}
}
