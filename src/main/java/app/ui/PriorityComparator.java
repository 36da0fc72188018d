/*
 * Sorts source entries highest priority first: compare(5, 2) gives 2 - 5 = -3, so priority 5 comes
 * before 2.
 */
package app.ui;

import java.util.Comparator;

class PriorityComparator implements Comparator<SourceEntry>
{
    private PriorityComparator()
    {
    }

    @Override
    public int compare(SourceEntry left, SourceEntry right)
    {
        return SourceEntry.getPriority(right) - SourceEntry.getPriority(left);
    }

    PriorityComparator(Marker4 marker)
    {
        this();
    }
}
