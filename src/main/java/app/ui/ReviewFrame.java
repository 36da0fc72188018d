package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class ReviewFrame {

	private static final String firstKey;
	private static final String secondKey;
	private static final String[] keys;

	private final boolean readOnly;
	private final Session workspace;
	private final String title;
	private final JFrame frame;
	private final DefaultListModel<ListEntry> listModel;
	private final JList<ListEntry> list;
	private boolean dirty = false;
	private final IndexCallback listener;
	private boolean enabled = true;
	private final List<PendingChange> changes;

	private final JTextArea detailsArea;
	private final SelectAllAction selectAllButton;
	private ApplyAction applyButton;
	private MoveDownAction moveDownButton;
	private MoveUpAction moveUpButton;

	public ReviewFrame(Session workspace, IndexCallback listener, String title, GraphicsConfiguration configuration) {
		int flag = WindowUtil.currentFlags();
		changes = new ArrayList<PendingChange>();
		this.workspace = workspace;
		this.listener = listener;
		this.readOnly = !Session.isEditable(workspace);
		this.title = title;
		frame = Messages.createFrame(this.title, configuration);
		frame.setDefaultCloseOperation(0);
		frame.addWindowListener(new WindowCloseListener(this, null));
		Container contentPane = frame.getContentPane();
		JToolBar topToolbar = new JToolBar();
		topToolbar.setFloatable(false);
		selectAllButton = new SelectAllAction(ReviewFrame.this);
		topToolbar.add(selectAllButton);
		if (!readOnly) {
			topToolbar.add(new ToolbarAction6(ReviewFrame.this));
			topToolbar.add(new ToolbarAction3(ReviewFrame.this));
			moveDownButton = new MoveDownAction(ReviewFrame.this);
			topToolbar.add(moveDownButton);
			moveUpButton = new MoveUpAction(ReviewFrame.this);
			topToolbar.add(moveUpButton);
			topToolbar.add(new ToolbarAction4(ReviewFrame.this));
			applyButton = new ApplyAction(ReviewFrame.this);
			topToolbar.add(applyButton);
		}
		contentPane.add(topToolbar, strings[6]);
		listModel = new DefaultListModel<ListEntry>();
		for (TreeNode4 item : workspace.getLibrary().getItems()) {
			listModel.addElement(new ListEntry(item));
			if (flag == 0) {
				break;
			}
		}
		list = new JList<ListEntry>(listModel);
		list.setSelectionMode(0);
		list.addMouseListener(new ListMouseListener(this, null));
		if (!readOnly) {
			KeyStroke applyKey = KeyStroke.getKeyStroke(strings[7]);
			list.registerKeyboardAction(applyButton, strings[1], applyKey, 0);
			KeyStroke downKey = KeyStroke.getKeyStroke(strings[4]);
			list.registerKeyboardAction(moveDownButton, strings[10], downKey, 0);
			KeyStroke upKey = KeyStroke.getKeyStroke(strings[8]);
			list.registerKeyboardAction(moveUpButton, strings[11], upKey, 0);
		}
		detailsArea = new JTextArea();
		detailsArea.setEditable(false);
		detailsArea.setBackground(Color.LIGHT_GRAY);
		JPanel centerPanel = new JPanel(new GridLayout(2, 1));
		centerPanel.add(new JScrollPane(list));
		centerPanel.add(new JScrollPane(detailsArea));
		contentPane.add(centerPanel, strings[3]);
		JToolBar bottomToolbar = new JToolBar();
		bottomToolbar.setFloatable(false);
		bottomToolbar.add(Box.createHorizontalGlue());
		bottomToolbar.add(new ToolbarAction5(ReviewFrame.this));
		bottomToolbar.add(ButtonFactory.create(strings[14]));
		if (!readOnly) {
			bottomToolbar.add(new ToolbarAction2(ReviewFrame.this));
		}
		contentPane.add(bottomToolbar, strings[12]);
		WindowUtil.pack(frame);
		WindowUtil.centerOnScreen(frame);
		WindowStack.show(workspace, frame);
	}

	private Collection<String> collectNames() {
		int flag = WindowUtil.lastFlags();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < listModel.size(); i++) {
			ListEntry entry = listModel.elementAt(i);
			if (flag == 0) {
				names.add(entry.item.getName());
				if (flag == 0) {
					continue;
				}
			}
			break;
		}
		return names;
	}

	private void applyChanges() {
		int flag = WindowUtil.currentFlags();
		if (!enabled) {
			return;
		}
		if (readOnly) {
			if (listener != null) {
				listener.accept(0);
			}
			WindowStack.closeTop(workspace);
			return;
		}
		workspace.getLocalization().commit();
		try {
			ExecutionFlags localization = workspace.getLocalization();
			HistoryModel player = workspace.getPlayer();
			for (PendingChange change : changes) {
				// A cleared flag stops the whole apply without notifying the listener
				if (flag == 0) {
					return;
				}
				if (change.kind == 0) {
					TreeNode4 newItem = change.first;
					TreeNode4 oldItem = change.second;
					DebugLog2.log(LogLevel.INFO, String.format(strings[0], newItem.getName(), oldItem.getName()));
					BusyIndicator.start(frame);
					localization.replace(newItem, oldItem);
					player.replace(newItem, oldItem);
					workspace.getTimer().replace(newItem, oldItem);
					BusyIndicator.stop(frame);
				}
				if (change.kind == 1) {
					TreeNode4 victim = change.first;
					DebugLog2.log(LogLevel.INFO, String.format(strings[2], victim));
					BusyIndicator.start(frame);
					localization.delete(victim);
					player.delete(victim);
					workspace.getTimer().delete(victim);
					BusyIndicator.stop(frame);
				}
				if (change.kind == 2) {
					TreeNode4 movedItem = change.first;
					TreeNode4 targetItem = change.second;
					DebugLog2.log(LogLevel.INFO, String.format(strings[9], movedItem.getName(), targetItem.getName()));
					BusyIndicator.start(frame);
					localization.move(targetItem, movedItem);
					player.move(targetItem, movedItem);
					workspace.getTimer().move(targetItem, movedItem);
					BusyIndicator.stop(frame);
				}
				if (flag == 0) {
					break;
				}
			}
			List<TreeNode4> items = new ArrayList<TreeNode4>();
			collect: {
				for (Enumeration<ListEntry> i = listModel.elements(); i.hasMoreElements();) {
					ListEntry entry = i.nextElement();
					items.add(entry.item);
					// A cleared flag skips storing the new order
					if (flag == 0) {
						break collect;
					}
				}
				workspace.getLibrary().updateItems(items);
				workspace.markDirty();
				workspace.close();
			}
		} catch (Exception exception) {
			ErrorDialogs.showError(title, exception);
		}
		if (listener != null) {
			listener.accept(0);
		}
		WindowStack.closeTop(workspace);
	}

	private void dismiss() {
		if (!enabled) {
			return;
		}
		if (listener != null) {
			listener.accept(1);
		}
		WindowStack.closeTop(workspace);
	}

	private boolean hasUnsavedChanges() {
		return !readOnly && dirty;
	}

	private void markDirty() {
		if (readOnly) {
			return;
		}
		dirty = true;
	}

	static boolean isEnabled(ReviewFrame frame) {
		return frame.enabled;
	}

	static JList getList(ReviewFrame frame) {
		return frame.list;
	}

	static DefaultListModel getListModel(ReviewFrame frame) {
		return frame.listModel;
	}

	static boolean setEnabled(ReviewFrame frame, boolean enabled) {
		return frame.enabled = enabled;
	}

	static Session getWorkspace(ReviewFrame frame) {
		return frame.workspace;
	}

	static Collection getNames(ReviewFrame frame) {
		return frame.collectNames();
	}

	static JFrame getFrame(ReviewFrame frame) {
		return frame.frame;
	}

	static String getTitle(ReviewFrame frame) {
		return frame.title;
	}

	static JTextArea getDetailsArea(ReviewFrame frame) {
		return frame.detailsArea;
	}

	static void flagDirty(ReviewFrame frame) {
		frame.markDirty();
	}

	static boolean isReadOnly(ReviewFrame frame) {
		return frame.readOnly;
	}

	static List getChanges(ReviewFrame frame) {
		return frame.changes;
	}

	static String[] getStrings() {
		return keys;
	}

	static void applyChangesFor(ReviewFrame frame) {
		frame.applyChanges();
	}

	static boolean hasUnsavedChangesOf(ReviewFrame frame) {
		return frame.hasUnsavedChanges();
	}

	static void dismissFor(ReviewFrame frame) {
		frame.dismiss();
	}

	static SelectAllAction getSelectAllButton(ReviewFrame frame) {
		return frame.selectAllButton;
	}

	static {
		// Decodes the string table from two length-prefixed chunk strings
		String[] key = new String[15];
		java.util.Arrays.fill(key, "");
		int idx = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = '\u000f';
		int position = -1;
		int seed = 57;
		boolean lastPart = false;
		while (dataLength > 0) {
			position++;
			char[] charArray = data.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 71;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 43;
					break;
				}
				charArray[j] = (char) (charArray[j] ^ (seed ^ mask));
				j++;
			} while (j < charArray.length);
			key[idx++] = new String(charArray).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			seed = 105;
			lastPart = true;
		}
		strings = key;
		String[] localization = ReviewFrame.strings;
		firstKey = Messages.translate(localization[5]);
		secondKey = Messages.translate(localization[13]);
		keys = new String[]{ReviewFrame.firstKey, ReviewFrame.secondKey};
	}

	private static final String[] strings;

}
