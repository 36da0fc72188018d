/*
 * Renders a table cell so that it mirrors the matching row of a JTree. It looks up the tree path
 * for the row and builds a horizontal box of indent struts, expander icon, element icon and a
 * wrapping text area. It then sizes the text area to the column's remaining width and pushes the
 * resulting height back into the RowHeightTable. The same box, labels and text area are reused for
 * every cell, so each call rebuilds the box from scratch, and configure and setWrapping switch
 * wrapping on that shared text area.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTableCellRenderer implements TableCellRenderer
{
	private final TableCellRenderer defaultRenderer;
	private final JTree tree;
	private final RowHeightTable table;
	/**
	 * Width of one indent level, taken from the expanded-tree icon, so each nesting level steps by
	 * one icon width.
	 */
	private final int indentWidth;
	private final Box indentBox;
	private final JLabel collapsedIcon;
	private final JLabel expandedIcon;
	/**
	 * Shared by both labelFor overloads, which only change its icon, so a returned label is valid
	 * only until the next cell is rendered.
	 */
	private final JLabel iconLabel;
	private final JTextArea textArea;

	private String highlightKey;
	private Color highlightColor;

	public TreeTableCellRenderer(JTree tree, RowHeightTable table)
	{
		this.tree = tree;
		this.table = table;
		
		this.defaultRenderer = new DefaultTableCellRenderer();
		
		indentBox = Box.createHorizontalBox();
		collapsedIcon = new JLabel(UIManager.getIcon(strings[1]));
		expandedIcon = new JLabel(UIManager.getIcon(strings[2]));
		indentWidth = expandedIcon.getPreferredSize().width;
		
		iconLabel = new JLabel();
	
		collapsedIcon.setAlignmentY(Component.TOP_ALIGNMENT);
		expandedIcon.setAlignmentY(Component.TOP_ALIGNMENT);
		iconLabel.setAlignmentY(Component.TOP_ALIGNMENT);
		
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setAlignmentY(Component.TOP_ALIGNMENT);
	}

	/** 
	 * Make a custom component which represents the object in the table
	 * but also looks like the object in the tree.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The table row index is used directly as the tree row index, so the tree must show the
		// same rows in the same order as the table.
		TreePath path = tree.getPathForRow(row);
		int depth = path.getPathCount() - 2; // excludes the root and the node itself
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent(); 
		
 		Object userObject = node.getUserObject();
 		
 		// Used for the border and font of the text area.
		JComponent component = (JComponent) defaultRenderer.getTableCellRendererComponent(this.table, userObject, isSelected, hasFocus, row, column);
		
		// Sums the width of everything placed left of the text area, so the text area can be given
		// the rest of the column.
		int width = 0;
				
		boolean debug = DebugLog.isVerbose();
		
		// The box is shared across all cells, so it must be emptied before each rebuild or
		// children from earlier cells would pile up.
		indentBox.removeAll();
		
		if (depth > 0)
		{
			// For example, depth 2 with a 16-pixel icon adds a 32-pixel strut.
			indentBox.add(Box.createHorizontalStrut(depth * indentWidth));
			width += depth * indentWidth;
		}

		boolean leaf = node.isLeaf();
		
		if (leaf)
		{
			// A leaf at depth 1 with a 16-pixel icon has 16 + 16 = 32 pixels of indent at this
			// point.
			indentBox.add(Box.createHorizontalStrut(indentWidth));
			width += indentWidth;
				
			if (!debug)
			{
				Messages.report(new String[2]);
			}
		}
		
		// Leaves only get the expander icons when debug is off.
		if (!leaf || !debug)
		{
			if (tree.isCollapsed(row))
			{
				indentBox.add(collapsedIcon);
				
				width += collapsedIcon.getPreferredSize().width;
				
				if (!debug)
				{
					indentBox.add(expandedIcon);
					width += expandedIcon.getPreferredSize().width;
				}
			}
			else
			{
				indentBox.add(expandedIcon);
				width += expandedIcon.getPreferredSize().width;
			}
		}
		
		// Element and Node3 user objects get their icon shown through the shared iconLabel, placed
		// between the expander and the text.
		if (userObject instanceof Element)
		{
			JLabel label = labelFor((Element)userObject);
			indentBox.add(label);
			width += label.getPreferredSize().width;
		}
		
		if (userObject instanceof Node3)
		{
			JLabel label = labelFor((Node3)userObject);
			indentBox.add(label);
			width += label.getPreferredSize().width;
		}

		indentBox.add(textArea);
		
		if (tree.isRowSelected(row))
		{
			textArea.setBackground(table.getSelectionBackground()); 
			textArea.setForeground(table.getSelectionForeground());
			
			if (!debug)
			{
				textArea.setBackground(Messages.rowColors[row & 1]);
				textArea.setForeground(table.getForeground());
			}
		}
		else
		{
			// Unselected rows alternate between two backgrounds chosen by the low bit of the row,
			// so row 5 uses rowColors[1] and row 6 uses rowColors[0].
			textArea.setBackground(Messages.rowColors[row & 1]);
			textArea.setForeground(table.getForeground());
		}
				
	
		// Borrowing the default renderer's border and font keeps these cells styled like ordinary
		// table cells, including its focus border.
		textArea.setBorder(component.getBorder());
		textArea.setFont(component.getFont());
		textArea.setText(userObject.toString());
	
		//Make the text area as small as it can be to fit the text;
		//get the correct width by doing all that work to the boxes first.
		
		if (highlightKey != null && userObject instanceof Element && ((Element)userObject).getOwner().getName().equals(highlightKey))
		{
			textArea.setBackground(highlightColor);
		}

		TableColumn column0 = table.getColumnModel().getColumn(column);		
		int minWidth = column0.getWidth();	
		// Fixing the width first and allowing a very large height lets getPreferredSize report the
		// wrapped text height; a 300-pixel column with 60 pixels of indent and icons wraps its
		// text at 240 pixels.
		textArea.setSize(minWidth - width, 100000);
		
		Dimension size = textArea.getPreferredSize();			
		// The row never gets shorter than the layout minimum, even for an empty or one-word text.
		int column0Height = Math.max(Layout.getMinRowHeight(), (int)size.getHeight());
		
		int rowHeight = table.getRowHeight(row);
		// Only a changed height is written back, so repeated paints of a row that already has the
		// right height leave the table untouched.
		if (column0Height != rowHeight)
		{
			table.updateRowHeight(row, column0Height);
		}
		
		if (row > 0) // wherever but row 0
		{
			return indentBox;
		}
		
		return this.textArea;
	}	
	    
	/**
	 * Both overloads return the same shared label with only its icon replaced.
	 */
	private JLabel labelFor(Element element)
    {
    	Icon icon = element.getIcon();
    	this.iconLabel.setIcon(icon);
       	return this.iconLabel;
    }
    
    private JLabel labelFor(Node3 node)
    {
    	this.iconLabel.setIcon(node.getIcon());
       	return this.iconLabel;
    }
    
	/**
	 * Sets line wrapping from the session's stored setting for the topic.
	 */
	public void configure(Session session, Topic topic)
	{
		// The topic's name selects the stored entry under the strings[0] key, and the boolean
		// result turns wrapping on or off.
		boolean wrap = PreferenceStore.isValueEqual(session, strings[0], topic.getName(), "", "");
		
		setWrapping(wrap);
	}
	
	public void setWrapping(boolean wrap)
	{
		// Word wrap only takes effect while line wrap is on, so both flags are set together.
		this.textArea.setLineWrap(wrap);
		this.textArea.setWrapStyleWord(wrap);
	}

	/**
	 * Filled once by the static block below; index 0 is the wrap preference key and indexes 1 and
	 * 2 are the UIManager icon keys.
	 */
	private static final String strings[];
	
	// Decodes the string table: length-prefixed segments, each XOR-masked.
	static
	{
		String[] temp = new String[3];
		java.util.Arrays.fill(temp, "");
		String string = "";
		
		int index = 0;
		int offset = -1;
		char key = 21;
		while (string.length() > 0)
		{
			offset++;
			String segment = string.substring(offset, offset + key);
			char[] temp2 = segment.toCharArray();
			
			int i = 0;
			do
			{
				int mask;
				
				switch (i % 7)
				{
				case 0: 
					mask = 0x2b;
					break;
				case 1:
					mask = 0x36;
					break;
				case 2:
					mask = 0x0e;
					break;
				case 3:
					mask = 0x09;
					break;
				case 4:
					mask = 0x48;
					break;
				case 5:
					mask = 0x15;
					break;
				default:
					mask = 0x61;
					break;
				}
				
				// The mask repeats every seven chars, so positions 0 and 7 are XORed with the same
				// value.
				temp2[i] = (char)(temp2[i] ^ (114 ^ mask));
				i++;
			}
			while (i < temp2.length);
						
			String string2 = new String(temp2);
			string2 = string2.intern();
			temp[index++] = string2;
			
			// The offset now points at the next length character: a first segment of 21 chars read
			// from 0 leaves the offset at 21, and the next segment starts at 22.
			offset += key;
			
			if (offset >= string.length())
			{
				break;
			}
			
			key = string.charAt(offset);
		}
		strings = temp;
	}
}
