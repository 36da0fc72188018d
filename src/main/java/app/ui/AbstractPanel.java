/*
 * Declares the package-private contract that concrete panels implement: change tracking, lifecycle
 * (open, start, pause, stop, close), persistence through a Reader and a PrintWriter, undo and
 * redo, selection and read-only control. Subclasses pass their layout manager straight to JPanel.
 * A single string array is shared by the whole class hierarchy through static getter and setter.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractPanel extends JPanel {
	/**
	 * Class-wide state: one array serves every subclass and instance, and any caller can replace
	 * it through the setter.
	 */
	private static String[] cachedStrings;
	static {
		// The check reads the field through its getter, so a fresh five-slot array is stored only
		// when some array is already set.
		if (getCachedStrings() != null)
			setCachedStrings(new String[5]);
	}

	/**
	 * Hands the layout to JPanel unchanged; subclasses add their own components.
	 */
	public AbstractPanel(LayoutManager layout) {
		super(layout);
	}

	abstract boolean hasChanges();

	abstract void setHandler(Node3 h);

	abstract void setLevel(int level);

	abstract void setOffset(int offset);

	abstract void applyState(Status s, boolean level);

	abstract void refresh();

	abstract void reset();

	abstract void setActive(boolean active);

	abstract void commit();

	abstract void setGraphicsConfig(GraphicsConfiguration gc);

	abstract void close();

	abstract void open();

	abstract TreeNode4 getSettings();

	abstract TreeNode4 getDefaults();

	abstract void start();

	abstract void stop();

	abstract void pause();

	abstract void load();

	abstract void loadFrom(Reader is);

	/**
	 * The flag passed as full is left to each subclass to interpret when writing.
	 */
	abstract void writeTo(PrintWriter ps, boolean full);

	abstract void applyGraphicsConfig(GraphicsConfiguration gc);

	abstract void rebuild();

	abstract Content getContent();

	abstract void setSelection(DepthFilter ds);

	abstract void applySelection(DepthFilter ds);

	abstract void setReadOnly(boolean readOnly);

	abstract Evaluator getModel();

	abstract RowHeightTable getController();

	abstract VisibilityFilter getPreferences();

	public abstract List<Row> getItems();

	abstract void save();

	abstract void undo();

	abstract void redo();

	abstract void selectAll();

	public abstract void dismiss();

	public abstract void setBusy(boolean isBusy);

	/**
	 * Stores the caller's array reference as is, so later changes to that array show through the
	 * getter.
	 */
	public static void setCachedStrings(String[] cachedStrings) {
		AbstractPanel.cachedStrings = cachedStrings;
	}

	public static String[] getCachedStrings() {
		return cachedStrings;
	}
}
