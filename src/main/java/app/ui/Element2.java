/*
 * Keeps one element's layout for a single entry kind: component rectangles, player boxes, and
 * paired player/component rows. Data arrives by three routes. resolve builds it from the XML node
 * stored by setSource, read parses child nodes, and apply parses single key/value entries. write
 * emits the maps and pairs as XML values, and save emits them as records through Flags4. The three
 * parse methods turn colon-separated text back into map and list entries.
 */
package app.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Element2
{
    private final Session workbook;
    private final EntryKind kind;
    
    private boolean loaded = false;
    
    private Node source;
    
    /**
     * Keyed by component. In resolve, a component that was not found can be stored under a null
     * key when the count flag is nonzero.
     */
    private final Map<Component2, Bounds> rects = new HashMap<>();
    private final Map<Account, Box2> boxes = new HashMap<>();
    
    /**
     * rows and columns are parallel lists: index i pairs rows.get(i) with columns.get(i). Every
     * add goes to both, so write and save can walk them by the same index.
     */
    private final List<Account> rows = new ArrayList<>();
    private final List<Component2> columns = new ArrayList<>();
    
    
    private static final String[] strings = new String[35];
    
    /**
     * The fill gives every slot a non-null value, including slots that unpack never reaches.
     */
    static
    {
        java.util.Arrays.fill( strings, "" );
        int index = unpack( strings, 0, "", 4, 35 );
        unpack( strings, index, "", 4, 35 );
    }
    
    
    // Reads length-prefixed, XOR-masked strings into out starting at index; returns the next free index
    private static int unpack( String[] out, int index, String data, int length, int base )
    {
        // The first chunk has the given length. After each chunk, the next character gives the
        // next chunk's length. For example, "abcd" + (char)3 + "xyz" with length 4 yields "abcd",
        // then "xyz", and the returned index has advanced by two.
        int pos = 0;
        
        while( data.length() > 0 )
        {
            out[index++] = decode( data.substring( pos, pos + length ), base );
            pos += length;
            
            if( pos >= data.length() ) return index;
            
            length = data.charAt( pos++ );
        }
        return index;
    }
    
    
    private static String decode( String part, int base )
    {
        int[] key = { 11, 39, 105, 92, 101, 67, 34 };
        char[] chars = part.toCharArray();
        
        int i = 0;
        // A do-while reads chars[0] before it checks the length, so the part must not be empty.
        // Each character is XORed with base combined with a key entry that repeats every seven
        // characters.
        do
        {
            chars[i] ^= base ^ key[i % 7];
            i++;
        }
        while( i < chars.length );
        
        return new String( chars ).intern();
    }
    
    
    /**
     * Reads the shared mode first. If Messages has nothing cached, it stores that mode plus one
     * back into Flags3.
     */
    Element2( Session workbook, EntryKind kind )
    {
        int mode = Flags3.getMode();
        
        this.workbook = workbook;
        this.kind = kind;
        
        if( Messages.cached() == null )
        {
            mode++;
            Flags3.setMode( mode );
        }
    }
    
    
    /**
     * Fills the rectangle, box and row collections from the stored source node. It does nothing if
     * rectangles already exist or no source was set, so it runs only until the rectangle map holds
     * an entry. A node with an unexpected name is only logged, and parsing still goes ahead.
     */
    void resolve()
    {
        int flag = Flags3.getCount();
        
        if( !rects.isEmpty() ) return;
        if( source == null ) return;
        
        if( !source.getNodeName().equals( strings[15] ) )
        {
            DebugLog.printLabeled( strings[13], source );
        }
        
        for( Node child : source.getChildrenByName( strings[14] ) )
        {
            String code = child.getAttr( strings[33] );
            Component2 component = workbook.groupFor( kind ).findEntry( code );
            
            // With a zero count flag, unknown codes are skipped. Otherwise the null component is
            // stored with its bounds.
            if( component == null && flag == 0 ) continue;
            
            Bounds rect = new Bounds( child.getIntAttr( "", 0 ),
                    child.getIntAttr( "", 0 ),
                    child.getIntAttr( "", 0 ),
                    child.getIntAttr( "", 0 ), null );
            
            rects.put( component, rect );
        }
        
        for( Node child : source.getChildrenByName( strings[25] ) )
        {
            String playerName = child.getAttr( strings[29] );
            Account player = workbook.getPlayer().findByName( playerName );
            
            if( player == null && flag == 0 ) continue;
            
            Box2 box = new Box2( child.getIntAttr( "", 0 ),
                    child.getIntAttr( "", 0 ),
                    child.getIntAttr( "", 0 ),
                    child.getIntAttr( "", 0 ) );
            
            boxes.put( player, box );
        }
        
        for( Node child : source.getChildrenByName( strings[0] ) )
        {
            String playerName = child.getAttr( strings[26] );
            Account player = workbook.getPlayer().findByName( playerName );
            
            if( player == null && flag == 0 ) continue;
            
            String componentId = child.getAttr( strings[17] );
            Component2 component = workbook.groupFor( kind ).findEntry( componentId );
            
            // An unknown component is always logged. It is skipped only when the flag is zero, so
            // a nonzero flag can pair a player with a null component.
            if( component == null )
            {
                DebugLog.printLine( strings[30] );
                if( flag == 0 ) continue;
            }
            
            rows.add( player );
            columns.add( component );
            
            // With a nonzero count flag, only the first matching row node is taken.
            if( flag != 0 ) break;
        }
    }
    
    
    /**
     * Emits boxes, then rectangles, then row pairs, each as a string value under its own name. It
     * does not call resolve, so only data already loaded is written.
     */
    void write( CompactXmlWriter writer )
    {
        int mode = Flags3.getMode();
        
        for( Account player : boxes.keySet() )
        {
            writer.writeStringValue( strings[20], formatBox( player ) );
            
            // A zero mode stops each of the three loops after its first entry. Any other mode
            // writes every entry.
            if( mode == 0 ) break;
        }
        
        for( Component2 component : rects.keySet() )
        {
            writer.writeStringValue( strings[4], formatRect( component ) );
            
            if( mode == 0 ) break;
        }
        
        for( int i = 0; i < rows.size(); i++ )
        {
            Account player = rows.get( i );
            Component2 component = columns.get( i );
            
            String value = formatRow( player, component );
            
            writer.writeStringValue( strings[19], value );
            
            if( mode == 0 ) break;
        }
    }
    
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append( kind ).append( '\n' );
        
        int mode = Flags3.getMode();
        
        builder.append( strings[16] ).append( 
                rects ).append( '\n' );
        
        builder.append( strings[9] ).append( 
                boxes ).append( '\n' );
        
        builder.append( strings[3] ).append( 
                columns ).append( '\n' );
        
        builder.append( strings[7] ).append( 
                rows ).append( '\n' );
        
        String result = builder.toString();
        
        // With a zero mode, a new two-slot array is passed to Messages.record after the text has
        // been built.
        if( mode == 0 ) Messages.record( new String[2] );
        
        return result;
    }
    
    
    /**
     * Writes one record per box, rectangle and row pair. Each record has an identifier built from
     * the kind code and the given key, then the formatted value, closed by endRecord. A
     * SQLException ends the save at that point. As in write, a zero mode stops each loop after one
     * record.
     */
    public void save( String key, Flags4 writer ) throws SQLException
    {
        int mode = Flags3.getMode();
        
        for( Account player : boxes.keySet() )
        {
            try
            {
                writer.write( strings[11],
                        String.format( strings[6], kind.getCode(), key ) );
                writer.write( strings[18], formatBox( player ) );
                writer.endRecord();
            }
            
            catch( SQLException e )
            {
                throw e;
            }
            
            if( mode == 0 ) break;
        }
        
        for( Component2 component : rects.keySet() )
        {
            writer.write( strings[2],
                    String.format( strings[21], kind.getCode(), key ) );
            
            writer.write( strings[22], formatRect( component ) );
            writer.endRecord();
            
            if( mode == 0 ) break;
        }
        
        for( int i = 0; i < rows.size(); i++ )
        {
            Account player = rows.get( i );
            Component2 component = columns.get( i );
            
            writer.write( strings[2],
                    String.format( strings[34], kind.getCode(), key ) );
            
            writer.write( strings[22], formatRow( player, component ) );
            writer.endRecord();
            
            if( mode == 0 ) break;
        }
    }
    
    
    /**
     * Throws if the player has no box, because the accessors read the fields of the looked-up
     * instance.
     */
    private String formatBox( Account player )
    {
        Box2 rect = boxes.get( player );
        
        String box = String.format( strings[12],
                player.getSerial(),
                Box2.getLeft( rect ),
                Box2.getTop( rect ),
                Box2.getRight( rect ), 
                Box2.getBottom( rect ) );
        
        return box;
    }
    
    /**
     * Expects at least five colon-separated integers: serial, left, top, right, bottom. For
     * example, "7:10:20:30:40" stores, for the player with serial 7, a box with left 10, top 20,
     * right 30 and bottom 40. An unknown serial is ignored without a message.
     */
    private void parseBox( String line )
    {
        try
        {
            String[] tokens = StringSplitter.split( line, ':' );
            
            int num = Integer.parseInt( tokens[0] );
            Account player =
                    workbook.getPlayer().findBySerial( num );
            
            if( player == null ) return;
            
            int left   = Integer.parseInt( tokens[1] );
            int top    = Integer.parseInt( tokens[2] );
            int right  = Integer.parseInt( tokens[3] );
            int bottom = Integer.parseInt( tokens[4] );
            
            Box2 box = new Box2( left, top, right, bottom );
            
            boxes.put( player, box );
        }
        
        catch( Exception e )
        {
            // Bad numbers or too few tokens end up here and are shown in an error dialog instead
            // of being thrown to the caller.
            ErrorDialogs.showError( strings[10], e );
        }
    }
    
    private String formatRect( Component2 component )
    {
        Bounds rect = rects.get( component );
        
        String rectDesc = String.format( strings[27],
                component.getId(),
                Bounds.getStartRow( rect ),
                Bounds.getStartColumn( rect ),
                Bounds.getEndRow( rect ), 
                Bounds.getEndColumn( rect ) );
        
        return rectDesc;
    }
    
    /**
     * Same layout as parseBox, but token 0 is a component id looked up in the group for this kind.
     * Tokens 1 to 4 are start row, start column, end row and end column.
     */
    private void parseRect( String line )
    {
        try
        {
            String[] tokens = StringSplitter.split( line, ':' );
            int num = Integer.parseInt( tokens[0] );
            
            Component2 component = workbook
                    .groupFor( kind ).findById( num );
            
            if( component == null ) return;
            
            int startRow    = Integer.parseInt( tokens[1] );
            int startColumn = Integer.parseInt( tokens[2] );
            int endRow      = Integer.parseInt( tokens[3] );
            int endColumn   = Integer.parseInt( tokens[4] );
            
            Bounds rect = new Bounds( startRow, startColumn, endRow, endColumn, null );
            
            rects.put( component, rect );
        }
        
        catch( Exception e )
        {
            ErrorDialogs.showError( strings[24], e );
        }
    }
    
    /**
     * Takes the player serial and the component id, the two values that parseRow reads back as
     * tokens 0 and 1.
     */
    private String formatRow( Account player, Component2 component )
    {
        String specificEntry = String.format( strings[8],
                player.getSerial(), component.getId() );
        
        return specificEntry;
    }
    
    /**
     * Adds a pair only when both the serial and the component id resolve. An unknown id for either
     * leaves both lists unchanged.
     */
    private void parseRow( String line )
    {
        try
        {
            String[] tokens = StringSplitter.split( line, ':' );
            
            int serial = Integer.parseInt( tokens[0] );
            Account player = workbook.getPlayer().findBySerial( serial );
            
            if( player == null ) return;
            
            int componentId = Integer.parseInt( tokens[1] );
            Component2 component = workbook.groupFor( kind ).findById( componentId );
            
            if( component == null ) return;
            
            rows.add( player );
            columns.add( component );
        }
        
        catch( Exception e )
        {
            ErrorDialogs.showError( strings[32], e );
        }
    }
    
    /**
     * Base64-decodes the text, converts the bytes using a named charset, parses the XML and keeps
     * one named child node for a later resolve.
     */
    public void setSource( String encoded )
    {
        try
        {
            // Null or empty input keeps any earlier source.
            if( encoded == null || encoded.isEmpty() ) return;
            
            byte[] buffer = Base64Util.decodeBase64( encoded );
            String xml = new String( buffer, strings[28] );
            
            source = DocumentParser.parseString( xml ).findChildByName( strings[23] );
        }
        
        catch( Exception e )
        {
            // Parse or decode failures are only logged, and source keeps its earlier value.
            DebugLog.printThrowable( e );
        }
    }
    
    /**
     * Passes the text of each matching child to the matching parser. A nonzero count flag limits
     * each of the three groups to its first child.
     */
    public void read( Node element )
    {
        int flag = Flags3.getCount();
        
        for( Node child : element.getChildrenByName( strings[5] ) )
        {
            parseBox( child.getText() );
            if( flag != 0 ) break;
        }
        
        for( Node child : element.getChildrenByName( strings[1] ) )
        {
            parseRect( child.getText() );
            if( flag != 0 ) break;
        }
        
        for( Node child : element.getChildrenByName( strings[31] ) )
        {
            parseRow( child.getText() );
            if( flag != 0 ) break;
        }
    }
    
    /**
     * Each prefix is tested on its own, so a key that starts with more than one prefix is handed
     * to more than one parser.
     */
    void apply( String key, String value )
    {
        if( key.startsWith( strings[20] ) ) parseBox( value );
        if( key.startsWith( strings[4] ) ) parseRect( value );
        if( key.startsWith( strings[19] ) ) parseRow( value );
    }
}
