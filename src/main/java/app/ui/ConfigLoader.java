package app.ui;

import java.util.HashMap;

/** Reads a parsed document into a session: each section goes to the part that owns it (see {@link Serializer}). */
final class ConfigLoader {

    private ConfigLoader() {
    }

    static void applyConfig(ConfigElement config, Session session) throws AppException {
        if (config == null || config.getFirstChild() == null) {
            throw new LoadException();
        }
        session.load(config);
        session.getDocuments().load(config, new HashMap<>());
        Account.readAll(session, config);
        session.getCatalog().load(config);
        session.getSettings().loadFrom(config);
        ReportSectionWriter.buildReport(session, config);
        session.getRecordStore().loadSection(config);
        session.getPreview().readSection(config);
        session.getFeedCollection().readSection(config);
        session.getRepository().readEntries(config);
    }
}
