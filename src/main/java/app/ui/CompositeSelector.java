/*
 * Combines a set of child rule views, one per session document accepted by the given selector,
 * into a single non-leaf project over one topic scope. Most queries are answered by iterating the
 * children in list order. Boolean and presence checks succeed on the first child that matches,
 * descriptions come from the first child with non-empty text, and weights are averaged over the
 * children that apply. Ratings, terms, conditions and references are built by folding every
 * child's contribution together. Several state-changing callbacks only write a debug line.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeSelector extends Project {

    private final Topic scope;
    private final Map<TreeNode3, Double>[] sumsByKey;
    private final Map<TreeNode3, Double>[] countsByKey;
    private final List<RuleView> children;

    /**
     * Children are fixed here and never change afterwards, so every later query sees the same
     * views in the same order as the session's document list.
     */
    public CompositeSelector(Session session, Topic scope, Selector2 selector) {
        super(session);
        this.scope = scope;
        if (scope.isRoot()) {
            DebugLog.printLine(messages[4]);
        }
        AttributeRegistry.getDefaultItems();
        this.children = new ArrayList<>();
        // A document is skipped unless the selector accepts it, so the list can be empty. In that
        // case the fold methods return empty or null results and the weight methods return the
        // -2.0 sentinel.
        for (Item3 d : session.getDocumentList()) {
            if (!selector.select(d)) {
                continue;
            }
            children.add(session.createView(scope, d));
        }
        List<?> types = session.getLibrary().getTypes();
        // One map per library type, indexed by the type's position in the type list. The raw array
        // creation is unchecked because Java forbids generic array creation.
        this.sumsByKey = new Map[types.size()];
        for (int j = 0; j < sumsByKey.length; j++) {
            sumsByKey[j] = new HashMap<>();
        }
        this.countsByKey = new Map[types.size()];
        for (int k = 0; k < countsByKey.length; k++) {
            countsByKey[k] = new HashMap<>();
        }
    }

    /**
     * Holds six entries, read by index from the debug-logging callbacks below.
     */
    private static final String[] messages;

    // Messages are stored XOR-encoded in two blobs of length-prefixed parts.
    static {
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char partLength = '\u001e';
        int key = 15;
        boolean secondBlob = false;
        int pos = -1;
        while (blobLength > 0) {
            pos++;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < blobLength) {
                partLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            partLength = '\u0019';
            key = 83;
            secondBlob = true;
            pos = -1;
        }
        messages = decoded;
    }

    @Override
    public String toString() {
        return scope.toString();
    }

    @Override
    public boolean accepts(Element kind) {
        // Returns true as soon as any child accepts the element, and false when no child does.
        for (RuleView f : children) {
            if (f.accepts(kind)) return f.accepts(kind);
        }
        return false;
    }

    @Override
    public String describe(Element kind) {
        // A null element gets empty text without consulting any child.
        if (kind == null) return "";
        for (RuleView f : children) {
            String desc = f.describe(kind);
            if (desc != null && !desc.isEmpty()) return desc;
        }
        return "";
    }

    @Override
    public Session getSession() {
        return session;
    }

    /**
     * Uses the first child's first item. Any exception, such as the one thrown when no document
     * was selected and the list is empty, falls back to the session's default item.
     */
    @Override
    public Item3 getFirstItem() {
        try {
            return children.get(0).getFirstItem();
        } catch (Exception e) {
            return session.getDocuments().getDefaultItem();
        }
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    /**
     * Both overloads share findMatch, so callers only ever see SOME or NONE from this composite.
     */
    @Override
    public Presence presenceOf(Node3 scope) {
        return findMatch(scope);
    }

    @Override
    public Presence presenceOf(Element cls) {
        return findMatch(cls);
    }

    @Override
    public void resetNode(TreeNode3 node) {
    }

    @Override
    public void reset() {
    }

    @Override
    public String describeFor(TreeNode3 node) {
        for (RuleView f : children) {
            String desc = f.describeFor(node);
            if (!desc.isEmpty()) return desc;
        }
        return "";
    }

    @Override
    public Topic getScope() {
        return scope;
    }

    @Override
    public void applyState(SelectionTracker selection, TreeNode3 node) {
        DebugLog.printLine(messages[3]);
    }

    @Override
    public void validate(Node3 node2, TreeNode4 node) {
        DebugLog.printLine(messages[2]);
    }

    @Override
    public Bounds2 format(Bounds2 bounds, TreeNode3 out, TreeNode4 item, ComplianceLevel level) {
        // A null bounds argument is replaced by a fresh instance, so the result is never built on
        // null.
        if (bounds == null) bounds = new Bounds2();

        // Tagged items override the caller's compliance level and are always formatted at
        // MATURITY.
        if (item.hasTags()) {
            level = ComplianceLevel.MATURITY;
        }
        Node3 branch = out.getBranch();
        Container2 attr = out.getAttribute();
        // A branch takes precedence over an attribute. When the node has neither, the result
        // carries empty text.
        if (branch != null) {
            CreditRating rating = buildTerm(branch, item);
            KindFormat f = KindFormat.forLevel(level);
            return bounds.with(f.apply(out, rating));
        } else if (attr != null) {
            // The attribute is cast to Element, so this path assumes every attribute reached here
            // is an Element.
            NumberValue rs = buildCondition((Element) attr, item);
            Format f = Format.forLevel(level);
            return bounds.with(f.apply(out, rs));
        } else {
            return bounds.with("");
        }
    }

    @Override
    public void refresh() {
        DebugLog.printLine(messages[0]);
    }

    @Override
    public void close() {
        DebugLog.printLine(messages[5]);
    }

    @Override
    public void process(Row origin) {
        // Each child processes the same row in list order.
        for (RuleView view : children) {
            view.process(origin);
        }
    }

    @Override
    public void trace() {
        DebugLog.logCaller();
    }

    @Override
    public boolean appliesTo(TreeNode3 node) {
        for (RuleView view : children) {
            if (view.appliesTo(node)) return true;
        }
        return false;
    }

    @Override
    public void applyState(SelectionTracker selection, TreeNode3 node, boolean available) {
        DebugLog.printLine(messages[1]);
    }

    @Override
    public double weight(Node3 node, TreeNode4 context, TreeNode4 doc) {
        return averageValue(node, context, doc);
    }

    @Override
    public double weight(Element cls, TreeNode4 eventCtx, TreeNode4 subject) {
        return averageValue(cls, eventCtx, subject);
    }

    /**
     * Returns the arithmetic mean of weights from the children that apply to the target. For
     * example, applicable weights 0.4 and 0.8 give 1.2 / 2 = 0.6. The two extra arguments are
     * passed to each child in the order received.
     */
    private double averageValue(TreeNode3 target, TreeNode4 subject, TreeNode4 eventCtx) {
        double s = 0;
        int n = 0;
        for (RuleView comp : children) {
            boolean use = comp.appliesTo(target);
            if (use) {
                s += comp.weight(target, subject, eventCtx);
                n++;
            }
        }
        // no child applies to the target
        if (n == 0) {
            // -2.0 marks the case where no child applies, and it lies outside any mean a caller
            // would otherwise receive.
            return -2.0;
        }
        return s / n;
    }

    @Override
    public PaletteColor colorFor(Node3 branch, TreeNode4 item1, TreeNode4 item2) {
        return PaletteColor.NONE;
    }

    public CreditRating buildTerm(Node3 branch, TreeNode4 document) {
        RatingTrack builder = new RatingTrack(session);
        for (RuleView comp : children) {
            // Every child contributes one rating under the same branch, whether or not that child
            // applies to it.
            builder.add(branch, comp.getReferenceSet().rate(branch, document));
        }
        return builder.build();
    }

    public NumberValue buildCondition(Element element, TreeNode4 document) {
        // An empty element short-circuits to the shared empty value without evaluating any child.
        if (element.isEmpty()) return NumberValue.EMPTY;
        RatingSeries builder = new RatingSeries(session);
        for (RuleView comp : children) {
            builder.add(element, element.evaluate(comp, document));
        }
        return builder.snapshot();
    }

    @Override
    public Rating combine(TreeNode3 node) {
        // Starts from null and merges each child's rating in turn, so with no children the result
        // is null.
        Rating result = null;
        for (RuleView view : children) {
            result = Rating.merge(result, view.rate(node));
        }
        return result;
    }

    public Presence findMatch(TreeNode3 node) {
        for (RuleView comp : children) {
            // Any presence other than NONE from a single child is enough to report SOME for the
            // whole composite.
            if (comp.presenceOf(node) != Presence.NONE) {
                return Presence.SOME;
            }
        }
        return Presence.NONE;
    }

    @Override
    public AnnotationMatcher collectRefs(TreeNode3 node) {
        AnnotationMatcher refs = new AnnotationMatcher(session);
        for (RuleView comp : children) {
            // Gathers the sources from every child's matcher into one matcher owned by this
            // session.
            refs.addAll(comp.collectRefs(node).getSources());
        }
        return refs;
    }

    @Override
    public ChangeSet getChangeSet() {
        return null;
    }

    @Override
    public ItemResolver getResolver() {
        return null;
    }

    @Override
    public double lowerBound(TreeNode4 item) {
        // Both bounds are fixed at 0.0 for every item, regardless of the children.
        return 0.0;
    }

    @Override
    public double upperBound(TreeNode4 item) {
        return 0.0;
    }

    @Override
    public ExportFormat2 getFormat() {
        return null;
    }

}
