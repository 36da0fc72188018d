package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Exports a table to the report log.
 */
public class TableExporter {

    private static Format settings;
    private static int limit;

    /**
     * Exports a calculation result to the report log.
     */
    public static void export(AppContext project, List<Table> tables) {
        try {
            // Ensure that we have a proper result structure
            if (tables == null)
                return;
            if (tables.size() < 2)
                return;
            
            // Ensure there is an export configuration
            final ConfigElement config = project.getConfig();
            if (config == null)
                return;
            
            final Table table = tables.get(0);
            final Table filters = tables.get(1);
    
            // Prepare the data for the table
            String header = config.getAttr(strings[2]);
            ValueProvider values = ValueProvider.create(project, header);
            if (values == null) {
                DebugLog.log(LogLevel.ERROR, strings[3] + header);
                return;
            }
            
            // Prepare the settings for the table
            limit = config.getInt(strings[0], -1);
            ComplianceLevel d = project.getModel().getMode().getComplianceLevel();
            if (d == ComplianceLevel.COMPLIANCE && !ExportFormat2.isCompatible(project.getTarget())) {
                d = ComplianceLevel.MATURITY;
            }
            String styles = config.getAttr(strings[1]);
            settings = Format.create(styles, d);
    
            // Output the table
            writeRows(project, values, table, filters);
        } catch (Exception e) {
            CrashReport.logError(e, null);
        }
    }
    
    /**
     * Writes the row data into the report log.
     */
    private static void writeRows(AppContext project, ValueProvider row, Table filters, Table columns) {
        final int guard = AppContext.primaryGuard();
        
        // Open the log for writing
        ReportLog writer = new ReportLog(project);
    
        // Check whether an aggregate is to be considered or not
        boolean isAggregated = !row.isAggregate();
        
        // Write the heading with the table title and all column filters
        writer.beginTable();
        List<Cell> headings = new ArrayList<Cell>();
        Cell borderCell = new Cell(NodeStyle.bold, filters.getTitle());
        headings.add(borderCell);
        
        for(Object filter : columns.getKeys()) {
            if (guard == 0)
                break;
            
            if (filter == TreeNode4.ROOT && isAggregated)
                continue;
            
            Cell headingCell = new Cell(NodeStyle.dashedBold, columns.getLabel(filter));
            headings.add(headingCell);
        }
        writer.writeRow(headings);
        
        // Write one line per row filter
        List<?> rows = filters.getKeys();
        
        // Ensure the limit
        if (limit >= 0 && rows.size() > limit)
            rows = rows.subList(0, limit);
        
        for(Object filter : rows) {
            if (guard == 0)
                return;
            
            if (filter == TreeNode4.ROOT && isAggregated)
                continue;
    
            final ValueProvider head = row;
            head.addItem(filter);
            List<Cell> cells = new ArrayList<Cell>();
            Cell headCell = new Cell(NodeStyle.plain, filters.getLabel(filter));
            cells.add(headCell);
            
            // Write all values for the row filter
            for(Object columnFilter : columns.getKeys()) {
                if (guard == 0)
                    break;
                if (columnFilter == TreeNode4.ROOT && isAggregated)
                    continue;
    
                // Connect the provider to the column filter
                final ValueProvider value = row;
                value.addItem(columnFilter);
    
                // Format the value for the row and the column
                final String string = formatRow(value);
                Cell valueCell = new Cell(NodeStyle.dashed, string);
                cells.add(valueCell);
            }
            writer.writeRow(cells);
        }
        
        // Close the table
        writer.endTable();
    }
    
    private static String formatRow(ValueProvider values) {
        return values.formatValue(settings);
    }


    private static final String[] strings;

    static {
        String[] parts = new String[4];
        java.util.Arrays.fill(parts, "");
        int count = unpack("", 5, 81, parts, 0);
        unpack("", 4, 31, parts, count);
        strings = parts;
    }

    /**
     * Decodes the length prefixed segments of a packed string into the given array
     * and returns the next free index.
     */
    private static int unpack(String packed, int length, int key, String[] into, int count) {
        int pos = 0;
        if (packed.isEmpty()) return count;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++)
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            into[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return count;
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 25;
            case 1:
                return 74;
            case 2:
                return 37;
            case 3:
                return 113;
            case 4:
                return 70;
            case 5:
                return 56;
            default:
                return 23;
        }
    }

}
