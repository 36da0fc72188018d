package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigElement extends Node
{
	// Name of this element
	private String name;

	// Map of attributes, if any
	private final Map<String, String> attributes =
			new HashMap<String, String>();

	// Element without a name
	ConfigElement()
	{
		name = null;
	}

	// Constructor
	public ConfigElement(String name)
	{
		this.name = name;
	}

	// Setter for element name
	public void parseFloatLocale(String name)
	{
		this.name = name;
	}

	// Copies all given attributes, if any
	void addAttributes(Map<String, String> attributes)
	{
		if (attributes != null)
			this.attributes.putAll(attributes);
	}

	// Attribute setter, reports a replaced value
	public void putAttribute(String name, String value)
	{
		if (attributes.containsKey(name))
			DebugLog.printFormat(strings2[1], name, attributes.get(name), value);
		
		attributes.put(name, value);
	}
	
	// Whether the node is an element
	@Override
	public boolean isElement()
	{
		return true;
	}

	// Getter for element name
	@Override
	public String getNodeName()
	{
		return name;
	}

	// Joined content of the text children
	@Override
	public String getText()
	{
		final StringBuilder string = new StringBuilder();

		for (Node node = firstChild; node != null; node = node.getNextSibling())
			if (node.isText())
				string.append(node.getText());

		return string.toString().trim();
	}

	// Attribute map getter
	@Override
	public Map<String, String> getAttributes()
	{
		return attributes;
	}

	// Attribute presence check
	@Override
	public boolean hasAttr(String name)
	{
		return attributes.containsKey(name);
	}

	// Attribute getter
	@Override
	public String getAttr(String key)
	{
		return attributes.get(key);
	}

	// Attribute getter with a default value
	@Override
	public String getAttr(String key, String fallback)
	{
		final String string = attributes.get(key);
		return (string == null) ? fallback : string;
	}

	@Override
	public String toString()
	{
		final StringBuilder string = new StringBuilder();
		string.append("").append(name);

		for (Map.Entry<String, String> entry: attributes.entrySet())
			string.append(" ").append(entry.getKey()).append(strings2[2]).append(entry.getValue()).append("");

		// Elements without children are closed at once
		if (firstChild == null)
		{
			string.append(strings2[4]);
			return string.toString();
		}

		string.append('>');

		for (Node node = getFirstChild(); node != null; node = node.getNextSibling())
			string.append(node);

		string.append(strings2[0]).append(name).append("");
		return string.toString();
	}

	// Warns about attributes missing from the given list
	@Override
	public void removeAttrs(String... allowed)
	{
		for (String name: attributes.keySet())
			if (!matchesAny(name, allowed))
				ErrorDialogs.showError(strings2[3], name);
	}

	// Deep copy with additional attributes
	@Override
	public Node withAttributes(Map<String, String> map)
	{
		final ConfigElement node = new ConfigElement(name);
		node.addAttributes(attributes);

		if (map != null)
			node.addAttributes(map);

		Node last = null;
		for (Node child = getFirstChild(); child != null; child = child.getNextSibling())
		{
			Node next = child.withAttributes(null);
			if (last == null)
				node.setChildren(next);
			else
				last.setNextSibling(next);

			last = next;
		}

		return node;
	}

	// Case-insensitive attribute value check
	@Override
	public boolean attrMatches(String name, String value)
	{
		final String string = getAttr(name, (String) null);
		return (string == null) ? value == null :
			string.equalsIgnoreCase(value);
	}

	// List of child getter
	public List<Node> getChildren()
	{
		if (firstChild == null)
			return Collections.emptyList();

		final List<Node> nodes = new ArrayList<Node>();
		for (Node node = firstChild; node != null; node = node.nextSibling)
			nodes.add(node);

		return nodes;
	}
	
	private static final String[] strings2;

	// Decodes the string table
	static
	{
		final String[] s = new String[5];
		java.util.Arrays.fill(s, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		int size = 2;
		int start = -1;
		int key = 15;
		boolean last = false;
		while (length > 0)
		{
			final char[] c = packed.substring(++start, start + size).toCharArray();
			int l = 0;
			do
			{
				c[l] = (char) (c[l] ^ (key ^ ((l % 7 == 0) ? 90 : (l % 7 == 1) ? 28 : (l % 7 == 2) ? 107 : (l % 7 == 3) ? 108 : (l % 7 == 4) ? 70 : (l % 7 == 5) ? 31 : 5)));
				l++;
			}
			while (l < c.length);
			s[count++] = new String(c).intern();

			if ((start += size) < length)
			{
				size = packed.charAt(start);
				continue;
			}

			if (last)
				break;

			packed = "";
			length = packed.length();
			size = 20;
			start = -1;
			key = 117;
			last = true;
		}
		strings2 = s;
	}
}
