/*
 * Combines two values into one hash-map key. The constructor or assign stores both parts and
 * caches the XOR of their hashes, hashCode returns that cache, and equals compares both parts with
 * equals.
 */
package app.ui;

/**
 * A key combining two keys.
 */
class PairKey<K1,K2>
{
    private K1 first;
    private K2 second;

    private int hash = 0;

    PairKey()
    {
    }

    PairKey(K1 first, K2 second)
    {
        this.first = first;
        this.second = second;

        // Both parts must be non-null, since hashCode is called on each; swapping two parts of the
        // same type gives the same XOR hash, so equals decides.
        this.hash = first.hashCode() ^ second.hashCode();
    }

    /**
     * Lets one instance be reused as a lookup key; a key already stored in a hash map must not be
     * reassigned, or its cached hash no longer matches its bucket.
     */
    void assign(K1 first, K2 second)
    {
        this.first = first;
        this.second = second;

        this.hash = first.hashCode() ^ second.hashCode();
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
        // Classes must match exactly, so a subclass instance never equals a plain PairKey.
        if (objC != c)
        {
            return false;
        }

        PairKey<?,?> other = (PairKey<?,?>)obj;
        return this.first.equals(other.first) && this.second.equals(other.second);
    }

    @Override
    public int hashCode()
    {
        return this.hash;
    }
    
    @Override
    public String toString()
    {
    	return String.format(strings[0], this.first, this.second);
    }
    
	private static final String strings[];
	
	// Decodes the format string, XOR-masked.
	static
	{
		String[] temp = new String[1];
		String string = "";
		char[] temp2 = string.toCharArray();
			
		int i = 0;
		while (i < temp2.length)
		{
			int mask;
			
			switch (i % 7)
			{
			case 0: 
				mask = 0x04;
				break;
			case 1:
				mask = 0x4b;
				break;
			case 2:
				mask = 0x12;
				break;
			case 3:
				mask = 0x7b;
				break;
			case 4:
				mask = 0x1d;
				break;
			case 5:
				mask = 0x26;
				break;
			default:
				mask = 0x72;
				break;
			}
				
			temp2[i] = (char)(temp2[i] ^ (60 ^ mask));
			i++;
		}
		
		String string2 = new String(temp2);
		string2 = string2.intern();
		temp[0] = string2;

		strings = temp;
	}
}
