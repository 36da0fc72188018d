package app.ui;

/** The scope settings of a topic: loading its definition keeps none of the definition's attributes. */
public class ScopeConfig {

    public void load(Node topicNode) {
    }
}
