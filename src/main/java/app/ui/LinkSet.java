package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The named node groups a topic declares, each a {@link DepthFilter} over catalog items. */
public class LinkSet {

    private static final String[] KEYS = { "", "", "", "" };

    private final Session session;
    private final List<DepthFilter> items = new ArrayList<>();

    public LinkSet(Session session) {
        this.session = session;
    }

    /** Reads the groups of the topic definition {@code topicNode}: a group per child, its members by name. */
    public void load(Node topicNode) {
        Node groups = topicNode.findChildByName(KEYS[0]);
        if (groups == null) {
            return;
        }
        Header catalog = AttributeRegistry.getDefaultItems();
        for (Node groupNode : groups.getChildrenByName(KEYS[1])) {
            DepthFilter group = new DepthFilter(groupNode.getAttr(KEYS[2]), session);
            for (Node member : groupNode.getChildrenByName(KEYS[3])) {
                Node3 node = catalog.findNode(member.getText());
                if (node != null) {
                    group.accept(node);
                }
            }
            items.add(group);
        }
    }

    public List<DepthFilter> getItems() {
        return items;
    }

    /** The group labelled {@code label}, or {@code null}. */
    public DepthFilter lookup(String label) {
        for (DepthFilter group : items) {
            if (group.getLabel() != null && group.getLabel().equals(label)) {
                return group;
            }
        }
        return null;
    }
}
