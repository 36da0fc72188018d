package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** Reads a comma-separated list of tag names into the registry's tag columns. */
final class TagParser {

    private TagParser() {
    }

    /** The tags named in the text (none for null or empty text); unknown names are logged and skipped. */
    static Set<Column> parseTags(String text) {
        Set<Column> tags = new LinkedHashSet<>();
        if (text == null) {
            return tags;
        }
        for (String tok : StringSplitter.splitOn(text, ',')) {
            String raw = tok == null ? "" : tok.trim();
            if (raw.isEmpty()) {
                continue;
            }
            Column tag = AttributeRegistry.tagNames().addName(raw);
            if (tag == null) {
                DebugLog2.warnUnknownTag(raw);
            } else {
                tags.add(tag);
            }
        }
        return tags;
    }
}
