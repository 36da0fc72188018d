/*
 * Exports a Session model into a set of database tables through Flags4 writers, one writer per
 * table, each opened right after Logger.execute runs a statement for it. exportAll runs a fixed
 * sequence of write passes and then closes the shared writers. The passes share idOf, which gives
 * each ObjectKey a sequential number and, the first time it sees a key, writes a row describing it
 * to the items, refs or links writer, and to the pages writer when that one exists. The usedIds
 * bitset is filled by idOf and writeGroups and read by writeDirtyFlags, so that pass has to run
 * after them.
 */
package app.ui;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SchemaWriter {

    /**
     * Memo table for idOf. Its size is the next id to hand out, so ids stay dense from 0 as long
     * as no entry is removed.
     */
    private final Map<ObjectKey, Integer> ids = new HashMap<>();
    private final DbContext database;
    private final Session model;
    /**
     * Indexed by Node3.getIndex(). A bit is set when idOf meets an item branch or writeGroups
     * lists a member, and writeDirtyFlags clears it as it writes that item.
     */
    private final BitSet usedIds = new BitSet();
    /**
     * Stays null unless the constructor finds the optional table, and every use checks for null
     * first. It is not final because it is assigned only inside that branch.
     */
    private Flags4 pagesTable;
    /**
     * Shared writers that idOf fills as it meets new keys. They stay open across all passes and
     * are closed only at the end of exportAll.
     */
    private final Flags4 itemsTable;
    private final Flags4 linksTable;
    private final Flags4 refsTable;

    /**
     * The optional table is handled first. When db reports it present, an update built from its
     * qualified name runs, with a formatted clause added only when the RowReader for it is keyed,
     * and only then is pagesTable opened. The three shared writers are opened afterwards, each
     * preceded by its own Logger.execute on the same statement.
     */
    SchemaWriter(DbContext db, Session m) throws SQLException {
        this.database = db;
        this.model = m;
        Statement stmt = db.createStatement();

        String transform = STRINGS[34];
        if (db.hasTable(transform)) {

            RowReader query = RowReaderFactory.forKey(transform);
            String sql = STRINGS[2] + db.qualifiedName(query);
            if (query.isKeyed(db)) {
                sql += String.format(STRINGS[7], db.quoteIdentifier(STRINGS[22]), db.getLabel());
            }
            stmt.executeUpdate(sql);
            DebugLog.printLine(new StringBuilder().append(STRINGS[53]).append(transform).append(STRINGS[72]).toString());

            pagesTable = new Flags4(db, transform);
        }

        Logger.execute(db, stmt, STRINGS[70]);
        itemsTable = new Flags4(db, STRINGS[21]);
        Logger.execute(db, stmt, STRINGS[57]);
        linksTable = new Flags4(db, STRINGS[35]);
        Logger.execute(db, stmt, STRINGS[24]);
        refsTable = new Flags4(db, STRINGS[20]);
    }

    /**
     * The order of the passes matters. writeDirtyFlags reads the usedIds bits set by the passes
     * before it, and every idOf call happens inside these passes, so the shared writers can only
     * be closed after all of them. Each close has its own try, so a failure throws at once and
     * skips the closes that follow.
     */
    public void exportAll() throws SQLException {
        try {
            writeSchemaRoots();
            writeRelations();
            writeIndexes();
            writeGroups();
            writeNodes();
            writeDirtyFlags();
            writeFields();
            writeMembers();
            // pagesTable is closed inside the first try, before the other shared writers.
            if (pagesTable != null) {
                pagesTable.close();
            }
        } catch (SQLException e) {
            throw wrap(e);
        }
        try {
            if (itemsTable != null) {
                itemsTable.close();
            }
        } catch (SQLException e) {
            throw wrap(e);
        }
        try {
            if (linksTable != null) {
                linksTable.close();
            }
        } catch (SQLException e) {
            throw wrap(e);
        }
        try {
            if (refsTable != null) {
                refsTable.close();
            }
        } catch (SQLException e) {
            throw wrap(e);
        }
        try {
            // The pages writer is recorded only when the constructor opened it.
            if (pagesTable != null) {
                DebugLog2.record(STRINGS[14], pagesTable);
            }
        } catch (SQLException e) {
            throw wrap(e);
        }
        DebugLog2.record(STRINGS[12], itemsTable);
        DebugLog2.record(STRINGS[52], refsTable);
    }

    /**
     * For each document, the document name is set once. Then, for each flat child whose target is
     * detached, the child name is set and entries are written: first the parent's name, then one
     * per key in the child's property map. A child with no target, or with a target that is not
     * detached, adds nothing.
     */
    private void writeFields() throws SQLException {
        Statement stmt = database.createStatement();
        Logger.execute(database, stmt, STRINGS[66]);
        Flags4 table = new Flags4(database, STRINGS[61]);
        int mode = Flags4.baseFlag();
        Iterator docs = model.getAllDocuments().iterator();
        while (docs.hasNext()) {
            Topic doc = (Topic) docs.next();
            table.setText(STRINGS[5], doc.getName());
            if (mode == 0) {
                return;
            }
            for (Element elem : doc.getFlatChildren()) {
                Container2 child = elem.getTarget();
                if (child == null || !child.isDetached()) {
                    continue;
                }
                table.setText(STRINGS[68], child.getName());
                writeEntry(table, STRINGS[42], child.getParent().getName());
                Map<String, String> registry = child.getProperties();
                for (String key : registry.keySet()) {
                    writeEntry(table, key, registry.get(key));
                }
            }
        }
        table.close();
    }

    /**
     * For each qualifying element of every document, writes a fixed group of entries: previous
     * name, description, area and layout. Up to three joined lists follow, each only when its
     * collection is non-empty, so an element with no categories gets no categories entry.
     */
    private void writeMembers() throws SQLException {
        int mode = Flags4.baseFlag();
        Statement stmt = database.createStatement();
        Logger.execute(database, stmt, STRINGS[9]);
        Flags4 table = new Flags4(database, STRINGS[69]);
        Iterator docs = model.getAllDocuments().iterator();
        while (docs.hasNext()) {
            Topic doc = (Topic) docs.next();
            table.setText(STRINGS[5], doc.getName());
            if (mode == 0) {
                return;
            }
            for (Element elem : doc.getQualifying()) {
                table.setText(STRINGS[54], elem.getName());
                writeEntry(table, STRINGS[3], ItemController.previousName(elem));
                writeEntry(table, STRINGS[44], elem.getDescription());
                writeEntry(table, STRINGS[18], elem.getArea().toString());
                writeEntry(table, STRINGS[45], elem.getLayout().toString());
                if (!elem.getFlags().isEmpty()) {
                    try {
                        writeEntry(table, STRINGS[26], ItemController.joinFlagNames(elem));
                    } catch (SQLException e) {
                        throw wrap(e);
                    }
                }
                if (!elem.getCategories().isEmpty()) {
                    try {
                        writeEntry(table, STRINGS[1], ItemController.joinCategories(elem));
                    } catch (SQLException e) {
                        throw wrap(e);
                    }
                }
                if (!elem.getItemNames().isEmpty()) {
                    try {
                        writeEntry(table, STRINGS[63], ItemController.joinItemNames(elem));
                    } catch (SQLException e) {
                        throw wrap(e);
                    }
                }
            }
        }
        table.close();
    }

    /**
     * Callers set any key columns first and then call this once per header/value pair.
     * writeMembers, for example, emits one call per attribute of an element.
     */
    private void writeEntry(Flags4 table, String header, String value) throws SQLException {
        table.setText(STRINGS[19], header);
        table.setText(STRINGS[60], value);
        table.endRow();
    }

    /**
     * Returns the stored id for a known key. For a new key the id is the current map size, so the
     * first three distinct keys get 0, 1 and 2, and asking again for the first returns 0 without
     * writing anything. Only a new key writes rows.
     */
    private int idOf(ObjectKey key) throws SQLException {
        Integer existing = ids.get(key);
        if (existing != null) {
            return existing;
        }
        // The id is read before put so that it equals the number of keys numbered so far.
        int nextId = ids.size();
        try {
            ids.put(key, nextId);
            if (pagesTable != null) {
                pagesTable.setNumber(STRINGS[4], nextId);
                pagesTable.endRow();
            }
        } catch (SQLException e) {
            throw wrap(e);
        }
        // At most one target writer is chosen. A node with a branch goes to itemsTable and marks
        // the branch index in usedIds. Otherwise an exact Container2 goes to refsTable and an
        // exact CachedItem goes to linksTable. The class checks use ==, so subclasses fall
        // through, and such a key gets an id without any descriptive row.
        TreeNode3 schemaNode = key.getNode();
        Flags4 targetTable = null;
        Node3 item = schemaNode.getBranch();
        if (item != null) {
            usedIds.set(item.getIndex());
            targetTable = itemsTable;
            targetTable.setText(STRINGS[36], key.getSubject().getName());
            targetTable.setText(STRINGS[62], item.getName());
            targetTable.setNumber(STRINGS[4], nextId);
        } else if (schemaNode.getClass() == Container2.class) {
            Container2 container = schemaNode.getAttribute();
            targetTable = refsTable;
            targetTable.setText(STRINGS[48], key.getSubject().getName());
            targetTable.setText(STRINGS[37], container.getOwner().getName());
            targetTable.setText(STRINGS[62], container.getName());
            targetTable.setNumber(STRINGS[4], nextId);
        } else if (schemaNode.getClass() == CachedItem.class) {
            CachedItem linkedItem = schemaNode.asLink();
            targetTable = linksTable;
            targetTable.setText(STRINGS[48], key.getSubject().getName());
            targetTable.setText(STRINGS[16], linkedItem.getNamespace());
            targetTable.setText(STRINGS[62], linkedItem.getDisplayName());
            targetTable.setNumber(STRINGS[4], nextId);
        }
        // endRow is skipped when no writer was chosen, but the id is still returned and stays in
        // the map.
        try {
            if (targetTable != null) {
                targetTable.endRow();
            }
            return nextId;
        } catch (SQLException e) {
            throw wrap(e);
        }
    }

    /**
     * Opens its own writer and fills it with key mappings and then value mappings, using the
     * library chain as the inclusion test for both. It then closes the writer and records it.
     */
    private void writeSchemaRoots() throws SQLException {
        Statement statement = database.createStatement();
        Logger.execute(database, statement, STRINGS[30]);
        Flags4 table = new Flags4(database, STRINGS[71]);
        new ArrayList<>(model.getDocuments().getItems()).addAll(model.getExtraDocuments());
        StepChain chain = model.getLibrary();
        writeKeyMappings(table, chain);
        writeValueMappings(table, chain);
        table.close();
        DebugLog2.record(STRINGS[33], table);
    }

    /**
     * With mode 0, a binding is written only when its category is null or accepted by the model,
     * its item is in the chain, its item has no tags, and its status is not trivial. Each written
     * row also registers the binding with idOf. A nonzero mode bypasses every filter and stops
     * after the first row.
     */
    private void writeKeyMappings(Flags4 table, StepChain chain) throws SQLException {
        Map<Binding,Status> kMap = model.getLocalization().getKeyMap();
        int mode = Flags4.altFlag();
        Iterator<Map.Entry<Binding,Status>> iterator = kMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Binding,Status> entry = iterator.next();
            Binding binding = entry.getKey();
            try {
                if ((binding.getCategory() == null || model.accept(binding.getCategory())) || mode != 0) {
                    if (!chain.includes(binding.getItem()) && mode == 0) {
                        continue;
                    }
                    if (binding.getItem().hasTags() && mode == 0) {
                        continue;
                    }
                    Status status = entry.getValue();
                    if (!Status.isTrivial(status) || mode != 0) {
                        int id = idOf(new ObjectKey(binding));
                        table.setNumber(STRINGS[4], id);
                        table.setText(STRINGS[23], binding.getItem().getName());
                        table.setText(STRINGS[71], status.getLabel());
                        table.endRow();
                        if (mode != 0) {
                            break;
                        }
                    }
                }
            } catch (SQLException e) {
                throw wrap(e);
            }
        }
    }

    /**
     * Same structure as writeKeyMappings with the mode test inverted. A nonzero mode applies the
     * acceptance, chain, tag and status filters, while mode 0 bypasses them and stops after the
     * first row.
     */
    private void writeValueMappings(Flags4 table, StepChain chain) throws SQLException {
        Map<CellKey,Status> vMap = model.getLocalization().getValueMap();
        int mode = Flags4.baseFlag();
        Iterator<Map.Entry<CellKey,Status>> iterator = vMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<CellKey,Status> entry = iterator.next();
            CellKey value = entry.getKey();
            try {
                if ((value.getNode() == null || model.accept(value.getNode())) || mode == 0) {
                    if (!chain.includes(value.getPath()) && mode != 0) {
                        continue;
                    }
                    if (value.getPath().hasTags() && mode != 0) {
                        continue;
                    }
                    Status status = entry.getValue();
                    if (!Status.isTrivial(status) || mode == 0) {
                        int id = idOf(new ObjectKey(value));
                        table.setNumber(STRINGS[31], id);
                        table.setText(STRINGS[47], value.getPath().getName());
                        table.setText(STRINGS[71], status.getLabel());
                        table.endRow();
                        if (mode == 0) {
                            break;
                        }
                    }
                }
            } catch (SQLException e) {
                throw wrap(e);
            }
        }
    }

    /**
     * Writes one row per source/target pair, taken from two places: first the localization
     * bindings, whose values are CategoryLevels of Node3 pairs, then its relations, whose values
     * are LevelMap of Element pairs. Both ends of each pair are numbered through idOf; the source
     * id goes in the numeric column and the target id is written as text. An entry is skipped when
     * its node is present but not accepted, when its path is not in the library chain, or when its
     * value is null.
     */
    private void writeRelations() throws SQLException {
        int mode = Flags4.altFlag();
        Statement stmt = database.createStatement();
        Logger.execute(database, stmt, STRINGS[40]);
        Flags4 table = new Flags4(database, STRINGS[58]);
        StepChain items = model.getLibrary();
        Iterator iterator = model.getLocalization().getBindings().entrySet().iterator();
        Map.Entry entry = null;
        NodeKey binding = null;
        Item3 node = null;
        // true while an entry has been read but not yet written
        boolean pending = false;
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            binding = (NodeKey) entry.getKey();
            node = binding.getNode();
            // With a nonzero mode, the first binding entry is kept and pending is set. The second
            // loop then processes that held entry first and does not start the relations iterator.
            if (mode != 0) {
                pending = true;
                break;
            }
            if (node != null && !model.accept(binding.getNode())) {
                continue;
            }
            if (!items.includes(binding.getPath())) {
                continue;
            }
            CategoryLevels levels = (CategoryLevels) entry.getValue();
            if (levels == null) {
                continue;
            }
            for (Object o : levels.getLevels().entrySet()) {
                Map.Entry level = (Map.Entry) o;
                Node3 sourceNode = (Node3) level.getKey();
                Node3 targetNode = (Node3) level.getValue();
                table.setNumber(STRINGS[4], idOf(new ObjectKey(binding, sourceNode)));
                table.setText(STRINGS[23], binding.getPath().getName());
                table.setText(STRINGS[8], String.valueOf(idOf(new ObjectKey(binding, targetNode))));
                table.endRow();
            }
        }
        if (!pending) {
            iterator = model.getLocalization().getRelations().entrySet().iterator();
        }
        // The loop alternates two steps. With pending false it only fetches the next relation and
        // sets pending; the next pass clears pending, then filters and writes the held entry. With
        // two relations the loop runs read, process, read, process, and breaks on the third read.
        relations:
        while (true) {
            if (!pending) {
                if (!iterator.hasNext()) {
                    break;
                }
                entry = (Map.Entry) iterator.next();
                binding = (NodeKey) entry.getKey();
                if (mode != 0) {
                    return;
                }
                node = binding.getNode();
                pending = true;
                continue;
            }
            pending = false;
            if (node != null && !model.accept(binding.getNode()) && mode == 0) {
                continue;
            }
            if (!items.includes(binding.getPath()) && mode == 0) {
                continue;
            }
            LevelMap levels = (LevelMap) entry.getValue();
            if (levels == null && mode == 0) {
                continue;
            }
            for (Object o : levels.getMap().entrySet()) {
                Map.Entry level = (Map.Entry) o;
                Element sourceElement = (Element) level.getKey();
                Element targetElement = (Element) level.getValue();
                table.setNumber(STRINGS[4], idOf(new ObjectKey(binding, sourceElement)));
                table.setText(STRINGS[23], binding.getPath().getName());
                table.setText(STRINGS[28], String.valueOf(idOf(new ObjectKey(binding, targetElement))));
                table.endRow();
                if (mode != 0) {
                    continue relations;
                }
            }
            if (mode != 0) {
                break;
            }
        }
        table.close();
        DebugLog2.record(STRINGS[25], table);
    }

    /**
     * For each selection in the feature flag map, writes its id, field name and annotation. A
     * selection is skipped when its source item or group is rejected by the model, when it has
     * neither a Node3 nor an Element node, when describe returns no text, or when no ObjectKey can
     * be built from it. The id comes from idOf, so this pass can also add rows to the shared
     * writers.
     */
    private void writeIndexes() throws SQLException {
        Statement statement = database.createStatement();
        Logger.execute(database, statement, STRINGS[56]);
        Flags4 table = new Flags4(database, STRINGS[51]);
        FeatureFlags featuresIndex = model.getTimer();
        int flagMode = Flags4.baseFlag();
        Iterator iterator = featuresIndex.getFlagMap().keySet().iterator();
        while (iterator.hasNext()) {
            Selection selection = (Selection) iterator.next();
            Account item = selection.getSource();
            if (flagMode == 0) {
                return;
            }
            if (item != null && !model.acceptItem(item)) {
                continue;
            }
            Item3 node = selection.getGroup();
            if (node != null && !model.accept(node)) {
                continue;
            }
            // The Node3 form wins, and the Element form is tried only when it is null.
            TreeNode3 filterItem = selection.getNodeAsNode3();
            if (filterItem == null) {
                filterItem = selection.getNodeAsElement();
            }
            if (filterItem == null) {
                continue;
            }
            TreeNode4 typeField = selection.getItem();
            String annotation = featuresIndex.describe(node, filterItem, typeField);
            if (annotation == null || annotation.isEmpty()) {
                continue;
            }
            ObjectKey key = ObjectKey.fromSelection(selection);
            if (key == null) {
                continue;
            }
            int id = idOf(key);
            try {
                table.setNumber(STRINGS[4], id);
                // A root field gets an empty name column.
                table.setText(STRINGS[23], typeField.isRoot() ? "" : typeField.getName());
                table.setText(STRINGS[11], annotation);
                table.endRow();
            } catch (SQLException e) {
                throw wrap(e);
            }
        }
        table.close();
        DebugLog2.record(STRINGS[10], table);
    }

    /**
     * Writes membership rows to one writer in two phases. The first lists each registry entry's
     * Node3 members with a blank topic and marks each member's index in usedIds for
     * writeDirtyFlags. The second goes topic by topic and, for each entry tied to that topic,
     * writes only the nodes whose tree is that topic, so nodes from another topic's tree are left
     * out.
     */
    private void writeGroups() throws SQLException {
        int mode = Flags4.altFlag();
        EntryRegistry metadataRegistry = model.getQueue();
        Statement stmt = database.createStatement();
        Logger.execute(database, stmt, STRINGS[13]);
        Flags4 table = new Flags4(database, STRINGS[15]);
        Iterator filters = metadataRegistry.getEntries().iterator();
        Iterator topics = null;
        while (filters.hasNext()) {
            DepthFilter filter = (DepthFilter) filters.next();
            Iterator members = filter.getMembers().iterator();
            // With a nonzero mode, the first entry's member iterator is stored in topics in place
            // of the key iterator.
            if (mode != 0) {
                topics = members;
                break;
            }
            while (members.hasNext()) {
                Node3 item = (Node3) members.next();
                usedIds.set(item.getIndex());
                table.setText(STRINGS[5], "");
                table.setText(STRINGS[64], filter.getLabel());
                table.setText(STRINGS[62], item.getName());
                table.endRow();
            }
        }
        if (topics == null) {
            topics = metadataRegistry.getKeys().iterator();
        }
        while (topics.hasNext()) {
            Topic topic = (Topic) topics.next();
            if (mode != 0) {
                return;
            }
            for (DepthFilter filt : metadataRegistry.getEntriesFor(topic)) {
                Iterator nodes = filt.getNodes().iterator();
                while (nodes.hasNext()) {
                    Element elem = (Element) nodes.next();
                    if (topic != elem.getTree()) {
                        continue;
                    }
                    table.setText(STRINGS[5], topic.getName());
                    table.setText(STRINGS[55], filt.getLabel());
                    table.setText(STRINGS[62], elem.getText());
                    table.endRow();
                }
            }
        }
        table.close();
    }

    /**
     * For every document, passes each constraint and then each index to writeTypeInfo on one
     * shared writer. Both kinds are handled as ClassEntry.
     */
    private void writeNodes() throws SQLException {
        int mode = Flags4.baseFlag();
        Statement stmt = database.createStatement();
        Logger.execute(database, stmt, STRINGS[46]);
        Flags4 table = new Flags4(database, STRINGS[41]);
        for (Item3 density : model.getAllDocumentsList()) {
            if (mode == 0) {
                return;
            }
            Iterator constraints = density.getConstraints().iterator();
            while (constraints.hasNext()) {
                writeTypeInfo(table, (Constraint) constraints.next());
            }
            Iterator indexIterator = density.getIndexes().iterator();
            while (indexIterator.hasNext()) {
                writeTypeInfo(table, (Index) indexIterator.next());
            }
        }
        table.close();
        DebugLog2.record(STRINGS[27], table);
    }

    /**
     * Registers the entry's item and node pair with idOf and sets that id. It then writes entries
     * for hidden, for each style that does not enable the node, for required, and, with full
     * access, for each hint value. A detached item is only logged, not skipped.
     */
    private void writeTypeInfo(Flags4 table, ClassEntry info) throws SQLException {
        int mode = Flags4.baseFlag();
        if (info.getItem().isDetached()) {
            DebugLog.printLabeled(STRINGS[59], info.getItem().getName());
        }
        int id = idOf(new ObjectKey(info.getItem(), info.getNode()));
        try {
            table.setNumber(STRINGS[4], id);
            if (!info.isVisible()) {
                writeEntry(table, STRINGS[67], STRINGS[0]);
            }
        } catch (SQLException e) {
            throw wrap(e);
        }
        // selected comes from info.isRequired() only when every style has been visited; an early
        // break keeps the last style's enabled result instead. With no styles at all, selected is
        // just isRequired.
        boolean selected;
        Iterator stylesIt = model.getRegistry().getStyles().iterator();
        while (true) {
            if (stylesIt.hasNext()) {
                ChartStyle style = (ChartStyle) stylesIt.next();
                SelectionTracker series = style.seriesFor(info.getItem());
                selected = series.isEnabled(info.getNode());
                if (mode == 0) {
                    break;
                }
                if (!selected) {
                    // One entry is written per style whose series does not enable this node,
                    // labelled with the style name plus a fixed suffix.
                    writeEntry(table, STRINGS[65], style.getName() + STRINGS[38]);
                }
                continue;
            }
            selected = info.isRequired();
            break;
        }
        if (selected) {
            writeEntry(table, STRINGS[6], STRINGS[49]);
        }
        // Hints are written only when Edition reports full access and the matcher is non-null and
        // non-empty.
        if (!Edition.hasFullAccess()) {
            return;
        }
        AnnotationMatcher links = info.getHints();
        if (links == null || links.isEmpty()) {
            return;
        }
        Iterator linkIt = links.iterator();
        while (linkIt.hasNext()) {
            Source2 source = (Source2) linkIt.next();
            writeEntry(table, STRINGS[32], source.getValue());
            if (mode == 0) {
                break;
            }
        }
    }

    /**
     * Opens its own writer, writes the item rows and records the writer. It must run after every
     * pass that sets usedIds.
     */
    private void writeDirtyFlags() throws SQLException {
        Statement stmt = database.createStatement();
        Logger.execute(database, stmt, STRINGS[43]);
        Flags4 table = new Flags4(database, STRINGS[17]);
        writeDirtyFlags(table);
        table.close();
        DebugLog2.record(STRINGS[39], table);
    }

    /**
     * With a nonzero mode, only registry items whose index bit is set are written, and each bit is
     * cleared as its row is written. Items at indexes 2 and 5 with only bit 5 set give one row,
     * for index 5, and clear bit 5. Afterwards only bits for indexes absent from the registry
     * remain set.
     */
    private void writeDirtyFlags(Flags4 table) throws SQLException {
        int mode = Flags4.baseFlag();
        Iterator iterator = AttributeRegistry.getAllItems().iterator();
        while (iterator.hasNext()) {
            Node3 item = (Node3) iterator.next();
            if (!usedIds.get(item.getIndex()) && mode != 0) {
                continue;
            }
            usedIds.set(item.getIndex(), false);
            table.setText(STRINGS[29], item.getName());
            table.setText(STRINGS[50], item.getDisplayName());
            table.endRow();
            if (mode == 0) {
                break;
            }
        }
    }

    /**
     * Returns its argument unchanged, so each catch rethrows the original exception with its stack
     * trace.
     */
    private static SQLException wrap(SQLException e) {
        return e;
    }

    /**
     * Lookup table of 73 strings used by fixed position for table names, column names, statements
     * and log text throughout the class.
     */
    private static final String[] STRINGS;
    static {
        // Every slot is filled before decoding starts, so a slot the decoder does not reach is
        // never null.
        String[] strings = new String[73];
        java.util.Arrays.fill(strings, "");
        int outIndex = 0;
        String encoded = "";
        int encodedLen = encoded.length();
        int seedCounter = 94;
        char garbleSeed = 5;
        int encodeIndex = -1;
        boolean lastPart = false;
        // Reads blocks from encoded. The first block's length is the initial garbleSeed, and after
        // each block the next character gives the next block's length. encodeIndex starts at -1
        // and is incremented before each substring, which steps over that length character.
        while (encodedLen > 0) {
            encodeIndex++;
            char[] cBlock = encoded.substring(encodeIndex, encodeIndex + garbleSeed).toCharArray();
            int mapIdx = 0;
            // Each character is XORed with seedCounter ^ mask, where mask cycles through seven
            // values by position, so position 8 uses the same mask as position 1.
            do {
                int mask;
                switch (mapIdx % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                cBlock[mapIdx] = (char) (cBlock[mapIdx] ^ (seedCounter ^ mask));
                mapIdx++;
            } while (cBlock.length > mapIdx);
            // Each decoded block fills the next slot in order, interned so equal strings share one
            // instance.
            strings[outIndex++] = new String(cBlock).intern();
            encodeIndex += garbleSeed;
            if (encodeIndex < encodedLen) {
                garbleSeed = encoded.charAt(encodeIndex);
                continue;
            }
            // When the first source is used up, the loop switches once to a second source with its
            // own seed and first block length. Once the second source is used up as well, it
            // stops.
            if (lastPart) {
                break;
            }
            // switch to the second encoded block
            lastPart = true;
            encoded = "";
            encodedLen = encoded.length();
            seedCounter = 3;
            garbleSeed = 8;
            encodeIndex = -1;
        }
        STRINGS = strings;
    }
}
