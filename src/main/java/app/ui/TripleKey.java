/*
 * Combines three values into one hash-map key, caching the XOR of their three hashes when set and
 * comparing all three parts with equals.
 */
package app.ui;

/**
 * A key combining three keys.
 */
class TripleKey<K1,K2,K3>
{
    private K1 first;
    private K2 second;
    private K3 third;

    private int hash = 0;

    /**
     * Create the instance.
     */
    public TripleKey()
    {
    }

    /**
     * Construct a key with the parts.
     */
    TripleKey(K1 first, K2 second, K3 third)
    {
        this.first = first;
        this.second = second;
        this.third = third;

        // Each part must be non-null; hashes 1, 2 and 3 give 1^2^3 = 0, the same hash as any other
        // parts whose hashes cancel, so equals has the final say.
        this.hash = first.hashCode() ^ second.hashCode() ^ third.hashCode();
    }

    /**
     * Meant for reuse as a lookup key; reassigning a key already stored in a hash map leaves it in
     * the wrong bucket.
     */
    void assign(K1 first, K2 second, K3 third)
    {
        this.first = first;
        this.second = second;
        this.third = third;

        this.hash = first.hashCode() ^ second.hashCode() ^ third.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        else if (obj == this)
        {
            return true;
        }

        Class<?> c = this.getClass();
        Class<?> objC = obj.getClass();
        // Classes must match exactly, so a subclass instance never equals a plain TripleKey.
        if (objC != c)
        {
            return false;
        }

        TripleKey<?,?,?> other = (TripleKey<?,?,?>)obj;
        return this.first.equals(other.first) && this.second.equals(other.second) && this.third.equals(other.third);
    }

    @Override
    public int hashCode()
    {
        return this.hash;
    }
}
