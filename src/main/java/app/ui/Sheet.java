/*
 * Groups elements of one entry kind by code in a sorted map. The static load and loadEntry
 * routines create missing elements and fill them, either from XML child nodes or from single
 * key/value entries. The sheet for each kind comes from the workbook. write and save then visit
 * the elements in key order.
 */
package app.ui;

import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

public class Sheet
{
    private final Session workbook;
    private final EntryKind kind;
    /**
     * A TreeMap keeps the codes sorted, so write and save produce output in a stable order.
     */
    private final Map<String, Element2> elements = new TreeMap<>();
    
    private static final String[] strings = new String[9];
    
    static
    {
        java.util.Arrays.fill( strings, "" );
        int index = unpack( strings, 0, "", 2, 58 );
        unpack( strings, index, "", 11, 2 );
    }
    
    
    // Reads length-prefixed, XOR-masked strings into out starting at index; returns the next free index
    private static int unpack( String[] out, int index, String data, int length, int base )
    {
        int pos = 0;
        
        while( data.length() > 0 )
        {
            out[index++] = decode( data.substring( pos, pos + length ), base );
            pos += length;
            
            if( pos >= data.length() ) return index;
            
            // Each later chunk takes its length from the character that follows the previous
            // chunk.
            length = data.charAt( pos++ );
        }
        return index;
    }
    
    
    private static String decode( String part, int base )
    {
        int[] key = { 124, 59, 47, 116, 14, 1, 44 };
        char[] chars = part.toCharArray();
        
        int i = 0;
        do
        {
            chars[i] ^= base ^ key[i % 7];
            i++;
        }
        while( i < chars.length );
        
        return new String( chars ).intern();
    }
    
    
    public Sheet( Session workbook, EntryKind kind )
    {
        this.workbook = workbook;
        this.kind = kind;
    }
    
    
    /**
     * Looks up the kind and code for each matching child and creates the element if it is missing.
     * It then calls setSource before read on that element. A failure in one child is logged, and
     * the loop moves on to the next child.
     */
    public static void load( Session workbook, Node root )
    {
        int flag = Flags3.getCount();
        
        for( Node child : root.getChildrenByName( strings[5] ) )
        {
            try
            {
                EntryKind kind = Component2.categoryOf( child.getAttr( strings[4] ) );
                Sheet sheet =
                        workbook.getGroup( kind );
                
                String code = child.getAttr( strings[2] );
                
                // An empty or absent code is skipped only when the flag is zero.
                if( (code == null || code.isEmpty()) && flag == 0 ) continue;
                
                Element2 element = sheet.get( code );
                
                if( element == null )
                {
                    element = new Element2( workbook, kind );
                    sheet.put( code, element );
                }
                
                element.setSource( child.getText() );
                element.read( child );
            }
            
            catch( Exception e )
            {
                DebugLog.printTrace( e );
            }
            
            // A nonzero count flag stops the loop after the first child.
            if( flag != 0 ) break;
        }
    }
    
    
    /**
     * Accepts only keys with one of three prefixes. In those keys, character 2 is the kind code
     * and the rest after position 3 is the element code. For example, "xyZ42" gives kind code 'Z'
     * and element code "42". Returns true once the entry has been dispatched.
     */
    public static boolean loadEntry( Session workbook, String key, String value )
    {
        try
        {
            if( !key.startsWith( strings[3] ) &&
                    !key.startsWith( strings[0] ) &&
                    !key.startsWith( strings[6] ) ) return false;
            
            EntryKind kind =
                    EntryKind.fromCode( key.charAt( 2 ) );
            
            Sheet sheet = workbook.getGroup( kind );
            
            String code = key.substring( 3 );
            Element2 element = sheet.get( code );
            
            if( element == null )
            {
                element = new Element2( workbook, kind );
                sheet.put( code, element );
            }
            
            element.apply( key, value );
            
            return true;
        }
        
        catch( Exception e )
        {
            // A key shorter than three characters, or an unknown kind, throws, is logged here, and
            // makes the method return false.
            DebugLog.printTrace( e );
        }
        
        return false;
    }
    
    
    public void put( String key, Element2 element )
    {
        elements.put( key, element );
    }
    
    
    public Element2 get( String key )
    {
        return elements.get( key );
    }
    
    
    /**
     * Wraps each element's values in an object that carries its code and kind. With a zero mode,
     * only the first element in key order is written.
     */
    public void write( CompactXmlWriter writer )
    {
        int mode = Flags3.getMode();
        
        for( String key : elements.keySet() )
        {
            writer.startObject( strings[7] );
            writer.writeString( strings[1], key );
            writer.writeString( strings[8], kind.toString() );
            
            elements.get( key ).write( writer );
            
            writer.endObject( strings[5] );
            
            if( mode == 0 ) break;
        }
    }
    
    
    public void save( Flags4 writer ) throws SQLException
    {
        int mode = Flags3.getMode();
        
        for( String key : elements.keySet() )
        {
            Element2 element = elements.get( key );
            
            // save calls resolve before saving each element, so elements that only had a source
            // node are filled first. write does not do this.
            element.resolve();
            
            element.save( key, writer );
            
            if( mode == 0 ) break;
        }
    }


    /**
     * Created once for each sheet, and getTraitIndex always returns this same instance.
     */
    private final TraitIndex traitIndex = new TraitIndex();

    /** The paths of this sheet's kind. */
    public TraitIndex getTraitIndex() {
        return traitIndex;
    }
}
