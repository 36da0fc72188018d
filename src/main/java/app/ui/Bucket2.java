/*
 * Pairs two fixed strings with a map of string values; matches compares both strings, and valuesOf
 * returns the map itself so package code can write into it.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

class Bucket2 {

    private final String first, second;
    private final Map<String,String> values = new HashMap<> ();

    public Bucket2 (String first, String second) {
        this.first = first;
        this.second = second;
    }

    boolean matches (String first, String second) {
        // Throws NullPointerException if the stored first or second is null, since equals is
        // called on them.
        return this.first.equals (first) && this.second.equals (second);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getValue (String id) {
        return values.get (id);
    }

    static Map valuesOf (Bucket2 bucket) {
        return bucket.values;
    }
}
