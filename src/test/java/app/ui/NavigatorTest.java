package app.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The main window's navigator and menus. The navigator and all its windows need an open document, and no
 * Session can be made (PolicyStore.java:513-514 cuts its summary by the length of a hidden entry), so only
 * the menu entries that need no document are tested here.
 */
class NavigatorTest {

	/** Tools menu: the log entry shows the log window again after the user closed it, listing what is logged. */
	@Test
	void toolsMenuLogEntryShowsLogWindowWithLoggedMessages() throws Exception {
		final MainFrame3 main = new MainFrame3(null, null);
		final JFrame frame = MainFrame3.getFrame(main);
		try {
			JMenuItem logItem = null;
			for (final Component menu : frame.getJMenuBar().getComponents()) {
				for (final Component item : ((JMenu) menu).getMenuComponents()) {
					if (item instanceof JMenuItem && ((JMenuItem) item).getAction() instanceof OptionalToolAction) {
						logItem = (JMenuItem) item;
					}
				}
			}
			assertNotNull(logItem);
			closeLogWindow();

			SwingUtilities.invokeAndWait(logItem::doClick);
			final JFrame log = DebugLog2.getFrame();
			assertTrue(log != null && log.isShowing());

			DebugLog2.log(LogLevel.ERROR, "Asset A1 has no value");
			final List<Object> shown = new ArrayList<>();
			for (final JTable table : tables(log.getContentPane(), new ArrayList<>())) {
				for (int row = 0; row < table.getRowCount(); row++) {
					shown.add(table.getValueAt(row, 1));
				}
			}
			assertTrue(shown.contains("Asset A1 has no value"), shown.toString());
		}
		finally {
			closeLogWindow();
			FrameRegistry.close(frame);
		}
	}

	private static void closeLogWindow() {
		final JFrame log = DebugLog2.getFrame();
		if (log != null) {
			log.dispatchEvent(new WindowEvent(log, WindowEvent.WINDOW_CLOSING));
		}
	}

	private static List<JTable> tables(final Container parent, final List<JTable> found) {
		for (final Component child : parent.getComponents()) {
			if (child instanceof JTable) {
				found.add((JTable) child);
			}
			else if (child instanceof Container) {
				tables((Container) child, found);
			}
		}
		return found;
	}
}
