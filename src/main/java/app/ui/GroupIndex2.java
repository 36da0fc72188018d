/*
 * Keeps a list of buckets keyed by string pairs; put2 gets a pair's bucket from findOrCreate and
 * writes the key and value into that bucket's map.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A group index keeps, for each pair of strings, a bucket
 * of String -> String values.
 */

class GroupIndex2 {

    private final List<Bucket2> groups = new ArrayList<Bucket2> ();

    void put2 (String first, String second, String key, String value) {
        Bucket2 bucket = findOrCreate(first, second);
        Bucket2.valuesOf(bucket).put(key, value);
    }

    private Bucket2 findOrCreate (String first, String second) {
        int evaluated = Flags4.currentFlag();
        Bucket2 found = null;
        for (Bucket2 bucket: groups) {
            if (evaluated != 0) {
                found = bucket;
                break;
            }
            // With a zero flag, a matching bucket is returned as is, and with no match a new
            // bucket for the pair is appended and returned.
            if (bucket.matches (first, second)) {
                return bucket;
            }
        }
        if (found == null) {
            found = new Bucket2 (first, second);
        }
        groups.add (found);
        return found;
    }

    List<Bucket2> getGroups() {
        return groups;
    }

}
