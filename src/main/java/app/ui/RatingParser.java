package app.ui;

import java.util.Iterator;

class RatingParser {
    static void loadRatings(Session ws, Node root) {
        int flags = ExecutionFlags.getFlags();
        Iterator iterator = root.getChildrenByName(strings[1]).iterator();
        boolean lenient = flags != 0;
        while (iterator.hasNext()) {
            Node ratingNode = (Node) iterator.next();
            TreeNode4 item = Lookup.findTreeNode(ws, ratingNode.getAttribute("", (String) null));
            if (item == null && !lenient) {
                continue;
            }
            String page = ratingNode.getAttribute(strings[0], (String) null);
            String entry = ratingNode.getAttribute("", (String) null);
            int gradeCode = ratingNode.getIntAttribute("", Status.ANY.code());
            Status grade = Status.fromCode(gradeCode);
            if (grade == null) {
                LogNode.logUnknownCode(String.valueOf(gradeCode));
                if (!lenient) {
                    continue;
                }
            }
            Topic context = ws.lookupPage(page);
            if (context == null) {
                LogNode.logMissingPage(page);
                if (!lenient) {
                    continue;
                }
            }
            Element element = context.getOrCreateEntry(entry);
            if (element == null) {
                LogNode.logMissingEntry(context, entry);
                if (!lenient) {
                    continue;
                }
            }
            Item3 group;
            if (ratingNode.hasAttr("")) {
                group = Lookup.findCategory(ws, ratingNode.getAttribute("", (String) null));
                if (group == null && !lenient) {
                    continue;
                }
                element.draw(group, item, grade, null);
                if (lenient) {
                    group = ws.getDocuments().getDefaultItem();
                }
            } else {
                group = ws.getDocuments().getDefaultItem();
            }
            element.draw(group, item, grade, null);
            if (lenient) {
                break;
            }
        }
    }

    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] result = new String[2];
        java.util.Arrays.fill(result, "");
        int idx = 0;
        String src = "";
        int len = "".length();
        char ch = '\u0002';
        int pos = -1;
        while (len > 0) {
            pos++;
            char[] data_string = src.substring(pos, pos + ch).toCharArray();
            int i = 0;
            do {
                char c1;
                switch (i % 7) {
                    case 0:
                        c1 = '@';
                        break;

                    case 1:
                        c1 = 'D';
                        break;

                    case 2:
                        c1 = 'x';
                        break;

                    case 3:
                        c1 = '\005';
                        break;

                    case 4:
                        c1 = 'w';
                        break;

                    case 5:
                        c1 = '\026';
                        break;

                    default:
                        c1 = 'a';
                        break;
                }
                data_string[i] ^= (char) (76 ^ c1);
                i++;
            } while (i < data_string.length);

            result[idx++] = (new String(data_string)).intern();
            if ((pos += ch) < len) {
                ch = src.charAt(pos);
                continue;
            }
            break;
        }
        strings = result;
    }
}
