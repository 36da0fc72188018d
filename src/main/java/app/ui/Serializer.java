package app.ui;

/**
 * Writes a session as a document: its sections one after another, each written by the part that owns it.
 * {@link ConfigLoader} reads them back. In export form, names stand in for internal ids and labels stay out.
 */
final class Serializer {

    private Serializer() {
    }

    static void writeReport(CompactXmlWriter out, Session session, boolean exportMode) {
        session.writeTo(out);
        for (Item3 document : session.getDocumentList()) {
            document.writeTo(out, exportMode);
        }
        for (Account root : session.getPlayer().getRoots()) {
            root.writeTo(out, exportMode);
        }
        session.getCatalog().save(out, exportMode);
        session.getSettings().save(out, !exportMode);
        ReportSectionWriter.writeSection(out, session, EntryKind.LOG, exportMode);
        ReportSectionWriter.writeSection(out, session, EntryKind.PHYS, exportMode);
        ReportSectionWriter.writeSection(out, session, EntryKind.TEMPEST, exportMode);
        session.getRecordStore().save(out, exportMode);
        session.getPreview().writeTo(out, exportMode);
        session.getFeedCollection().write(out, exportMode);
        session.getRepository().writeEntries(out, !exportMode);
        out.closeAll();
    }

    /** Writes the files of a policy, one element of the given tag per file, holding its path. */
    static void writeFiles(StructuredWriter writer, String tag, Policy policy) {
        if (policy == null) {
            return;
        }
        for (java.io.File file : policy.getFiles()) {
            writer.writeStringValue(tag, file.getPath());
        }
    }
}
