package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Path patterns: comma-separated globs ("*" within one path step, "**" across steps,
 * "?" one character), and named patterns loaded from a file that a glob may name instead.
 */
public final class PatternMatcher {

    private static final Map<String, String> named = new HashMap<>();

    private PatternMatcher() {
    }

    /** Whether {@code text} holds at least one pattern. */
    public static boolean isPattern(String text) {
        return !extract(text).isEmpty();
    }

    /** The patterns listed in {@code text}, trimmed, empty ones left out. */
    public static List<String> extract(String text) {
        List<String> parts = new ArrayList<>();
        if (text != null) {
            for (String part : text.split(",")) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }

    /** Loads named patterns (lines name=patterns) from {@code file}; they add to those loaded before. */
    public static void load(File file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        synchronized (named) {
            for (String name : properties.stringPropertyNames()) {
                named.put(name, properties.getProperty(name));
            }
        }
    }

    /** The regular expression of one glob. */
    public static Pattern compile(String glob) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            if (c == '*' && i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
                regex.append(".*");
                i++;
            }
            else if (c == '*') {
                regex.append("[^/.]*");
            }
            else if (c == '?') {
                regex.append("[^/.]");
            }
            else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString());
    }

    /** The paths among {@code paths} that match {@code pattern}, a named pattern being replaced by its globs. */
    public static List<Object> resolve(Iterable<?> paths, String pattern) {
        List<Pattern> globs = new ArrayList<>();
        for (String part : extract(pattern)) {
            String definition;
            synchronized (named) {
                definition = named.get(part);
            }
            for (String glob : definition != null ? extract(definition) : List.of(part)) {
                globs.add(compile(glob));
            }
        }
        List<Object> matched = new ArrayList<>();
        if (paths != null) {
            for (Object path : paths) {
                for (Pattern glob : globs) {
                    if (path != null && glob.matcher(path.toString()).matches()) {
                        matched.add(path);
                        break;
                    }
                }
            }
        }
        return matched;
    }
}
