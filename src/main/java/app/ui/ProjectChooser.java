package app.ui;

/** Modal chooser of the project to show: a tree of the session's documents; the chosen document's view is the project. */
class ProjectChooser {
}
