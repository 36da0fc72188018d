/*
 * Caches values under a key built from five parts. Get refills one shared key object rather than
 * building a new one each lookup, while put stores a fresh key because the map keeps it.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class Cache5<K1, K2, K3, K4, K5, V> {
	
	private final Map<Key5<K1, K2, K3, K4, K5>, V> map = new HashMap();
	
	private final Key5<K1, K2, K3, K4, K5> lookupKey = new Key5();
	
	public void put(final K1 k1, final K2 k2, final K3 k3, final K4 k4, final K5 k5, final V value) {
		final Key5<K1, K2, K3, K4, K5> key = new Key5(k1, k2, k3, k4, k5);		
		map.put(key, value);
	}

	public V get(final K1 k1, final K2 k2, final K3 k3, final K4 k4, final K5 k5) {
		lookupKey.set(k1, k2, k3, k4, k5);		
		return map.get(lookupKey);
	}
	
	public void clear() {
		map.clear();
	}
}
