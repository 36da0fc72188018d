/*
 * Extends the visibility filter with user criteria (kind matchers, keywords and two show flags)
 * and caches the set of nodes that pass them. addKind, addKeyword and setShowFlags only record a
 * criterion, so recompute() must follow them before isVisible reflects the change, while run()
 * resets every criterion and recomputes. recompute() narrows in stages: collectVisible applies the
 * flags, then a kind pass and a keyword pass each keep a node that matches or has a matching
 * descendant. With no criteria set, matchesAll is true and isVisible accepts any node without the
 * cache.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

public class ConfigurableFilter extends VisibilityFilter
{
    private boolean showGroups = true;
    private boolean showItems = true;
    private final AnnotationMatcher matcher;
    private final Set<String> keywords = new HashSet<>();
    /**
     * True when no criterion is set; recompute then returns early and leaves visibleNodes as it
     * was, since isVisible no longer reads it.
     */
    private boolean matchesAll;
    private Set<Node3> visibleNodes = new HashSet<>();
    /**
     * Display strings used by toString, filled once by the static block: index 3 is shown when all
     * nodes match, 1 separates parts, and 0 and 2 stand for the group and item flags.
     */
    private static final String[] labels;
    
    public ConfigurableFilter(Item3 model, Header document)
    {
        super(model, document);
        this.matcher = new AnnotationMatcher(model.getWorkspace());
        // With no criteria yet this only sets matchesAll, so isVisible works before any criterion
        // is added.
        recompute();
    }

	@Override
	public void run() {
		showGroups = true;
        showItems = true;
        matcher.clear();
        keywords.clear();
        recompute();
	}

    public void addKind(Source2 kind)
    {
        matcher.add(kind);
    }

    public void addKeyword(String kw)
    {
        keywords.add(kw);
    }

    public void setShowFlags(boolean showGroups, boolean showItems)
    {
        this.showGroups = showGroups;
        this.showItems = showItems;
    }

    /**
     * Recomputes the visible nodes from the chosen criteria.
     * With no criteria at all every node is visible.
     */
    public void recompute()
    {
        int marker = WindowUtil.getFlagsA();
        matchesAll = matcher.isEmpty() && keywords.isEmpty() &&
                     showGroups && showItems;
        if (matchesAll)
        {
            // a short cut
            return;
        }
        Set<Node3> visible = new HashSet<>();
        collectVisible(visible);
        // Each pass starts from the current visible set, so a node must survive every active
        // stage. The recursion starts from each node of the default items and keeps a node when it
        // or any descendant matches: if a group's child has a matching kind, both child and group
        // survive. A non-zero getFlagsA stops the loop after the first node.
        if (matcher.size() > 0)
        {
            Set<Node3> filtered = new HashSet<>();
            for (Node3 item : AttributeRegistry.getDefaultItems().getAllNodes())
            {
                addMatchingParents(filtered, visible, false, item);
                if (marker != 0)
                {
                    break;
                }
            }
            visible = filtered;
        }
        // Unlike the kind pass, a non-zero marker here returns from recompute after the first
        // node, so visibleNodes is not replaced.
        if (keywords.size() > 0)
        {
            Set<Node3> filtered = new HashSet<>();
            for (Node3 node : AttributeRegistry.getDefaultItems().getAllNodes())
            {
                addKeywordMatches(filtered, visible, false, node);
                if (marker != 0)
                {
                    return;
                }
            }
            visible = filtered;
        }
        visibleNodes = visible;
    }

    /**
     * Collects the nodes allowed by the group and item flags.
     */
    private void collectVisible(Set<Node3> visible)
    {
        // A zero getFlagsB breaks the loop before anything is added, leaving candidates empty.
        // Unproductive nodes are those the model does not report as visible attributes.
        int marker = WindowUtil.getFlagsB();
        Set<Node3> candidates = new HashSet<>();
        Set<Node3> unproductive = new HashSet<>();
        for (Node3 node : AttributeRegistry.getAllItems())
        {
            if (marker == 0)
            {
                break;
            }
            candidates.add(node);
            if (!this.getModel().isVisibleAttribute(node))
            {
                unproductive.add(node);
            }
        }
        // productive nodes are the ones the model accepts
        Set<Node3> productive = new HashSet<>(candidates);
        productive.removeAll(unproductive);

        // Both flags on keeps every candidate; groups only keeps productive nodes with their
        // ancestors; items only keeps unproductive nodes with their ancestors. Both off adds
        // nothing, so the later passes and isVisible see an empty set.
        if (showGroups)
        {
            if (showItems)
            {
                visible.addAll(candidates);
            }
            else
            {
                addAncestors(visible, productive);
            }
        }
        else
        {
            if (showItems)
            {
                addAncestors(visible, unproductive);
            }
        }
    }

    /**
     * Adds each node of table and climbs its parents, stopping at the first node already present,
     * because its ancestors were added with it; shared ancestors are therefore visited once. When
     * getFlagsB returns 0 only the first node is added.
     */
    private void addAncestors(Set<Node3> nodes, Set<Node3> table)
    {
        int marker = WindowUtil.getFlagsB();
        for (Node3 node : table)
        {
            while (node != null)
            {
                boolean added = nodes.add(node);
                if (marker == 0)
                {
                    break;
                }
                if (added)
                {
                    node = node.getParent();
                }
                else break;
            }
            if (marker == 0)
            {
                break;
            }
        }
    }

    /**
     * Returns whether curNode or a descendant matches, adding each such node to newMap; a node
     * missing from oldset prunes its whole subtree. A node matches when its own matcher is
     * non-empty and overlaps this filter's matcher, and once found is true it passes down, so
     * every descendant in oldset is kept without its own check.
     */
    private boolean addMatchingParents(Set<Node3> newMap,
            Set<Node3> oldset, boolean found, Node3 curNode)
    {
        int marker = WindowUtil.getFlagsB();
        if (!oldset.contains(curNode))
        {
            // if unwanted, don't traverse further
            return false;
        }
        if (!found)
        {
            AnnotationMatcher kinds = curNode.getMatcher(this.getModel());
            found = (kinds.size() > 0 && kinds.overlaps(this.matcher));
        }
        boolean add = found;
        for (Node3 childNode : curNode.getChildren())
        {
            // The compound assignment always evaluates the recursive call, so every child subtree
            // is walked and its matches added even after add is true.
            add |= addMatchingParents(newMap, oldset, found, childNode);
            if (marker == 0)
            {
                return add;
            }
        }
        if (add)
        {
            newMap.add(curNode);
        }
        return add;
    }

    /**
     * A node with a non-empty name replaces the inherited result with whether its name is a
     * keyword; an unnamed node keeps its parent's result. Example: a parent named "a" in keywords
     * passes true to an unnamed child, while a child named "b" not in keywords gets false, yet the
     * parent is still added.
     */
    private boolean addKeywordMatches(Set<Node3> dest, Set<Node3> source,
                                      boolean matches, Node3 node)
    {
        int marker = WindowUtil.getFlagsB();
        boolean rtn;
        if (!source.contains(node))
        {
            return false;
        }
        String nodeName = node.getName();
        if (nodeName.length() > 0)
        {
            matches = keywords.contains(nodeName);
        }
        rtn = matches;
        for (Node3 child : node.getChildren())
        {
            rtn |= addKeywordMatches(dest, source, matches, child);
            if (marker == 0)
            {
                return rtn;
            }
        }
        if (rtn)
        {
            dest.add(node);
        }
        return rtn;
    }

    public boolean matchesKind(Source2 kind)
    {
        return matcher.contains(kind);
    }

    public boolean isShowGroups() 
    {
        return this.showGroups;
    }

    public boolean isShowItems() 
    {
        return this.showItems;
    }

    @Override
    public Set<Source2> getKinds()
    {
        return matcher.getSources();
    }

    @Override
    public boolean isVisible(Node3 node)
    {
        return matchesAll || visibleNodes.contains(node);
    }
  
    /**
     * Joins the active criteria with the separator: group flag text, item flag text, then the kind
     * labels and the keywords, each list joined into one part. A non-zero getFlagsA lists only the
     * first kind and the first keyword.
     */
    @Override
    public String toString() {
		int marker = WindowUtil.getFlagsA();
		if (matchesAll)
			return Messages.get(labels[3]);
		
		StringBuilder buf = new StringBuilder();
		if (showGroups)
			appendPart(buf, Messages.get(labels[0]));
		if (showItems)
			appendPart(buf, Messages.get(labels[2]));
		if (matcher.size() > 0) {
			StringBuilder buf2 = new StringBuilder();
			for (Source2 k : matcher) {
				appendPart(buf2, k.getLabel());
				if (marker != 0)
					break;
			}
			appendPart(buf, "" + buf2 + "");
		}

		if (keywords.size() > 0) {
			StringBuilder buf2 = new StringBuilder();
			for (String k : keywords) {
				appendPart(buf2, k);
				if (marker != 0)
					break;
			}
			appendPart(buf, "" + buf2 + "");
		}
		return buf.toString();
	}
  
  /**
   * The separator goes in only when buf already holds text, so the result never starts with one.
   */
  private void appendPart(StringBuilder buf, String s) {
		if (buf.length() > 0)
			buf.append(labels[1]);
		buf.append(s);
	}
  
	public boolean hasKeyword(String kw) {
		return keywords.contains(kw);
	}
	
	  // the labels are stored encoded in two blocks and decoded once at class load
	  static {
	      String[] result = new String[4];
	      java.util.Arrays.fill(result, "");
	      int ix = 0;
	      String s = "";
	      int len = s.length();
	      int block = 8;
	      int idx = -1;
	      int seed = 111;
	      boolean secondBlock = false;
	      while (len > 0) {
	        idx++;
	        char[] chars = s.substring(idx, idx + block).toCharArray();
	        int pos = 0;
	        do {
	          int key;
	          switch (pos % 7) {
	            case 0: key = 17; break;
	            case 1: key = 61; break;
	            case 2: key = 73; break;
	            case 3: key = 119; break;
	            case 4: key = 60; break;
	            case 5: key = 85; break;
	            default: key = 60; break;
	          }
	          chars[pos] = (char) (chars[pos] ^ (seed ^ key));
	          pos++;
	        } while (pos < chars.length);
	        result[ix++] = new String(chars).intern();
	        idx += block;
	        if (idx < len) {
	          // The character after each chunk gives the length of the next one; once the string
	          // is used up the second block is read with its own seed and starting length, and the
	          // loop ends after it.
	          block = s.charAt(idx);
	          continue;
	        }
	        if (secondBlock) {
	          break;
	        }
	        secondBlock = true;
	        s = "";
	        len = s.length();
	        block = 12;
	        idx = -1;
	        seed = 81;
	      }
	      labels = result;
	  }
}
