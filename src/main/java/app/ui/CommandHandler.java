package app.ui;

/** Template tag holding a block of commands: each child element goes to a {@link CommandHandler2}. */
class CommandHandler {

    private final AppContext context;
    private final Node node;

    CommandHandler(AppContext context, Node node) {
        this.context = context;
        this.node = node;
    }

    void write() {
        CommandHandler2 handler = new CommandHandler2(new AppContext(context, (ConfigElement) node));
        for (Node child : node.getChildElements()) {
            handler.addItem(child);
        }
    }
}
