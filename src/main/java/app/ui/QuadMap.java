package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A mapping of four keys to a single value.
 */
public class QuadMap<K1, K2, K3, K4, V>
{
    private final Map<Key4<K1, K2, K3, K4>, V> entries = new HashMap<>();

    private final Key4<K1, K2, K3, K4> lookupKey = new Key4<>();

    /**
     * Create the map.
     */
    public QuadMap()
    {

    }

    /**
     * Add an entry to the map.
     */
    public void put(K1 key1, K2 key2, K3 key3, K4 key4, V value)
    {
        Key4<K1, K2, K3, K4> key = new Key4<>(key1, key2, key3, key4);
        this.entries.put(key, value);
    }

    /**
     * Return the entry, if any, with the specified keys.
     */
    public V get(K1 key1, K2 key2, K3 key3, K4 key4)
    {
        this.lookupKey.set(key1, key2, key3, key4);
        return entries.get(lookupKey);
    }
    
    public int size()
    {
    	return this.entries.size();
    }
}
