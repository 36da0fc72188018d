package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Reads lists of regular expressions: comma or line separated, blanks skipped, invalid ones logged and skipped. */
final class PatternUtil {
    private PatternUtil() {
    }

    /** The patterns of a comma or line separated list. */
    static List<Pattern> compile(String text) {
        List<Pattern> patterns = new ArrayList<>();
        if (text == null) {
            return patterns;
        }
        for (String part : StringSplitter.splitOn(text, ',', '\n')) {
            String source = part.trim();
            if (source.isEmpty()) {
                continue;
            }
            try {
                patterns.add(Pattern.compile(source));
            } catch (PatternSyntaxException e) {
                DebugLog.printObject(e);
            }
        }
        return patterns;
    }

    static List<Pattern> parsePatterns(String text) {
        return compile(text);
    }

    /** The patterns written as the text of each child of the element. */
    static List<Pattern> readPatterns(ConfigElement config) {
        List<Pattern> patterns = new ArrayList<>();
        if (config == null) {
            return patterns;
        }
        for (Node child : config.getChildren()) {
            patterns.addAll(compile(child.getText()));
        }
        return patterns;
    }
}
