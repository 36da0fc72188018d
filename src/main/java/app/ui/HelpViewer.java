/*
 * Shows help windows for a tree node. A node with a branch topic gets an HTML page built from its
 * path to the root, entries read from the help data file, a status line and a filter made from the
 * path's conditions. Otherwise the node's source element gets a small page whose link runs its
 * action. Page texts and format patterns come from the strings table filled in the static
 * initializer. The defines map and the defineMode flag are static, so define lines are read only
 * on the first topic shown and stay in use for later calls.
 */
package app.ui;

import static app.ui.TextStyle.Sentence;

import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpViewer {

	/**
	 * A node that is not a TreeNode3 fails the cast, and that error, like any other here, is
	 * swallowed. A branch topic takes precedence over the attribute.
	 */
	public static void showHelp(Object currentObject, GraphicsConfiguration gc) {
		if (currentObject == null) {
			return;
		}

		try {
			TreeNode3 currentNodeRef = (TreeNode3)currentObject;
			Node3 topic = currentNodeRef.getBranch();

			if (topic != null) {
				showTopic(topic, gc);
				return;
			}

			if (currentNodeRef.getAttribute() != null) {
				showDocument(currentNodeRef.getAttribute(), gc);
			}

			return;
		} catch (Exception e) {
			// failures while opening the help are ignored
		}
	}
	
	
	private static void showTopic(Node3 currentTopic, GraphicsConfiguration gc) {
		if (currentTopic == null) {
			return;
		}

		try {
			/*
			 * The path runs from the root down to the topic.
			 */
			List<Node3> path = buildPath(currentTopic);

			/*
			 * Each topic on the path collects the data entries that name it.
			 */
			Map<String, List<String[]>> map = new HashMap<>();
			// Only names on the path get a list, so addEntry drops entries whose keys name topics
			// off the path.
			for (Node3 pathNode : path) {
				map.put(pathNode.getName(), new ArrayList<>());
			}

			File helpDataFile = new File(Messages.getHelpDir(), strings[33]);

			if (helpDataFile.exists()) {
				String title = "";
				BufferedReader reader = new BufferedReader(new Utf8FileReader(helpDataFile));
				String line;

				// Lines are trimmed before the empty test, so a line of only spaces also stops
				// reading.
				while ((line = reader.readLine()) != null) {
					line = line.trim();

					// an empty line ends the data
					if (line.isEmpty()) {
						break;
					}

					String[] parts = line.split("", 3);

					if (parts.length == 0) {
						// avoid index-out-of-bounds case for parts[0]
						continue;
					}

					title = unquote(parts[0]);

					/*
					 * Scan for define entries
					 */
					if (title.indexOf('=') > 0 && defineMode) {
						parseDefine(title);
						continue;
					}

					// Entries need all three fields because appendChildren reads parts[1] and
					// parts[2].
					if (parts.length != 3) {
						continue;
					}

					addEntry(title, map, parts);
				}
				reader.close();
			}
			
			// Once this is cleared, later topics skip define parsing and reuse the defines already
			// stored.
			defineMode = false;

			List<Node3> ancesters = path;
			// Every topic page starts with the prefix built once in the static initializer.
			StringBuilder buf = new StringBuilder(html);

			
			buf.append(strings[4]);
			
			buf.append(String.format(strings[27], currentTopic));
			buf.append(String.format(strings[11], Messages.styled(strings[8], Sentence), currentTopic.getTitle()));

			/*
			 * Inject the status line
			 */
			appendStatus(buf, currentTopic);

			/*
			 * Add the list of children
			 */
			appendChildren(buf, ancesters, map);


			/*
			 * Add the filter built from the conditions of the path
			 */
			appendRefs(buf, ancesters);

			buf.append(strings[6]);
			buf.append(strings[29]);

			String pageText = buf.toString();

			String borderTitle = Messages.resolveText(strings[18]);

			JFrame dummy = Messages.createFrame(borderTitle, gc);
			
			
			JDialog dialog = new JDialog(dummy, borderTitle);
			dialog.setIconImage(Edition.getImage2());
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			
			JEditorPane views = new JEditorPane(strings[30], pageText);
			views.setEditable(false);
			// The listener carries the topic, so links activated on this page reach the browser
			// together with the topic text.
			views.addHyperlinkListener(new HelpLinkListener(currentTopic));
			dialog.getContentPane().add(new JScrollPane(views));
			dialog.pack();
			WindowUtil.centerWindow(dialog);
			dialog.setVisible(true);
		} catch (Exception e) {
			// Unlike showHelp, this logs the failure with the topic's href instead of ignoring it.
			CrashReport.logError((Throwable) e, currentTopic.getHref());
		}
	}
	
	
	/**
	 * True until the first showTopic call has finished reading the data file.
	 */
	private static boolean defineMode = true;
	/**
	 * Writes exactly one status row. Deprecated wins over experimental, experimental over
	 * internal, and only an ordinary topic shows its own summary. Every branch uses the same row
	 * pattern, followed by strings[12].
	 */
	private static void appendStatus(StringBuilder buf, Node3 currentTopic) {
		String statusText;

		if (currentTopic.isDeprecated()) {
			statusText = Messages.resolveText(strings[2]);
			buf.append(String.format(strings[39], Messages.styled(strings[41], Sentence), statusText));
			buf.append(strings[12]);
			return;
		}

		if (currentTopic.isExperimental()) {
			statusText = Messages.resolveText(strings[15]);
			buf.append(String.format(strings[39], Messages.styled(strings[41], Sentence), statusText));
			buf.append(strings[12]);
			return;
		}

		if (currentTopic.isInternal()) {
			statusText = Messages.resolveText(strings[14]);
		} else {
			statusText = currentTopic.getSummary();
		}	

		buf.append(String.format(strings[39], Messages.styled(strings[41], Sentence), statusText));
		buf.append(strings[12]);
	}
	
	
	/**
	 * For each ancestor, root first, writes a heading. Then, for each collected entry, it writes a
	 * subheading from field 2 and, when field 1 is nonempty, a link that uses field 1 as both
	 * target and text.
	 */
	private static void appendChildren(StringBuilder buf, List<Node3> ancesters, Map<String, List<String[]>> map) {
		Node3 currentAncestor;
		buf.append(String.format(strings[16], Messages.styled(strings[35], Sentence)));

		for (Iterator<Node3> iter = ancesters.iterator(); iter.hasNext();) {
			currentAncestor = iter.next();
			buf.append(String.format(strings[17], currentAncestor.toString()));
			List<String[]> entries = map.get(currentAncestor.getName());
			if (entries == null || entries.isEmpty()) {
				continue;
			}
			for (String[] entryParts : entries) {
				String subheading = unquote(entryParts[2]);
				buf.append(String.format(strings[23], subheading));
				String text = unquote(entryParts[1]);
				if (text.isEmpty()) {
					// no text, no file link
					continue;
					
				}
				buf.append(String.format(strings[28], text, text));
			}
		}
	}
	
	
	/**
	 * Combines the source conditions of every node on the path into one AndCondition. Its labels,
	 * tags and meta keys then go into the filter, one setter call per item in iteration order.
	 * Null collections are skipped.
	 */
	private static void appendRefs(StringBuilder buf, List<Node3> ancesters) {
		AndCondition and = new AndCondition();

		for (Node3 currentAncestor : ancesters) {
			and.addChild(currentAncestor.getSource());
		}

		QueryFilter filter = new QueryFilter();
		
		if (and.getLabels() != null) {
			for (Column current : and.getLabels()) {
				filter.setSuffix(current.getPrimaryName());
			}
		}

		if (and.getTags() != null) {
			for (Track current : and.getTags()) {
				filter.setPrefix(current.getPrimaryName());
			}
		}

		if (and.getMeta() != null) {
			for (Key current : and.getMeta().getItems()) {
				filter.setSeparator(current.getName());
			}
		}
		
		buf.append(String.format(strings[10], Messages.styled(strings[24], Sentence)));
		filter.appendTo(buf);
	}

	
	/**
	 * Walks parent links up to the root and inserts each node at the front, so the list runs root
	 * first; C under B under A gives [A, B, C].
	 */
	private static List<Node3> buildPath(Node3 current) {
		List<Node3> result = new ArrayList<>();

		while (true) {
			result.add(0, current);

			current = current.getParent();

			if (current != null) {
				continue;
			}

			break;
		}
		
		return result;
	}
	

	/**
	 * Splits at the first '=', so "x=a=b" stores key "x" and value "a=b"; a repeated key replaces
	 * the earlier value.
	 */
	private static void parseDefine(String content) {
		String key;
		String value;
		int pos = content.indexOf('=');
		
		if (pos < 0) {
			return;
		}
		
		key = content.substring(0, pos);
		value = content.substring(pos + 1);
		defines.put(key, value);
	}

	
	/**
	 * Splits the target on commas and appends the whole row to the list of each key that names a
	 * path topic; a key listed twice adds the row twice. Recursion through defines stops when a
	 * target is null or empty.
	 */
	private static void addEntry(String target, Map<String, List<String[]>> map, String[] values) {
		if (target == null || target.isEmpty()) {
			return;
		}
		
		List<String> parts = StringSplitter.splitOn(target, ',');
		
		for (String key : parts) {
			
			String ref = "";
			if (key.startsWith(ref)) {
				String refKey = key.substring(1);
				
				/*
				 * Yes, this is recursive
				 */
				
				String reference = defines.get(refKey);
				addEntry(reference, map, values);
				continue;
			}
			
			if (map.containsKey(key)) {
				map.get(key).add(values);
			}
		}
	}

	
	/**
	 * Shared across calls and never cleared; filled only while defineMode is true.
	 */
	private static final Map<String, String> defines = new HashMap<>();
	/**
	 * Trims the text; if it then opens with a double quote, drops the first and last characters
	 * and trims again, so ` "a b" ` gives "a b". Empty input comes back unchanged.
	 */
	private static String unquote(String raw) {
		String result = raw;

		if (result.isEmpty()) {
			return result;
		}
		
		result = result.trim();
		if (result.isEmpty()) {
			return result;
		}
		
		if (result.charAt(0) == '"') {
			int chopPos = result.length()-1;
			result = result.substring(1, chopPos);
		}
		return result.trim();
	}

	
	/**
	 * Page prefix built once at class initialization, so the preference values formatted into it
	 * are the ones read at that time.
	 */
	private static final String html;
	private static final String[] strings;
	
	/**
	 * A nonempty topic shows a page. Without a topic, the action runs at once when either target
	 * is set; with neither, nothing happens.
	 */
	private static void showDocument(SourceElement source, GraphicsConfiguration gc) {
	    String topic = source.getTopic();
	    boolean hasTopic = (topic != null && !topic.isEmpty());
	    String[] targets = source.getTargets();
	    boolean hasAction = !(targets[0] == null && targets[1] == null);

	    if (hasTopic) {
	    	showPage(source, topic, targets, gc);
	    	return;
	    }
	    
	    if (hasAction) {
		    runAction(targets, source);
	    }
	}
	

	/**
	 * Each piece of the topic, split on strings[9] and with strings[19] matches replaced by
	 * spaces, is wrapped in strings[7] and strings[36]. The action link is added only when a
	 * target is set.
	 */
	private static void showPage(SourceElement source, String topic, String[] targets, GraphicsConfiguration gc) {
		StringBuilder html = new StringBuilder();
		html.append(strings[31]);
		
		String[] topics = topic.split(strings[9]);
		for (String current : topics) {
			String title = current.replaceAll(strings[19], " ");
			html.append(strings[7]).append(title).append(strings[36]);
		}
		
		if (targets != null && (targets[0] != null || targets[1] != null)) {
			html.append(strings[0]);
			html.append(Messages.resolveText(strings[21]));
			html.append(strings[13]);
		}
		html.append(strings[40]);		
		
		JFrame frame = Messages.createFrame(source.toString(), gc);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JEditorPane editPane = new JEditorPane(strings[34], html.toString());
		HyperlinkListener hyperLinkListener = new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
						return;
					}
					// Activating any link on the page runs the action and then closes the frame.
					runAction(targets, source);
					frame.dispose();
				}		
		};
		editPane.setEditable(false);
		editPane.addHyperlinkListener(hyperLinkListener);
		
		editPane.addMouseListener(new TextComponentPopupListener(editPane, true));
		frame.add(new JScrollPane(editPane));
		frame.setSize(WindowUtil.sizeFor(frame, 33));
		WindowUtil.centerWindow(frame);
		frame.setVisible(true);		
	}
	
	
	/**
	 * Hands both targets, with the source's name and URL, to BrowserLauncher.
	 */
	private static void runAction(String[] targets, SourceElement source) {
		BrowserLauncher.openPath(targets, source.getName(), source.getUrl());
	}

	static {
		// the texts are stored XOR-encoded and length-prefixed in two blocks
		String[] packedBlocks = { "", "" };
		// In each block, the first entry's length comes from firstLengths and every later entry is
		// preceded by one char holding its length. Each char is combined with the block key and
		// with mask[i % 7], where i counts from the entry's start.
		int[] firstLengths = { 22, 7 };
		int[] blockKeys = { 33, 7 };
		int[] mask = { 15, 14, 54, 44, 58, 8, 46 };
		String[] decoded = new String[42];
		int count = 0;
		for (int block = 0; block < packedBlocks.length; block++) {
			String packed = packedBlocks[block];
			int length = firstLengths[block];
			int pos = 0;
			while (true) {
				char[] chars = packed.substring(pos, pos + length).toCharArray();
				for (int i = 0; i < chars.length; i++) {
					chars[i] = (char) (chars[i] ^ (blockKeys[block] ^ mask[i % 7]));
				}
				// count runs across both blocks, so the second block's entries continue the
				// numbering of the first.
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= packed.length()) {
					break;
				}
				length = packed.charAt(pos);
				pos++;
			}
		}
		// strings must be assigned before html is built below, since that builder reads from it.
		strings = decoded;

		html = new StringBuilder()
		    .append(strings[32])
		    .append(strings[25])
		    .append(strings[37])
		    .append(String.format(strings[1], PreferenceStore.getIntSetting(), PreferenceStore.getStringSetting()))
		    .append(strings[3])
		    .append(strings[22])
		    .append(strings[26])
		    .append(strings[20])
		    .append(strings[5])
		    .append(strings[38])
		    .toString();
	}
}
