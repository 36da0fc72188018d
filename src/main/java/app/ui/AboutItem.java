package app.ui;

/** Opens the editor (NoteEditDialog) of the group selected in MainFrame2's tree. */
class AboutItem extends TreeEditAction<Group> {

    AboutItem(MainFrame2 view) {
        super(view, Group.class);
    }

    @Override
    void openEditor(Group group) {
        new NoteEditDialog(MainFrame2.getSession(view), group, this,
                MainFrame2.getFrame(view), MainFrame2.getTitle(view),
                MainFrame2.getFrame(view).getGraphicsConfiguration());
    }
}
