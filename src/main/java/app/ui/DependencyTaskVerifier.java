package app.ui;

/**
 * Prints graphs built by {@link GraphPrinter} for the default items of
 * {@link AttributeRegistry}, with colors disabled.
 */
class DependencyTaskVerifier {
    private final GraphPrinter task;

    DependencyTaskVerifier(AppContext context) {
        task = new GraphPrinter(context, AttributeRegistry.getDefaultItems());
        task.disableColors();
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
