package app.ui;

/**
 * Prints graphs built by {@link GraphPrinter} for the default items of
 * {@link AttributeRegistry}, with labels disabled.
 */
class DependencyTaskRunner {
    private final GraphPrinter task;

    DependencyTaskRunner(AppContext context) {
        task = new GraphPrinter(context, AttributeRegistry.getDefaultItems());
        task.disableLabels();
    }

    void printMain() {
        task.printRoots();
    }

    void printExtra() {
        task.printTable();
    }

    void printFooter() {
        task.printAll();
    }
}
