package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A mapping of two keys to a single value.
 */
public class TwoKeyMap<K1, K2, V>
{
    private final Map<PairKey<K1, K2>, V> entries = new HashMap<>();

    private final PairKey<K1, K2> lookupKey = new PairKey<>();

    /**
     * Create the map.
     */
    public TwoKeyMap()
    {

    }

    /**
     * Add an entry to the map.
     */
    public void put(K1 key1, K2 key2, V value)
    {
        PairKey<K1, K2> key = new PairKey<>(key1, key2);
        this.entries.put(key, value);
    }

    /**
     * Return the entry, if any, with the specified keys.
     */
    public V get(K1 key1, K2 key2)
    {
        this.lookupKey.assign(key1, key2);
        return this.entries.get(this.lookupKey);
    }

    public V remove(K1 key1, K2 key2)
    {
        this.lookupKey.assign(key1, key2);      
        return this.entries.remove(this.lookupKey);
    }
    
    /**
     * Return all the records. 
     */
    public Collection<V> values()
    {
        return this.entries.values();
    }
    
    public void clear()
    {
    	this.entries.clear();
    }
    
    public int size()
    {
    	return this.entries.size();
    }
    
    public boolean isEmpty()
    {
    	return this.entries.isEmpty();
    }
}
