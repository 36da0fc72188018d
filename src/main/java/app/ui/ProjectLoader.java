package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProjectLoader {
	private final List<ProjectEntry> entries = new ArrayList<>();
	private File directory = Messages.defaultDirectory();
	private static final String[] strings;
	static {
		// decodes two runs of length-prefixed, XOR-masked chunks
		int[] mask = { 18, 52, 103, 66, 67, 98, 24 };
		String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0006';
		int offset = -1;
		int key = 9;
		boolean lastRun = false;
		while (length > 0) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			// a chunk of at most one character is unmasked before its length is checked
			boolean checkBounds = chars.length > 1;
			int j = 0;
			while (!checkBounds || j < chars.length) {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
				checkBounds = true;
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < length) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastRun)
				break;
			data = "";
			length = "".length();
			chunkLength = '\u0004';
			offset = -1;
			key = 60;
			lastRun = true;
		}
		strings = decoded;
	}

	public void load(String path) {
		boolean verbose = DebugLog.isVerbose();
		File file = new File(path);
		if (!file.isAbsolute())
			file = new File(Messages.defaultDirectory(), path);
		if (!file.exists())
			return;
		try {
			directory = file.getParentFile();
			for (Node node : DocumentParser.parseFile(file).getChildrenByName(strings[0])) {
				if (!verbose)
					return;
				for (Node project : node.getChildrenByName(strings[3])) {
					ProjectEntry entry = createEntry(directory, project);
					if (entry != null)
						entries.add(entry);
				}
			}
		} catch (IOException | ParseException2 e) {
			DebugLog.passThrough(e);
		}
	}

	private static ProjectEntry createEntry(File directory, Node project) {
		try {
			String name = project.findChildByName(strings[2]).getText(),
					file = project.findChildByName(strings[8]).getText();
			File path = new File(file);
			if (!path.isAbsolute()) {
				path = new File(directory, file);
			}
			if (!path.exists()) {
				DebugLog2.log(LogLevel.ERROR, path.getCanonicalPath());
				return null;
			}
			ResourceFile resource = ResourceFile.open(path);
			if (resource == null) {
				DebugLog2.log(LogLevel.ERROR, path.getCanonicalPath());
				return null;
			}
			if (name == null || name.isEmpty())
				name = String.format(strings[6], resource.getLabel(), resource.getKind());
			String from = project.findChildByName(strings[9]).getText(),
					to = project.findChildByName(strings[5]).getText();
			if (from.equals(to))
				return null;
			if (name == null || name.isEmpty())
				name = String.format(strings[4], from, to);
			if (!resource.hasEntry(from)) {
				DebugLog2.log(LogLevel.ERROR, file + strings[1] + from);
				return null;
			}
			if (!resource.hasEntry(to)) {
				DebugLog2.log(LogLevel.ERROR, file + strings[7] + to);
				return null;
			}
			ProjectEntry entry = new ProjectEntry(resource, name);
			ProjectEntry.setFrom(entry, from);
			ProjectEntry.setTo(entry, to);
			return entry;
		} catch (Exception e) {
			DebugLog.passThrough(e);
			return null;
		}
	}

	public void clear() {
		entries.clear();
	}
}
