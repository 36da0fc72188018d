package app.ui;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Decodes the URL-encoded (percent-escaped) node paths stored in layout files. */
final class Decoder {
    private Decoder() {
    }

    /** The decoded path; throws on null or malformed input. */
    static String decode(String path) {
        return URLDecoder.decode(path, StandardCharsets.UTF_8);
    }
}
