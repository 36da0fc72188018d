/*
 * Listens for both Swing change events and AWT item events and reacts to them in the same way. On
 * each event it reads the current mode from the selector and pushes it to the owner window's main
 * data table panel.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// При любом изменении состояния передаёт выбранный режим панели окна-владельца
class SelectionSyncListener2 implements ChangeListener, ItemListener {

	private final ModeSelector selector;
	final MainWindow4 owner;

	// Конструктор
	SelectionSyncListener2(MainWindow4 owner, ModeSelector selector) {
		this.owner = owner;
		this.selector = selector;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		notifyChange();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		notifyChange();
	}

	private void notifyChange() {
		int mode = selector.getMode();
		// The panel is looked up again on every event rather than cached, so it follows whatever
		// panel the owner currently holds.
		DataTablePanel sp = MainWindow4.getMainPanel(owner);
		sp.setMode(mode);
	}
}
