/*
 * Reads schema configuration rows from the database through RowReader queries and wires them into
 * the registry Session as tables, containers, computed items, bindings and the settings attached
 * to those bindings. load() runs the steps in a fixed order: table and column lookups fill the
 * shared maps first, the three binding loaders then fill the id-to-Binding4 map, and every later
 * step looks its rows up in that map by id. Steps whose source table may be absent check
 * lacksTable first and catch their own SQLException. The other steps let it propagate, which
 * aborts load() part way.
 */
package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** Loads schema definitions and applies them to the registry. */
class SchemaLoader {

    /**
     * Session used for every page, item and hint lookup and the target that results are written
     * into; registryOf and getRegistry return it to other code in the package.
     */
    private final Session registry;

    /**
     * Connection context that every query runs against; its lacksTable check decides whether an
     * optional step runs at all.
     */
    private final DbContext session;

    /**
     * Object id to Node3, filled by loadTableBindings; loadColumnMappings reads it by table id and
     * loadAliases by the row's name column.
     */
    private final Map<String, Node3> tables = new HashMap<>();

    /**
     * Binding id to Binding4, written by loadColumnMappings, loadLinks and loadFieldBindings in
     * that order, so a later put with the same id replaces the earlier binding; every apply step
     * looks bindings up here.
     */
    private final Map<Integer, Binding4> bindings = new HashMap<>();

    /**
     * Column key to the Item3 found for it, present only for keys whose item name resolved;
     * applyValues uses it on the fallback-table route.
     */
    private final Map<Integer, Item3> columns = new HashMap<>();

    /**
     * Column key to table id, recorded for every column row even when its item cannot be found.
     */
    private final Map<Integer, String> names = new HashMap<>();

    /**
     * Object id to the Node3 found by localized title; when applyValues finds an entry here, that
     * route wins over the binding route.
     */
    private final Map<String, Node3> fallbackTables = new HashMap<>();

    /**
     * Only stores its arguments; no query runs until load() is called.
     */
    SchemaLoader(DbContext session, Session registry) {
        this.session = session;
        this.registry = registry;
    }

    /**
     * Table bindings must come before column mappings, which read the tables map. All three
     * binding loaders must finish before options, values, flags, hints, defaults and constraints,
     * since those find their targets by binding id. An SQLException from loadTableBindings,
     * loadColumnMappings, loadFieldBindings, applyOptions or applyValues leaves every later step
     * unrun.
     */
    void load() throws SQLException {
        logMessage(strings[73]);
        loadTableBindings();
        loadRelations();
        loadComputed();
        logMessage(strings[49]);
        logMessage(strings[44]);
        loadColumnMappings();
        loadLinks();
        logMessage(strings[77]);
        loadFieldBindings();
        logMessage(strings[11]);
        logMessage(strings[70]);
        applyOptions();
        applyValues();
        logMessage(strings[32]);
        applyFlagSettings();
        logMessage(strings[36]);
        applyHints();
        applyDefaults();
        logMessage(strings[42]);
        loadConstraints();
        logMessage(strings[74]);
        loadAliases();
    }

    /**
     * Always writes to DebugLog, and also to the console when debug flag 1 is enabled.
     */
    private static void logMessage(String s) {
        DebugLog.printLine(s);
        if (DebugFlags.isEnabled(1)) {
            ConsoleLog.print(s);
        }
    }

    /**
     * A null name yields a warning and null, so callers skip the row. An empty name maps to
     * TreeNode4.ROOT, and any other name goes to Lookup, which may also return null.
     */
    private static TreeNode4 resolveOwner(Session session, String s) {
        if (s == null) {
            DebugLog2.warn(Messages.get(strings[16]));
            return null;
        }
        if (s.isEmpty()) {
            return TreeNode4.ROOT;
        }
        return Lookup.findTreeNode(session, s);
    }

    /**
     * Each row names a page, an entry and a relation type. The entry's container is reset, and the
     * row then either links the target element's container to it, sets its label from the
     * bracket-stripped target, or stores the raw target as a property under the type. Rows whose
     * page or container is missing are skipped. A query error ends the loop and keeps the rows
     * already applied.
     */
    private void loadRelations() {
        if (session.lacksTable(strings[48]))  return;
        try {
            RowReader query = RowReaderFactory.forKey(strings[20]);
            ResultSet set = query.executeSelect(session);
            while (set.next()) {
                String tableName = query.readString(set, strings[81]);
                Topic topic = registry.lookupPage(tableName);
                if (topic == null) continue;
                Container2 container = topic.getOrCreateEntry(query.readString(set, strings[8])).getTarget();
                if (container == null) continue;
                container.reset();
                Map map = container.getProperties();
                String relationType = query.readString(set, strings[76]);
                String target = query.readString(set, strings[63]);
                if (relationType.equals(strings[0])) {
                    Element element = Lookup.findElement(registry, topic, target);
                    if (element != null) {
                        Container2 targetContainer = element.getTarget();
                        if (targetContainer != null) {
                            targetContainer.link(container);
                        }
                    }
                } else if (relationType.equals(strings[10])) {
                    String clean = stripBrackets(target);
                    container.setLabel(clean);
                    // The raw target is kept as a property even though the label holds the
                    // stripped text.
                    map.put(relationType, target);
                } else {
                    map.put(relationType, target);
                }
            }
        } catch (SQLException e) {
            DebugLog.printTrace(e);
        }
    }

    /**
     * Works in two phases. First every row's four columns are collected into a GroupIndex2 through
     * put2. Then each group is read back through getFirst, getSecond and getValue to build an item
     * and attach it to its parent container. A query error still lets the groups gathered so far
     * be processed.
     */
    private void loadComputed() {
        if (session.lacksTable(strings[47])) return;
        GroupIndex2 groups = new GroupIndex2();
        try {
            RowReader query = RowReaderFactory.forKey(strings[23]);
            ResultSet set = query.executeSelect(session);
            while (set.next()) {
                String f1 = query.readString(set, strings[81]);
                String f2 = query.readString(set, strings[2]);
                String f3 = query.readString(set, strings[35]);
                String f4 = query.readString(set, strings[62]);
                groups.put2(f1, f2, f3, f4);
            }
        } catch (SQLException e) {
            DebugLog.printTrace(e);
        }
        for (Bucket2 group : groups.getGroups()) {
            // Each group has its own try, so an exception from one group, for example a parent
            // entry that findEntry cannot find, skips only that group.
            try {
                Topic topic = registry.lookupPage(group.getFirst());
                if (topic == null) continue;
                String name = group.getSecond();
                if (name == null) continue;
                String fieldName = group.getValue(strings[79]);
                // A group without a field name falls back to a localized default from Messages.
                if (fieldName == null) fieldName = Messages.get(strings[78]);
                String parent = group.getValue(strings[60]);
                Container2 container = topic.findEntry(parent).getTarget();
                if (container == null) continue;
                String expression = group.getValue(strings[69]);
                String reference = group.getValue(strings[68]);
                String formatting = group.getValue(strings[54]);
                Container2 field = ItemController.createItem(topic, name, fieldName, expression, reference, formatting);
                if (field != null) {
                    String orderingValue = group.getValue(strings[53]);
                    Ordering.apply(orderingValue);
                    container.addChild(field);
                }
            } catch (Exception e) {
                DebugLog.printTrace(e);
            }
        }
    }

    /**
     * Keeps the text after the first ']' that follows the first '[' and trims it; for example "[x]
     * Name" gives indexOf('[') 0, then ']' at 2, so substring(3) is "Name". With no ']' the index
     * is -1 plus 1, i.e. 0, so the whole text is trimmed. Any exception, such as null text, gives
     * an empty string.
     */
    private String stripBrackets(String text) {
        try {
            return text.substring(text.indexOf(']', text.indexOf('[')) + 1).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads every row of the table query without a lacksTable guard, so an SQLException here ends
     * load(). Not finding a node is only logged, and the id is left out of the tables map.
     */
    private void loadTableBindings() throws SQLException {
        RowReader query = RowReaderFactory.forKey(strings[14]);
        ResultSet set = query.executeSelect(session);
        while (set.next()) {
            String objectId = query.readString(set, strings[34]);
            String title = query.readString(set, strings[6]);
            if (findTable(objectId, title) == null) DebugLog.printLabeled(strings[38], objectId);
            Node3 node = findTable(objectId, title);
            if (node == null) DebugLog.printLabeled(strings[30], objectId);
            if (node != null) tables.put(objectId, node);
            // The fallback lookup by localized title runs whether or not the primary node was
            // found, so one object id can appear in both maps.
            String localized = Messages.localize(title);
            Node3 fallback = AttributeRegistry.current().findByName(localized);
            if (fallback != null) fallbackTables.put(objectId, fallback);
        }
    }

    /**
     * Tries the current attribute registry, then the LOG items, then the PHYS items; the first
     * non-null match wins, and null means none of the three knows the id and title.
     */
    private Node3 findTable(String objectId, String title) {
        Node3 node = AttributeRegistry.current().find(objectId, title);
        if (node != null) {
            return node;
        }
        Node3 log = AttributeRegistry.getItemsFor(EntryKind.LOG).find(objectId, title);
        if (log != null) {
            return log;
        }
        Node3 phys = AttributeRegistry.getItemsFor(EntryKind.PHYS).find(objectId, title);
        if (phys != null) {
            return phys;
        }
        return null;
    }

    /**
     * Each row maps a numeric column key to a table id and an item name. A binding is created only
     * when the item resolves and the table id is already in tables. Unknown table ids are logged.
     */
    private void loadColumnMappings() throws SQLException {
        RowReader query = RowReaderFactory.forKey(strings[52]);
        ResultSet set = query.executeSelect(session);
        while (set.next()) {
            int columnKey = query.readInt(set, strings[1]);
            String tableId = query.readString(set, strings[67]);

            // Remember the table of each column for later lookups
            names.put(columnKey, tableId);

            String itemName = query.readString(set, strings[71]);
            var item = Lookup.findItem(registry, itemName);
            if (item == null) continue;
            columns.put(columnKey, item);

            // A column whose item resolved but whose table is unknown still gets a columns entry,
            // just no binding.
            Node3 table = tables.get(tableId);
            if (table == null) DebugLog.printLabeled(strings[33], tableId);
            if (table != null) {
                bindings.put(columnKey, new Binding4(this, item, table));
            }
        }
    }

    /**
     * Optional step that binds items to CachedItem aliases built from an alias name and a second
     * name column. Rows whose item or alias cannot be made are skipped, and a row's id overwrites
     * any binding with the same id from loadColumnMappings.
     */
    private void loadLinks() {
        if (session.lacksTable(strings[28])) return;
        try {
            RowReader query = RowReaderFactory.forKey(strings[13]);
            ResultSet set = query.executeSelect(session);
            while (set.next()) {
                String itemName = query.readString(set, strings[66]);
                var item = Lookup.findItem(registry, itemName);
                if (item == null) continue;
                String aliasName = query.readString(set, strings[25]);
                var alias = CachedItem.of(aliasName, query.readString(set, strings[67]));
                if (alias == null) continue;
                int id = query.readInt(set, strings[1]);
                bindings.put(id, new Binding4(this, item, alias));
            }
        } catch (SQLException e) {
            DebugLog.printTrace(e);
        }
    }

    /**
     * For each row, creates an element for the named field on the named page and binds the named
     * item to it under the row id, replacing any earlier binding with that id. A field that cannot
     * be created is warned about and skipped.
     */
    private void loadFieldBindings() throws SQLException {
        RowReader query = RowReaderFactory.forKey(strings[46]);
        ResultSet set = query.executeSelect(session);
        while (set.next()) {
            String pageName = query.readString(set, strings[81]);
            Topic topic = registry.lookupPage(pageName);
            if (topic == null) continue;
            String fieldName = query.readString(set, strings[67]);
            Element element = Container2.create(topic, fieldName);
            if (element == null) {
                DebugLog2.warnField(pageName, fieldName);
                continue;
            }
            String itemName = query.readString(set, strings[71]);
            var item = Lookup.findItem(registry, itemName);
            if (item == null) continue;
            int id = query.readInt(set, strings[1]);
            bindings.put(id, new Binding4(this, item, element));
        }
    }

    /**
     * Registers a parsed Status on the row's binding for the resolved owner; an empty owner name
     * means ROOT. A binding id that was never loaded is logged and the row is dropped.
     */
    private void applyOptions() throws SQLException {
        RowReader query = RowReaderFactory.forKey(strings[3]);
        ResultSet set = query.executeSelect(session);
        while (set.next()) {
            String name = query.readString(set, strings[40]);
            var item = resolveOwner(registry, name);
            if (item == null) continue;
            var s = Status.parse(query.readString(set, strings[4]));
            int id = query.readInt(set, strings[1]);
            Binding4 binding = bindings.get(id);
            if (binding == null) DebugLog.printLabeled(strings[15], id);
            if (binding != null) binding.register(item, s);
        }
    }

    /**
     * Guarded by tableExists on the query itself rather than lacksTable. A numeric column id whose
     * table has a fallback node is registered as a table straight from the columns map, and the
     * row ends there. For example, with names {12 -> "T1"} and fallbackTables {"T1" -> n}, column
     * id "12" gives addTable(columns.get(12), owner, n). Otherwise the spec from findBinding is
     * split into a table part and a field part, and each non-null part is registered with the
     * definition of the row's own binding.
     */
    private void applyValues() throws SQLException {
        RowReader query = RowReaderFactory.forKey(strings[58]);
        if (!session.tableExists(query)) return;
        ExecutionFlags localization = registry.getLocalization();
        ResultSet set = query.executeSelect(session);
        while (set.next()) {
            String name = query.readString(set, strings[40]);
            var item = resolveOwner(registry, name);
            if (item == null) continue;
            String columnId = query.readString(set, strings[37]);
            try {
                int key = Integer.parseInt(columnId);
                String tableId = names.get(key);
                Node3 table = fallbackTables.get(tableId);
                if (table != null) {
                    localization.addTable(columns.get(key), item, table);
                    continue;
                }
            } catch (Exception e) {
                DebugLog.printLabeled(strings[64], columnId);
            }
            TreeNode3 binding = findBinding(columnId);
            if (binding == null) continue;
            // This id selects the row's own binding and is separate from the column id used to
            // find the spec.
            int id = query.readInt(set, strings[1]);
            Binding4 found = bindings.get(id);
            if (found == null) continue;
            try {
                // Register the appropriate target based on the spec
                Node3 table = binding.getBranch();
                Container2 field = binding.getAttribute();

                if (table != null) {
                    localization.addTable(found.definition, item, table);
                }
                if (field != null) {
                    localization.addField(found.definition, item, field);
                }
            } catch (Exception e) {
                ErrorLog.report(strings[72], e);
            }
        }
    }

    /**
     * Returns the spec held by the Binding4, which applyValues then splits into its branch and
     * attribute parts.
     */
    private TreeNode3 findBinding(String columnId) {
        try {
            int id = Integer.parseInt(columnId);
            return bindings.get(id).spec;
        } catch (Exception ignore) {
            // Non-numeric or unknown ids are looked up by name instead
            return AttributeRegistry.current().findSpec(columnId);
        }
    }

    /**
     * For each bound row, createValue goes through applyState on the spec and deleteValue onto the
     * constraint or index that the binding's definition keeps for that spec. Table specs always
     * use constraintFor; element specs are skipped when indexFor returns null. Specs of any other
     * type are ignored.
     */
    private void applyFlagSettings() {
        if (session.lacksTable(strings[22])) return;
        try {
            RowReader query = RowReaderFactory.forKey(strings[57]);
            ResultSet set = query.executeSelect(session);
            while (set.next()) {
                boolean createValue = query.readBoolean(set, strings[75]);
                // The second flag is read but not applied
                query.readBoolean(set, strings[24]);
                boolean deleteValue = query.readBoolean(set, strings[51]);
                int bindingId = query.readInt(set, strings[1]);
                Binding4 binding = bindings.get(bindingId);
                if (binding == null) continue;

                if (binding.spec instanceof Node3) {
                    Node3 node = (Node3) binding.spec;
                    Constraint rowFlag = binding.definition.constraintFor(node);
                    node.applyState(null, binding.definition, createValue);
                    rowFlag.setFlag(deleteValue);
                } else if (binding.spec instanceof Element) {
                    Element column = (Element) binding.spec;
                    Index colFlag = binding.definition.indexFor(column);
                    if (colFlag == null) continue;
                    column.applyState(null, binding.definition, createValue);
                    colFlag.setFlag(deleteValue);
                }
            }
        } catch (SQLException e) {
            DebugLog.printTrace(e);
        }
    }

    /**
     * Uses the same table and element dispatch as applyFlagSettings, but adds the resolved hint to
     * the hint list of the matching constraint or index. Rows whose hint or binding is missing are
     * skipped.
     */
    private void applyHints() {
        if (session.lacksTable(strings[12])) return;
        try {
            RowReader query = RowReaderFactory.forKey(strings[39]);
            ResultSet set = query.executeSelect(session);
            while (set.next()) {
                String hintRef = query.readString(set, strings[55]);
                Source2 hint = Lookup.findHint(registry, hintRef);
                if (hint == null) continue;
                int id = query.readInt(set, strings[1]);
                Binding4 binding = bindings.get(id);
                if (binding == null) continue;

                if (binding.spec instanceof Node3) {
                    Node3 node = (Node3) binding.spec;
                    Constraint rowFlag = binding.definition.constraintFor(node);
                    rowFlag.getHints().add(hint);
                } else if (binding.spec instanceof Element) {
                    Element column = (Element) binding.spec;
                    Index colFlag = binding.definition.indexFor(column);
                    if (colFlag == null) continue;
                    colFlag.getHints().add(hint);
                }
            }
        } catch (SQLException e) {
            DebugLog.printTrace(e);
        }
    }

    /**
     * The binding id here comes from a different column than in the other apply steps. The
     * ResultSet is passed down so that applyRow reads keyword and value from the same current row.
     */
    private void applyDefaults() {
        if (session.lacksTable(strings[61])) return;
        try {
            RowReader query = RowReaderFactory.forKey(strings[19]);
            ResultSet set = query.executeSelect(session);
            while (set.next()) {
                int id = query.readInt(set, strings[29]);
                Binding4 binding = bindings.get(id);
                if (binding == null) continue;

                if (binding.spec instanceof Node3) {
                    applyToTable((Node3) binding.spec, binding, set, query);
                    // Skips the Element test for specs already handled as tables.
                    continue;
                }
                if (binding.spec instanceof Element) applyToField((Element) binding.spec, binding, set, query);
            }
        } catch (SQLException e) {
            DebugLog.printTrace(e);
        }
    }

    private void applyToTable(Node3 table, Binding4 binding, ResultSet set, RowReader query) throws SQLException {
        Constraint defaults = binding.definition.constraintFor(table);
        applyRow(set, query, defaults);
    }

    /**
     * Element specs without an index are skipped silently.
     */
    private void applyToField(Element column, Binding4 binding, ResultSet set, RowReader query) throws SQLException {
        Index defaults = binding.definition.indexFor(column);
        if (defaults != null) applyRow(set, query, defaults);
    }

    /**
     * Matches the keyword case-insensitively against three entries. The first sets defaults on the
     * constraint's item: a value whose second-to-last character is ':' names a chart style, and
     * its last character is the flag. For example "Sales:y" has length 7 with ':' at index 5, so
     * the name is "Sales" and 'y' gives true. Any other value is parsed whole into the item's
     * defaults for the node. The second keyword enables or disables, defaulting to false. The
     * third adds a hint, and any other keyword only warns.
     */
    private void applyRow(ResultSet set, RowReader query, ClassEntry flags) throws SQLException {
        String keyword = query.readString(set, strings[35]);
        String value = query.readString(set, strings[62]);
        if (keyword.equalsIgnoreCase(strings[5])) {
            Item3 alias = flags.getItem();
            // A frozen item is only logged; the default below is still applied.
            if (alias.isFrozen()) DebugLog.printLabeled(strings[31], alias.getName());
            if (value.length() > 2 && value.charAt(value.length() - 2) == ':') {
                String name = value.substring(0, value.length() - 2);
                var prop = Lookup.findChartStyle(registry, name);
                if (prop != null) {
                    prop.seriesFor(alias).setApp(flags.getNode(), parseBoolean(value.substring(value.length() - 1), true));
                }
            } else {
                alias.getDefaults().put(flags.getNode(), parseBoolean(value, true));
            }
        } else if (keyword.equalsIgnoreCase(strings[9])) {
            if (parseBoolean(value, false)) {
                flags.enable();
            } else {
                flags.disable();
            }
        } else if (keyword.equalsIgnoreCase(strings[26])) {
            Source2 hint = Lookup.findHint(registry, value);
            if (hint != null) flags.getHints().add(hint);
        } else {
            DebugLog2.warn(strings[21] + keyword);
        }
    }

    /**
     * Decides by the first character of the lowercased value: t, y and 1 give true, and f, n and 0
     * give false. Only after that does it compare the whole value with two table entries, and
     * otherwise it returns the default; "Yes" gives true through 'y', while "2" falls through to
     * the default. The value must be non-empty, since its first character is read unconditionally.
     */
    private boolean parseBoolean(String value, boolean defaultValue) {
        String lower = value.toLowerCase();
        char first = lower.charAt(0);
        if (first == 't') return true;
        if (first == 'f') return false;
        if (first == 'y') return true;
        if (first == 'n') return false;
        if (first == '1') return true;
        if (first == '0') return false;
        if (lower.equals(strings[82])) return true;
        if (lower.equals(strings[41])) return false;
        return defaultValue;
    }

    /**
     * Two independent optional sections, both registered through the FeatureFlags from
     * registry.getTimer(): filters built from non-empty filter text, then values that also need a
     * resolvable owner. A missing first table skips only the first section. Both use
     * executeSelectAll rather than executeSelect.
     */
    private void loadConstraints() {
        FeatureFlags eventRegistry = registry.getTimer();
        if (!session.lacksTable(strings[17])) {
            try {
                RowReader query = RowReaderFactory.forKey(strings[56]);
                ResultSet set = query.executeSelectAll(session);
                while (set.next()) {
                    String filter = query.readString(set, strings[65]);
                    if (filter == null || filter.length() == 0) continue;
                    int id = query.readInt(set, strings[1]);
                    Binding4 binding = bindings.get(id);
                    if (binding == null) continue;
                    addFilter(eventRegistry, binding, new ItemNotes(registry, filter));
                }
            } catch (SQLException e) {
                DebugLog.printTrace(e);
            }
        }
        // The second section runs whether or not the first one ran or failed.
        if (session.lacksTable(strings[27])) return;
        try {
            RowReader query = RowReaderFactory.forKey(strings[80]);
            ResultSet set = query.executeSelectAll(session);
            while (set.next()) {
                String value = query.readString(set, strings[7]);
                if (value == null || value.length() == 0) continue;
                int id = query.readInt(set, strings[1]);
                Binding4 binding = bindings.get(id);
                if (binding == null) continue;
                var item = resolveOwner(registry, query.readString(set, strings[59]));
                if (item == null) continue;
                addValue(eventRegistry, binding, item, value);
            }
        } catch (SQLException e) {
            DebugLog.printTrace(e);
        }
    }

    /**
     * Passes the binding's definition and spec through to the event registry unchanged.
     */
    private void addFilter(FeatureFlags eventRegistry, Binding4 binding, ItemNotes flag) {
        eventRegistry.addFilter(binding.definition, binding.spec, flag);
    }

    private void addValue(FeatureFlags eventRegistry, Binding4 binding, TreeNode4 item, String condition) {
        eventRegistry.addValue(binding.definition, binding.spec, item, condition);
    }

    /**
     * Rows with an empty table name add the Node3 stored in tables under the row's name to a
     * global alias. The alias is created and registered the first time that name is seen. Rows
     * with a table name add the page's entry to a page-local alias, which is created the same way.
     * Rows with an empty alias name or name are skipped, as are rows whose page is unknown.
     */
    private void loadAliases() {
        EntryRegistry factory = registry.getEntryRegistry();
        if (session.lacksTable(strings[45])) return;

        try {
            RowReader query = RowReaderFactory.forKey(strings[50]);
            ResultSet set = query.executeSelectAll(session);
            while (set.next()) {
                String tableName = query.readString(set, strings[43]);
                String aliasName = query.readString(set, strings[18]);
                if (aliasName == null || aliasName.length() == 0) continue;
                String name = query.readString(set, strings[67]);
                if (name == null) continue;
                if (name.length() == 0) continue;

                if (tableName == null || tableName.length() == 0) {
                    DepthFilter table = factory.findGlobal(aliasName);
                    if (table == null) {
                        table = new DepthFilter(aliasName, registry);
                        factory.addGlobal(table);
                    }
                    TreeNode3 t = tables.get(name);
                    if (t != null) {
                        table.add(t);
                    }
                } else {
                    Topic topic = registry.lookupPage(tableName);
                    if (topic == null) continue;
                    DepthFilter fieldAlias = factory.findLocal(topic, aliasName);
                    if (fieldAlias == null) {
                        fieldAlias = new DepthFilter(aliasName, registry);
                        factory.addLocal(topic, fieldAlias);
                    }
                    Element entry = topic.getOrCreateEntry(name);
                    if (entry == null) continue;
                    fieldAlias.add(entry);
                }
            }
        } catch (SQLException e) {
            DebugLog.printTrace(e);
        }
    }

    /**
     * Static access to the loader's registry for code outside this class.
     */
    static Session registryOf(SchemaLoader loader) {
        return loader.registry;
    }

    /**
     * Holds 83 entries, read by index throughout as query keys, column names, keywords and log
     * text.
     */
    private static final String[] strings;
    static {
        // Decodes the packed string table
        String[] s = new String[83];
        // Pre-filling keeps every slot non-null even if fewer entries are produced.
        java.util.Arrays.fill(s, "");
        int i = 0;

        String t = "";
        int n = t.length();

        // The first segment is 4 characters long; after each segment, the character at the current
        // position gives the length of the next one.
        int l = 4;
        int p = -1;
        boolean second = false;
        while (n > 0) {
            p += 1;
            String key = t.substring(p, p + l);

            char[] data = key.toCharArray();
            int m = data.length;
            int idx = 0;
            do {
                char c = data[idx];
                char k;
                switch (idx % 7) {
                    case 0: k = 'a'; break;
                    case 1: k = 17; break;
                    case 2: k = 42; break;
                    case 3: k = 77; break;
                    case 4: k = 'B'; break;
                    case 5: k = '`'; break;
                    default: k = 'x'; break;
                }
                // XOR with 78 combined with a key that cycles every seven positions, so applying
                // the same step twice restores the input.
                data[idx] = (char) (c ^ (78 ^ k));
                idx++;
            } while (idx < m);

            String o = new String(data).intern();
            s[i++] = o;
            p = p + l;
            if (p < n) {
                l = t.charAt(p);
                continue;
            }
            // After the first source runs out, the loop switches once to a second source whose
            // first segment is 7 characters long, and it ends when that source runs out too.
            if (second)
                break;
            second = true;
            t = "";
            n = t.length();
            l = 7;
            p = -1;
        }
        strings = s;

    }

    /**
     * Returns the same registry field as registryOf.
     */
    static Session getRegistry(SchemaLoader loader) {
        return loader.registry;
    }
}
