package app.ui;

/** Loads the content of an exchange file into a session. */
final class ConfigImporter {

    private ConfigImporter() {
    }

    static void loadRules(Session session, RuleSet rules) throws AppException {
        ConfigLoader.applyConfig(rules.getRoot(), session);
    }
}
