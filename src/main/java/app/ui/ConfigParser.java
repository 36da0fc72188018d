/*
 * Builds a tree of ConfigElement and Leaf nodes from an indented line format, or hands the file to
 * DocumentParser when its first line holds a marker. The constructor picks a charset, reads
 * logical lines with text after a marker dropped and backslash continuations joined, parses each
 * into a LinkHeader block, and nests blocks by comparing each block's end value with the current
 * level. parseInto recurses one level per deeper block and keeps the last unplaced block in shared
 * fields so each caller can place it. Parser instances are private; load and loadAuto are the
 * entry points.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class ConfigParser
{
	// Top-level node
	private ConfigElement root;

	// Reads the whole document from the stream
	private ConfigParser(InputStream in) throws IOException
	{
		final BomInputStream reader = new BomInputStream(in);

		// When the stream yields no charset name, the name is read from a system property instead.
		String encoding = reader.getDefaultCharsetName();
		if (encoding == null)
		{
			encoding = System.getProperty(strings[5]);
		}

		final InputStreamReader iReader = new InputStreamReader(reader, encoding);
		this.reader = new BufferedReader(iReader);

		// Level -1 is below every block whose end is zero or more, so such blocks become children
		// of this root.
		root = new ConfigElement(strings[3]);
		parseInto(root, -1);
	}

	// Root getter
	private ConfigElement getRoot()
	{
		return root;
	}

	private BufferedReader reader;

	// Last parsed block and its node, shared across the recursion
	private LinkHeader block;
	private Node current;

	// Parses blocks into the tree below the given node
	private void parseInto(Node root, int level) throws IOException
	{
		int f=Node.getFlagOffset();
		while (true)
		{
			// Cleared each round so that at end of input it stays null, which makes every caller
			// up the recursion return.
			block = null;

			final String line = readLogicalLine(reader);
			if (line == null)
			{
				if (f==0) return;
			}
			else if (line.length() != 0 || f!=0)
				block = LinkHeader.parse(line);

			// Blank lines give no block and are skipped while the flag is zero.
			if (block==null && f==0) continue;
			current = buildNode(block);

			// Deeper blocks become children; the recursion leaves the next block in the fields
			while (true)
			{
				// A deeper block goes under root and the recursive call takes its descendants; on
				// return, block and current hold the first block that call could not place, which
				// is tested again here. Example with ends 0, 1, 1, 0 from level -1: the 0 is
				// attached and the call at level 0 attaches the first 1; a call at level 1 links
				// the second 1 as its sibling, returns on the final 0, and level 0 links that 0 as
				// a sibling of the first.
				if (block != null && f==0 && level < block.end)
				{
					attachNode(root, current);
					parseInto(current, block.end);

					if (f==0) continue;
				}

				// Same level: link as a sibling and make it the node the next sibling is linked
				// from.
				if (block != null && level == block.end)
				{
					appendSibling(root, current);
					root = current;

					if (f==0) break;
				}

				// A shallower block or end of input is left in the fields for a caller.
				return;
			}
		}
	}

	// Logical line reader
	private String readLogicalLine(BufferedReader reader) throws IOException
	{
		int f=Node.getFlagOffset();
		String line = reader.readLine();
		if (line == null)
			return null;
		else if (line.length() == 0)
			return line;

		// Text from the marker on is dropped; a trailing backslash joins the next line
		lines:
		while (true)
		{
			final int index = line.indexOf(strings[4]);
			int i = 0;
			String before = null;
			if (index >= 0)
			{
				before = line.substring(0, index);
				if (f!=0) i = 1;
				else line = before;
			}

			// Any trailing whitespace from before the marker can be removed
			while (true)
			{
				if (i == 0)
				{
					before = line;
					i = 1;
				}

				int remaining;
				if (before.length() > 0)
				{
					final boolean whitespace = Character.isWhitespace(line.charAt(line.length() - 1));
					if (f!=0)
						remaining = whitespace ? 1 : 0;
					else if (whitespace)
					{
						line = line.substring(0, line.length() - 1);
						i = 0;
						continue;
					}
					else
						remaining = line.length();
				}
				else
					remaining = line.length();

				if (remaining == 0)
					return line;

				if (line.charAt(line.length() - 1) != '\\')
					return line;

				while (true)
				{
					// Drops the backslash; the next physical line is trimmed and joined with one
					// space, and the joined line goes back through the marker check. If input ends
					// first, the line so far is returned.
					line = line.substring(0, line.length() - 1);
					String tail = line;
					while (!Character.isWhitespace(tail.charAt(line.length() - 1)))
					{
						final String nextLine = reader.readLine();
						tail = nextLine;
						if (f==0)
						{
							if (nextLine == null)
								return line;

							line += " " + nextLine.trim();
							continue lines;
						}
					}
				}
			}
		}
	}

	// Node building method
	private Node buildNode(LinkHeader block)
	{
		int f=Node.getFlagOffset();
		// Blocks with a uri become elements whose params go through putAttribute, which reports
		// any replaced value, and whose remainder becomes one text child; other blocks become a
		// bare Leaf.
		if (block.uri != null)
		{
			ConfigElement node = new ConfigElement(block.uri);

			for (Map.Entry<String, String> attr: block.params.entrySet())
			{
				node.putAttribute(attr.getKey(), attr.getValue());
				if (f!=0) return node;
			}

			if (block.remainder != null)
				node.setChildren(new Leaf(block.remainder));

			return node;
		}
		else
			return new Leaf(block.remainder);
	}

	// Appends the child to the nearest non-text node
	private void attachNode(Node commit, Node child)
	{
		int f=Node.getFlag();
		Node found;
		while (true)
		{
			if (commit != null)
			{
				found = commit;
				if (f==0) break;

				if (found.isText())
				{
					commit = commit.getParent();
					if (f!=0) continue;
				}
			}

			found = commit;
			break;
		}

		// With no node to receive it, the child is only logged and left out of the tree.
		if (found == null)
		{
			DebugLog.printLabeled(strings[0], child);
			return;
		}

		if (commit.getFirstChild() == null)
		{
			commit.setChildren(child);
			if (f!=0) return;
		}

		Node last = commit.getFirstChild();
		while (true)
		{
			if (last.getNextSibling() != null)
			{
				last = last.getNextSibling();
				if (f==0) break;
				if (f!=0) continue;
			}

			last.setNextSibling(child);
			break;
		}
	}

	// Sibling append
	private void appendSibling(Node sibling, Node child)
	{
		int f=Node.getFlag();

		// A null target means the child is logged and dropped instead of linked.
		if (sibling == null)
		{
			DebugLog.printLabeled(strings[2], child);
			return;
		}

		while (sibling.getNextSibling() != null)
		{
			sibling = sibling.getNextSibling();
			if (f==0) return;
		}

		sibling.setNextSibling(child);
	}

	/**
	 * The constructor parses the whole stream, so the stream can be closed before the root is
	 * returned.
	 */
	public static ConfigElement load(File file) throws IOException
	{
		InputStream config = new FileInputStream(file);
		ConfigParser parser = new ConfigParser(config);
		config.close();
		return parser.getRoot();
	}

	/**
	 * Reads only the first line: an empty file gives null, and a marker in the lowercased line
	 * sends the file to DocumentParser.
	 */
	public static ConfigElement loadAuto(File file) throws IOException, ParseException2
	{
		BufferedReader reader = null;

		try
		{
			reader = new BufferedReader(new FileReader(file));

			final String line = reader.readLine();
			if (line == null)
				return null;

			final boolean html = line.toLowerCase().contains(strings[1]);

			// Closed before either parser reopens the file.
			reader.close();

			if (html)
				return DocumentParser.parseFile(file);
			else
				return load(file);
		}
		finally
		{
			if (reader != null)
				reader.close();
		}
	}
	
	private static final String[] strings;

	// Decodes the string table
	static
	{
		final String[] s = new String[6];
		java.util.Arrays.fill(s, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		int size = 14;
		int start = -1;
		int key = 58;
		boolean last = false;
		while (length > 0)
		{
			final char[] c = packed.substring(++start, start + size).toCharArray();
			int l = 0;
			do
			{
				c[l] = (char) (c[l] ^ (key ^ ((l % 7 == 0) ? 117 : (l % 7 == 1) ? 87 : (l % 7 == 2) ? 44 : (l % 7 == 3) ? 18 : (l % 7 == 4) ? 52 : (l % 7 == 5) ? 98 : 19)));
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
			size = 2;
			start = -1;
			key = 109;
			last = true;
		}
		strings = s;
	}
}
