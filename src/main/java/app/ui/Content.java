package app.ui;

/** What an editor panel shows (AbstractPanel.getContent). */
interface Content {
}
