/*
 * Holds four parts as one map key, compared part by part. Instances can be refilled through set,
 * which clears the cached hash so it is rebuilt from the new parts.
 */
package app.ui;

import java.util.Objects;

class Key4<K1, K2, K3, K4> {
	
	private K1 first;
	
	private K2 second;
	
	private K3 third;
	
	private K4 fourth; 
	
	/**
	 * Cached hash code, where 0 means not yet computed; if the parts really hash to 0 it is
	 * rebuilt on every call.
	 */
	private int hash;
	
	public Key4() {
		super();
		hash = 0;
	}
	
	Key4(final K1 key1, final K2 key2, final K3 key3, final K4 key4) {
		this();
		first = key1;
		second = key2;
		third = key3;
		fourth = key4;
		hash = 0;
	}
	
	void set(final K1 key1, final K2 key2, final K3 key3, final K4 key4) {
		first = key1;
		second = key2;
		third = key3;
		fourth = key4;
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
		// Requires the exact same class, so a subclass instance never equals a plain Key4.
		if(other.getClass() != getClass()) {
			return false;
		}
		final Key4<K1, K2, K3, K4> other2 = (Key4) other;
		if(!Objects.equals(first, other2.first)) {
			return false;
		}
		if(!Objects.equals(second, other2.second)) {
			return false;
		}
		if(!Objects.equals(third, other2.third)) {
			return false;
		}
		return Objects.equals(fourth, other2.fourth);
	}
	
	@Override
	public int hashCode() {		
		// XOR of the non-null parts ignores order: (a, b, c, d) and (b, a, c, d) hash alike, while
		// equals still tells them apart.
		if(hash == 0) {
		    if(first != null) {
		    	hash ^= first.hashCode();
		    }
			if(second != null) {
				hash ^= second.hashCode();
			}
            if(third != null) {
            	hash ^= third.hashCode();
            }
            if(fourth != null) {
            	hash ^= fourth.hashCode();
            }
        }
		return hash;
	}
}
