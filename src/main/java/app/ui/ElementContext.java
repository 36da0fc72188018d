package app.ui;

/** Context of one child element of a command block: the parent context with the element in hand. */
class ElementContext extends AppContext {

    private ConfigElement element;

    ElementContext(AppContext parent) {
        super(parent);
    }

    void setElement(ConfigElement element) {
        this.element = element;
    }

    void clear() {
        element = null;
    }

    @Override
    ConfigElement getConfig() {
        return element != null ? element : super.getConfig();
    }
}
