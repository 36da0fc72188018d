/*
 * Decides which nodes of a source tree are visible: a node is marked when it or an ancestor
 * matches the selected kinds and its own option is allowed, or when a descendant is marked. Marks
 * are computed lazily into a BitSet indexed by node index on the first isVisible or isShown call,
 * and run() discards them so the next query rebuilds them. create returns this plain filter with a
 * new Header when DeviceInfo.isAvailable holds, and the configurable subclass with the given
 * document otherwise.
 */
package app.ui;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VisibilityFilter extends Task
{
    private final Header source;
    private final Item3 model;
    private final Set<Source2> selectedKinds;
    /**
     * While null, matchesTypes accepts every option.
     */
    private EnumSet<FilterOption> allowedTypes;
    /**
     * When true, isVisible relies on the bits alone; when false it also requires
     * model.isVisibleAttribute.
     */
    private boolean strict;
    private BitSet visibleBits;

    public static VisibilityFilter create(Item3 modelIn, Header document)
    {
        return DeviceInfo.isAvailable(2021, 2) ?
               new VisibilityFilter(modelIn, new Header())
                                               :
               new ConfigurableFilter(modelIn, document);
    }

    protected VisibilityFilter(Item3 modelIn, Header sourceIn)
    {
        this.model = modelIn;
        this.source = sourceIn;
        this.selectedKinds = new HashSet<>();
        this.strict = true;
    }

    /**
     * Does not clear the cached bits, so run() must follow for the new kinds to take effect.
     */
    public void setKinds(Set<Source2> types)
    {
        selectedKinds.clear();
        if (types != null)
        {
            selectedKinds.addAll(types);
        }
    }

    void setStrict(boolean b)
    {
        this.strict = b;
    }

    public Item3 getModel()
    {
        return model;
    }

    public Set<Source2> getKinds()
    {
        return selectedKinds;
    }

    public Session getTree()
    {
        return model.workspace;
    }

    private void ensureComputed()
    {
        if (visibleBits == null)
        {
            visibleBits = new BitSet();
            collectVisible(source.getNodesFor(getTree()));
        }
    }

    private void collectVisible(List<Node3> items)
    {
        String[] marker = AbstractPanel.getCachedStrings();
        for (Node3 item : items)
        {
            markVisible(item, false);
            if (marker != null)
            {
                break;
            }
        }
    }

    /**
     * Returns whether the node was marked; already carries an ancestor's kind match down. A parent
     * matching the kinds lets every child pass matchesSelected, but each child still needs an
     * allowed option to be marked itself.
     */
    private boolean markVisible(Node3 node, boolean already)
    {
        String[] marker = AbstractPanel.getCachedStrings();
        boolean ownFilter = already || matchesSelected(node);
        boolean rtn = ownFilter && matchesTypes(node);
        // evaluate all children, really need the side-effect
        for (Node3 child : node.getChildren())
        {
            rtn |= markVisible(child, ownFilter);
            if (marker != null)
            {
                return rtn;
            }
        }
        if (rtn)
        {
            visibleBits.set(node.getIndex());
        }
        return rtn;
    }

    /**
     * No selected kinds or no model accepts every node.
     */
    private boolean matchesSelected(Node3 item)
    {
        if (selectedKinds == null ||
            selectedKinds.size() == 0)
        {
            return true;
        }
        if (model == null)
        {
            return true;
        }
        AnnotationMatcher matcher = item.lookup(model);
        return anyMatch(selectedKinds,
                        matcher);
    }

    private boolean matchesTypes(Node3 item)
    {
        if (allowedTypes == null)
        {
            return true;
        }
        return allowedTypes.contains(item.getOption());
    }

    public boolean isVisible(Node3 node)
    {
        ensureComputed();

        boolean rtn = visibleBits.get(node.getIndex());
        boolean accept = strict ||
                         model.isVisibleAttribute(node);
        return rtn && accept;
    }

    /**
     * Unlike isVisible, always requires isVisibleAttribute, whatever strict is.
     */
    public boolean isShown(Node3 node)
    {
        ensureComputed();
        return visibleBits.get(node.getIndex()) && model.isVisibleAttribute(node);
    }

    /**
     * Returns true at the first source of the matcher found in types; a null or empty set on
     * either side gives false. A non-null cached-strings value checks only the first source.
     */
    private boolean anyMatch(Set<Source2> types, AnnotationMatcher matcher)
    {
        String[] marker = AbstractPanel.getCachedStrings();
        if (types == null ||
            types.isEmpty())
        {
            return false;
        }

        if (matcher == null ||
            matcher.isEmpty())
        {
            return false;
        }

        for (Source2 t : matcher)
        {
            boolean rtn = types.contains(t);
            if (marker != null)
            {
                return rtn;
            }
            if (rtn)
            {
                return true;
            }
            if (marker != null)
            {
                break;
            }
        }

        return false;
    }

    @Override
    public void run()
    {
        visibleBits = null;
    }


    /** The node tree this filter picks from. */
    public Header getSource()
    {
        return source;
    }
}
