/*
 * Keeps a most-recent-first list of opened file choosers and of their directories, backed by
 * PreferenceStore. getRecent loads both lists on first use and returns them joined; touch moves a
 * source to the front of both and saves; clear empties both and saves. Both lists are static and
 * shared by all callers.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecentFiles {

	private static List<FileChooser> entries;
	private static List<File> directories;

	private static void loadAll() {

		loadEntries();
		loadDirectories();
	}

	private static void loadEntries() {
		entries = new ArrayList<>();
		int count = 0;
		try {
			String cntKey = prefKeys[5];
			String cntText = PreferenceStore.getValue(cntKey, null);
			// When the first count key is absent, the count is read from a second key instead; a
			// missing or non-numeric count falls to zero through the catch, so no entries load.
			if (cntText == null) {
				String fallback = PreferenceStore.getValue(prefKeys[3], "");
				cntText = fallback;
			}
			count = Integer.parseInt(cntText);		} 		catch (Exception e) {
			count = 0;
		}

		try {
			for (int i = 0; i < count; i++) {
				String key = prefKeys[9] + i;
				// Entries for which forKey returns null are skipped, so fewer than count entries
				// may load.
				FileChooser fc = FileChooser.forKey(key);
				if (fc != null) {				entries.add(fc);
				}
			}
		} catch (Exception e) {
			String msg = Messages.getMessage(prefKeys[10]);
			ErrorDialogs.showError(msg, e);
		}
	}

	private static void loadDirectories() {
		directories = new ArrayList<>();
		int count = 0;
		try {
			String cntText = PreferenceStore.getValue(prefKeys[7], null);
			count = Integer.parseInt(cntText); 		} 		catch (Exception e) {
			count = 0;
		}

		try {
			for (int i = 0; i < count; i++) {
				String key = prefKeys[8] + i;
				String path = PreferenceStore.getValue(key, null);
				if (path != null) {
					// Stored paths that are no longer directories are dropped without stopping the
					// loop.
					File dir = new File(path);				if (dir.isDirectory()) {					directories.add(dir);
					}
				}
			}
		} catch (Exception e) {
			String msg = Messages.getMessage(prefKeys[4]);
			ErrorDialogs.showError(msg, e);
		}
	}

	/**
	 * Builds a new list each call, entries first then directories, so the result holds both
	 * FileChooser and File objects.
	 */
	public static List getRecent() {		if (entries == null) loadAll();
		List result = new ArrayList<>();
		result.addAll(entries);
		result.addAll(directories);
		return result;
	}

	public static void clear() {
		if (entries != null) entries.clear();
		if (directories != null) directories.clear();
		save();
	}

	/**
	 * Before the lists are loaded, the source gets a fresh chooser that is neither recorded nor
	 * saved.
	 */
	public static FileChooser touch(DataSource source) {		if (entries == null) {			FileChooser result = new FileChooser(source);
			return result;
		}
		String label = source.toString();
		int idx = findIndex(label);
		FileChooser fc;
		// A known label reuses its chooser, which is pulled out, given the new source and
		// reinserted at index 0.
		if (idx < 0) {			fc = new FileChooser(source);
		} else {
			fc = entries.remove(idx);
			fc.setSource(source);
		}
		entries.add(0, fc);
		File dir = fc.getDirectory();
		if (dir != null) {
			directories.remove(dir);
			directories.add(0, dir);
			// Moving a directory to the front removes its old copy first; with eight already
			// stored, a new ninth one pushes out the last.
			int maxDirs = 8;
			if (directories.size() > maxDirs) {
				directories.remove(directories.size() - 1);
			}
		}
		save();
		return fc;
	}

	/**
	 * Finds the first entry whose toString equals the label, or -1 when none does or the label is
	 * null.
	 */
	private static int findIndex(String label) {		if (label == null) {			return -1;
		}
		for (int i = 0; i < entries.size(); i++) {			FileChooser fc = entries.get(i);
			String fcLabel = fc.toString();
			if (fcLabel != null && fcLabel.equals(label)) {				return i;
			}
		}
		return -1;
	}

	private static void save() {
		int maxEntries = 8;
		// Only the first eight entries are written, though the in-memory list is not trimmed.
		int count = Math.min(maxEntries, entries.size());
		PreferenceStore.putValue(prefKeys[2], String.valueOf(count));

		for (int i = 0; i < count; i++) {
			String key = prefKeys[1] + i;
			FileChooser fc = entries.get(i);
			if (fc != null) {
				fc.setMessage(key);
			}
		}

		int maxDirs = 8;
		int dirCount = Math.min(maxDirs, directories.size());
		PreferenceStore.putValue(prefKeys[0], String.valueOf(dirCount));

		for (int i = 0; i < dirCount; i++) {
			File dir = directories.get(i);
			String key = prefKeys[6] + i;
			try {
				PreferenceStore.putValue(key, dir.getCanonicalPath());
			} catch (IOException ex) {
				// directories whose path cannot be resolved are not stored
			}
		}
	}

	private static final String[] prefKeys;

	// Builds the key table: the encoded data is split into length-prefixed
	// chunks, each XOR-decoded with a per-block key and a 7-entry table.
	static {
		String[] tmp = new String[11];
		java.util.Arrays.fill(tmp, "");
		int idx = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 5;
		int xorKey = 85;
		boolean lastBlock = false;
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int m = i % 7;
				char key = m == 0 ? 'A' :
				m == 1 ? '@' :
				m == 2 ? 'l' :
				m == 3 ? '6' :
				m == 4 ? 'i' :
				m == 5 ? '\n' :
				'O';
				chars[i] = (char) (chars[i] ^ (xorKey ^ key));
				i++;
			} while (i < chars.length);
			tmp[idx++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			xorKey = 106;
			lastBlock = true;
			pos = -1;
		}
		prefKeys = tmp;
	}
}
