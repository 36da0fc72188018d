package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ResultCache {

    private final Header owner;
    private final Item3 target;
    private final Map<Node3, Rating> results = new HashMap<>();

    public ResultCache(Header owner, Item3 target) {
        this(owner, target, resolveState(target.getWorkspace()));
    }

    public ResultCache(Header owner, Item3 target, Candidates candidates) {
        this.owner = owner;
        this.target = target;
        candidates.add(target);
        if (candidates.isEmpty()) return;
        visitEach(candidates);
    }

    private static Candidates resolveState(Session session) {
        if (Edition.isStandard()) {
            Analysis analysis = session.getAnalysis();
            return new Candidates(analysis.getItems());
        } else {
            Resolver resolver = session.getResolver();
            return new Candidates(Arrays.asList(resolver.getResults()));
        }
    }

    private void visitEach(Candidates candidates) {
        Bonus registry = ItemRegistry.create(candidates);
        for (Node3 node : owner.getAllNodes()) {
            runNode(node, candidates, registry);
        }
    }

    public void put(Node3 rule, Rating term) {
        if (rule.getName().equals(messages[3]))
                DebugLog.printLabeled(messages[1], (Object) rule.getName());
        if (rule.getName().equals(messages[2]))
                DebugLog.printLabeled(messages[0], (Object) rule.getName());
        Rating existing = lookup(rule);
        results.put(rule, Rating.merge(existing, term));
    }

    private static final String[] messages;

    // Messages are stored XOR-encoded in two blobs of length-prefixed parts.
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char partLength = '\u000b';
        int key = 16;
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
                        mask = 99;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 72;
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
            partLength = '\b';
            key = 68;
            secondBlob = true;
            pos = -1;
        }
        messages = decoded;
    }

    public Rating lookup(Node3 node) {
        if (node == null) return null;
        if (node instanceof ReferenceItem) {
            Node3 target = ((ReferenceItem)node).getTarget();
            if (target == null) return null;
            return lookup(target);
        } else {
            return results.get(node);
        }
    }

    private void runNode(Node3 node, Candidates candidates, Bonus registry) {
        Runner.run(this, node, candidates, registry);
    }

    public Item3 getTarget() {
        return target;
    }
}
