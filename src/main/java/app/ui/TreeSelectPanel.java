package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows the session player's sources as one flat level under a root node in a JTree. It keeps two
 * sets: every source, and the ones that were passed in as already selected.
 */
public class TreeSelectPanel extends JPanel {
	private final JTree tree;
	private final Set<Source2> items;
	private final Set<Source2> selected;
	
	public TreeSelectPanel(Session session, Set<Source2> selected, 
			boolean readOnly){
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		tree=new JTree(buildNode(session.getPlayer()));
		// Expanding row 0 opens the root, so the source nodes show at once.
		tree.expandRow(0);
		tree.setCellRenderer(new TreeCellRenderer2(this));
		tree.addTreeWillExpandListener(new NoCollapseExpandListener());
		if(!readOnly)
			tree.addTreeSelectionListener(new SourceSelectionHandler(this));		
		add(tree);
		items=new HashSet<Source2>();
		this.selected=new HashSet<Source2>();
		for(Source2 st: session.getPlayer().getSources()){
			items.add(st);
			// A null argument leaves the selection empty, and sources that the player does not
			// hold are dropped.
			if(selected!=null&&selected.contains(st))
				this.selected.add(st);
		}
	}
	private DefaultMutableTreeNode buildNode(HistoryModel item){
		DefaultMutableTreeNode ret=new DefaultMutableTreeNode(item);
		for(Source2 ph: item.getSources()){
			ret.add(new DefaultMutableTreeNode(ph));
		}
		return ret;
	}
	
	/**
	 * Returns the live set, so later selection changes show in it.
	 */
	public Set<Source2> getSelected(){
		return selected;
	}
	
	static Set selectedOf(TreeSelectPanel tp) {
		return tp.selected;
	}
	static Set itemsOf(TreeSelectPanel tp){
		return tp.items;
	}
	
	static JTree treeOf(TreeSelectPanel tp){
		return tp.tree;
	}
}
