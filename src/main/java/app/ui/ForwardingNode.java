/*
 * Wraps another Node3 so that it can appear at a different place in a tree. Most queries and
 * setters pass straight to the wrapped node, while the parent and the child list belong to the
 * wrapper itself. Persistence, visiting, loading, renaming and counting do nothing except log the
 * caller. Children added here get this wrapper as their parent, which leaves the wrapped node's
 * own children untouched.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ForwardingNode extends Node3 {
   private final Node3 delegate;
   /**
    * Starts as the wrapped node's parent but is changed only through setParent, so moving the
    * wrapper leaves the wrapped node's parent as it was.
    */
   private Node3 parent;
   /**
    * Holds only children added through this wrapper and starts empty, whatever children the
    * wrapped node has.
    */
   private final List<Node3> children = new ArrayList();

   public ForwardingNode(Node3 node) {
      // The name given to the superclass is a copy; getName reads it from the wrapped node each
      // time.
      super(node.getName());
      this.delegate = node;
      this.parent = node.getParent();
   }

   public String getName() {
      return this.delegate.getName();
   }

   public void save(CompactXmlWriter writer, String tag) {
      DebugLog.logCaller();
   }

   public void visit(Container2 container) {
      DebugLog.logCaller();
   }

   public void load(Header header, Node3 parentNode, Node element, NameResolver resolver) {
      DebugLog.logCaller();
   }

   void loadAttributes(Node element, NameResolver resolver) {
      DebugLog.logCaller();
   }

   /**
    * Always 0, even when children have been added.
    */
   public int getCount() {
      DebugLog.logCaller();
      return 0;
   }

   public boolean hasChildren() {
      return !this.children.isEmpty();
   }

   /**
    * Returns the live list, so callers who add to it directly skip the setParent step that
    * addChild performs.
    */
   public List<Node3> getChildren() {
      return this.children;
   }

   public String getDisplayName() {
      return this.delegate.getDisplayName();
   }

   public String getDescription() {
      return this.delegate.getDescription();
   }

   public void setDisplayName(String displayName) {
      DebugLog.logCaller();
   }

   public String toString() {
      return this.delegate.toString();
   }

   /**
    * Unlike most methods here, resolve and compute use the inherited logic on the wrapper's own
    * state, not the wrapped node's.
    */
   public CreditRating resolve(Item3 item, TreeNode4 node) {
      return super.resolve(item, node);
   }

   public Labels getKind() {
      return this.delegate.getKind();
   }

   public double compute(double value, ContextProvider context) {
      return super.compute(value, context);
   }

   public boolean isVisible(int index) {
      return this.delegate.isVisible(index);
   }

   public boolean matches(Key key) {
      return this.delegate.matches(key);
   }

   void setLevel(int level) {
      this.delegate.setLevel(level);
   }

   /**
    * Null is ignored. Because the child's parent becomes this wrapper, moving up from the child
    * returns here and not to the wrapped node.
    */
   public void addChild(Node3 child) {
      if (child == null) {
         return;
      }

      this.children.add(child);
      child.setParent(this);
   }

   /**
    * ArrayList.add throws IndexOutOfBoundsException when index is below 0 or above the current
    * child count.
    */
   public void insertChild(int index, Node3 child) {
      if (child == null) {
         return;
      }

      this.children.add(index, child);
      child.setParent(this);
   }

   public void attach(Node3 node) {
      super.attach(node);
   }

   public Icon getIcon() {
      return this.delegate.getIcon();
   }

   public boolean isExpanded() {
      return this.delegate.isExpanded();
   }

   public boolean isSelected() {
      return this.delegate.isSelected();
   }

   /**
    * Two wrappers are equal when their names match, wherever they sit in the tree. hashCode still
    * comes from the wrapped node, so wrappers that are equal share a hash when they wrap the same
    * node.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         Node3 node = (Node3)other;
         if (this.getName() != null && node.getName() != null) {
            return this.getName().equals(node.getName());
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public int hashCode() {
      return this.delegate.hashCode();
   }

   public AnnotationMatcher lookup(Item3 item) {
      return this.delegate.lookup(item);
   }

   public void store(Item3 item, AnnotationMatcher matcher) {
      this.delegate.store(item, matcher);
   }

   public void apply(SelectionTracker tracker, Item3 item, boolean value) {
      this.delegate.apply(tracker, item, value);
   }

   public Condition getSource() {
      return this.delegate.getSource();
   }

   public int getPriority() {
      return this.delegate.getPriority();
   }

   /**
    * Logs the call and then still forwards the condition to the wrapped node.
    */
   public void setSource(Condition source) {
      DebugLog.logCaller();
      this.delegate.setSource(source);
   }

   public double measure(Item3 item, TreeNode4 node) {
      return this.delegate.measure(item, node);
   }

   public boolean test(Selection selection, ContextProvider context) {
      return this.delegate.test(selection, context);
   }

   void setLink(ReferenceItem reference) {
      this.delegate.setLink(reference);
   }

   public void setParent(Node3 parent) {
      this.parent = parent;
   }

   public boolean isReadOnly() {
      return this.delegate.isReadOnly();
   }

   public boolean isRoot() {
      return this.delegate.isRoot();
   }

   /**
    * Ignored.
    */
   public void setAlias(String alias) {
   }

   public Source getImportance() {
      return this.delegate.getImportance();
   }

   public void setImportance(Source importance) {
      this.delegate.setImportance(importance);
   }

   public Source getStyle() {
      return this.delegate.getStyle();
   }

   public void setStyle(Source style) {
      this.delegate.setStyle(style);
   }

   public void setData(Layout2 data) {
      this.delegate.setData(data);
   }

   public Layout2 getData() {
      return this.delegate.getData();
   }

   public int getLevel() {
      return this.delegate.getLevel();
   }

   void setIndex(int index) {
      this.delegate.setIndex(index);
   }

   public void setVisible(boolean visible) {
      this.delegate.setVisible(visible);
   }

   public void setEditable(boolean editable) {
      this.delegate.setEditable(editable);
   }

   public void setHidden(boolean hidden) {
      this.delegate.setHidden(hidden);
   }

   public int getOrder() {
      return this.delegate.getOrder();
   }

   public void setWeight(int weight) {
      this.delegate.setWeight(weight);
   }

   public Node3 getParent() {
      return this.parent;
   }

   public boolean isHidden() {
      return this.delegate.isHidden();
   }

   public void setListener(Printer listener) {
      this.delegate.setListener(listener);
   }

   public int resolveIndex(int index) {
      return this.delegate.resolveIndex(index);
   }

   public void setSelected(boolean selected) {
      this.delegate.setSelected(selected);
   }

   public int getPosition() {
      return this.delegate.getPosition();
   }

   public javax.swing.tree.TreeCellRenderer getRenderer() {
      return this.delegate.getRenderer();
   }

   public void setSpan(int span) {
      this.delegate.setSpan(span);
   }

   public boolean canEdit(Item3 item) {
      return this.delegate.canEdit(item);
   }

   void reset() {
      this.delegate.reset();
   }

   public String getKey() {
      return this.delegate.getKey();
   }

   public void refresh(Item3 item) {
      this.delegate.refresh(item);
   }

   /**
    * Returns the wrapper and not the wrapped node, so callers keep working through the wrapper's
    * parent and children.
    */
   public Node3 asItem() {
      return this;
   }

   void setChildren(Node3[] nodes) {
      this.delegate.setChildren(nodes);
   }

   public Node3[] getChildArray() {
      return this.delegate.getChildArray();
   }

   public boolean isDirty() {
      return this.delegate.isDirty();
   }

   void flush() {
      this.delegate.flush();
   }

   public Double getNumber() {
      return this.delegate.getNumber();
   }

   public int compareTo(Node3 other) {
      return this.delegate.compareTo(other);
   }

   public void setKey(String key) {
      this.delegate.setKey(key);
   }

   boolean accepts(Key key) {
      return this.delegate.accepts(key);
   }

   void setHandler(ItemSelection handler) {
      this.delegate.setHandler(handler);
   }

   public List<String> getTags() {
      return this.delegate.getTags();
   }

   /**
    * The identifier is passed through Normalizer.normalize before it reaches the wrapped node.
    */
   public void setIdentifier(String identifier) {
      this.delegate.setIdentifier(Normalizer.normalize(identifier));
   }

   public String getHref() {
      return this.delegate.getHref();
   }

   public boolean isDeprecated() {
      return this.delegate.isDeprecated();
   }

   public boolean isPinned() {
      return this.delegate.isPinned();
   }

   /**
    * Removes at most one child, the first one found whose name equals the argument. It compares
    * with equals on the child's name, so a child with a null name would throw before a match is
    * found.
    */
   public void removeChildNamed(String name) {
      int[] flags = ConfigModel.indexes();
      int index = 0;

      while (index < this.children.size()) {
         if ((this.children.get(index)).getName().equals(name)) {
            this.children.remove(index);
            return;
         }

         ++index;
         // only the first child is checked when the index table is present
         if (flags != null) {
            break;
         }
      }

   }

   /**
    * Exposes the wrapped node for callers that need the underlying node and not the tree position.
    */
   public Node3 getDelegate() {
      return this.delegate;
   }
}
