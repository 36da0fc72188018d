/*
 * Accepts a tree node only when the exact runtime class of its user object is one of the classes
 * given at construction. Subclasses do not match, and a null node or user object yields false.
 */
package app.ui;

import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

public class ClassNodeFilter implements NodeFilter2
{
    private final HashSet<Class> acceptedClasses = new HashSet<Class>();
    public ClassNodeFilter(Class... nodes)
    {
        Collections.addAll(acceptedClasses, nodes);
    }

    @Override
    public boolean accepts(DefaultMutableTreeNode node)
    {
        try
        {
            Object object = node.getUserObject();
            Class klass = object.getClass();
            return acceptedClasses.contains(klass);
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
