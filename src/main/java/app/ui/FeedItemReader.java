/*
 * Parses a JSON reply once when constructed, then turns its entries into new items under a given
 * topic. readItems first checks that the reply's id matches the topic's id, then walks an array of
 * entries. For each entry it resolves an existing element and that element's container, builds an
 * item from the entry's string fields and adds it to the container. It returns the parent targets
 * of the containers it touched. The constructor must run first, and every readItems call reads the
 * same parsed document.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FeedItemReader {

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            decoded[count++] = unscramble(chunk, 93);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\b';
        pos = -1;
        while (packedLength > 0) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            decoded[count++] = unscramble(chunk, 95);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    // XOR-decodes one chunk of the packed string table
    private static String unscramble(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 54;
                    break;
            }
            // Each character is XORed with the key combined with a mask that repeats every seven
            // positions, so the same routine both scrambles and unscrambles.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning lets equal decoded entries share a single instance.
        return new String(chars).intern();
    }


    private final Session context;
    private final JsonNode document;

    FeedItemReader(Session basePage, Reader reader) {
        document = ReplyParser.parse(new BufferedReader(reader), null);
        context = basePage;
    }

    /**
     * A reply for a different topic yields an immutable empty list. Otherwise the list can hold
     * the same parent more than once when several entries land in one container.
     */
    List<Container2> readItems(Topic result) {
        if (!result.getId()
                .equals(document.getString(strings[2])))
            return Collections.emptyList();
        List<Container2> changed = new ArrayList<Container2>();
        for (JsonNode n : (List<JsonNode>) document.getArray(strings[0])) {
            Element el = Lookup.find(context, result, n.getString(strings[6]));
            // Entries whose element or container cannot be resolved are skipped and not counted as
            // changed.
            if (el == null) continue;
            Container2 container = el.getTarget();
            if (container == null) continue;
            Element item = ItemController.createItem(result, n.getString(strings[8]), n
                    .getString(strings[1]), n.getString(strings[7]), n
                    .getString(strings[5]), n.getString(strings[4]));
            if (item != null) {
                String title = n.getString(strings[3]);
                // The created item keeps its default caption unless the entry supplies a title.
                if (title != null) item.setCaption(title);
                container.addChild(item);
            }
            // The parent is recorded even when createItem returned null.
            changed.add(container.getParent()
                    .getTarget());
        }
        return changed;
    }
}
