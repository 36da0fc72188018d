package app.ui;

/** MainFrame2's help-menu entry showing the edition's about box. */
class OptionsItem extends AboutAction {

    OptionsItem(MainFrame2 view) {
        super(MainFrame2.getFrame(view));
    }
}
