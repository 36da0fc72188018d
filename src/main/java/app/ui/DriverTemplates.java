package app.ui;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Per database dialect, the SQL templates that replace the generic ones (name, template pairs). */
final class DriverTemplates {
    private static final String[][] TEMPLATES = new String[12][0];

    private DriverTemplates() {
    }

    private static Map<String, String> map(int dialect) {
        Map<String, String> templates = new LinkedHashMap<>();
        String[] pairs = TEMPLATES[dialect];
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            templates.put(pairs[i], pairs[i + 1]);
        }
        return Collections.unmodifiableMap(templates);
    }

    static Map<String, String> templates1() {
        return map(0);
    }

    static Map<String, String> templates2() {
        return map(1);
    }

    static Map<String, String> templates3() {
        return map(2);
    }

    static Map<String, String> templates4() {
        return map(3);
    }

    static Map<String, String> templates5() {
        return map(4);
    }

    static Map<String, String> templates6() {
        return map(5);
    }

    static Map<String, String> templates7() {
        return map(6);
    }

    static Map<String, String> templates8() {
        return map(7);
    }

    static Map<String, String> templates9() {
        return map(8);
    }

    static Map<String, String> templates10() {
        return map(9);
    }

    static Map<String, String> templates11() {
        return map(10);
    }

    static Map<String, String> templates12() {
        return map(11);
    }
}
