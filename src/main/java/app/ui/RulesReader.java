package app.ui;

import java.io.File;
import java.io.IOException;

/** Reads an exchange file (a document written in export form, unencrypted) into a {@link RuleSet}. */
final class RulesReader {

    private RulesReader() {
    }

    static RuleSet parse(File file) throws IOException, ParseException2 {
        return new RuleSet(DocumentParser.parseFile(file));
    }
}
