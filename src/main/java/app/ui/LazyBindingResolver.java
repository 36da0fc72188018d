/*
 * Supplies a computed value for a UI axis. The constructor builds the axis scale: in single mode
 * its marks are item registry entries 0 to 10, otherwise the session's commands at their numeric
 * values. getValue gathers the current route, key and input from the context and sends them to one
 * of two session-provided engines, chosen by Flags2 and then by mode. Both engines are fetched
 * lazily and cached in fields, and a null result becomes ItemRegistry.EMPTY or Amount.ZERO.
 */
package app.ui;

import java.util.List;

class LazyBindingResolver
    extends ValueProvider
{
    /**
     * Axis scale built once in the constructor and returned by getSource.
     */
    private AxisScale table;
    /**
     * Cached session resolver, fetched on the first direct resolution and reused afterwards.
     */
    private Resolver loader;
    /**
     * Cached session analysis, fetched on the first delegated resolution and reused afterwards.
     */
    private Analysis fallbackLoader;
    
    public LazyBindingResolver(AppContext context)
    {
        super(context);
        
        int flags = AppContext.getFlags();
        Session session = context.getSession();
        
        // In single mode the constructor returns inside this block whether or not flags is zero,
        // so the scale built below applies only outside single mode.
        if(session.isSingleMode()) {
            table = new AxisScale(Messages.localize(strings[1]), false);
            for(int i = 0; i < 11; i++) {
                // Each mark is labelled by the registry entry at index i and placed at position i.
                table.addMark(ItemRegistry.byIndex(i), i);
                if(flags == 0) return;
            }
            if(flags != 0) return;
        }
        
        table = new AxisScale(Messages.localize(strings[2]), true);
        
        HostLink points = session.getCommands();
        for(int i = 0; i < points.size(); i++) {
            Amount point = points.get(i);
            // Command marks use the amount's text as label and its double value as position.
            table.addMark(point.toString(), point.getDoubleValue());
            if(flags == 0) break;
        }
        
    }
    
    @Override
    boolean isAggregate(){
        return true;
    }
    
    @Override
    AxisScale getSource() {
        return table;
    }
    
    @Override
    Object getValue(){
        TreeNode4 defaultEntry = getDefaultKey();
        // A root route is passed on as null.
        if(defaultEntry.isRoot()) defaultEntry = null;
        
        Key origin = getContext();
        Account config = getRequest();
        
        // A missing input is rejected with a localized message.
        if(config == null) {
            throw new IllegalArgumentException(Messages.localize(strings[0]));
        }
        
        return dispatch(defaultEntry, config, origin);
    }
    
    private Object dispatch(TreeNode4 defaultEntry, Account config,
                              Key origin)
    {
        // Flags2 selects the Analysis-based path, otherwise the Resolver-based one.
        if(Flags2.isEnabled()){
            return resolveDelegated(defaultEntry, config, origin);
        }
        
        return resolveDirect(defaultEntry, config, origin);
    }
    
    private Object resolveDirect(TreeNode4 defaultEntry, 
                                   Account config, Key origin)
    {
        if(loader == null) {
            loader = context.getSession().getResolver();
        }
        
        Track scope = getScope();
        
        // Single mode merges results per item, while other modes sum a score, the only one of the
        // two calls that also receives the track scope.
        if(context.getSession().isSingleMode()) {
            Bonus result = loader.mergeResults(
                                    defaultEntry, config, origin, scope);
            // Null results are replaced by ItemRegistry.EMPTY here and Amount.ZERO below, so
            // neither path returns null.
            return (result == null) ? ItemRegistry.EMPTY : result;
        }
        
        Amount value = loader.sumScore(defaultEntry, config, origin, scope);
        return (value == null) ? Amount.ZERO : value;
    }
    
    private Object resolveDelegated(TreeNode4 defaultEntry, 
                                   Account config, Key origin)
    {
        if(fallbackLoader == null) {
            fallbackLoader = context.getSession().getAnalysis();
        }
        
        // Mirrors resolveDirect, but with Analysis methods and without the track scope.
        if(context.getSession().isSingleMode()) {
            Detail result = fallbackLoader.aggregateRange(defaultEntry, config, origin);
            return (result == null) ? ItemRegistry.EMPTY : result;
        }
        
        Amount value = fallbackLoader.sumValues(defaultEntry, config, origin);
        return (value == null) ? Amount.ZERO : value;
    }
    
    private Account getRequest(){
        return context.getInput();
    }
    
    private Key getContext(){
        return context.getKey();
    }
        
    private Track getScope(){
        return context.getTrack();
    }
    
    private TreeNode4 getDefaultKey(){

        // With no current route, the last library entry is used; an empty entry list makes
        // list.get(-1) throw IndexOutOfBoundsException.
        TreeNode4 defaultEntry = context.getCurrentRoute();
        if(defaultEntry == null){
            List list = context.getSession().getLibrary().getEntries();
            defaultEntry = (TreeNode4)list.get(list.size() -1 );
        }
        
        return defaultEntry;
    }
    
    // STRING KEYS
    
    private static final String[] strings = new String[3];
    // Decodes the string table; the first chunk is 19 chars long, each later
    // chunk is preceded by a char holding its length.
    static {
        // Prefilling keeps any slot the decode loop does not reach as an empty string rather than
        // null.
        java.util.Arrays.fill(strings, "");
        String raw = "";
        int rawLength = raw.length();
        char chunkLength = 19;
        int position = -1;
        int index = 0;
        while (rawLength > 0)
        {
            // position starts at -1, so this step lands on 0 for the first chunk and, for later
            // chunks, skips the length char just read.
            position += 1;
            String str = raw.substring(position, position + chunkLength);
            char[] chars = str.toCharArray();
            int charsCount = chars.length;
            int charsIndex = 0;
            do
            {
                int mask;
                // The mask cycles with period 7 over each char's offset within its chunk, and
                // every char is XORed with 5 ^ mask.
                switch (charsIndex % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 69;
                    break;
                }
                chars[charsIndex] = (char) (chars[charsIndex] ^ (5 ^ mask));
                charsIndex += 1;
            }
            while (charsIndex < charsCount);
            
            // Decoded entries are interned and stored in order, one slot per chunk.
            String elt = new String(chars).intern();
            strings[index++] = elt;
            // With a first chunk spanning offsets 0 to 18, position becomes 19, the length char is
            // read there, and the next chunk starts at 20.
            position += chunkLength;
            if (position >= rawLength) {
                break;
            }
            chunkLength = raw.charAt(position);
        }

    }
}
