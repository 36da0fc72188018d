package app.ui;

/** The catalogue a resource comes from; its rules differ by catalogue. */
public enum ResourceIndex {
    PILAR, ENS_2022;

    /** The catalogue named by {@code source} (letters and digits compared, case ignored); PILAR for any other. */
    public static ResourceIndex of(Object source) {
        if (source != null) {
            String key = normalize(source.toString());
            for (ResourceIndex index : values()) {
                if (normalize(index.name()).equals(key)) {
                    return index;
                }
            }
        }
        return PILAR;
    }

    private static String normalize(String text) {
        return text.replaceAll("[^\\p{Alnum}]", "").toLowerCase();
    }
}
