package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;

public class LayoutExporter {
    private static final Header defaultStyle;
    private static final String[] strings;

    static {
        String[] decoded = new String[57];
        Arrays.fill(decoded, "");
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char shift = '\u0005';
        int pos = -1;

        l1:
        while (true) {
            int firstMask = 85;
            pos++;
            String chunk = encoded.substring(pos, Math.min(pos + shift, encodedLength));
            int secondMask = -1;

            while (true) {
                int stage = secondMask;
                char[] chars = chunk.toCharArray();
                int chunkLen = chars.length;
                int n2 = 0;
                int mask = firstMask;
                boolean executeDecode = chunkLen != 1;

                while (true) {
                    if (executeDecode) {
                        if (chunkLen <= n2) {
                            String word = new String(chars).intern();

                            switch (stage) {
                                case 0:
                                    decoded[index++] = word;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        break;
                                    }
                                    strings = decoded;
                                    defaultStyle = AttributeRegistry.getDefaultItems();
                                    break l1;
                                default:
                                    decoded[index++] = word;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        continue l1;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    shift = '\u0005';
                                    pos = -1;
                                    break;
                            }

                            // The second table is decoded with another key
                            firstMask = 91;
                            pos++;
                            chunk = encoded.substring(pos, Math.min(pos + shift, encodedLength));
                            secondMask = 0;
                            break;
                        }
                        executeDecode = false;
                        continue;
                    }

                    int x = mask;
                    int target = n2;
                    while (true) {
                        char original = chars[target];
                        int salt;
                        switch (n2 % 7) {
                            case 0: salt = 45; break;
                            case 1: salt = 44; break;
                            case 2: salt = 43; break;
                            case 3: salt = 90; break;
                            case 4: salt = 126; break;
                            case 5: salt = 99; break;
                            default: salt = 23; break;
                        }
                        chars[target] = (char) (original ^ (x ^ salt));
                        n2++;

                        if (mask != 0) {
                            executeDecode = true;
                            break;
                        }
                        x = mask;
                        target = mask;
                    }
                }
            }
        }
    }

    public static void writeEntries(CompactXmlWriter writer, TreeDataStore store) {
        int flagOffset = Node.getFlagOffset();
        Session session = store.getSession();

        writer.startObject(strings[43]);

        for (Object playerObj : store.getNodes()) {
            Account player = (Account) playerObj;

            writer.startObject(strings[41]);
            writer.writeString("", player.getName());

            Item3 prevScope = player.getScope();

            if (flagOffset != 0) return;

            // Entries that carry a price or a label
            for (Track ref : session.getTags()) {
                Quote entry = store.getEntry(player, ref);
                if (entry == null) continue;

                Amount mode = resolveMode(store, player, ref);
                String entryText = entry.getLabel();

                if (Amount.isNullOrZero(mode) && (entryText == null || entryText.isEmpty())) {
                    continue;
                }

                writer.startObject(strings[38]);
                writeRef(writer, ref);

                if (mode != null) mode.writeTo(writer);

                for (Object tag : entry.getTags()) {
                    OptionItem mi = (OptionItem) tag;
                    writer.writeStringValue(strings[54], mi.getQualifiedName());
                }

                writer.writeOptionalString(strings[56], entryText);
                writer.endObject();
            }

            // Scopes other than the player's own
            for (Item3 node : store.getScopes(player)) {
                if (node != prevScope) {
                    writer.startObject(strings[18]);
                    writer.writeString("", node.getName());
                    writer.endObject();
                }
            }

            writer.endObject();
        }

        writer.endObject();
    }


    private static Amount resolveMode(
            TreeDataStore store,
            Account player,
            Track ref
    ) {
        if (store.isExplicit(player, ref)) {
            return Amount.INFINITE;
        }

        Quote e = store.getEntry(player, ref);
        if (e == null) {
            return Amount.ZERO;
        }

        Amount a = e.getPrice();
        return (a == null) ? Amount.ZERO : a;
    }

    public static void applySettings(
        Node node,
        TreeDataStore store,
        String label
    ) {
        LogLevel level = LogLevel.INFO;
        StringBuilder sb = new StringBuilder();
        DebugLog2.log(level, sb.append(strings[21]).append(label).toString());

        int flagOffset = Node.getFlagOffset();
        Session session = store.getSession();
        ItemTree3 hierarchy = session.getDocuments();
        HostLink points = session.getCommands();

        // The entries may sit directly in the given node or in a child of it
        Node container = node;

        if (!container.getNodeName().equals(strings[6])) {
            container = node.findChildByName(strings[43]);
        }

        if (container == null) {
            return;
        }

        for (Node playerNode : container.getChildrenByName(strings[41])) {
            String key = playerNode.getAttribute("", playerNode.getAttribute("", (String) null));
            Account player = session.getPlayer().getEntryByName(key);

            if (flagOffset != 0) return;

            if (player == null || !player.hasLinkedFlags()) {
                DebugLog2.log(LogLevel.ERROR, strings[43]);
                DebugLog2.log(LogLevel.ERROR, playerNode);
                DebugLog2.logUnknownName(key);
                continue;
            }

            // Entries
            for (Node entryNode : playerNode.getChildrenByName(strings[49])) {
                String ref = entryNode.getAttribute(strings[52], (String) null);
                Track category = OptionRegistry.find(ref);

                if (category == null) {
                    DebugLog2.log(LogLevel.ERROR, strings[43]);
                    DebugLog2.log(LogLevel.ERROR, entryNode);
                    DebugLog2.logUnknownOption(ref);
                    continue;
                }

                Amount price = points.readAmount(entryNode);
                Set<OptionItem> flags = parseFlags(entryNode, category, strings[43]);

                Node labelNode = entryNode.findChildByName(strings[56]);
                String entryText = labelNode == null ? null : labelNode.getText();

                store.putEntry(player, category, new Quote(session, price, flags, entryText));
            }

            // Scopes
            for (Node scopeNode : playerNode.getChildrenByName(strings[18])) {
                String path = scopeNode.getAttribute("", (String) null);
                Item3 item = hierarchy.findItem(path);

                if (item == null) {
                    DebugLog2.log(LogLevel.ERROR, strings[43]);
                    DebugLog2.log(LogLevel.ERROR, scopeNode);
                    DebugLog2.logUnknownItem(path);
                    continue;
                }

                store.attachScope(player, item);
            }
        }

        session.refresh();
    }


    public static void exportSelected(
        StructuredWriter writer,
        Session session,
        List<Item3> localItems,
        List<TreeNode4> localFlags,
        GraphicsConfiguration selGc
    ) {
        int flagOffset = Node.getFlagOffset();
        Set kinds = null;

        // Without a full selection the user picks one
        if (localItems == null || localFlags == null) {
            ExportItemPicker picker = new ExportItemPicker(session);

            JScrollPane pane = new JScrollPane(picker.getView());
            pane.setPreferredSize(WindowUtil.scale(Messages.getScale(selGc), 50));

            if (!ReportTask.showDialog(pane, selGc)) {
                return;
            }

            localItems = picker.getSelectedItems();
            kinds = picker.getKinds();
            localFlags = picker.getSelectedNodes();

            if (localItems.isEmpty()) {
                localItems.addAll(session.getDocumentList());
            }

            if (localFlags.isEmpty()) {
                localFlags.addAll(session.getLibrary().getAll());
            }
        }

        writer.startObject(strings[30]);

        for (Item3 item : localItems) {
            VisibilityFilter filter = VisibilityFilter.create(item, defaultStyle);
            filter.setKinds(kinds);

            Evaluator element = new Evaluator(filter, null);

            writeItemBlock(writer, session, localFlags, element);

            if (flagOffset != 0) {
                return;
            }
        }

        writer.closeAll();
    }


    private static void writeItemBlock(
        StructuredWriter writer,
        Session session,
        List<TreeNode4> flags,
        Evaluator element
    ) {
        int flagOffset = Node.getFlagOffset();

        writer.startObject(strings[18]);
        writer.writeString(strings[50], element.getItem().getName());

        // One block per column
        for (TreeNode4 node : flags) {
            writer.startObject(strings[46]);

            if (flagOffset != 0) {
                break;
            }

            writer.writeString(
                strings[50],
                (node == null) ? strings[35] : node.getName()
            );

            for (Object field : defaultStyle.getFlatNodes()) {
                writeField(writer, session, node, (Node3) field, element);
            }

            writer.endObject();
        }

        writer.endObject();
    }


    private static void writeField(
        StructuredWriter writer,
        Session session,
        TreeNode4 node,
        Node3 field,
        Evaluator element
    ) {
        int flagState = Node.getFlagState();
        int maxDepth = session.getMode().getMaxDepth();

        if (field.getLevel() > maxDepth) {return;}

        if (!element.getFilter().isShown(field)) {return;}

        CreditRating kind = element.getKindFor(field, node);

        writer.startObject(strings[16]);
        writer.writeString(strings[19], field.getName());
        writer.writeString(strings[5], field.getTitle());

        String term = strings[47];

        if (!CreditRating.isNotApplicable(kind)) {
            term = kind.label();
        }

        if (kind.getCode() == 2 && session.getMode().getLayoutMode() == 1) {
            term = "";
        }

        writer.writeString(strings[9], term);

        Rating cls = element.getRating(field);

        writer.writeObject(
            strings[40],
            (cls == null) ? "" : (Object) cls
        );

        writer.writeInt(strings[31], field.getType().ordinal());

        writer.writeComment(field.getDescription());

        Item3 analysis = element.getItem();

        if (Edition.hasFullAccess()) {
            java.util.Iterator iterator = field.getSources(analysis).iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                Source2 source = (Source2) iterator.next();
                writer.startObject(strings[26]);
                writer.writeString("", source.getName());
                writer.endObject();
            } while (flagState != 0);
        }

        String span = session.getTimer().formatTime(analysis, field, node);

        writer.writeOptionalString(strings[33], span);

        writer.endObject();
    }

    public static void importEntries(
        Node node,
        Session session,
        String label
    ) {
        int flagOffset = Node.getFlagOffset();

        Node container = node.findChildByName(strings[12]);

        if (container == null) {
            return;
        }

        LogLevel logLevel = LogLevel.INFO;
        StringBuilder sb = new StringBuilder();
        DebugLog2.log(logLevel, sb.append(strings[2]).append(label).toString());

        ItemTree3 hierarchy = session.getDocuments();

        for (Node columnNode : container.getChildrenByName(strings[34])) {
            String keyPath = columnNode.getAttribute(strings[50], (String) null);
            Item3 folderKey = hierarchy.findItem(keyPath);

            if (flagOffset != 0) {
                return;
            }

            if (folderKey == null) {
                DebugLog2.log(LogLevel.ERROR, strings[30]);
                DebugLog2.log(LogLevel.ERROR, columnNode);
                DebugLog2.logUnknownItem(keyPath);
            } else {
                importColumns(columnNode, session, folderKey);
            }
        }

        session.refreshLayout();
    }


    private static void importColumns(
        Node node,
        Session session,
        Item3 element
    ) {
        int flagState = Node.getFlagState();

        for (Node v : node.getChildrenByName(strings[46])) {
            String key = v.getAttribute(strings[50], (String) null);
            TreeNode4 columnKey = session.getLibrary().find(key);

            if (columnKey == null) {
                DebugLog2.log(LogLevel.ERROR, strings[30]);
                DebugLog2.log(LogLevel.ERROR, v);
                DebugLog2.logUnknownKey(key);
                if (flagState != 0) {
                    continue;
                }
            }

            // Fields of the column
            for (Node childNode : v.getChildrenByName(strings[15])) {
                Node3 childField = parseField(childNode);

                if (flagState == 0) {
                    break;
                }

                if (childField == null) {
                    continue;
                }

                if (childNode.getBooleanAttrOr(strings[1], false)) {
                    session.getLocalization().assign(element, columnKey, childField);
                }

                String styleKey = childNode.getAttribute(strings[22], (String) null);
                Status ref = Status.parse(styleKey);

                if (ref == null) {
                    DebugLog2.log(LogLevel.ERROR, strings[30]);
                    DebugLog2.log(LogLevel.ERROR, childNode);
                    DebugLog2.logUnknownStyle(styleKey);
                } else {
                    session.getLocalization().assignCategory(childField, element, columnKey, ref);
                }

                for (Node sourceNode : childNode.getChildrenByName(strings[48])) {
                    Source2 src = Lookup.createSource(session, sourceNode.getAttr(""));

                    if (src != null) {
                        childField.getSources(element).add(src);
                    }
                }

                Node labelNode = childNode.findChildByName(strings[56]);

                if (labelNode != null) {
                    session.getTimer().store(element, childField, columnKey, labelNode.getText());
                }
            }

            if (flagState == 0) {
                return;
            }
        }
    }

    public static void writeColumns(
        StructuredWriter writer,
        Session session,
        Iterable<Row> attributes,
        List<TreeNode4> flags
    ) {
        int flagOffset = Node.getFlagOffset();

        // Default to all entries of the session
        if (attributes == null) {
            attributes = Arrays.asList(session.getResolver().getResults());
        }

        // Default to the root column followed by the library's defaults
        if (flags == null) {
            flags = new ArrayList<>();
            flags.add(TreeNode4.ROOT);
            flags.addAll(session.getLibrary().getDefaultItems());
        }

        writer.startObject(strings[14]);

        for (TreeNode4 node : flags) {
            writer.startObject(strings[45]);

            if (flagOffset != 0) {
                writer.endObject(strings[50]);
                return;
            }

            writer.writeString(
                strings[50],
                (node == null) ? strings[20] : node.getName()
            );

            for (Row attribute : attributes) {
                Track ref = attribute.getTrack();

                writer.startObject(strings[44]);
                writer.writeString(strings[11], attribute.getNode().getName());

                writeRef(writer, ref);

                writer.writeObject(strings[22], attribute.getNode().getRule(ref));
                writer.writeNumeric(strings[39], attribute.getNode().getFormat(ref));
                writer.writeString(strings[32], attribute.getKey().getName());

                CellValues.writeValue(writer, attribute.getCellResult());

                writer.writeString(strings[17], attribute.getScaleFor(node).getText());
                writer.writeObject(strings[10], attribute.getTotal(node));

                if (session.isSingleMode()) {
                    writer.writeObject(strings[23], attribute.isVisible(node));
                } else {
                    writer.writeObject(strings[53], attribute.getLabelFor(node));
                }

                writer.endObject();
            }

            writer.endObject();
        }

        writer.endObject(strings[28]);
    }

    private static void writeRef(
            StructuredWriter writer,
            Track ref
    ) {
        if (ref == null) {
            return;
        }

        writer.writeString(
                strings[42],
                ref.getPrimaryName()
        );

        writer.writeString(
                strings[13],
                ref.getQualifiedKey()
        );
    }


    public static void writeRows(
        StructuredWriter writer,
        Session session,
        Collection<Row2> elements,
        List<TreeNode4> flags
    ) {
        int offset = Node.getFlagOffset();

        if (flags == null) {
            flags = new ArrayList<>();
            flags.add(TreeNode4.ROOT);
            flags.addAll(session.getLibrary().getDefaultItems());
        }

        if (elements == null) {
            elements = session.getTable().getRows();
        }

        writer.startObject(strings[27]);

        for (TreeNode4 node : flags) {
            writer.startObject(strings[46]);

            if (offset != 0) {
                writer.endObject(strings[50]);
                return;
            }

            writer.writeString(
                strings[50],
                (node == null) ? strings[35] : node.getName()
            );

            for (Row2 element : elements) {
                Track ref = element.getCategory();

                writer.startObject(strings[8]);

                writer.writeString(strings[29], element.getElement().getName());
                writer.writeString(strings[51], element.getTarget().getName());
                writer.writeString(strings[55], ref.getPrimaryName());
                writer.writeString(strings[52], ref.getPrefix());
                writer.writeString(strings[7], element.getScope().getFullText());
                writer.writeObject(strings[22], element.getElement().getRule(ref));
                writer.writeString(strings[24], element.getLabel().getText());
                writer.writeString(strings[37], element.getStyleFor(node).getText());

                Mode4 order = element.getOrder();

                if (order == null) {
                    DebugLog.printLine(strings[3]);
                }

                CellValues.writeNumber(writer, order);

                writer.writeObject(strings[36], element.getValueFor(node));

                if (session.isSingleMode()) {
                    writer.writeObject(strings[53], element.getCellFor(node));
                } else {
                    writer.writeObject(strings[53], element.getFormattedValueFor(node));
                }

                writer.endObject();
            }

            writer.endObject();
        }

        writer.endObject(strings[25]);
    }


    private static Set<OptionItem> parseFlags(
            Node node,
            Track ref,
            String label
    ) {
        int flagState = Node.getFlagState();

        Set<OptionItem> list = new HashSet<>();

        for (Node flagNode : node.getChildrenByName(strings[4])) {
            String flagKey = extractBracketed(flagNode.getText());
            OptionItem flag = Items.find(flagKey);

            if (flag == null) {
                DebugLog2.log(LogLevel.ERROR, label);
                DebugLog2.log(LogLevel.ERROR, node);
                DebugLog2.logUnknownFlag(
                        flagKey,
                        ref,
                        flagNode.getIntAttr(strings[22], -1)
                );
                if (flagState == 0) {
                    list.add(flag);
                }
            } else {
                list.add(flag);
            }

            if (flagState == 0) {
                break;
            }
        }

        return list;
    }

    private static Node3 parseField(
            Node node
    ) {
        String path = node.getAttribute(strings[50], (String) null);
        String name = node.getAttribute(strings[0], (String) null);

        Node3 field = defaultStyle.findNodeByPath(path, name);

        if (field == null) {
            DebugLog2.log(LogLevel.ERROR, strings[30]);
            DebugLog2.log(LogLevel.ERROR, node);
            DebugLog2.logUnknownGroup(path);
        }

        return field;
    }

    // Returns the text between the first '[' and the following ']', or the input unchanged
    private static String extractBracketed(
            String s
    ) {

        if ((s != null) && (!s.isEmpty())) {

            int start = s.indexOf('[');
            int end = s.indexOf(']', start);

            if (start >= 0 && end >= 0) {
                return s.substring(start + 1, end);
            }
        }

        return s;
    }

}
