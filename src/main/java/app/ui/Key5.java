/*
 * Holds five parts as one map key for Cache5, compared part by part with null-tolerant equality.
 * Cache5 refills one instance through set for lookups, and set clears the cached hash so it
 * matches the new parts.
 */
package app.ui;

import java.util.Objects;

class Key5<K1, K2, K3, K4, K5> {
	
	private K1 k1;
	
	private K2 k2;
	
	private K3 k3;
	
	private K4 k4; 
	
	private K5 k5;
	
	/**
	 * Cached hash code, where 0 means not yet computed; parts whose XOR is 0 are rehashed on every
	 * call.
	 */
	private int hash;
	
	public Key5() {
		super();
		hash = 0;
	}
	
	Key5(final K1 key1, final K2 key2, final K3 key3, final K4 key4, final K5 key5) {
		this();
		k1 = key1;
		k2 = key2;
		k3 = key3;
		k4 = key4;
		k5 = key5;
		hash = 0;
	}
	
	void set(final K1 key1, final K2 key2, final K3 key3, final K4 key4, final K5 key5) {
		k1 = key1;
		k2 = key2;
		k3 = key3;
		k4 = key4;
		k5 = key5;
		hash = 0;
	}
	
	@Override
	public boolean equals(final Object other) {
		if(other == null) {
			return false;
		}
		if(other == this) {
			return true;
		}
		// Requires the exact same class, so a subclass instance never equals a plain Key5.
		if(other.getClass() != getClass()) {
			return false;
		}
		final Key5<K1, K2, K3, K4, K5> other2 = (Key5) other;
		if(!Objects.equals(k1, other2.k1)) {
			return false;
		}
		if(!Objects.equals(k2, other2.k2)) {
			return false;
		}
		if(!Objects.equals(k3, other2.k3)) {
			return false;
		}
		if(!Objects.equals(k4, other2.k4)) {
			return false;
		}
		return Objects.equals(k5, other2.k5);
	}
	
	@Override
	public int hashCode() {		
		// XOR of the non-null parts, so swapping any two parts gives the same hash; equals still
		// separates such keys.
		if(hash == 0) {
		    if(k1 != null) {
		    	hash ^= k1.hashCode();
		    }
			if(k2 != null) {
				hash ^= k2.hashCode();
			}
            if(k3 != null) {
            	hash ^= k3.hashCode();
            }
            if(k4 != null) {
            	hash ^= k4.hashCode();
            }
            if(k5 != null) {
            	hash ^= k5.hashCode();
            }
        }
		return hash;
	}
}
