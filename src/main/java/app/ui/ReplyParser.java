package app.ui;

import java.io.BufferedReader;
import java.util.Set;

/** Parses a JSON reply into a {@link JsonNode} tree, keeping only what the filters take (all of it without filters). */
final class ReplyParser {

    private ReplyParser() {
    }

    static JsonNode parse(BufferedReader in, Set<NodeFilter> filters) {
        return new JsonTreeReader(new JsonLexer(in), filters).read();
    }
}
