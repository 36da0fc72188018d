package app.ui;

import java.util.HashMap;
import java.util.Map;

/** The scope settings of a topic: the attributes given on its definition. */
public class ScopeConfig {

    private final Map<String, String> settings = new HashMap<>();

    public void load(Node topicNode) {
        if (topicNode != null) {
            settings.putAll(topicNode.getAttributes());
        }
    }
}
