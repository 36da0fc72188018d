package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Loop tag over attribute nodes read from the registry: all nodes, the marked (attribute) nodes, or the flat record nodes. */
class ReaderBuilder extends TagLister<Node3> {

    private enum Source { NODES, ATTRIBUTES, RECORDS }

    private final Source source;

    private ReaderBuilder(AppContext context, Source source) {
        super(context);
        this.source = source;
    }

    static ReaderBuilder create(AppContext context) {
        return fromNodes(context);
    }

    static ReaderBuilder fromNodes(AppContext context) {
        return new ReaderBuilder(context, Source.NODES);
    }

    static ReaderBuilder fromAttributes(AppContext context) {
        return new ReaderBuilder(context, Source.ATTRIBUTES);
    }

    static ReaderBuilder fromRecords(AppContext context) {
        return new ReaderBuilder(context, Source.RECORDS);
    }

    /** The element names no nodes of its own: the loop runs over all nodes of its source. */
    @Override
    List<Node3> select() {
        return null;
    }

    @Override
    List<Node3> all() {
        switch (source) {
            case ATTRIBUTES:
                return new ArrayList<>(AttributeRegistry.getDefaultItems().getMarkedNodes());
            case RECORDS:
                return new ArrayList<>(AttributeRegistry.getDefaultItems().getFlatNodes());
            default:
                return new ArrayList<>(AttributeRegistry.getDefaultItems().getAllNodes());
        }
    }
}
