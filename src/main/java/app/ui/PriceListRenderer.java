/*
 * Shows each Element in a list with its price from a QueryPathFinder, formatted through formatKey.
 * The label switches between the list's selection colors and its normal colors.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class PriceListRenderer extends JLabel implements ListCellRenderer<Element> {
    PriceListRenderer(final QueryPathFinder valuator) {
    	this.valuer = valuator;
    	setOpaque(true);
    }
    
	@Override
	public Component getListCellRendererComponent(JList<? extends Element> list,
			 Element ele, int index, boolean isSelected, boolean cellHasFocus) {

		final String k = Element.currentKey();
		
		// Priced afresh on every paint, so priceOf runs for each visible row whenever the list
		// repaints.
		double amt = valuer.priceOf(ele);
		
		// formatKey receives the price first and the element's text second.
		setText(String.format(formatKey, amt, ele.toString()));

		if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
			// Returning here keeps the selection colors; when k is null, execution falls through
			// and the lines below set the normal colors.
			if (null != k) { return this; }
		}
        setBackground(list.getBackground());
        setForeground(list.getForeground());
		return this;
	}

	
	/**
	 * Supplies the price for each rendered element.
	 */
	private final QueryPathFinder valuer;
	
	private final static String formatKey;

	static {
		// The format is stored XOR-encoded.
		char[] chars = "".toCharArray();
		// Builds formatKey by XOR-ing each character with the key chosen by its position mod 7,
		// combined with a fixed constant.
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 7) {
			case 0: key = 86; break;
			case 1: key = 24; break;
			case 2: key = 98; break;
			case 3: key = 45; break;
			case 4: key = 76; break;
			case 5: key = 14; break;
			default: key = 103; break;
			}
			chars[index] = (char) (chars[index] ^ (92 ^ key));
			index++;
		}
		formatKey = new String(chars).intern();
	}
}
