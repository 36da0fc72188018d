package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PathNode {
    private static int idCounter = 0;
    private final int id;

    private final Session context;
    private final Column source;
    private final Policy lookup;
    private final PathNode parent;             // null for root
    private final Account item;                // null for root
    private final ScaledTarget step;           // null for root
    private final CompositeKey state;
    private final ComponentPath meta;
    private final Component2 chain;
    private final Set<TreeNode9> factors;

    private final Account[] items;      // index 0 is always null
    private final Key[] sources;         // index 0 is always null
    private final Component2[] chains;            // chain of each level, root at [0]

    private final List<PathNode> children = new ArrayList<PathNode>();
    private ProfileStore view;

    private final Collection<ExtendedRow> listeners = new HashSet<ExtendedRow>();

    private final Map<TreeNode4, Binding3> primaryBindingByAsset = new HashMap<TreeNode4, Binding3>();
    private final Map<TreeNode4, Level2> primaryLevelByAsset = new HashMap<TreeNode4, Level2>();
    private final Map<TreeNode4, Limit> primaryLimitByAsset = new HashMap<TreeNode4, Limit>();
    private final Map<TreeNode4, Binding3> secondaryBindingByAsset = new HashMap<TreeNode4, Binding3>();
    private final Map<TreeNode4, Level2> secondaryLevelByAsset = new HashMap<TreeNode4, Level2>();
    private final Map<TreeNode4, Limit> secondaryLimitByAsset = new HashMap<TreeNode4, Limit>();

    public static PathNode create(Column target, Component2 chain) {
        try {
            Policy lookup = AttributeRegistry.getSettings().lookupPolicy(target);
            if (lookup == null) {
                return null;
            }
            return new PathNode(target, chain, lookup);
        } catch (Exception e) {
            DebugLog.passThrough(e);
            return null;
        }
    }

    public static List<PathNode> createChildren(
            PathNode parent, Calc calc,
            ScaledTarget step, Component2 chain) {
        try {
            List<PathNode> nodes = new ArrayList<PathNode>();
            for (Account account : calc.getChildren()) {
                nodes.add(new PathNode(parent, account, step, chain));
            }
            return nodes;
        } catch (Exception e) {
            DebugLog.passThrough(e);
            return null;
        }
    }

    // Root node.
    private PathNode(Column source, Component2 chain, Policy lookup) {
        this.id = idCounter++;
        this.context = chain.owner;
        this.source = source;
        this.factors = chain.getTags();
        this.lookup = lookup;

        this.parent = null;
        this.item = null;
        this.chain = chain;
        this.step = null;

        this.state = new CompositeKey(chain);
        this.meta = new ComponentPath(chain);

        this.items = new Account[] { null };
        this.sources = new Key[] { null };
        this.chains = new Component2[] { chain };
    }

    // Constructor for non-root nodes
    private PathNode(
            PathNode parent, Account item,
            ScaledTarget step, Component2 chain) {
        this.id = idCounter++;
        this.context = chain.owner;
        this.source = parent.source;
        this.factors = parent.factors;
        this.lookup = parent.lookup;

        this.parent = parent;
        this.item = item;
        this.step = step;
        this.state = new CompositeKey(parent.state, step.getTarget(), chain);
        this.meta = new ComponentPath(parent.meta, chain);
        this.chain = chain;

        parent.addChild(this);
        chain.owner.getGroup(chain.getKind())
                .getTraitIndex().register(this);
        parent.validateSource(getSource());

        int newDepth = parent.getDepth() + 1;
        this.items = new Account[newDepth];
        System.arraycopy(parent.items, 0, this.items, 0, parent.getDepth());
        this.items[newDepth - 1] = item;
        this.sources = new Key[newDepth];
        System.arraycopy(parent.sources, 0, this.sources, 0, parent.getDepth());
        this.sources[newDepth - 1] = step.getTarget();
        this.chains = new Component2[newDepth];
        System.arraycopy(parent.chains, 0, this.chains, 0, parent.chains.length);
        this.chains[newDepth - 1] = chain;
    }

    private void validateSource(Key from) {
        if (parent == null) {
            MergeState value = lookup.getWeights(AttributeRegistry.findItemForKind(chain.kind)).get(from);
            if (value == null) {
                DebugLog.printLabeled(strings[17], from);
            }
        }
    }

    public int getId() {
        return id;
    }

    private void addChild(PathNode child) {
        children.add(child);
    }

    public boolean containsChain(Component2 chain) {
        if (this.chain == chain) {
            return true;
        }
        if (parent != null) {
            return parent.containsChain(chain);
        }
        return false;
    }

    @Override
    public String toString() {
        try {
            StringBuilder sb = new StringBuilder();
            appendPath(sb);
            return sb.toString();
        } catch (Exception e) {
            DebugLog.passThrough(e);
            return strings[20];
        }
    }
    private void appendPath(StringBuilder sb) {
        try {
            if (parent != null) {
                parent.appendPath(sb);
            }
            if (item != null) {
                sb.append(item.getName()).append(strings[19]);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Component2 getChain() {
        return chain;
    }

    public void writePath(StringBuilder sb) {
        if (parent == null) {
            return;
        } else {
            parent.writePath(sb);
            sb.append(strings[4]).append(item.getName());
        }
    }

    public Account getItem() {
        return item;
    }

    public PathNode getParent() {
        return parent;
    }

    void putBinding(TreeNode4 asset, Binding3 binding) {
        if (parent == null) {
            return;
        }
        if (binding.isDefault()) {
            primaryBindingByAsset.remove(asset);
        } else {
            primaryBindingByAsset.put(asset, binding);
        }
    }

    void putLevel(TreeNode4 asset, Level2 level) {
        if (parent == null) {
            return;
        }
        if (level.isDefault()) {
            primaryLevelByAsset.remove(asset);
        } else {
            primaryLevelByAsset.put(asset, level);
        }
    }

    void putLimit(TreeNode4 asset, Limit limit) {
        if (parent == null) {
            return;
        }
        if (limit.isDefault()) {
            primaryLimitByAsset.remove(asset);
        } else {
            primaryLimitByAsset.put(asset, limit);
        }
    }

    Binding3 getBinding(TreeNode4 asset) {
        if (parent == null) {
            return Binding3.DEFAULT;
        }
        Binding3 val = primaryBindingByAsset.get(asset);
        if (val == null) {
            return Binding3.DEFAULT;
        }
        return val;
    }

    Level2 getLevel(TreeNode4 asset) {
        if (parent == null) {
            return null;
        }
        Level2 val = primaryLevelByAsset.get(asset);
        if (val == null) {
            return Level2.DEFAULT;
        }
        return val;
    }

    Limit getLimit(TreeNode4 asset) {
        if (parent == null) {
            return null;
        }
        Limit val = primaryLimitByAsset.get(asset);
        if (val == null) {
            return Limit.DEFAULT;
        }
        return val;
    }

    public Policy getLookup() {
        return lookup;
    }

    public Key getSource() {
        if (step == null) {
            return null;
        }
        return step.getTarget();
    }

    public Column getKey() {
        return source;
    }

    public ProfileStore getOrCreateView(Session context) {
        if (view == null) {
            view = new ProfileStore(context, this);
        }
        return view;
    }

    public ScaledTarget getStep() {
        return step;
    }

    public void addListeners(Collection<ExtendedRow> rows) {
        listeners.addAll(rows);
    }

    public void writeTo(final CompactXmlWriter writer, final boolean labelsOverIds) {
        if (parent == null) {
            return;
        }
        writer.startObject(strings[9]);
        writer.writeObject(strings[0], chain.kind);
        writer.writeString(strings[2], source.getPrimaryName());
        writeEntries(writer, labelsOverIds);
        writer.endObject();
    }
    private void writeEntries(
            final CompactXmlWriter writer, final boolean labelsOverIds) {
        if (parent != null) {
            parent.writeEntries(writer, labelsOverIds);
        }
        writer.startObject(strings[15]);
        writer.writeString(strings[12], chain.describe(labelsOverIds));
        if (step != null) {
            writer.writeString("", step.getTarget().getName());
        }
        for (final TreeNode4 asset : chain.owner.getLibrary().getCatalog()) {
            {
                final Binding3 lower = getBinding(asset);
                if (lower != null && !lower.isDefault()) {
                    writer.startObject(strings[18]);
                    writer.writeString(strings[14], asset.getDisplayName(labelsOverIds));
                    writer.writeObject("", lower);
                    writer.endObject();
                }
            }
            {
                final Level2 upper = getLevel(asset);
                if (upper != null && !upper.isDefault()) {
                    writer.startObject(strings[7]);
                    writer.writeString(strings[13], asset.getDisplayName(labelsOverIds));
                    writer.writeObject("", upper);
                    writer.endObject();
                }
            }
            {
                final Limit track = getLimit(asset);
                if (track != null && !track.isDefault()) {
                    writer.startObject(strings[3]);
                    writer.writeString(strings[13], asset.getDisplayName(labelsOverIds));
                    writer.writeObject("", track);
                    writer.endObject();
                }
            }
        }
        writer.endObject(strings[5]);
    }

    public static void load(Session context, Node node) {
        EntryKind kind = Component2.categoryOf(node.getAttr(strings[16]));
        if (kind == null) {
            return;
        }
        String targetName = node.getAttr(strings[6]);
        if (targetName == null) {
            return;
        }
        TraitIndex index = context
                .getGroup(kind)
                .getTraitIndex();
        PendingPath root = null;
        PendingPath last = null;
        for (Object entry : node.getChildrenByName(strings[5])) {
            Node chainNode = (Node) entry;
            String chainName = chainNode.getAttr(strings[1]);

            String label = chainNode.getAttr("");
            if (root == null) {
                // the first entry only names the root; its children are not read
                root = new PendingPath(targetName, chainName);
                last = root;
                continue;
            }
            last = new PendingPath(last, chainName, label);
            for (Node child : chainNode
                    .getChildrenByNames(new String[] { strings[11],
                            strings[8],
                            strings[10] })) {
                String assetName = child.getAttr(strings[13]);
                TreeNode4 asset = Lookup.findTreeNode(context, assetName);
                if (asset == null) {
                    continue;
                }
                if (child.getNodeName().equals(strings[11])) {
                    Binding3 lower = Binding3.of(child.getAttr(""));
                    if (!lower.isDefault()) {
                        last.putBinding(asset, lower);
                    }
                }
                if (child.getNodeName().equalsIgnoreCase(strings[8])) {
                    Level2 upper = Level2.of(child.getAttr(""));
                    if (!upper.isDefault()) {
                        last.putLevel(asset, upper);
                    }
                }
                if (child.getNodeName().equalsIgnoreCase(strings[10])) {
                    Limit track = Limit.of(child.getAttr(""));
                    if (!track.isDefault()) {
                        last.putLimit(asset, track);
                    }
                }
            }
        }
        index.register(root);
    }

    public float getGrowth() {
        float growth = 1.0f;
        for (TreeNode9 factor : factors) {
            int strength = factor.getLevel();
            if (strength <= -100) {
                return 0;
            }
            growth *= (1.0f + (strength / 100.0f));
        }

        return growth;
    }

    public int getDepth() {
        return chains.length;
    }

    public Component2 getChainAt(int depth) {
        if (depth < 0) {
            return chains[chains.length - 1];
        }
        return chains[depth];
    }

    public Account getItemAt(int depth) {
        if (depth < 0) {
            return items[items.length - 1];
        }
        return items[depth];
    }

    public Component2 getRootChain() {
        return getChainAt(0);
    }

    public double computeValue(int targetI) {
        if (targetI < 0) {
            targetI = getDepth() + targetI;
        }
        if (targetI == 0) {
            MergeState value = lookup.getWeights(AttributeRegistry.findItemForKind(chain.kind)).get(getSource());
            if (value == null) {
                return 0.0D;
            }
            return value.getWeight();
        }
        double b4 = computeValue(targetI - 1);
        if (targetI > 1) {
            b4 *= Math.sqrt(targetI - 1);
        }
        return Math.min(b4, Calc.bound(getItemAt(targetI), source, getSource())) / Math.sqrt(targetI);
    }

    double computeValueFor(int targetI, TreeNode4 asset) {
        if (targetI < 0) {
            targetI = getDepth() + targetI;
        }
        if (TreeNode4.isNullOrRoot(asset)) {
            return computeValue(targetI);
        }
        if (targetI == 0) {
            MergeState value = lookup.getWeights(AttributeRegistry.findItemForKind(chain.kind)).get(getSource());
            if (value == null) {
                return 0.0D;
            }
            return value.getWeight();
        }
        double b4 = computeValueFor(targetI - 1, asset);
        if (targetI > 1) {
            b4 *= Math.sqrt(targetI - 1);
        }
        Account ti = getItemAt(targetI);
        double partial = Calc.bound(chain.getKind(), ti, getSource(), asset);
        double l = Calc.bound(ti, source, getSource());
        if (partial > 0.0D) {
            l *= 1.0D - partial;
        }
        return Math.min(b4, l) / Math.sqrt(targetI);
    }

    public double computeValueAt(Track state, int targetI) {
        if (targetI < 0) {
            targetI = getDepth() + targetI;
        }
        if (targetI == 0) {
            MergeState value = lookup.getWeights(AttributeRegistry.findItemForKind(chain.kind)).get(getSource());
            if (value == null) {
                return 0.0D;
            }
            return value.getLevel(state) / 100.0D;
        }
        double b4 = computeValueAt(state, targetI - 1);
        if (targetI > 1) {
            b4 *= Math.sqrt(targetI - 1);
        }
        return Math.min(b4, Calc.bound(getItemAt(targetI), source, getSource(), state)) / Math.sqrt(targetI);
    }

    double computeValueAtFor(Track state, int targetI, TreeNode4 asset) {
        if (targetI < 0) {
            targetI = getDepth() + targetI;
        }
        if (TreeNode4.isNullOrRoot(asset)) {
            return computeValueAt(state, targetI);
        }
        if (targetI == 0) {
            MergeState value = lookup.getWeights(AttributeRegistry.findItemForKind(chain.kind)).get(getSource());
            if (value == null) {
                return 0.0D;
            }
            return value.getLevel(state) / 100.0D;
        }
        double b4 = computeValueAtFor(state, targetI - 1, asset);
        if (targetI > 1) {
            b4 *= Math.sqrt(targetI - 1);
        }
        Account ti = getItemAt(targetI);
        double partial = Calc.bound(chain.getKind(), ti, getSource(), asset);
        double l = Calc.bound(ti, source, getSource(), state);
        if (partial > 0.0D) {
            l *= 1.0D - partial;
        }
        return Math.min(b4, l) / Math.sqrt(targetI);
    }

    // Strings are decoded once when the class is loaded.

    private static final String[] strings;

    static {
        String[] decoded = new String[21];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Each block is a run of segments; every segment is preceded by its length,
        // except the first one, whose length is given separately.
        String[] packed = { "", "" };
        char[] firstLengths = { '\u0005', '\u0002' };
        int[] blockKeys = { 7, 64 };
        for (int block = 0; block < packed.length; block++) {
            String data = packed[block];
            int length = data.length();
            int segmentLength = firstLengths[block];
            int pos = -1;
            while (length > 0) {
                pos++;
                char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
                int k = 0;
                do {
                    int mix = switch (k % 7) {
                        case 0 -> 0x76;
                        case 1 -> 0x46;
                        case 2 -> 0x4b;
                        case 3 -> 0x53;
                        case 4 -> 0x3c;
                        case 5 -> 0x50;
                        default -> 0x3;
                    };
                    chars[k] = (char) (chars[k] ^ (blockKeys[block] ^ mix));
                    k++;
                } while (k < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= length) {
                    break;
                }
                segmentLength = data.charAt(pos);
            }
        }
        strings = decoded;
    }
}
