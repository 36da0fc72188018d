package app.ui;

/** Kind of an element in a topic tree: a control, a question, a reference and their links. */
public enum TagKind {
    Control, Question, See, Reference, Contramedida, ControlLink, VRerefence

    , FamilyLink
}
