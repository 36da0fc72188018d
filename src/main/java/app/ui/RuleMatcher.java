package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Builds a tree of matched items from the rule nodes found under a root node: name lists,
 * regular expression lists and named rule lookups.
 */
public class RuleMatcher {

    private final Session resolver;
    private final Header mapper;
    private final Topic fallbackIndex;

    private final List<MatchNode> results;


    public RuleMatcher(Session resolver, Node root) {
        this.resolver = resolver;
        this.mapper = AttributeRegistry.getDefaultItems();
        this.fallbackIndex = null;
        this.results = new ArrayList<>();

        for (Node rulesetRoot : root.getChildrenByName(keywords[4])) {
            try {
                Node firstRule = findAnchor(rulesetRoot.getFirstChild());
                List<Node3> rootItems = mapper.getNodesFor(resolver);
                addMatches(results, firstRule, rootItems);
            } catch (Exception ex) {
                // rulesets that cannot be applied are skipped
            }
        }
    }

    private void addMatches(List<MatchNode> list, Node parent, List<? extends TreeNode3> items) {
        Node next = findAnchor(parent.getNextSibling());
        applyRule(list, parent, items);
        if (next != null) {
            for (MatchNode branch : list) {
                addMatches(branch.children, next, TreeNode3.getChildren(branch.item));
            }
        }
    }

    private Node findAnchor(Node startFrom) {

        Node anchor = startFrom;
        while ((anchor != null)) {
            if (anchor.getNodeName().equalsIgnoreCase(keywords[6])) {
                return anchor;
            } else if (anchor.getNodeName().equalsIgnoreCase(keywords[5])) {
                return anchor;
            } else if (anchor.getNodeName().equalsIgnoreCase(keywords[1])) {
                return anchor;
            }
            anchor = anchor.getNextSibling();
        }
        return null;
    }

    private void applyRule(List<MatchNode> list, Node rule, List<? extends TreeNode3> items) {

        if (rule.getNodeName().equalsIgnoreCase(keywords[2])) {
            matchByNames(list, rule, items);
        } else if (rule.getNodeName().equalsIgnoreCase(keywords[3])) {
            matchByPatterns(list, rule, items);
        } else if (rule.getNodeName().equalsIgnoreCase(keywords[0])) {
            matchByLookup(list, rule, items);
        }
    }

    private void matchByNames(List<MatchNode> list, Node rule, List<? extends TreeNode3> items) {

        String names = rule.getText();
        boolean isFound;
        if ((names == null) || names.isEmpty()) {
            for (TreeNode3 item : items) {
                list.add(new MatchNode(item));
            }
        } else {
            List<String> pattern = StringSplitter.splitOn(names, ',');
            for (TreeNode3 item : items) {
                for (String name : pattern) {
                    isFound = TreeNode3.getLabel(item).equals(name.trim());
                    if (isFound) {
                        list.add(new MatchNode(item));
                    }
                }
            }
        }
    }

    private void matchByPatterns(List<MatchNode> list, Node rule, List<? extends TreeNode3> items) {

        List<Pattern> patterns = PatternUtil.compile(rule.getText());
        boolean isFound;
        if ((patterns == null) || patterns.isEmpty()) {
            for (TreeNode3 item : items) {
                list.add(new MatchNode(item));
            }
        } else {
            for (TreeNode3 item : items) {
                for (Pattern pattern : patterns) {
                    isFound = pattern.matcher(TreeNode3.getLabel(item)).find();
                    if (isFound) {
                        list.add(new MatchNode(item));
                    }
                }
            }
        }
    }

    private void matchByLookup(List<MatchNode> list, Node rule, List<? extends TreeNode3> items) {

        String name = rule.getText();
        DepthFilter ruleSet = lookupRule(name);

        if (ruleSet == null) {
            for (TreeNode3 item : items) {
                list.add(new MatchNode(item));
            }

        } else {
            addWithRule(list, ruleSet, items);
        }
    }

    private DepthFilter lookupRule(String name) {
        DepthFilter ruleSet;
        if ((fallbackIndex == null)) {
            ruleSet = resolver.getQueue().findGlobal(name);
            if (ruleSet == null) {
                return mapper.getRules().find(name);
            }
        } else {
            ruleSet = resolver.getQueue().findLocal(fallbackIndex, name);
            if ((ruleSet == null)) {
                return mapper.getRules().find(name);
            }
        }
        return ruleSet;
    }

    private void addWithRule(List<MatchNode> list, DepthFilter ruleSet, List<? extends TreeNode3> items) {

        for (TreeNode3 item : items) {
            MatchNode branch = new MatchNode(item);
            list.add(branch);
            if ((TreeNode3.hasChildren(item) && ruleSet.accepts(item))) {
                addWithRule(branch.children, ruleSet, TreeNode3.getChildren(item));
            }
        }
    }

    public List<MatchNode> getResults() {
        return results;
    }

    private static final String[] keywords;

    static {
        // entries are XOR-masked and stored as length-prefixed runs in two blocks
        int[] mask = {25, 13, 59, 94, 120, 25, 76};
        String[] blocks = {"", ""};
        char[] firstLengths = {'\t', '\u0007'};
        int[] blockKeys = {11, 31};
        String[] table = new String[7];
        java.util.Arrays.fill(table, "");
        int count = 0;
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = firstLengths[block];
            int pos = -1;
            while (data.length() > 0) {
                pos++;
                char[] chars = data.substring(pos, pos + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (blockKeys[block] ^ mask[j % mask.length]));
                }
                table[count++] = new String(chars).intern();
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
            }
        }
        keywords = table;
    }
}
