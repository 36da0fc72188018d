/*
 * Holds the four integer edges of a player's box. Other classes read them through static accessors
 * that take the instance as an argument. toString formats only left and top, using a pattern
 * decoded once when the class loads.
 */
package app.ui;

class Box2
{
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    
    private static final String format = decode( "" );
    
    
    // Removes the XOR mask from each character
    private static String decode( String data )
    {
        int[] key = { 98, 62, 125, 121, 32, 126, 118 };
        char[] chars = data.toCharArray();
        
        int i = 0;
        while( i < chars.length )
        {
            // XOR with the same mask restores the input, so one routine both masks and unmasks.
            // Each character is XORed with 81 combined with a key entry, and the key repeats every
            // seven characters.
            chars[i] ^= 81 ^ key[i % 7];
            i++;
        }
        
        return new String( chars ).intern();
    }
    
    Box2( int left, int top, int right, int bottom )
    {
        this.left   = left;
        this.top    = top;
        this.right  = right;
        this.bottom = bottom;
    }
    
    @Override
    public String toString()
    {
        String formatted =
                String.format( format, left, top );
        
        return formatted;
    }
    
    static int getLeft( Box2 that )
    {
        return that.left;
    }
    
    static int getTop( Box2 that )
    {
        return that.top;
    }
    
    static int getRight( Box2 that )
    {
        return that.right;
    }
    
    static int getBottom( Box2 that )
    {
        return that.bottom;
    }
}
