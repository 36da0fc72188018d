/*
 * Maps six-part keys to values by wrapping them in MultiKey. put stores a new key per entry, while
 * get refills one shared lookup key instead of allocating.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class MultiKeyMap<K1, K2, K3, K4, K5, K6, V> {

	private final Map<MultiKey<K1, K2, K3, K4, K5, K6>, V> entries;
	private final MultiKey<K1, K2, K3, K4, K5, K6> lookupKey;

	public MultiKeyMap() {
		this.entries = new HashMap<>();
		this.lookupKey = new MultiKey<>();
	}

	public void put(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, K6 k6, V value) {
		MultiKey<K1, K2, K3, K4, K5, K6> key;
		// A new key is needed here because a stored key must not change while inside the map.
		key = new MultiKey<K1, K2, K3, K4, K5, K6>(k1, k2, k3, k4, k5, k6);
		entries.put(key, value);
	}

	public V get(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, K6 k6) {
		lookupKey.set(k1, k2, k3, k4, k5, k6);
		return entries.get(lookupKey);
	}

	public void clear() {
		entries.clear();
	}
}
