package app.ui;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/** The reserved words of each database dialect the connection dialog knows. */
final class CompletionWords {
    private static final String[][] WORDS = new String[11][0];

    private CompletionWords() {
    }

    private static Collection<String> set(int dialect) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(WORDS[dialect])));
    }

    static Collection<String> words1() {
        return set(0);
    }

    static Collection<String> words2() {
        return set(1);
    }

    static Collection<String> words3() {
        return set(2);
    }

    static Collection<String> words4() {
        return set(3);
    }

    static Collection<String> words5() {
        return set(4);
    }

    static Collection<String> words6() {
        return set(5);
    }

    static Collection<String> words7() {
        return set(6);
    }

    static Collection<String> words8() {
        return set(7);
    }

    static Collection<String> words9() {
        return set(8);
    }

    static Collection<String> words10() {
        return set(9);
    }

    static Collection<String> words11() {
        return set(10);
    }
}
