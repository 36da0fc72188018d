package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TreeNode9 {
	private final TreeNode9 parent;
	private final String name;
	private final String label;
	private final String title;
	private final List<TreeNode9> children = new ArrayList<>();
	private final BitSet bits;
	private String displayText;
	private String cachedString;
	private String flags = "";
	private int level = 0;
	private boolean hidden;
	private boolean marked = false;
	private Set<Key> includedKinds;
	private EnumSet<Kind> requiredKinds;
	private EnumSet<Flag> requiredFlags;
	private Set<Key> acceptedCache;
	private Set<Key> rejectedCache;

	@SuppressWarnings("unused")
	private int index;

	private static final String[] strings;

	// The format strings are stored encoded and decoded once at class load.
	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0007';
		int pos = -1;
		int key = 109;
		boolean secondSection = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 7;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondSection)
				break;

			packed = "";
			packedLength = "".length();
			partLength = '\u0006';
			pos = -1;
			key = 95;
			secondSection = true;
		}
		strings = decoded;
	}

	TreeNode9(TreeNode9 parent, String name, String label) {
		this.parent = parent;
		this.name = name;
		this.label = label;
		this.bits = new BitSet();
		if (parent != null) {
			this.flags = parent.flags;
			this.level = parent.level;
			bits.or(parent.bits);
		}
		this.title = String.format(strings[3], name);
	}

	public TreeNode9 getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public List<TreeNode9> getChildren() {
		return children;
	}

	void addChild(TreeNode9 child) {
		children.add(child);
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	public String describe() {
		if (displayText == null) {
			var sb = new StringBuilder();

			sb.append(String.format(strings[5], name));
			if (marked)
				sb.append(strings[4]);

			sb.append(' ');
			sb.append(label);
			displayText = sb.toString();
		}

		return displayText;
	}

	@Override
	public String toString() {
		if (cachedString == null) {
			StringBuilder sb = new StringBuilder();

			sb.append(String.format(strings[5], name));
			if (this.marked)
				sb.append(strings[2]);

			if (level == 0) {
				sb.append(strings[1]);
			} else {
				sb.append(String.format(strings[0], level));
			}

			sb.append(' ');
			sb.append(label);
			cachedString = sb.toString();
		}
		return cachedString;
	}

	void collectInto(List<TreeNode9> out) {
		this.index = out.size();
		out.add(this);
		for (TreeNode9 child : children) {
			child.collectInto(out);
		}
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int depth) {
		this.level = depth;
	}

	public boolean hasInheritedFlag() {
		if (this.flags.indexOf('D') >= 0)
			return true;
		TreeNode9 p = getParent();
		return p != null && p.hasInheritedFlag();
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	boolean accepts(Key v) {
		if (!bits.isEmpty())
			return false;

		if (acceptedCache != null && acceptedCache.contains(v))
			return true;

		if (rejectedCache != null && rejectedCache.contains(v))
			return false;

		boolean result;
		if (includedKinds == null && requiredKinds == null && requiredFlags == null) {
			result = parent == null || parent.accepts(v);
		} else {
			result = (includedKinds == null || includedKinds.contains(v))
					& (requiredKinds == null || matchesKinds(v)) & (requiredFlags == null || matchesFlags(v));
		}

		if (result) {
			if (acceptedCache == null) {
				acceptedCache = new HashSet<>();
			}
			acceptedCache.add(v);
		} else {
			if (rejectedCache == null) {
				rejectedCache = new HashSet<>();
			}
			rejectedCache.add(v);
		}

		return result;
	}

	private boolean matchesKinds(Key v) {
		EnumSet<Kind> s = v.getKinds();
		for (Kind k : requiredKinds) {
			if (s.contains(k))
				return true;
		}
		return false;
	}

	private boolean matchesFlags(Key v) {
		EnumSet<Flag> s = v.getFlags();
		for (Flag f : requiredFlags) {
			if (s.contains(f))
				return true;
		}
		return false;
	}

	void allow(Key v) {
		if (includedKinds == null)
			includedKinds = new HashSet<>();
		includedKinds.add(v);
	}

	public void addKind(Kind k) {
		if (requiredKinds == null)
			requiredKinds = EnumSet.noneOf(Kind.class);
		requiredKinds.add(k);
	}

	public void addFlag(Flag f) {
		if (requiredFlags == null)
			requiredFlags = EnumSet.noneOf(Flag.class);
		requiredFlags.add(f);
	}

	void markTerminal() {
		this.marked = true;
	}

	public boolean isMarked() {
		return marked;
	}

	boolean hasBit(int index) {
		return bits.get(index);
	}

	public void setBit(Track tag) {
		bits.set(tag.getIndex());
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
