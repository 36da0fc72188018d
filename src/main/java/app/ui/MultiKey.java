/*
 * Holds six keys of any type as one composite value for use in hash maps. Two keys are equal when
 * they are of exactly the same class and every position matches under null-tolerant equality. The
 * hash is computed lazily and cached; set clears the cache so a reused instance hashes its new
 * contents.
 */
package app.ui;

import java.util.Objects;

class MultiKey<K1, K2, K3, K4, K5, K6> {

	private K1 key1;
	private K2 key2;
	private K3 key3;
	private K4 key4;
	private K5 key5;
	private K6 key6;
	/**
	 * Zero means not yet computed; if the XOR of the parts is itself zero, the hash is simply
	 * recomputed on each call.
	 */
	private int hashCache;

	/**
	 * Constructs an empty Multikey
	 */
	public MultiKey() {
		this.hashCache = 0;
	}

	MultiKey(K1 key1, K2 key2, K3 key3, K4 key4, K5 key5, K6 key6) {
		this.key1 = key1;
		this.key2 = key2;
		this.key3 = key3;
		this.key4 = key4;
		this.key5 = key5;
		this.key6 = key6;
		this.hashCache = 0;
	}

	void set(K1 key1, K2 key2, K3 key3, K4 key4, K5 key5, K6 key6) {
		this.key1 = key1;
		this.key2 = key2;
		this.key3 = key3;
		this.key4 = key4;
		this.key5 = key5;
		this.key6 = key6;
		this.hashCache = 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj == this) {
			return true;
		} else if (obj.getClass() == getClass()) {
			MultiKey<K1, K2, K3, K4, K5, K6> other = (MultiKey<K1, K2, K3, K4, K5, K6>) obj;
			if (!Objects.equals(key1, other.key1)) {
				return false;
			} else if (!Objects.equals(key2, other.key2)) {
				return false;
			} else if (!Objects.equals(key3, other.key3)) {
				return false;
			} else if (!Objects.equals(key4, other.key4)) {
				return false;
			} else if (!Objects.equals(key5, other.key5)) {
				return false;
			} else if (!Objects.equals(key6, other.key6)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// XOR ignores order, so keys whose parts swap positions hash alike even though equals
		// tells them apart.
		if (hashCache == 0) {
			if (key1 != null) {
				hashCache ^= key1.hashCode();
			}
			if (key2 != null) {
				hashCache ^= key2.hashCode();
			}
			if (key3 != null) {
				hashCache ^= key3.hashCode();
			}
			if (key4 != null) {
				hashCache ^= key4.hashCode();
			}
			if (key5 != null) {
				hashCache ^= key5.hashCode();
			}
			if (key6 != null) {
				hashCache ^= key6.hashCode();
			}
		}
		return hashCache;
	}
}
