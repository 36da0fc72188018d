package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;

public class Topic implements Comparable<Topic> {
    private static final Set<Topic> topics;
    private static final Set<String> excludedNames;
    private final Session owner;
    private final String name;
    private String title;
    private String value;
    private Topic parent;
    private final NameRegistry settings = new NameRegistry();
    private Diagnostics type;
    private final Map<String, Element> entries = new HashMap<>();
    private final List<Element> children = new ArrayList<>();
    private List<Element> flatChildren;
    private Icon icon;
    private LinkSet links;
    private String group;
    private Map<String, List<Element>> indexes;
    private ThreatLabelSet listeners = new ThreatLabelSet();
    private KeywordStore keywords = new KeywordStore();
    private NameList synonyms;
    private Set<String> targets = new HashSet<>();
    private final Map<String, List<NamedLink>> pendingRefs = new HashMap<>();
    private Set<String> aliasNames = new HashSet<>();
    private final SettingsLoader referenceSet = new SettingsLoader(this);
    private final SortedSet<ThreatLabel> indexTerms = new TreeSet<>();
    private List<TreeNode2> sections = new ArrayList<>();
    private ScopeConfig scope = new ScopeConfig();
    private boolean enabled = true;
    private Map<Container2, DependencyEntry> dependencies;
    private static final String[] strs;

    static {
        // Decodes the packed string table; each chunk is prefixed by its length,
        // the first part is keyed with 16, the second with 24
        String[] decoded = new String[76];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        int key = 16;
        boolean secondPart = false;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            offset = -1;
            key = 24;
            secondPart = true;
        }
        strs = decoded;
        topics = new HashSet<>();
        excludedNames = new HashSet<>();
    }

    public static Topic findTopic(String name) {
        if (name != null && !name.isEmpty()) {
            for (Topic topic : topics) {
                if (topic.getNames().contains(name)) {
                    return topic;
                }
            }
            return null;
        }
        return null;
    }

    public static Topic getOrCreate(String name) {
        if (name != null && !name.isEmpty()) {
            Topic topic = findTopic(name);
            if (topic != null) {
                return topic;
            }
            if (excludedNames.contains(name)) {
                return null;
            }
            Topic created = new Topic(name);
            topics.add(created);
            return created;
        }
        return null;
    }

    protected Topic(String name) {
        this.owner = null;
        this.name = name;
        this.links = new LinkSet((Session) null);
        this.synonyms = new NameList(name);
    }

    public Topic(Session owner, String name) {
        this.owner = owner;
        this.name = name;
        this.title = "";
        this.links = new LinkSet(owner);
        this.synonyms = new NameList(name);
    }

    public Topic(Session owner, Topic source) {
        this.owner = owner;
        this.name = source.name;
        this.title = source.title;
        this.value = source.value;
        this.parent = source.parent;
        if (this.parent == null) {
            this.parent = source;
        }

        this.getReferenceSet().setParent(source.getReferenceSet());
        this.type = source.type;
        this.icon = source.icon;
        this.group = source.group;
        this.indexes = source.indexes;
        this.listeners = source.listeners;
        this.keywords = source.keywords;
        this.targets = source.targets;
        this.aliasNames = source.aliasNames;
        this.sections = source.sections;
        this.scope = source.getScope();

        for (Element child : source.children) {
            Container2 target = child.getTarget();
            if (target == null) {
                this.children.add(child);
            } else {
                this.children.add(new Container2(owner, this, target));
            }
        }

        this.links = new LinkSet(owner);
        this.synonyms = new NameList(this.name);
    }

    public Map<String, List<Element>> getIndexes() {
        if (this.indexes == null) {
            this.indexes = new HashMap<>();
        }

        return this.indexes;
    }

    private void applyProperties(String title, Node prop) {
        this.loadIcon(prop.getAttr(strs[22]));
        this.title = title;
        this.clearEntries();
        this.settings.load(prop.findChildByName(strs[21]));

        for (Node childNode : prop.getChildElements()) {
            Element child = this.createLink(null, childNode);
            if (child != null) {
                this.children.add(child);
            }
        }
    }

    private void loadIcon(String source) {
        if (source == null) {
            return;
        }
        if (source.isEmpty()) {
            return;
        }

        try {
            this.icon = Messages.loadIcon(source);
        } catch (Exception ignored) {
            // the icon stays unset
        }
    }

    private void clearEntries() {
        this.entries.clear();
        this.children.clear();
        this.flatChildren = null;
    }

    @Override
    public String toString() {
        if (this.title == null) {
            return String.format(strs[15], this.getName());
        }

        return String.format(strs[57], this.getName(), this.title);
    }

    public String getTitle() {
        return this.title;
    }

    public Collection<String> getNames() {
        if (this.aliasNames.isEmpty()) {
            this.aliasNames.add(this.name);
            this.aliasNames.add(this.name.toLowerCase());
            this.aliasNames.add(Messages.stripCase(this.name));
            Iterator iterator = Check.names().iterator();

            while (iterator.hasNext()) {
                String alias = (String) iterator.next();
                if (Check.canonical(alias).equalsIgnoreCase(this.name)) {
                    this.aliasNames.add(alias);
                    this.aliasNames.add(alias.toLowerCase());
                    this.aliasNames.add(Messages.stripCase(alias));
                }
            }
        }

        return this.aliasNames;
    }

    public void putEntry(String key, Element entry) {
        this.entries.put(key, entry);
    }

    protected void removeEntry(String label) {
        if (label == null) {
            return;
        }
        this.entries.remove(label);
    }

    public Element getEntry(String label) {
        if (label == null) {
            return null;
        }

        return this.entries.get(label);
    }

    public Element getOrCreateEntry(String label) {
        Element entry = this.entries.get(label);
        if (entry != null) {
            return entry;
        }

        Container2 created = new Container2(this, label, TagKind.Control);
        this.entries.put(label, created);
        return created;
    }

    public Element getEntryOfKind(String label, TagKind kind) {
        Element entry = this.getOrCreateEntry(label);
        if (entry != null) {
            entry.setKind(kind);
        }

        return entry;
    }

    private void loadProperties() {
        try {
            Properties properties = Messages.loadProperties();
            for (String k : properties.stringPropertyNames()) {
                String[] parts = k.split(strs[27]);
                if (parts.length <= 0) {
                    continue;
                }

                if (this.getNames().contains(parts[0])) {
                    this.applyProperty(parts, properties.getProperty(k));
                }
            }
        } catch (Exception e) {
            DebugLog.printTrace(e);
        }
    }

    private void applyProperty(String[] pk, String value) {
        if (pk.length != 1) {
            Container2 target = this.findNode(pk, 1, this.getChildren());
            if (target != null) {
                target.setValue(value);
            }
            return;
        }

        this.value = value;
    }

    private Container2 findNode(String[] path, int index, List<Element> items) {
        if (path.length <= index) {
            return null;
        }

        String name = path[index];
        for (Element entry : items) {
            if (entry.getTarget() == null) {
                continue;
            }

            if (entry.getLabel().equalsIgnoreCase(name)) {
                if (path.length - 1 == index) {
                    return entry.getTarget();
                }

                return this.findNode(path, index + 1, entry.getChildren());
            }
        }

        return null;
    }

    public static Topic load(Node topicNode, File sourceFile) throws LoadException {
        try {
            Node mainNode = topicNode.findChildByName(strs[39]);
            if (mainNode == null) {
                return null;
            }

            String name = mainNode.getAttr(strs[3], (String) null);
            if (name == null) {
                name = mainNode.getAttr("", strs[16]);
            }

            if (name == null) {
                return null;
            }

            String canonical = Check.canonical(name);
            if (canonical != null) {
                name = canonical;
            }

            if (findTopic(name) != null) {
                DebugLog2.log(LogLevel.INFO, strs[44], name, sourceFile.getAbsolutePath());
            }

            String disabledAttr = mainNode.getAttr(strs[37]);
            if (disabledAttr == null || StringUtil.isBlank(disabledAttr)) {
                Topic topic = getOrCreate(name);
                if (topic == null) {
                    return null;
                }

                topic.loadSections(mainNode.findChildByName(strs[14]));
                for (Node aliasNode : topicNode.getChildrenByName(strs[40])) {
                    markCache(aliasNode.getText(), topic);
                }

                String entryLabel = mainNode.getText();
                String targetApp = mainNode.getAttr(strs[46], (String) null);
                if (targetApp != null && targetApp.equals(AttributeRegistry.getProjectName())) {
                    topic.targets = readTargets(mainNode);
                    if (mainNode.hasAttr(strs[2])) {
                        String parentName = mainNode.getAttr(strs[2]);
                        topic.parent = getOrCreate(parentName);
                        if (topic.parent == null) {
                            ErrorDialogs.showErrorMessage(Messages.get(strs[23]), parentName);
                            return null;
                        }
                    }

                    for (Node refNode : mainNode.getChildrenByName("")) {
                        topic.getReferenceSet().load(refNode);
                    }

                    if (topic.parent == null) {
                        topic.type = Diagnostics.of(mainNode.findChildByName(strs[65]));
                    } else {
                        topic.type = topic.parent.type;
                    }

                    applyLinks(name, topicNode.findChildByName(strs[11]));
                    topic.applyProperties(entryLabel, mainNode);
                    applyImages(name, topicNode.findChildByName(strs[5]));
                    topic.loadProperties();
                    topic.getScope().load(topicNode);
                    topic.getLinks().load(topicNode);
                    topic.resetTargets();
                    Check.register(topic);
                    topic.finishLoad();
                    Check.attach(topic, new NodeFlagScanner(topic));
                    return topic;
                } else {
                    ErrorDialogs.showErrorMessage(Messages.get(strs[64]), name + strs[54] + targetApp);
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            DebugLog.printTrace(e);
            throw new LoadException(strs[0]);
        }
    }

    private static Set<String> readTargets(Node node) {
        Set<String> result = new HashSet<>();
        if (!node.hasAttr(strs[60])) {
            String targetsAttr = node.getAttr(strs[52]);
            if (targetsAttr == null) {
                return result;
            }

            for (String s : StringSplitter.splitCommaOrSpace(targetsAttr)) {
                Track o = OptionRegistry.find(s);
                if (o != null) {
                    result.add(o.getPrimaryName());
                }
            }
        } else {
            if (node.getBooleanAttrOr(strs[9], false)) {
                Iterator iterator = OptionRegistry.getOptions().iterator();

                while (iterator.hasNext()) {
                    Track option = (Track) iterator.next();
                    result.add(option.getPrimaryName());
                }
            }
        }

        return result;
    }

    private static void markCache(String path, Topic topic) {
    }

    public SettingsLoader getReferenceSet() {
        return this.referenceSet;
    }

    private static void applyLinks(String name, Node linksNode) {
        if (linksNode == null) {
            return;
        }

        String baseAttr = name;
        if (linksNode.hasAttr(strs[2])) {
            baseAttr = linksNode.getAttr(strs[2]);
        }

        for (Node linkNode : linksNode.getChildrenByName(strs[51])) {
            CachedItem.parse(baseAttr, linkNode);
        }
    }

    private static void applyImages(String name, Node imagesNode) {
        if (imagesNode == null) {
            return;
        }

        String base = name;
        if (imagesNode.hasAttr(strs[2])) {
            base = imagesNode.getAttr(strs[2]);
        }

        Header itemCatalog = AttributeRegistry.getDefaultItems();
        for (Node item : imagesNode.getChildrenByName(strs[7])) {
            try {
                String path = item.getAttr(strs[3]);
                if (path == null) {
                    continue;
                }

                Node3 backingItem = itemCatalog.getScopedEntry(base, path);
                if (backingItem == null) {
                    backingItem = itemCatalog.findNode(path);
                }

                if (backingItem == null) {
                    DebugLog2.warnMissing(path);
                    continue;
                }

                if (backingItem instanceof CachedItem) {
                    attachImage(base, item, backingItem);
                    continue;
                }

                attachImage(base, item, toCached(backingItem));
            } catch (Exception e) {
                DebugLog.printTrace(e);
            }
        }
    }

    private static CachedItem toCached(TreeNode3 node) {
        if (node instanceof TagElement) {
            DebugLog.printLabeled(strs[20], node);
            return null;
        } else if (node instanceof NamedLink) {
            DebugLog.printLabeled(strs[70], node);
            return null;
        } else if (!(node instanceof Container2)) {
            DebugLog.printLabeled(strs[62], node);
            return null;
        } else {
            Container2 container = (Container2) node;
            CachedItem cached = CachedItem.of(container.getName(), container.getLabel());
            cached.setData(new Layout2(container.getText()));
            if (container.isResolvable()) {
                for (Element child : container.getChildren()) {
                    CachedItem childCached = toCached(child);
                    if (childCached != null) {
                        cached.addChild(childCached);
                    }
                }

                return cached;
            }

            Topic tree = container.getTree();
            tree.addChildTo(container, new TagElement(tree, (String) null, cached));
            return cached;
        }
    }

    private static void attachImage(String baseName, Node itemNode, Node3 result) {
        Header itemCatalog = AttributeRegistry.getDefaultItems();
        String scope = itemNode.getAttr(strs[55]);
        if (scope == null) {
            scope = itemNode.getAttr(strs[28]);
        }

        String root = itemNode.getAttr(strs[26]);
        String rootActual = itemNode.getAttr(strs[19]);
        Node3 parent = null;
        if (scope != null) {
            parent = itemCatalog.getScopedEntry(baseName, scope);
            if (parent == null) {
                parent = itemCatalog.findNode(scope);
            }

            if (parent == null) {
                DebugLog2.warnMissing(scope);
                return;
            }
        }

        Node3 imageNode = null;
        if (result instanceof CachedItem) {
            imageNode = result;
        }

        if (imageNode == null) {
            DebugLog2.logMissing(baseName, result.getName());
            return;
        }

        Require.notNull(parent);
        List<Node3> parentItems = parent.getChildren();
        if (attachTo(imageNode, root, parentItems)) {
            return;
        }

        if (attachTo(imageNode, rootActual, parentItems)) {
            return;
        }

        parent.insertChild(0, imageNode);
    }

    private static boolean attachTo(Node3 item, String itemName, List<Node3> siblings) {
        Header itemCatalog = AttributeRegistry.getDefaultItems();
        for (Node3 sibling : siblings) {
            if (sibling.getName().equals(itemName)) {
                itemCatalog.attachChild(sibling, item);
                return true;
            }
        }

        return false;
    }

    void distributeSpace() {
        try {
            int max = 0;
            for (Element x : this.getChildren()) {
                if (!x.isSelectable()) {
                    max = Math.max(max, x.getStyle().getWeight());
                }
            }

            for (Element x : this.getChildren()) {
                if (!x.isSelectable()) {
                    x.setLevel(x.getStyle().getWeight() - max);
                }
            }
        } catch (Exception e) {
            DebugLog.printTrace(e);
        }

        int total = 0;
        for (Element x : this.getChildren()) {
            if (!x.isSelectable()) {
                total += x.getStyle().getWeight();
            }
        }

        for (Element y : this.getChildren()) {
            if (!y.isSelectable()) {
                y.setPosition(0.0D, 0.0D, 1);
            }
        }
    }

    private Container2 createNode(Container2 parent, Node node, TagKind kind) {
        try {
            String refAttr = node.getAttr(strs[13], (String) null);
            if (refAttr == null) {
                refAttr = node.getAttr(strs[3], (String) null);
            }

            if (refAttr == null) {
                String entryName = node.getAttr("", strs[48]);
                if (parent == null) {
                    refAttr = entryName;
                } else {
                    refAttr = parent.getLabel() + "" + entryName;
                }
            }

            Container2 target = (Container2) this.getEntryOfKind(refAttr, kind);
            target.link(node.getText(), parent);
            this.readNodeAttributes(node, target);
            for (Node mentionNode : node.getChildrenByName(strs[59])) {
                Usage reference = Usage.of(target, mentionNode);
                target.addUsage(reference);
            }

            for (Node childNode : node.getChildElements()) {
                Element child = this.createLink(target, childNode);
                if (child != null) {
                    this.addChildTo(target, child);
                }
            }

            return target;
        } catch (Exception e) {
            DebugLog.printTrace(e);
            return null;
        }
    }

    private void attachTarget(Container2 returnNode, String targetItemName) {
        if (targetItemName == null) {
            return;
        }

        Node3 item = AttributeRegistry.getDefaultItems().findNode(targetItemName);
        if (item == null) {
            DebugLog2.warnMissing(targetItemName);
        } else {
            item.attach(returnNode);
        }

        returnNode.attach(item);
    }

    private void readNodeAttributes(Node node, Container2 nodeEntry) {
        if (node.hasAttr(strs[72])) {
            nodeEntry.setFlag(node.getBooleanAttr(strs[34]));
        }

        if (node.hasAttr(strs[74])) {
            nodeEntry.setType(Source.of(node.getIntAttr(strs[10], 1)));
        }

        nodeEntry.setOrder(node.getIntAttr(strs[58], 0));
        nodeEntry.setLayout(new Layout2(node.getAttr(strs[8], (String) null)));
        nodeEntry.setWeight(node.getIntAttr(strs[69], 0));
        nodeEntry.setDetails(node.getAttributes());
        Node hintsNode = node.findChildByName(strs[50]);
        if (hintsNode != null) {
            for (Node hintNode : hintsNode.getChildrenByName(strs[30])) {
                nodeEntry.addHint(hintNode.getText());
            }
        }

        this.attachTarget(nodeEntry, node.getAttr(strs[31]));
        this.readDescription(nodeEntry, node);
        this.readIcon(nodeEntry, node.findChildByName(strs[47]));

        Node summaryNode = node.findChildByName(strs[29]);
        if (summaryNode != null) {
            nodeEntry.summary = summaryNode.getText();
        }

        Node hintNode = node.findChildByName(strs[45]);
        if (hintNode != null) {
            nodeEntry.setHint(hintNode.getText());
        }

        for (Node pathNode : node.getChildrenByName(strs[4])) {
            this.readPaths(nodeEntry, pathNode);
        }

        this.readPaths(nodeEntry, node);
    }

    private void readDescription(Container2 nodeEntry, Node descNode) {
        Condition item = Condition.fromConfig(descNode);
        if (item != null) {
            nodeEntry.setSource(QueryParams.fromFilter(item.getParts()));
            return;
        }

        if (descNode.getBooleanAttr("")) {
            nodeEntry.setSource(QueryParams.fromFilter(IndexQuery.emptyIndex()));
            return;
        }

        Node node = descNode.findChildByName(strs[49]);
        if (node == null) {
            node = descNode.findChildByName(strs[67]);
        }

        if (node == null) {
            return;
        }

        Selector query = Selector.parseFirst(node);
        if (query != null) {
            nodeEntry.setSource(QueryParams.fromFilter(query));
            return;
        }

        nodeEntry.setSource(QueryParams.parse(node.getText()));
    }

    private void readIcon(Container2 nodeEntry, Node descNode) {
        if (descNode == null) {
            return;
        }

        Selector selector = Selector.parseFirst(descNode);
        if (selector != null) {
            nodeEntry.setLabel(new Diagnostics(selector));
            return;
        }

        nodeEntry.setLabel(new Diagnostics(descNode.getText()));
    }

    private void readPaths(Container2 nodeEntry, Node descNode) {
        if (descNode == null) {
            return;
        }

        for (Node pathsNode : descNode.getChildrenByName(strs[42])) {
            Iterator iterator = StringSplitter.splitOn(pathsNode.getText(), ',').iterator();
            while (iterator.hasNext()) {
                ThreatLabel p = ThreatLabel.of((String) iterator.next());
                this.indexTerms.add(p);
                nodeEntry.addLabel(p);
            }
        }
    }

    private Element createAlias(Node node) {
        String ref = node.getAttr("", (String) null);
        if (ref == null) {
            ref = node.getAttr(strs[3], (String) null);
        }

        if (ref == null) {
            DebugLog2.logNode(LogLevel.ERROR, node);
            return null;
        }

        String label = node.getAttr(strs[68]);
        if (label == null) {
            label = node.getAttr(strs[38]);
        }

        if (label == null || label.isEmpty()) {
            label = strs[32] + ref;
        }

        String alias = node.getText();
        Header items = AttributeRegistry.getDefaultItems();

        try {
            Node3 backingItem = null;
            if (node.hasAttr(strs[35])) {
                backingItem = items.getScopedEntry(node.getAttr(strs[2]), ref);
            }

            if (backingItem == null) {
                backingItem = items.findNode(ref);
            }

            if (backingItem == null) {
                return null;
            }

            TagElement entry = new TagElement(this, label, backingItem);
            entry.setText(alias);
            return entry;
        } catch (Exception e) {
            DebugLog.printTrace(e);
            return null;
        }
    }

    private Element createChild(Container2 parent, Node node) {
        String reference = node.getAttr("", (String) null);
        if (reference == null) {
            reference = node.getAttr(strs[3], (String) null);
        }

        if (reference == null) {
            DebugLog2.logError(LogLevel.ERROR, node);
            return null;
        }

        String groupItem = node.getAttr(strs[36]);
        if (groupItem == null) {
            groupItem = node.getAttr(strs[12]);
        }

        Element entry = this.parent.getOrCreateEntry(reference);
        if (entry == null) {
            DebugLog2.logPending(this.parent, reference);
            return null;
        }

        if (entry instanceof TagElement) {
            TagElement mentioned = (TagElement) entry;
            if (mentioned.getBackingItem() == null) {
                return null;
            }

            return new TagElement(this, entry.getLabel(), mentioned.getBackingItem());
        }

        DecoratedNode childLink = new DecoratedNode(groupItem, entry);
        this.putEntry(groupItem, childLink);
        childLink.link(node.getText(), parent);
        return childLink;
    }

    private Element createPageRef(Container2 parent, Node node) {
        String ref = node.getAttr("", (String) null);
        if (ref == null) {
            ref = node.getAttr(strs[3], (String) null);
        }

        if (ref == null) {
            DebugLog2.logNode(LogLevel.ERROR, node);
            return null;
        }

        return NamedLink.of(parent.getTree(), node);
    }

    // Builds the element for a child node, chosen by the node's tag name
    private Element createLink(Container2 parent, Node node) {
        try {
            String tagName = node.getName().toLowerCase();
            int choice = -1;
            switch (tagName.hashCode()) {
                case -1165870106:
                    if (tagName.equals(strs[17])) {
                        choice = 1;
                    }
                    break;
                case -1123610824:
                    if (tagName.equals(strs[63])) {
                        choice = 4;
                    }
                    break;
                case 112787:
                    if (tagName.equals(strs[71])) {
                        choice = 3;
                    }
                    break;
                case 113747:
                    if (tagName.equals(strs[56])) {
                        choice = 2;
                    }
                    break;
                case 3321850:
                    if (tagName.equals(strs[41])) {
                        choice = 5;
                    }
                    break;
                case 444732455:
                    if (tagName.equals(strs[18])) {
                        choice = 6;
                    }
                    break;
                case 951543133:
                    if (tagName.equals(strs[1])) {
                        choice = 0;
                    }
                    break;
                default:
                    break;
            }

            switch (choice) {
                case 0:
                    return this.createNode(parent, node, TagKind.Control);
                case 1:
                    return this.createNode(parent, node, TagKind.Question);
                case 2:
                    return this.createNode(parent, node, TagKind.See);
                case 3:
                    return this.createAlias(node);
                case 4:
                    return this.createAlias(node);
                case 5:
                    return this.createPageRef(parent, node);
                case 6:
                    return this.createChild(parent, node);
                default:
                    return null;
            }
        } catch (Exception e) {
            DebugLog.printTrace(e);
            return null;
        }
    }

    public Diagnostics getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public List<Element> getChildren() {
        return this.children;
    }

    public List<Element> getFlatChildren() {
        if (this.flatChildren == null) {
            List<Element> flat = new ArrayList<>();
            for (Element x : this.getChildren()) {
                this.collectFlat(flat, x);
            }
            this.flatChildren = flat;
        }

        return this.flatChildren;
    }

    private void collectFlat(List<Element> output, Element current) {
        Checks.notNull(strs[75], output);
        if (current.isReady() || current.isHidden() || current.isTerminal()) {
            output.add(current);
            for (Element child : current.getChildren()) {
                this.collectFlat(output, child);
            }
        }
    }

    List<Element> filterChildren(boolean includeRequired, boolean includeExcluded, boolean includeCached) {
        List<Element> result = new ArrayList<>();
        for (Element x : this.getChildren()) {
            this.collectFiltered(result, x, includeRequired, includeExcluded, includeCached);
        }

        return result;
    }

    private void collectFiltered(List<Element> output, Element current, boolean includeRequired,
            boolean includeExcluded, boolean includeCached) {
        if (!this.matchesFilter(current, includeRequired, includeExcluded, includeCached)) {
            return;
        }

        output.add(current);
        for (Element child : current.getChildren()) {
            this.collectFiltered(output, child, includeRequired, includeExcluded, includeCached);
        }
    }

    private boolean matchesFilter(Element element, boolean includeRequired, boolean includeExcluded,
            boolean includeCached) {
        if (element.getTarget() != null) {
            Container2 target = element.getTarget();
            if (includeRequired && target.isReady()) {
                return true;
            }
            if (includeExcluded && target.isHidden()) {
                return true;
            }
            return false;
        }

        if (element instanceof TagElement) {
            Node3 backing = ((TagElement) element).getBackingItem();
            if (includeCached && backing instanceof CachedItem) {
                return true;
            }
            return false;
        }

        return false;
    }

    public void markUsed(BitSet usedIndices) {
        for (Element x : this.getChildren()) {
            this.markUsedNode(usedIndices, x);
        }
    }

    private void markUsedNode(BitSet usedIndices, Element current) {
        switch (ElementKindMap.ordinals[current.getKind().ordinal()]) {
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                Node3 backingItem = ((TagElement) current).getBackingItem();
                if (backingItem != null) {
                    this.markUsedTarget(usedIndices, backingItem);
                }
                break;
            case 5:
            case 6:
                current = current.getTarget();
                break;
            default:
                break;
        }

        for (Element child : current.getChildren()) {
            this.markUsedNode(usedIndices, child);
        }
    }

    private void markUsedTarget(BitSet usedIndices, Node3 target) {
        Class<?> itemClass = target.getClass();
        if (itemClass == Node3.class) {
            usedIndices.set(target.getIndex());
        } else if (itemClass == CachedItem.class) {
            usedIndices.set(((CachedItem) target).getIndex());
        } else if (itemClass == ReferenceItem.class) {
            Node3 resolved = ((ReferenceItem) target).getTarget();
            if (resolved != null) {
                usedIndices.set(resolved.getIndex());
            }
        } else {
            DebugLog.printLabeled(strs[25], itemClass);
        }

        for (Node3 child : target.getChildren()) {
            this.markUsedTarget(usedIndices, child);
        }
    }

    public String getValue() {
        return this.value;
    }

    public Icon getIcon() {
        return this.icon;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj != null && this.getClass() == obj.getClass()) {
            Topic other = (Topic) obj;
            return this.name.equals(other.name);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public int compareTo(Topic other) {
        return this.name.compareTo(other.name);
    }

    public static Collection<Topic> getAllTopics() {
        return topics;
    }

    public LinkSet getLinks() {
        return this.links;
    }

    List<Node3> getTargetsOf(Container2 node) {
        if (this.dependencies == null) {
            this.buildDependencies();
        }

        DependencyEntry entry = this.dependencies.get(node);
        if (entry == null) {
            return Collections.emptyList();
        }

        return entry.getTargets();
    }

    private void buildDependencies() {
        Map<Node3, Counter> counts = new HashMap<>();
        this.dependencies = new HashMap<>();
        for (Element root : this.getChildren()) {
            if (root.isReady() || root.isHidden()) {
                this.indexNode(counts, (Container2) root);
            }
        }

        for (Container2 node : this.dependencies.keySet()) {
            DependencyEntry dep = this.dependencies.get(node);
            List<Node3> targets = dep.getTargets();
            List<Node3> shared = new ArrayList<>();
            for (Node3 target : targets) {
                this.collectDependencies(counts, shared, target);
            }

            dep.clear();
            dep.setTargets(shared);
        }
    }

    private void collectDependencies(Map<Node3, Counter> counts, List<Node3> targetsf, Node3 target) {
        Counter counter = this.getCounter(counts, target);
        if (counter.direct > 0 && counter.direct + counter.inherited > 1) {
            targetsf.add(target);
        }

        for (Node3 child : target.getChildren()) {
            this.collectDependencies(counts, targetsf, child);
        }
    }

    private void indexNode(Map<Node3, Counter> counts, Container2 node) {
        Container2 parent = node.getParent();
        if (parent != null) {
            this.dependencies.get(parent).addChild(node);
        }

        this.dependencies.put(node, new DependencyEntry(node, parent));
        for (Element x : node.getChildren()) {
            if (x.getTarget() != null) {
                this.indexNode(counts, x.getTarget());
                continue;
            }

            if (x instanceof TagElement) {
                Node3 target = ((TagElement) x).getBackingItem();
                if (target != null) {
                    this.indexTarget(counts, node, target);
                }
            }
        }
    }

    private void indexTarget(Map<Node3, Counter> counts, Container2 node, Node3 target) {
        this.dependencies.get(node).addTarget(target);
        this.getCounter(counts, target).direct++;
        this.countChildren(counts, target);
    }

    private void countChildren(Map<Node3, Counter> counts, Node3 target) {
        for (Node3 child : target.getChildren()) {
            this.getCounter(counts, child).inherited++;
            this.countChildren(counts, child);
        }
    }

    private Counter getCounter(Map<Node3, Counter> counts, Node3 target) {
        Counter counter = counts.get(target);
        if (counter == null) {
            counter = new Counter(null);
            counts.put(target, counter);
        }

        return counter;
    }

    boolean isAvailable() {
        if (this.owner.isPreviewEnabled()) {
            return false;
        }

        return this.owner.getRecords().isActiveKey(this.name);
    }

    public double averageWeight(Project parentData, TreeNode4 parentKey) {
        double sum = 0.0D;
        int count = 0;
        for (Element x : this.getChildren()) {
            double v = x.weigh(parentData, parentKey);
            if (v == -2.0D) {
                continue;
            }

            if (v >= 0.0D) {
                sum += v;
            }

            ++count;
        }

        if (count == 0) {
            return 0.0D;
        }

        return sum / count;
    }

    public NumberValue evaluate(Project parentData, TreeNode4 parentKey) {
        Checks.isFalse(strs[43], this.isRoot());
        if (TreeNode4.isNullOrRoot(parentKey)) {
            return NumberValue.EMPTY;
        }

        RatingSeries series = new RatingSeries(this.owner);
        for (Element x : this.getChildren()) {
            if (x.isOptional()) {
                continue;
            }

            NumberValue g = x.evaluate(parentData, parentKey);
            if (g.isNone()) {
                return g;
            }

            series.add(x, g);
        }

        return series.snapshot();
    }

    public void deleteEntry(String label) {
        if (label == null) {
            return;
        }

        Element removed = this.entries.get(label);
        if (removed == null) {
            DebugLog2.logUnknown(label);
            return;
        }

        this.removeChild(removed);
        List<NamedLink> pending = new ArrayList<>();
        for (Element e : this.entries.values()) {
            if (e instanceof NamedLink) {
                NamedLink ref = (NamedLink) e;
                if (!this.entries.containsKey(ref.getName())) {
                    pending.add(ref);
                }
            }
        }

        for (NamedLink pendingRef : pending) {
            this.removeChild(pendingRef);
        }
    }

    private void removeChild(Element removed) {
        List<Element> toRemove = new ArrayList<>();
        for (Element current : this.entries.values()) {
            if (this.isAncestor(current, removed)) {
                toRemove.add(current);
            }
        }

        for (Element e : toRemove) {
            this.removeEntry(e.getLabel());
            Element elementParent = e.getParent();
            if (elementParent == null) {
                this.children.remove(e);
            } else {
                e.getParent().removeChild(e);
            }
        }

        toRemove.clear();
        for (Element current : this.children) {
            current.accept(toRemove);
        }

        for (Element e : toRemove) {
            this.removeEntry(e.getLabel());
            Element elementParent = e.getParent();
            if (elementParent == null) {
                this.children.remove(e);
            } else {
                e.getParent().removeChild(e);
            }
        }
    }

    private boolean isAncestor(Element target, Element removed) {
        Element current = target;
        while (current != null) {
            if (current == removed) {
                return true;
            }

            current = current.getParent();
        }

        return false;
    }

    public void addLabelName(String refname) {
        this.listeners.addName(refname);
    }

    String uniqueName(String source) {
        if (this.getEntry(source) == null) {
            return source;
        }

        int n = 2;
        while (true) {
            String next = String.format(strs[6], source, Integer.valueOf(n));
            if (this.getEntry(next) == null) {
                return next;
            }

            ++n;
        }
    }

    public Session getOwner() {
        return this.owner;
    }

    public void refreshEntries() {
        for (Element x : this.getFlatChildren()) {
            x.refresh();
        }
    }

    public List<Element> getQualifying() {
        List<Element> eligible = new ArrayList<>();
        for (Element x : this.getChildren()) {
            this.collectQualifying(eligible, x);
        }

        return eligible;
    }

    private void collectQualifying(List<Element> eligible, Element current) {
        if (current.isTerminal()) {
            return;
        }

        if (current.isCollectable()) {
            eligible.add(current);
        }

        for (Element x : current.getChildren()) {
            this.collectQualifying(eligible, x);
        }
    }

    public void addKeyword(String text) {
        this.keywords.add(text);
    }

    public Collection<String> getKeywords() {
        return this.keywords.getAll();
    }

    public void addSynonym(String text) {
        this.synonyms.addEntry(text);
    }

    public Collection<String> getSynonyms() {
        return this.synonyms.getEntries();
    }

    public String getBaseName() {
        try {
            int p = this.name.indexOf("");
            if (p <= 0) {
                return this.name;
            }
            return this.name.substring(0, p);
        } catch (Exception ignored) {
            return Messages.format(strs[33], TextStyle.Sentence);
        }
    }

    public List<TreeNode2> getSections() {
        return this.sections;
    }

    public boolean hasFlag() {
        for (Element x : this.getFlatChildren()) {
            if (x.isFlag()) {
                return true;
            }

            for (Element child : x.getChildren()) {
                if (child.isFlag()) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void resetTargets() {
        Container2[] arrayify = new Container2[0];
        for (Element child : this.children) {
            Container2 target = child.getTarget();
            if (target != null) {
                target.setTargets(arrayify);
            }
        }
    }

    public static String findMaxTopicName() {
        List<String> matches = new ArrayList<>();
        for (Topic topic : topics) {
            for (String name : topic.getNames()) {
                if (name.startsWith(strs[24])) {
                    matches.add(topic.getName());
                }
            }
        }

        if (matches.isEmpty()) {
            return null;
        }

        matches.sort((first, second) -> first.compareToIgnoreCase(second));
        return matches.get(matches.size() - 1);
    }

    public boolean isRoot() {
        return this.owner == null;
    }

    public boolean hasTags() {
        return !this.targets.isEmpty();
    }

    public void addChildTo(Element parent, Element child) {
        if (child == null) {
            return;
        }

        if (parent == null) {
            this.children.add(child);
        } else {
            parent.addChild(child);
        }

        this.flatChildren = null;
    }

    void clearCache() {
        this.flatChildren = null;
    }

    SortedSet<ThreatLabel> getIndexTerms() {
        return this.indexTerms;
    }

    void addPendingRef(NamedLink child) {
        String refName = child.getName();
        List<NamedLink> refs = this.pendingRefs.get(refName);
        if (refs == null) {
            refs = new ArrayList<>();
            this.pendingRefs.put(refName, refs);
        }

        refs.add(child);
    }

    private void loadSections(Node sectionsNode) {
        if (sectionsNode == null) {
            return;
        }

        for (Node sectionNode : sectionsNode.getChildrenByName(strs[66])) {
            this.loadSection((TreeNode2) null, sectionNode);
        }
    }

    private void loadSection(TreeNode2 parent, Node node) {
        String name = node.getAttr(strs[3]);
        if (name == null || name.isEmpty()) {
            return;
        }

        // names starting with a dot are relative to the parent section
        if (parent != null && name.charAt(0) == '.') {
            name = parent.getName() + name;
        }

        String text = node.getText();
        TreeNode2 section = new TreeNode2(this, name);
        section.setValue(text);
        if (parent == null) {
            this.sections.add(section);
        } else {
            parent.getChildren().add(section);
        }

        for (Node subsection : node.getChildrenByName(strs[61])) {
            this.loadSection(section, subsection);
        }
    }

    public ScopeConfig getScope() {
        return this.scope;
    }

    public void finishLoad() {
        for (Element child : this.children) {
            child.reset();
        }

        for (Element child : this.children) {
            child.clear();
            this.indexTerms.addAll(child.getArea().copyLabels());
        }

        NamedOption.register(this);
        String prefix = NamedOption.registry.getName();
        if (this.getName().equalsIgnoreCase(strs[53])) {
            for (Element child : this.children) {
                Checks.notNull(strs[73] + this.getName() + "", child.getArea().getValues(prefix));
            }
        }
    }

    public String getKey() {
        return this.name;
    }

    public String getId() {
        return this.name;
    }

    public Element findElement(String label) {
        return this.getEntry(label);
    }

    public Element findEntry(String label) {
        return this.getEntry(label);
    }

    /** Every element of the topic, depth first. */
    public List<Element> getElements() {
        return this.getFlatChildren();
    }

    public List<Element> getRoots() {
        return this.getChildren();
    }


    /** The names of the containers this topic's elements stand for, sorted. */
    public java.util.SortedSet<String> getClassNames() {
        java.util.SortedSet<String> names = new java.util.TreeSet<>();
        for (Element element : getElements()) {
            Container2 target = element.getTarget();
            if (target != null && target.getName() != null && !target.getName().isEmpty()) {
                names.add(target.getName());
            }
        }
        return names;
    }

    /** The property names of the containers this topic's elements stand for, sorted. */
    public java.util.SortedSet<String> getFieldNames() {
        java.util.SortedSet<String> names = new java.util.TreeSet<>();
        for (Element element : getElements()) {
            Container2 target = element.getTarget();
            if (target != null) {
                names.addAll(target.getProperties().keySet());
            }
        }
        return names;
    }

    /** The property names of the containers this topic's elements stand for, by container name. */
    public Map<String, Set<String>> getNameIndex() {
        Map<String, Set<String>> index = new HashMap<>();
        for (Element element : getElements()) {
            Container2 target = element.getTarget();
            if (target != null) {
                index.computeIfAbsent(target.getName(), name -> new HashSet<>()).addAll(target.getProperties().keySet());
            }
        }
        return index;
    }

    /** The profile paths of this topic's elements, which keep patterns are matched against. */
    public List<String> getPatternSource() {
        List<String> paths = new ArrayList<>();
        for (Element element : getElements()) {
            paths.add(element.getPath());
        }
        return paths;
    }

    /** The label of the field-name list: the topic's title. */
    public String getFieldLabel() {
        return getTitle();
    }
}
