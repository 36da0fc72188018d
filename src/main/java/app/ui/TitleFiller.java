/*
 * Emits one value for a Track category chosen by the config node. fillTitle takes a name pattern
 * from a keyed lookup, or from the node text when that gives nothing. It then asks the context for
 * a category using a lookup over three candidate keys. applyTitle emits the category key, the
 * category value, or the pattern formatted against the category, depending on the node's
 * lowercased tag.
 */
package app.ui;

public class TitleFiller {

    private static final String[] keys;

    static {
        // Decodes the keys used by this class from two encoded sources
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int[] mask = { 1, 54, 126, 3, 22, 87, 84 };
        int count = 0;
        String source = "";
        int length = source.length();
        int chunkLength = 14;
        int key = 32;
        int offset = -1;
        boolean lastSource = false;
        while (length > 0) {
            offset++;
            char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = source.charAt(offset);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            length = source.length();
            chunkLength = 4;
            key = 89;
            offset = -1;
            lastSource = true;
        }
        keys = decoded;
    }

    public static void fillTitle(AppContext context) {
        var plan = context.getConfig();
        String name = Lists.lookupFirst(plan, keys[4]);
        // The node text replaces the lookup result when that result is null or empty.
        if (name == null || name.isEmpty()) name = plan.getText();

        String defaultTag = plan.getNodeName().toLowerCase();
        // All three candidate keys go into a single lookup, and its result is what the context
        // searches for as the category.
        String[] candidates = new String[3];
        candidates[0] = keys[6];
        candidates[1] = keys[2];
        candidates[2] = keys[5];

        Track category = context.findCategory(Lists.lookupFirst(plan, candidates));
        // When no category is found, nothing is emitted.
        if (category == null) return;

        applyTitle(context, name, defaultTag, category);
    }

    private static void applyTitle(AppContext context, String name, String tag, Track category) {
        // The marker comes from otherFlag. When it is zero, a branch whose tag matches returns
        // right after emitting; otherwise the later tag tests still run.
        int marker = AppContext.otherFlag();
        if (category == null) return;
        if (tag.equals(keys[3])) {
            context.emit(category.getKey());
            if (marker == 0) return;
        }
        if (tag.equals(keys[0])) {
            context.emit(category.getValue());
            if (marker == 0) return;
        }
        if (tag.equals(keys[1])) {
            // This last branch emits the pattern formatted against the category, and it is reached
            // only when the tag matches keys[1].
            context.emit(Formatter.format(name, category));
        }
    }

}
