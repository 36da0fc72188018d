package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rule files the configuration lists per column: a command names the column after its ':'
 * (the separator the loader's commands use), and each column's files make up one policy.
 */
public class RuleLoader {

    private final Map<String, Policy> byCommand = new LinkedHashMap<>();

    public void putFile(String command, File file) {
        Policy policy = byCommand.get(command);
        if (policy == null) {
            policy = lookupPolicy(columnOf(command));
            if (policy == null) {
                policy = new Policy();
            }
            byCommand.put(command, policy);
        }
        policy.addFile(file);
    }

    private static Column columnOf(String command) {
        return AttributeRegistry.getPrimaryRepo().findNode(command.substring(command.indexOf(':') + 1));
    }

    /** The policy of the files listed for the column, or null when none are. */
    public Policy lookupPolicy(Column column) {
        if (column == null) {
            return null;
        }
        for (Map.Entry<String, Policy> entry : byCommand.entrySet()) {
            if (columnOf(entry.getKey()) == column) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The columns that have rule files now. */
    public Collection<Column> snapshot() {
        Collection<Column> columns = new ArrayList<>();
        for (String command : byCommand.keySet()) {
            Column column = columnOf(command);
            if (column != null && !columns.contains(column)) {
                columns.add(column);
            }
        }
        return columns;
    }
}
