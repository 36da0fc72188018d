package app.ui;

import java.util.List;

public class ScreenDescriber {

	private final AppContext reader;
	private final Record target;

	/**
	 * Describes the current target of the given context. Does nothing when
	 * device flag 7 is set or when there is no current target.
	 * 
	 * @param reader       the context to describe
	 */
	public static void describe(AppContext reader) {

		// do nothing if device flag 7 is set
		if (DeviceInfo.hasFlag(7))
			return;
		
		// no current target
		Record current = reader.getCurrent();
		if (current == null)
			return;
		
		// perform the description
		new ScreenDescriber(reader, current).describeByKind();
	}

	public ScreenDescriber(AppContext reader, Record target) {
		this.reader = reader;
		this.target = target;
	}
	
	private void describeByKind() {

		int flag = AppContext.branchFlag();

		// cue taken from the configuration element
		ConfigElement c = reader.getConfig();
		String cue = c.getName().toLowerCase();
		
		// field-specific description
		if (cue.startsWith(strings[30])) {
			describeField(cue);
			if (flag != 0)
				return;
		}

		// otherwise, display the detailed item description
		describeDetails();
	}

	private void describeField(String field) {

		int flag = AppContext.branchFlag();

		int kind = -1;
		if (field.equals(strings[12]))
			kind = 0;
		else if (field.equals(strings[16]))
			kind = 1;
		else if (field.equals(strings[29]))
			kind = 2;
		else if (field.equals(strings[7]))
			kind = 3;
		else if (field.equals(strings[17]))
			kind = 4;
		else if (field.equals(strings[20]))
			kind = 5;
		else if (field.equals(strings[23]))
			kind = 6;
		else if (field.equals(strings[31]))
			kind = 7;
		else if (field.equals(strings[25]))
			kind = 8;
		else if (field.equals(strings[8]))
			kind = 9;

		// unless the flag is set, each case falls through to the next one
		switch (kind) {
		case 0:
			setOutput(target.getId());
			if (flag != 0)
				return;
			
		case 1:
			setOutput(Record.formatDuration(target.getStartTime()));
			if (flag != 0)
				return;
			
		case 2:
			setOutput(Record.formatDuration(target.getEndTime()));
			if (flag != 0)
				return;
			
		case 3:
			setOutput(target.getFolder().getName());
			if (flag != 0)
				return;
			
		case 4:
			describeLinks(target.getResources());
			if (flag != 0)
				return;
			
		case 5:
			setOutput(target.getTitle());
			if (flag != 0)
				return;
			
		case 6:
			describeItems(target.getExtras());
			if (flag != 0)
				return;
			
		case 7:
			setOutput(target.getCategory());
			if (flag != 0)
				return;
			
		case 8:
			setOutput(target.getKind().toString());
			if (flag != 0)
				return;
			
		case 9:
			setOutput(target.getAuthor());
			if (flag != 0)
				return;
			describeByKind();
			break;
			
		default: // unknown field: detailed description
			describeDetails();
			break;
		}
	}

	private void setOutput(String description) {
		reader.showText(description == null ? "" : description);
	}

	private void describeLinks(List<TreeNode3> original) {
		
		int loopFlag = AppContext.loopFlag();

		// null or empty list?
		if (original == null || original.isEmpty()) {
			setOutput(null);
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		for (TreeNode3 ea: original) {
			
			String s = ea.getText();
			Container2 rs = ea.getAttribute();
			if (loopFlag != 0) return;
			if (rs != null)
				s = String.format(strings[33], rs.getParent().getLabel(), rs.toString());

			if (sb.length() > 0)
				sb.append(strings[22]);
			sb.append(s);
			
			if (loopFlag != 0) break;
		}
		
		setOutput(sb.toString());
	}
	
	private void describeItems(AnnotationMatcher ans) {
		
		int flag = AppContext.branchFlag();

		// null or empty?
		if (ans == null ||  ans.isEmpty()) {
			setOutput(null);
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		for (Source2 ea: ans) {
			
			// earlier exit
			if (flag == 0)
				return;

			if (sb.length() > 0)
				sb.append(strings[27]);
			sb.append(ea.getValue());
			
			if (flag == 0)
				break;
		}
		
		setOutput(sb.toString());
	}
	
	// multiline description
	private void describeDetails() {
		
		int flag = AppContext.branchFlag();

		// report being built
		ReportLog sb = new ReportLog(reader);
		
		// which cues should be displayed?
		ConfigElement c = reader.getConfig();
		String cues = c == null ? null : c.getAttr(strings[21]);
		if (cues == null || cues.length() == 0)
			cues = strings[9];
		cues = cues.toLowerCase();
		
		sb.startSection();
		nextCue:
		for (Object o: StringSplitter.splitCommaOrSpace(cues)) {
			
			String cue = (String) o;

			// description of the target's author
			if (cue.startsWith(strings[18])) {
			
				String author = target.getAuthor();
				if (author == null || (author.length() == 0 && flag != 0))
					continue;
				
				sb.writeText(Messages.get(strings[2], TextStyle.Sentence));
				sb.writeText(0.5, author);
				
				if (flag != 0)
					continue;
			}
			
			// description of the target's title
			if (cue.startsWith(strings[0])) {
			
				String title = target.getTitle(); // this can be an empty string
				if (title == null && flag != 0)
					continue;
				
				sb.writeText(Messages.get(strings[28], TextStyle.Sentence));
				sb.writeText(0.5, title);
				
				if (flag != 0)
					continue;
			}
			
			// description of the target's location
			if (cue.equals(strings[35])) {
				
				Item3 folder = target.getFolder();
				if (folder == null)
					continue;
				sb.writeText(String.format(strings[13], Messages.get(strings[36], TextStyle.Sentence), folder));
				
				if (flag != 0)
					continue;
			}
			
			// description of the target's end time
			if (cue.equals(strings[26])) {
				
				if (!target.hasEndTime())
					continue;
				
				sb.writeText(String.format(strings[33], Messages.get(strings[1], TextStyle.Sentence), Record.formatDuration(target.getEndTime())));
				
				if (flag != 0)
					continue;
			}
			
			// description of the target's identifier
			if (cue.equals(strings[24])) {
				
				sb.writeText(String.format(strings[33], Messages.getPlain(strings[4]), target.getId()));
				
				if (flag != 0)
					continue;
			}
			
			// description of the target's hyperlinks
			if (cue.startsWith(strings[11])) {
			
				List<TreeNode3> links = target.getResources();
				if (links.size() == 0 && flag != 0)
					continue;
				sb.writeText(Messages.get(strings[15], TextStyle.Sentence));
				
				for (TreeNode3 ea: links) {
					
					String s = ea.toString();
					Container2 rs = ea.getAttribute();

					if (flag == 0)
						continue nextCue;
					if (rs != null)
						s = String.format(strings[33], rs.getParent().getLabel(), rs.toString());
					sb.writeText(1, s);
					
					if (flag == 0)
						break;
				}
				
				if (flag != 0)
					continue;
			}
			
			// description of the target's category
			if (cue.startsWith(strings[10])) {
			
				String category = target.getCategory();
				if (category == null || (category.length() == 0 && flag != 0))
					continue;
				sb.writeText(Messages.get(strings[19], TextStyle.Sentence));
				sb.writeText(0.5, category);
				
				if (flag != 0)
					continue;
			}
			
			// description of items contained in the target; has full access?
			if (cue.startsWith(strings[34])) {
			
				if (!Edition.hasFullAccess() && flag != 0)
					continue;
				AnnotationMatcher items = target.getExtras();
				if (items.size() == 0 && flag != 0)
					continue;
				sb.writeText(Messages.get(strings[14], TextStyle.Sentence));
				
				for (Source2 it: items) {
					
					String s = it.toString();

					sb.writeText(1, s);
					
					if (flag == 0)
						continue nextCue;
					if (flag == 0)
						break;
				}
				
				if (flag != 0)
					continue;
			}
			
			// description of the target's start time
			if (cue.equals(strings[3])) {
				
				if (!target.hasStartTime())
					continue;
				
				sb.writeText(String.format(strings[33], Messages.get(strings[6], TextStyle.Sentence), Record.formatDuration(target.getStartTime())));
				
				if (flag != 0)
					continue;
			}
			
			// description of a target's kind
			if (cue.startsWith(strings[32])) {
				
				Kind kind = target.getKind();
				
				sb.writeText(String.format(strings[33], Messages.get(strings[5], TextStyle.Sentence), kind));
			}

			// only the first cue is handled unless the flag is set
			if (flag == 0)
				return;
		}
	}
	
	private static final String[] strings;
	static {
		
		String[] table = new String[37];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String data = "";
		int end = data.length();
		char chunk = '\u0004';
		int pos = -1;
		int key = 111;
		boolean lastPart = false;
		while (end > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunk).toCharArray();
			int j = 0;
			// each character is xor-ed with the key and a rotating mask
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 91;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 21;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += chunk) < end) {
				chunk = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			// second part of the encoded data
			data = "";
			end = data.length();
			chunk = '\u0006';
			pos = -1;
			key = 42;
			lastPart = true;
		}
		strings = table;
	}

}
