package app.ui;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

/**
 * An entry of the tree with a name, a value, an optional date, an alias and tags.
 * {@link #ROOT} is the shared root entry.
 */
public class TreeNode4 {

	/** Singleton for ROOT nodes */
	public static final TreeNode4 ROOT;

	/** Decoded string constants */
	private static final String[] strings;

	static {
		String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] encoded = { "", "" };
		for (int part = 0; part < encoded.length; part++) {
			String data = encoded[part];
			int seed = part == 0 ? 85 : 90;
			int dataLength = data.length();
			// Each chunk is preceded by its length; the first length is fixed
			char length = '\u0004';
			int pos = -1;
			while (dataLength > 0) {
				pos++;
				char[] chars = data.substring(pos, pos + length).toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
					case 0: mask = 2; break;
					case 1: mask = 8; break;
					case 2: mask = 113; break;
					case 3: mask = 14; break;
					case 4: mask = 31; break;
					case 5: mask = 25; break;
					default: mask = 120; break;
					}
					chars[j] = (char) (chars[j] ^ (seed ^ mask));
					j++;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				if ((pos += length) >= dataLength) break;
				length = data.charAt(pos);
			}
		}
		strings = decoded;
		ROOT = new RootNode(null);
	}

	private final Session context;
	private final Preferences2 settings;

	private String name = "";
	private LocalDate date;
	/** The body of this node */
	private String value = "";
	/** For pretty-printing */
	private String shortLabel = "";
    private String fullText = "";
	/** Alias for this entry */
	private String alias = "";
	/** Metadata for this entry */
	private final AnnotationMatcher details;
	
	private int index = -1;

	private TreeNode4 parent;
	private final Set<String> tags = new HashSet<>();

	private String comment;

	public TreeNode4(Session context) {
		this.details = new AnnotationMatcher(context);
		this.context = context;
		settings = context==null ? null : context.getMode();
	}

	/**
	 * @param name -- The name of this entry
	 * @param value -- Value of this entry
	 */
	public TreeNode4(String name, String value, Session context) {
		this(context);
		this.name = name;
		this.value = value;
		// Store these values
		fullText = String.format(strings[1], name, value);
		shortLabel = fullText.substring(0, name.length()+2);
	}

	/**
	 * Reads this entry from a stored node
	 */
	TreeNode4(Node node, Session context) {
		this(context);
		name = node.getAttr("", "");
		if (node.hasAttr(strings[0]))
			date = LocalDate.ofEpochDay(node.getIntAttr(strings[0],0));

		value = node.getText();
		details.read(node);

		// Set up alias
		Node aliasNode = node.findChildByNames(new String[] { strings[5], strings[3] });
		if (aliasNode!=null) alias = aliasNode.getText();

		// Store these values
		fullText = String.format(strings[1], name, value);
		shortLabel = fullText.substring(0, name.length()+2);
	}

	/** Parses an entry from text of the form [name] value */
	public static TreeNode4 parse(Session context, String tag) {
		try {
			int pos1 = tag.indexOf('[');
			int pos2 = tag.indexOf(']',pos1);
			String k = tag.substring(pos1+1, pos2).trim();
			String v = tag.substring(pos2+1).trim();
			TreeNode4 node = new TreeNode4(context);
			node.update(k, v);
			return node;
		} catch (Exception e) {
			// Show an error, because apparently something is wrong with this tag
			ErrorDialogs.showError(context, tag, new LoadException(strings[7]));
			return null;
		}
	}

	/** Updates the nodes */
	public	void		update(String key, String value) {
		if (!isEditable()) return;

		this.name = key;
		this.value = value;

		// Store these values
		this.fullText = String.format(strings[2], key, value);
		this.shortLabel = fullText.substring(0, key.length()+2);
	}

	public 	String		getName() { return name; }
	public 	String		getDisplayName(boolean isTreeMode) {
		String s = name;
		if (isTreeMode) s = strings[6]+index;
		return s;
	}
	public 	String		getValue() { return value; }

	public 	String		getKey() 	{ return name; }
	public 	String		getShortLabel() { return shortLabel; }
	@Override
	public 	String		toString() { return this.fullText; }
	public 	String		getFullText() { return this.fullText; }
	
	/**
	 * Write out this node
	 */
	void writeTo(CompactXmlWriter out, boolean stripTimestamps) {
		out.startObject(strings[9]);
		out.writeString("",getDisplayName(stripTimestamps));
		if (this.date!=null)
			out.writeLong(strings[4], date.toEpochDay());

		if (!stripTimestamps) {
			out.writeComment(value);
			out.addObjectElement(strings[8],alias);
		}

		details.writeTo(out, stripTimestamps);
		out.endObject();
	}
	
	public 	String		getAlias() { return alias; }

	public 	void		setAlias(String alias) {
		if (!isEditable()) return;
		this.alias = alias;		
	}

	public 	int			getIndex() {
		return index;
	}

	void			setIndex(int i) { this.index = i; }
	
	public 	TreeNode4		getParent() { return parent; }

	public	TreeNode4 getVisibleParent() {
		if (settings==null)
			return parent;
		else if (settings.getLevel()== 1) {
			// Parents are hidden at this level
			return null;
		} else
			return this.parent;
	}

	void		setParent(TreeNode4 parent) {
		this.parent = parent;
	}

	public 	void		setFilters(Set<Source2> list) {
		if (list==null) return;

		// Don't bother changing anything
		if (details.getSources().equals(list)) return;

		// Don't change the current set unless we're allowed to
		if (!isEditable()) return;

		details.clear();
		// Apply the new set of filters to this tree node
		this.details.setFilters(list);
	}

	public	AnnotationMatcher getDetails() { return details; }
	
	/** Unindexed entries are always editable; others need an available session and valid details */
	public	boolean		isEditable() {
		if (this.index < 0)
			return true;
		else if (!Session.isAvailable(context))
			return false;
		else if (this.details.isValid())
			return true;
		else {
			// Issue a warning
			ErrorDialogs.warnOnce(context, this);
			return false;
		}
	}

	void	addTag(String tag) {
		this.tags.add(tag);
	}

	public static boolean isNullOrRoot(TreeNode4 node) {
		return node == null || node == ROOT;
	}

	public boolean isRoot() {
		return this == ROOT;
	}

	public boolean hasTags() {
		return !tags.isEmpty();
	}

	public boolean hasTag(String tag) {
		return this.tags.contains(tag);
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(String date) {
		boolean devMode = TreeNode3.isChildrenAllowed();
		if (date==null || date.isEmpty()) {
			this.date = null;
			if (devMode) return;
		}

		this.date = LocalDate.parse(date, Messages.DATE_FORMAT);
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String s) {
		this.comment = s;
	}

	/** Whether the entry is hidden: a tagged one (only untagged entries are shown, as in StepChain.getVisibleItems). */
	public boolean isHidden() {
		return hasTags();
	}


	/** The node's body when it is a path glob (holds '*' or '?'), else null. */
	public String getPattern() {
		return value.indexOf('*') >= 0 || value.indexOf('?') >= 0 ? value : null;
	}
}
