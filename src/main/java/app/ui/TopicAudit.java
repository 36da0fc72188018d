package app.ui;

/** Writes one audit line to the debug log for a topic that matched during a load. */
public final class TopicAudit {
    private TopicAudit() {
    }

    public static void record(Topic topic, String label, String context) {
        DebugLog.printTagged(topic.getName() + label + context, label);
    }
}
