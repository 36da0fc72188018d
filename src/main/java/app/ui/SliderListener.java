/*
 * Forwards change and item events from a ModeSelector to the owner frame, passing the selector's
 * value as the offset of the current panel.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderListener
implements ChangeListener,
ItemListener {
	
	final MainFrame owner;
	private final ModeSelector zoomSlider;

	SliderListener(MainFrame owner, ModeSelector zoomSlider) {
		this.owner = owner;
		this.zoomSlider = zoomSlider;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		applyZoom();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		applyZoom();
	}

	/**
	 * The panel is looked up on every event so the offset goes to whichever panel is current; if
	 * there is none, the value is dropped.
	 */
	private void applyZoom() {
		int offset = this.zoomSlider.getValue();
		AbstractPanel panel = this.owner.getCurrentPanel();
		if (panel == null)
			return;
		panel.setOffset(offset);
	}
}
