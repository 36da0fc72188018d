package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class UndoHistory {
	
	private static final String[] strings;
	
	static {
		final String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u000b';
		int key = 93;
		boolean lastPart = false;
		int pos = -1;
		
		// Chunk lengths are stored between the chunks; each chunk is XOR-decoded with the key and a repeating mask.
		while(dataLength > 0) {
			pos++;
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
				case 0 :
					mask = 22;
					break;
				case 1 :
					mask = 73;
					break;
				case 2 :
					mask = 120;
					break;
				case 3 :
					mask = 67;
					break;
				case 4 :
					mask = 110;
					break;
				case 5 :
					mask = 24;
					break;
				default :
					mask = 12;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			pos += chunkLength;
			if(pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if(lastPart) {
				break;
			}
			// The table continues in a second encoded string with its own key.
			data = "";
			dataLength = data.length();
			chunkLength = ' ';
			key = 21;
			lastPart = true;
			pos = -1;
		}
		strings = decoded;
	}
	
	private final List<ArrayList<UndoableStep>> groups = new ArrayList();
	
	private int index;
	
	private int mark;
	
	public UndoHistory() {
		mark = -1;
		index = mark;
	}
	
	
	public void clear() {
		groups.clear();
		index = -1;
		mark = -1;
		updateActions();
	}
	
	
	private Action undoAction;
	
	private Action redoAction;
	
	public void setActions(final Action undoAction2, final Action redoAction2) {
		if(undoAction2 == null) {
			DebugLog.printLine(strings[4]);
		}
		undoAction = undoAction2;
		redoAction = redoAction2;
		updateActions();		
	}
		
	public void bindActions(final Action undoAction2, final Action redoAction2, final JPanel view) {

		if(undoAction2 == null) {
			DebugLog.printLine(strings[5]);
		}
		if(view != null) {
			view.getInputMap().put(KeyStroke.getKeyStroke(strings[2]), undoAction2);
			view.getInputMap().put(KeyStroke.getKeyStroke(strings[1]), redoAction2);
		}
		undoAction = undoAction2;
		redoAction = redoAction2;
		updateActions();
	}
	

	public void startGroup() {
		boolean quiet;
		boolean removed = false;
		
		quiet = DebugLog.isQuiet();
		
		// Removing at the same position drops every group after the current one.
		for(int i = index + 1; i < groups.size(); ) {
			groups.remove(i);
			removed = true;
			
			if(quiet) {
				break;
			}
		}
		
		if((quiet && removed) || index >= 0) {
			if(!groups.get(index).isEmpty()) {
				index++;
				groups.add(new ArrayList()); // Empty
			}
		}
		else {
			index = 0;
			groups.add(new ArrayList()); // Empty
		}
		updateActions();
	}


	public void add(final UndoableStep step) {
		if(index < 0) {
			DebugLog.printLabeled(strings[3], strings[0]);
			startGroup();
		}
		groups.get(index).add(step);
	}
	
	public boolean canUndo() {
		return index >= 0;
	}
	
	private boolean canRedo() {
		return index < groups.size() - 1;
	}
	
	
	public void undo() {
		boolean verbose = DebugLog.isVerbose();
		final List<UndoableStep> gr;
		
		if(index < 0) {
			return;
		}
		gr = groups.get(index--);
		for(int i = gr.size() - 1; i >= 0; i--) {
			gr.get(i).undo();
			
			if(!verbose) {
				return;
			}
		}
		updateActions();
	}

	public void redo() {
		boolean verbose = DebugLog.isVerbose();
		
		if(index >= groups.size() - 1) {
			return;
		}		
		for(final UndoableStep step : groups.get(++index)) {
			step.redo();
			
			if(!verbose) {
				return;
			}
		}
		updateActions();
	}
	
	private void updateActions() {
		if(undoAction != null) {
			undoAction.setEnabled(canUndo());
		}
		
		if(redoAction != null) {
			redoAction.setEnabled(canRedo());
		}
	}	
}
