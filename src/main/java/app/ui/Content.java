package app.ui;

/** What an editor panel shows (AbstractPanel.getContent); no caller reads any member of it yet. */
interface Content {
}
