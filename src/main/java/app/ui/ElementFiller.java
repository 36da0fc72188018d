/*
 * Emits one value for a configured element into the context output. fillMetadata reads the config
 * node and picks a name pattern, trying a keyed lookup first, then the node text, then the context
 * date text. It then finds a Topic in the context and an Element inside it. applyField chooses
 * what to emit by the config node's lowercased tag name: the element name, its description, a
 * policy verdict message, a timer-formatted value, or the name pattern formatted against the
 * element. Every key is read from the keys array, which the static initializer fills once.
 */
package app.ui;

public class ElementFiller {

    private static final String[] keys;

    static {
        // Decodes the keys used by this class from two encoded sources
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        // Each decoded char is XORed with key ^ mask[index % 7], so these seven values repeat
        // across a chunk of any length.
        int[] mask = { 98, 102, 73, 112, 46, 65, 28 };
        int count = 0;
        String source = "";
        int length = source.length();
        int chunkLength = 4;
        int key = 55;
        int offset = -1;
        boolean lastSource = false;
        // Chunks and length chars alternate in the source: after a chunk is decoded, the char
        // right after it gives the next chunk's length. For example, with chunkLength 4 and offset
        // -1, the chunk is chars 0..3, offset becomes 4, and char 4 holds the next length.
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
            // After the first source runs out, the loop moves to the second source with its own
            // starting length and key; lastSource ends the loop once that source is also used up.
            if (lastSource) {
                break;
            }
            source = "";
            length = source.length();
            chunkLength = 12;
            key = 42;
            offset = -1;
            lastSource = true;
        }
        keys = decoded;
    }

    public static void fillMetadata(AppContext context) {
        var plan = context.getConfig();
        String name = Lists.lookupFirst(plan, keys[0]);
        if (name == null) name = plan.getText();
        // The date text is the last fallback, used when neither the lookup nor the node text gives
        // a non-empty pattern.
        if (name == null || name.isEmpty()) name = context.getDateText();

        // The tag is lowercased so that the branch tests in applyField match the config node name
        // regardless of its case.
        String tag = plan.getNodeName().toLowerCase();

        Topic county = context.findContext(null);
        // With no Topic or no matching Element, nothing is emitted at all.
        if (county == null) return;

        Element element = context.findElement(county, Lists.lookupFirst(plan, keys[4]));
        if (element == null) return;

        applyField(context, name, tag, element);
    }

    private static void applyField(AppContext context, String name, String tag, Element element) {
        // When marker is nonzero, each branch whose tag matches returns right after emitting; when
        // it is zero, the remaining tag tests still run.
        int marker = AppContext.nextFlag();
        if (element == null) {
            context.emit(keys[2]);
            if (marker != 0) return;
        }
        if (tag.equals(keys[6])) {
            context.emit(element.getName());
            if (marker != 0) return;
        }
        if (tag.equals(keys[8])) {
            context.emit(element.getDescription());
            if (marker != 0) return;
        }
        if (tag.equals(keys[7])) {
            fillFlag(context, element);
            if (marker != 0) return;
        }
        if (tag.equals(keys[3])) {
            fillFormatted(context, element);
            if (marker != 0) return;
        }
        if (tag.equals(keys[5])) {
            context.emit(Formatter.format(name, element));
        }
    }

    private static void fillFlag(AppContext context, Element element) {
        // The verdict comes from the policy series of the current user; any result other than NO
        // selects the keys[1] message, and only NO selects keys[9].
        Choice status = context.getPolicy().seriesFor(context.getUser()).getVerdict(element);
        context.emit(status != Choice.NO
                ? Messages.get(keys[1]) : Messages.get(keys[9]));
    }

    private static void fillFormatted(AppContext context, Element element) {
        FeatureFlags timer = context.getWorkspace().getTimer();
        String text = timer.formatValue(context.getUser(),
                element, context.getLocale());
        // A null result from the timer emits nothing, so this tag can produce no output.
        if (text != null) context.emit(text);
    }

}
