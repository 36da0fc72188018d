package app.ui;

/** A keep rule as read from its source, described for the rule set's summary. */
public interface RuleSource {
    String getDescription();
}
