package app.ui;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The set of model elements of a topic that a view or export works on, for one
 * category (scope) and an optional reference node group.
 */
public abstract class ChangeSet {

    protected final Item3 scope;
    protected final Topic model;
    protected final Header group;
    private Set<Element> items;
    private boolean shrinkEnabled = true;
    private boolean optimizeEnabled = true;

    protected ChangeSet(Item3 scope, Topic model, Header group) {
        this.scope = scope;
        this.model = model;
        this.group = group;
    }

    public static ChangeSet create(Item3 scope, Topic model) {
        return new Selection(scope, model, null);
    }

    public static ChangeSet create(Item3 scope, Topic model, Header group) {
        return new Selection(scope, model, group);
    }

    public static ChangeSet of(Item3 scope, Topic model) {
        return create(scope, model);
    }

    public static ChangeSet of(Item3 scope, Topic model, Header group) {
        return create(scope, model, group);
    }

    /** The visibility filter of the change set's scope and node group. */
    public static VisibilityFilter toFilter(ChangeSet changes) {
        return VisibilityFilter.create(changes.scope, changes.group);
    }

    protected Session getRuleContext() {
        return scope.getWorkspace();
    }

    /** The node group the elements are compared against. */
    protected Header getReferenceModel() {
        return group;
    }

    public abstract void reset();

    public abstract Set<Source2> getRules();

    public abstract boolean includes(Element element);

    public abstract boolean isInReference(Element element);

    /** A change set of explicitly chosen elements; with none chosen, every element is in it. */
    private static final class Selection extends ChangeSet {

        Selection(Item3 scope, Topic model, Header group) {
            super(scope, model, group);
        }

        @Override
        public void reset() {
            setItems(null);
            setShrinkEnabled(true);
            setOptimizeEnabled(true);
        }

        @Override
        public Set<Source2> getRules() {
            return Collections.emptySet();
        }

        @Override
        public boolean includes(Element element) {
            return isSelected(element) && (isInReference(element) ? isShrinkEnabled() : isOptimizeEnabled());
        }

        @Override
        public boolean isInReference(Element element) {
            return group != null && group.isPresent(element);
        }
    }

    /** Limits the set to the given elements. */
    public void setItems(Set<Element> elements) {
        items = elements == null ? null : new HashSet<>(elements);
    }

    /** Whether elements found in the reference group are kept. */
    public void setShrinkEnabled(boolean enabled) {
        shrinkEnabled = enabled;
    }

    /** Whether elements missing from the reference group are kept. */
    public void setOptimizeEnabled(boolean enabled) {
        optimizeEnabled = enabled;
    }

    /** Whether the element is among the chosen ones (all are, when none were chosen). */
    protected boolean isSelected(Element element) {
        return items == null || items.contains(element);
    }

    public boolean isShrinkEnabled() {
        return shrinkEnabled;
    }

    public boolean isOptimizeEnabled() {
        return optimizeEnabled;
    }

    /** The topic whose elements the set is taken from. */
    public Topic getModel() {
        return model;
    }

    /** The elements of the topic (all levels) that this set includes. */
    public Set<Element> getChanges() {
        Set<Element> changes = new java.util.LinkedHashSet<>();
        for (Element element : model.getFlatChildren()) {
            if (includes(element)) {
                changes.add(element);
            }
        }
        return changes;
    }
}
