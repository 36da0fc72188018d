/*
 * Base of a linked tree of configuration nodes: each node holds its parent, its next sibling and
 * its first child, so children form a singly linked list walked from firstChild. setChildren and
 * appendChild link nodes and set their parent pointers, and the find, get and collect methods walk
 * that list, testing isElement and getNodeName, which subclasses supply. Attribute readers build
 * on the abstract getAttr, converting text to boolean, int, float or double and returning the
 * caller's fallback on a missing value or any exception. A static flag set during class loading
 * steers the sibling loops, and escapeHtml replaces markup characters using a static string table.
 */
package app.ui;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Node {

	/**
	 * Shared by all nodes and read through getFlag and getFlagOffset by the traversal loops: a
	 * nonzero value lets them run to the end of the sibling list, zero ends them early.
	 */
	private static int flag;

	/**
	 * Immutable empty list whose iterator iterator2 hands out for a node with no children.
	 */
	private static final List<Node> emptyNodes;

	/**
	 * Table filled in the static initializer; getBooleanAttrOr compares against its entries and
	 * escapeHtml uses them as replacement text.
	 */
	private static final String[] strings;

	private Node parent = null;
	protected Node nextSibling = null;
	protected Node firstChild = null;

	void setParent(Node node) {
		this.parent = node;
	}

	/**
	 * Only the direct sibling is given this node's parent; nodes further along that sibling's
	 * chain keep the parent they had, which is why appendChild sets parents on the whole chain
	 * first.
	 */
	void setNextSibling(Node sibling) {
		nextSibling = sibling;
		if (nextSibling != null)
			nextSibling.setParent(this.parent);
	}

	/**
	 * Replaces the child list with the chain starting at children and points each node of it at
	 * this node; the previous children lose their link from here but keep their parent fields.
	 */
	public void setChildren(final Node children) {
		firstChild = children;
		final int flag2 = getFlagOffset();
		Node node = firstChild;
		while (node != null) {
			node.setParent(this);
			node = node.getNextSibling();
			if ((flag2 != 0)) {
				break;
			}
		}
	}

	/**
	 * Works in two passes: first it makes this node the parent of every node in the new chain,
	 * then it either installs the chain as the first child or walks to the last existing child and
	 * links the chain after it. With children a -> b and a new chain c -> d, c and d get this
	 * parent and b.nextSibling becomes c.
	 */
	public void appendChild(final Node children) {
		final int flag2 = getFlag();
		Node node = children;
		while (true) {
			if (node != null) {
				node.setParent(this);
				node = node.getNextSibling();
				if ((flag2 == 0)) {
					break;
				}
				continue;
			}
			if ((firstChild == null)) {
				firstChild = children;
				return;
			}
			break;
		}
		node = firstChild;
		while (node.nextSibling != null) {
			node = node.nextSibling;
			if ((flag2 == 0)) {
				return;
			}
		}
		node.setNextSibling(children);
	}

	public boolean isElement() {
		return false;
	}

	public boolean isText() {
		return false;
	}

	public Node getParent() {
		return parent;
	}

	public Node getNextSibling() {
		return nextSibling;
	}

	public Node getFirstChild() {
		return firstChild;
	}

	/**
	 * Returns the first element child whose name equals name exactly, or null; a matching element
	 * must be a ConfigElement or the cast throws ClassCastException.
	 */
	public ConfigElement findChildByName(final String name) {
		final int flag2 = getFlagOffset();
		Node node = getFirstChild();
		while (node != null) {
			if ((node.isElement() && node.getNodeName().equals(name))) {
				return (ConfigElement) node;
			}
			node = node.getNextSibling();
			if ((flag2 != 0)) {
				break;
			}
		}
		return null;
	}

	public ConfigElement findChildByNames(final String... names) {
		// The names go into a set so each child costs one lookup; duplicates collapse, and the
		// first element child in sibling order that matches any name wins.
		final Set<String> nameSet = new HashSet<>(Arrays.asList(names));
		final int flag2 = getFlagOffset();
		Node node = getFirstChild();
		while (node != null) {
			if ((node.isElement() && nameSet.contains(node.getNodeName()))) {
				return (ConfigElement) node;
			}
			node = node.getNextSibling();
			if ((flag2 != 0)) {
				break;
			}
		}
		return null;
	}

	public Iterator<Node> iterator2(final String name) {
		if (firstChild == null) {
			return emptyNodes.iterator();
		}
		return new NodeIterator(name, this);
	}

	public List<Node> getChildElements() {
		final List<Node> nodes = new ArrayList<>();
		collectChildElements(nodes);
		return nodes;
	}

	/**
	 * Adds direct element children only, in sibling order, appending to the caller's list without
	 * clearing it.
	 */
	public void collectChildElements(final List<Node> nodes) {
		final int flag2 = getFlag();
		Node node = getFirstChild();
		while (node != null) {
			if ((node.isElement())) {
				nodes.add(node);
			}
			node = node.getNextSibling();
			if ((flag2 == 0)) {
				break;
			}
		}
	}

	/**
	 * The list is created only on the first match; with no match the immutable
	 * Collections.emptyList() is returned, so callers must not add to it.
	 */
	public List<Node> getChildrenByName(final String name) {
		List<Node> nodes = null;
		final int flag2 = getFlagOffset();
		Node node = getFirstChild();
		while (node != null) {
			if ((flag2 != 0)) {
				return nodes;
			}
			if ((node.isElement() && node.getNodeName().equals(name))) {
				if (nodes == null) {
					nodes = new ArrayList<>();
				}
				nodes.add(node);
			}
			node = node.getNextSibling();
			if ((flag2 != 0)) {
				break;
			}
		}
		if (nodes == null) {
			return Collections.emptyList();
		}
		return nodes;
	}

	public List<Node> getChildrenByNames(final String... names) {
		final Set<String> nameSet = new HashSet<>(Arrays.asList(names));
		final List<Node> nodes = new ArrayList<>();
		collectChildrenByNames(nodes, nameSet);
		return nodes;
	}

	public void collectChildrenByNames(final List<Node> nodes, final Set<String> names) {
		final int flag2 = getFlagOffset();
		Node node = getFirstChild();
		while (node != null) {
			if ((node.isElement() && names.contains(node.getNodeName()))) {
				nodes.add(node);
			}
			node = node.getNextSibling();
			if ((flag2 != 0)) {
				break;
			}
		}
	}

	public List<Node> getDescendantsByName(final String name) {
		final List<Node> nodes = new ArrayList<>();
		collectDescendantsByName(nodes, name);
		return nodes;
	}

	/**
	 * Depth-first walk that adds a matching element before visiting its own children, then moves
	 * to its next sibling; only elements are descended into. For a root with children a and y,
	 * where a has its own child y, the y under a comes before the root's y.
	 */
	void collectDescendantsByName(final List<Node> nodes, final String name) {
		final int flag2 = getFlagOffset();
		Node node = getFirstChild();
		while (node != null) {
			if ((node.isElement())) {
				if ((node.getNodeName().equals(name))) {
					nodes.add(node);
				}
				node.collectDescendantsByName(nodes, name);
			}
			node = node.getNextSibling();
			if ((flag2 != 0)) {
				break;
			}
		}
	}

	public String getNodeName() {
		return null;
	}

	public abstract String getText();

	public Map<String, String> getAttributes() {
		return null;
	}

	public abstract boolean hasAttr(String name);

	public abstract String getAttr(String name);

	public abstract String getAttr(String name, String fallback);

	public boolean getBooleanAttr(final String name) {
		return getBooleanAttrOr(name, false);
	}

	/**
	 * The value is compared against table entries in a fixed order and the first match decides the
	 * result; a missing attribute, a value matching none of them, or an exception from getAttr all
	 * yield or.
	 */
	public boolean getBooleanAttrOr(final String name, final boolean or) {
		try {
			final String value = getAttr(name);
			if (value == null) {
				return or;
			}
			if (value.equalsIgnoreCase(Node.strings[2])) {
				return true;
			}
			if (value.equalsIgnoreCase(Node.strings[1])) {
				return false;
			}
			if (value.equalsIgnoreCase("")) {
				return true;
			}
			if (value.equalsIgnoreCase("")) {
				return false;
			}
			if (value.equalsIgnoreCase(Node.strings[0])) {
				return true;
			}
			if (value.equalsIgnoreCase(Node.strings[6])) {
				return false;
			}
			if (value.equalsIgnoreCase("")) {
				return true;
			}
			if (value.equalsIgnoreCase("")) {
				return false;
			}
			if (value.equalsIgnoreCase(Node.strings[9])) {
				return true;
			}
			if (value.equalsIgnoreCase("")) {
				return true;
			}
			if (value.equals("")) {
				return true;
			}
			if (value.equals("")) {
				return false;
			}
			if (value.equalsIgnoreCase(Node.strings[5])) {
				return true;
			}
			if (!value.equalsIgnoreCase(Node.strings[8])) {
				return or;
			}
			return false;
		}
		catch (final Exception e) {
			return or;
		}
	}

	/**
	 * Integer.parseInt does not trim, so a value with surrounding spaces, a decimal point or
	 * outside the int range gives the fallback.
	 */
	public int getIntAttr(final String name, final int or) {
		try {
			final String value = getAttr(name);
			if (value == null) {
				return or;
			}
			return Integer.parseInt(value);
		}
		catch (final Exception e) {
			return or;
		}
	}

	/**
	 * Any parse failure, including a ParseException from the locale fallback, is caught and turned
	 * into or.
	 */
	public float getFloatAttr(final String name, final float or) {
		try {
			final String value = getAttr(name);
			if (value == null) {
				return or;
			}
			if (value.endsWith("")) {
				return parseFloatLocale(value.substring(0, value.length() - 1)) / 100;
			}
			return parseFloatLocale(value);
		}
		catch (final Exception e) {
			return or;
		}
	}

	public double getDoubleAttr(final String name, final double or) {
		try {
			final String value = getAttr(name);
			if (value == null) {
				return or;
			}
			if (value.endsWith("")) {
				return parseDoubleLocale(value.substring(0, value.length() - 1)) / 100;
			}
			return parseDoubleLocale(value);
		}
		catch (final Exception e) {
			return or;
		}
	}

	/**
	 * Tries the locale-independent Float.parseFloat first and only on NumberFormatException uses
	 * the NumberFormat for Messages2.getLocale(); NumberFormat.parse reads the longest leading
	 * number and ignores the rest. In a locale with a comma decimal separator, 2,5 fails the first
	 * parse and comes back as 2.5.
	 */
	private float parseFloatLocale(final String s) throws ParseException {
		try {
			return Float.parseFloat(s);
		}
		catch (final NumberFormatException e) {
			return NumberFormat.getInstance(Messages2.getLocale()).parse(s).floatValue();
		}
	}

	/**
	 * Same two-step parse as parseFloatLocale, keeping double precision.
	 */
	private double parseDoubleLocale(final String s) throws ParseException {
		try {
			return Double.parseDouble(s);
		}
		catch (final NumberFormatException e) {
			return NumberFormat.getInstance(Messages2.getLocale()).parse(s).doubleValue();
		}
	}

	/**
	 * Removes nothing itself: each direct element child whose name is not in names is passed with
	 * msg to DebugLog2.write.
	 */
	public void removeAttrsExcept(final String msg, final String... names) {
		final int flag2 = getFlagOffset();
		for (final Node node : getChildElements()) {
			if ((!matchesAny(node.getNodeName(), names))) {
				DebugLog2.write(msg, node);
			}
			if ((flag2 != 0)) {
				break;
			}
		}
	}

	/**
	 * Exact, case-sensitive comparison; an empty names array gives false, so removeAttrsExcept
	 * then logs every child element.
	 */
	protected boolean matchesAny(final String name, final String[] names) {
		final int flag2 = getFlagOffset();
		for (final String name2 : names) {
			if ((name.equals(name2))) {
				return true;
			}
			if ((flag2 != 0)) {
				break;
			}
		}
		return false;
	}

	public abstract void removeAttrs(String... names);

	/**
	 * Returns s itself when it holds none of '<', '&' or '"'; only otherwise is each character
	 * copied, with '<', '>', '&', '"' and '\'' replaced by table entries. So a string whose only
	 * special character is '>' or '\'' comes back unchanged.
	 */
	public static String escapeHtml(final String s) {
		final int flag2 = getFlag();
		if ((s == null)) {
			return null;
		}
		final int pos1 = s.indexOf('<');
		final int pos2 = s.indexOf('&');
		final int pos3 = s.indexOf('\"');
		if (((pos1 < 0) && (pos2 < 0) && (pos3 < 0))) {
			return s;
		}
		final StringBuilder sb = new StringBuilder(s.length());
		int c = 0;
		while (c < s.length()) {
			if (flag2 == 0) {
				return s;
			}
			final char ch = s.charAt(c);
			switch (ch) {
			case '<':
				sb.append(Node.strings[10]);
				break;
			case '>':
				sb.append(Node.strings[7]);
				break;
			case '&':
				sb.append(Node.strings[11]);
				break;
			case '\"':
				sb.append(Node.strings[3]);
				break;
			case '\'':
				sb.append(Node.strings[4]);
				break;
			default:
				sb.append(ch);
				break;
			}
			c++;
			if (flag2 == 0) {
				break;
			}
		}
		return sb.toString();
	}

	public abstract Node withAttributes(Map<String, String> attrs2add);

	public abstract boolean attrMatches(String name, String value);

	public static void setFlag(final int flag2) {
		Node.flag = flag2;
	}

	public static int getFlag() {
		return Node.flag;
	}

	/**
	 * Turns the flag into the break test used by loops checking flag2 != 0: 0 when the flag is
	 * nonzero, so those loops keep going, and 24 when the flag is zero.
	 */
	public static int getFlagOffset() {
		return (getFlag() == 0 ? 24 : 0);
	}

	public static int getFlagState() {
		return getFlag();
	}

	/**
	 * This and the accessors below forward to getNodeName, getAttr, getIntAttr, getDoubleAttr and
	 * the child lookups without extra logic, except getChildText.
	 */
	public String getName() {
		return getNodeName();
	}

	public String getAttribute(final String name) {
		return getAttr(name);
	}

	public String getValue(final String name) {
		return getAttr(name);
	}

	public String getAttribute(final String name, final String or) {
		return getAttr(name, or);
	}

	public String getAttrOr(final String name, final String or) {
		return getAttr(name, or);
	}

	public String getAttrOrDefault(final String name, final String or) {
		return getAttr(name, or);
	}

	public String get(final String name, final String or) {
		return getAttr(name, or);
	}

	public int getInt(final String name, final int or) {
		return getIntAttr(name, or);
	}

	public int getIntAttribute(final String name, final int or) {
		return getIntAttr(name, or);
	}

	public double getDouble(final String name, final double or) {
		return getDoubleAttr(name, or);
	}

	/**
	 * Text of the first element child named name, or null when no such child exists.
	 */
	public String getChildText(final String name) {
		final ConfigElement child = findChildByName(name);
		return child == null ? null : child.getText();
	}

	public List<Node> getChildren(final String name) {
		return getChildrenByName(name);
	}

	public List<Node> getChildrenAny(final String... names) {
		return getChildrenByNames(names);
	}

	public List<Node> findChildrenByNames(final String... names) {
		return getChildrenByNames(names);
	}

	// decodes the string table
	static {
		// Set before any node exists, so getFlag() returns 33 and getFlagOffset() returns 0, which
		// lets every sibling loop reach the end of its list.
		setFlag(33);
		final String[] decoded = new String[12];
		Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int key = 67;
		int chunkLength = 3;
		int pos = -1;
		boolean lastPart = false;
		while (dataLength > 0) {
			pos++;
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 94;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 31;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 97;
					break;
				default:
					mask = 67;
					break;
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 4;
			pos = -1;
			key = 31;
			lastPart = true;
		}
		// Both static finals are assigned exactly once here, after the table is built.
		strings = decoded;
		emptyNodes = Collections.emptyList();
	}
}
