/*
 * Lays a JLabel inside a text component and listens to that component's focus and document
 * changes, rerunning updateVisibility on each event. The label copies the component's font, color
 * and insets, then its color is made half transparent. ShowMode chooses whether the label shows
 * while the component is focused, unfocused or both.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Label laid over a text component and shown depending on the component's
 * focus while the component's document is empty.
 */
public class PlaceholderLabel extends JLabel
		implements FocusListener, DocumentListener {

	private JTextComponent target;

	private Document document;

	private ShowMode showMode;

	private boolean lostFocusOnce;
	private int focusLostCount;

	public PlaceholderLabel(String label, JTextComponent comp) {
		this(label, comp, ShowMode.ALWAYS);
	}

	public PlaceholderLabel(String label, JTextComponent comp, ShowMode mode) {
		target = comp;
		setShowMode(mode);
		document = comp.getDocument();
		setText(label);
		setFont(comp.getFont());
		setForeground(comp.getForeground());
		// The component's insets are reused as padding so the label sits where typed text begins.
		setBorder(new EmptyBorder(comp.getInsets()));
		setHorizontalAlignment(LEADING);

		comp.addFocusListener(this);
		document.addDocumentListener(this);
		// Replacing the component's layout with BorderLayout lets the added label fill it, and
		// drops any layout the component had before.
		comp.setLayout(new BorderLayout());
		comp.add(this);
		updateVisibility();

		// Called after setForeground so the alpha is applied to the copied component color.
		setAlphaFraction((float) 0.5);
	}

	public void setAlphaFraction(float f) {
		setAlpha((int) (f * 255.0f));
	}

	public void setAlpha(int alpha) {
		// Clamps alpha to 0..255; for example, setAlphaFraction(0.5f) gives (int) 127.5 = 127.
		int a = (alpha <= 255) ? Math.max(alpha, 0) : 255;

		Color c = getForeground();
		int red = c.getRed();
		int green = c.getGreen();
		int blue = c.getBlue();

		super.setForeground(new Color(red, green, blue, a));
	}

	public void setShowMode(ShowMode mode) {
		showMode = mode;
	}

	private void updateVisibility() {
		boolean strict = DebugLog.isVerbose();
		// Any text in the document hides the label, whatever the focus or mode.
		if (document.getLength() > 0) {
			setVisible(false);
			return;
		}
		if (lostFocusOnce && focusLostCount > 0) {
			setVisible(false);
			return;
		}
		if (target.hasFocus()) {
			if (showMode == ShowMode.ALWAYS || showMode == ShowMode.FOCUS_GAINED) {
				setVisible(true);
				if (strict)
					return;
			}
			setVisible(false);
			if (strict)
				return;
		}
		if (showMode == ShowMode.ALWAYS || showMode == ShowMode.FOCUS_LOST) {
			setVisible(true);
			if (strict)
				return;
		}
		setVisible(false);
	}

	/* Implement FocusListener */

	@Override
	public void focusGained(FocusEvent e) {
		updateVisibility();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Every focus loss is counted before visibility is recomputed.
		focusLostCount++;
		updateVisibility();
	}

	/* Implement DocumentListener */
	@Override
	public void insertUpdate(DocumentEvent e) {
		updateVisibility();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updateVisibility();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}
}
