/*
 * Pairs an Account with a Key as a value for hash-based collections: equality compares both
 * fields, either of which may be null, and the hash is computed lazily and then cached.
 */
package app.ui;

class ResourceKey {
    private Account first;
    private Key second;
    /**
     * Cached hash, where 0 means not yet computed, so a pair whose real combined hash is 0 is
     * recomputed on every call.
     */
    private int hash;

    ResourceKey(Account first, Key second) {
        assign(first, second);
    }

    ResourceKey(ResourceKey other) {
        assign(other.first, other.second);
    }

    void assign(Account first, Key second) {
        this.first = first;
        this.second = second;
        // Clearing the cache makes hashCode recompute from the new fields.
        this.hash = 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } 
        // Requires the exact same class, so a subclass instance never equals a ResourceKey.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } 
        ResourceKey other = (ResourceKey) obj;
        if (first != null ? !first.equals(other.first) : other.first != null) {
            return false;
        } 
        if (second == null) return other.second == null;
        return second.equals(other.second);
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = (first != null) ? first.hashCode() : 0;
            // A null field counts as 0; for example, hashes 2 and 5 give 31 * 2 + 5 = 67.
            hash = 31 * hash + (second != null ? second.hashCode() : 0);
        } 
        return hash;
    }

    ResourceKey() {
    }

    static Account getFirst(ResourceKey resourceKey) {
        return resourceKey.first;
    }

    static Key getSecond(ResourceKey resourceKey) {
        return resourceKey.second;
    }
}
