package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Encapsulates a tree path to be transferred during a drag and drop.
 */

public class TreePathTransferable
	implements Transferable
{
	/**
	 * The data flavor for this transferable.
	 */

	public static final DataFlavor flavor =
		new DataFlavor(TreePath.class, unmask(""));

	/**
	 * The data flavor as a single-element array.
	 */

	DataFlavor[] flavors = { flavor };

	/**
	 * The tree path node being transferred.
	 */

	TreePath path;

	/**
	 * Constructor.
	 *
	 * @param path the tree path to be transferred
	 */

	public TreePathTransferable(TreePath path)
	{
		this.path = path;
	}

	/**
	 * Restores a string held in masked form.
	 *
	 * @param text the masked text
	 * @return the restored string
	 */

	private static String unmask(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 83;
					break;
			}
			chars[i] ^= 23 ^ mask;
		}
		return new String(chars).intern();
	}

	@Override
	public synchronized DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return (flavor.getRepresentationClass() == TreePath.class);
	}

	@Override
	public synchronized Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException
	{
		if (isDataFlavorSupported(flavor)) {
			return path;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}
}
