package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A mapping of three keys to a single value.
 */
public class TripleMap<K1, K2, K3, V>
{
    private final Map<TripleKey<K1, K2, K3>, V> entries = new HashMap<>();

    private final TripleKey<K1, K2, K3> lookupKey = new TripleKey<>();

    /**
     * Create the map.
     */
    public TripleMap()
    {

    }

    /**
     * Add an entry to the map.
     * @return The old value, if any, that was replaced, else null.
     */
    public V put(K1 key1, K2 key2, K3 key3, V value)
    {
        TripleKey<K1, K2, K3> key = new TripleKey<>(key1, key2, key3);
        return this.entries.put(key, value);
    }

    /**
     * Return the entry, if any, with the specified keys.
     */
    public V get(K1 key1, K2 key2, K3 key3)
    {
        this.lookupKey.assign(key1, key2, key3);
        return this.entries.get(this.lookupKey);
    }

    /**
     * Remove the entry, if any, with the specified keys.
     */
    public V remove(K1 key1, K2 key2, K3 key3)
    {
        this.lookupKey.assign(key1, key2, key3);
        return this.entries.remove(this.lookupKey);
    }
    
    /**
     * Return all the records.
     */
    public Collection<V> values()
    {
        return this.entries.values();
    }

    /**
     * Remove all elements.
     */
    public void clear()
    {
        this.entries.clear();
    }
}
