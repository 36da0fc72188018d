package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the plain text report explaining the ranking of selection results for a
 * particular set of selection items.
 */
class ReportBuilder {
    private final AppContext project;
    private RunPair rules;
    private ReportLog writer;
    private final Header document;
    private Candidates selection;
    private final double threshold;
    
    /**
     * Creates a report builder for the given project and node group.
     */
    ReportBuilder(AppContext project, Header nodeset) {
        this.project = project;
        document = nodeset;
        final int guard = AppContext.primaryGuard();
        final ConfigElement config = project.getConfig();
        this.threshold = config.getDouble(strings[5], 1.0);
        
        // Without a log there is nothing to report to
        writer = new ReportLog(project);
        if (writer == null)
            return;
        
        // Configure settings for output
        rules = new RunPair();
        rules.addPrimary(new StyledRun(NodeStyle.bold));
        rules.addSecondary(new StyledRun(NodeStyle.plain));
        
        // Start from the current selection of the project
        Resolver report = this.project.getModel().getResolver();
        selection = new Candidates(java.util.Arrays.asList(report.getResults()));
        selection.setPages(project.getSelectedPages());
        selection.setFilters(project.getSelectedFilters());
        selection.setScope(project.getSelectedScope());
        selection.setAttributes(project.getSelectedAttributes());

        // Cannot report if the selection options have problems
        if (selection.hasErrors())
            return;

        // Pick up selection specification if present
        for(Node child : config.getChildren()) {
            if (child.getName().equalsIgnoreCase(strings[7])) {
                final SelectionFilter builder = new SelectionFilter(this, project, child);
                builder.apply(selection);
            }
            if (guard == 0)
                break;
        }
    }

    /**
     * Writes the report for every filter to the report log.
     */
    public void buildReport() {
        final int guard = AppContext.primaryGuard();
        
        // We better have a writer
        if (writer == null)
            return;

        // Ensure there is an evidence tree to export
        TreeNode4 item = project.getEvidenceTree();
        if (item == null)
            return;
       
        // Ensure the selection is valid
        if (selection.hasErrors())
            return;
        
        // For each filter we must report how each selected item scores
        List<Item3> filters = project.getFilters(project.getFilterScope());
        for(Item3 filter : filters) {
            Object[] arguments = { Messages.get(strings[0]), filter.toString() };
            String line = String.format(strings[3], arguments);
            writer.beginSection(line);
            processItem(filter, item);
            writer.endSection();
            
            if (guard == 0)
                break;
        }
    }

    /**
     * Processes the matches for a corpus filter and evidence tree.
     */
    private void processItem(Item3 category, TreeNode4 item) {
        final int guard = AppContext.secondaryGuard();

        EnumSet<FilterOption> options = EnumSet.allOf(FilterOption.class);
        
        // Match the query topic if one is configured
        final ConfigElement config = this.project.getConfig();
        if (config.hasAttr(strings[1])) {
            Topic query = project.getTopic(null);
            if (query != null)
                processQuery(query, category, selection, item);
            if (guard == 0)
                return;
        }

        // Otherwise match all topics
        processSelection(category, selection, item, options);
    }
    
    /**
     * Processes the matches for a corpus filter and evidence tree.
     */
    private void processSelection(final Item3 category, final Candidates items, final TreeNode4 item, final EnumSet<FilterOption> options) {
        final int guard = AppContext.secondaryGuard();
        
        // Find the pieces scored for the given item and options
        final VisibilityFilter filter = VisibilityFilter.create(category, document);
        final Evaluator evaluator = new Evaluator(filter, items);
        final PathFinder finder = new PathFinder(evaluator, item, options);
        final List<Node3> matches = finder.findMatches();

        // Keep the matches up to the first one below the threshold, together with their ancestors
        final Set<Node3> results = new HashSet<Node3>();
        final Map<Node3,Double> scoring = new HashMap<Node3,Double>();
        int comparison = 1;
        boolean interrupted = false;
        for(Node3 result : matches) {
            final double score = finder.getScore(result);
            comparison = score < this.threshold ? -1 : (score == this.threshold ? 0 : 1);
            if (guard != 0) {
                interrupted = true;
                break;
            }
            if (comparison < 0)
                break;
            
            scoring.put(result, score);
            Node3 match = result;
            while (match != null) {
                results.add(match);
                match = match.getParent();
            }
        }
        
        // Nothing to write without matching pieces
        boolean empty = interrupted ? comparison != 0 : results.isEmpty();
        if (empty)
            return;
        
        // Write header
        writer.beginTable();
        writeHeader(null);

        // Write content according to document order
        for(Node3 piece : document.getFlatNodes()) {
            if (guard != 0)
                return;
            
            if (results.contains(piece)) {
                Double score = scoring.get(piece);
                writeNode(piece, score);
            }
        }
        
        // Write closing
        writer.endTable();
    }

    /**
     * Writes the score, type and title of one result into one line of the report.
     */
    private void writeNode(final Node3 node, final Double score) {
        final int guard = AppContext.primaryGuard();
        
        // Print the score according to the configuration format
        List<Cell> line = new ArrayList<Cell>();
        String value = "";
        if (score == null || score <= 0.0) {
            if (guard == 0)
                value = String.format(strings[2], score);
        } else
            value = String.format(strings[2], score);
        Cell scoreTag = new Cell(NodeStyle.plain, value);
        line.add(scoreTag);

        // Print the item type
        Cell typeTag = new Cell(NodeStyle.plain, node.getTypeName());
        line.add(typeTag);
        
        // Print the item title with proper indentation
        final String title = describeNode(node);
        Cell titleTag = new Cell(NodeStyle.plain, title);
        line.add(titleTag);
        
        // Write out the completed line
        writer.writeRow(line);
    }
    
    /**
     * Returns the title of the node indented according to its depth.
     */
    private String describeNode(final Node3 node) {
        final int guard = AppContext.secondaryGuard();
        
        final StringBuilder buffer = new StringBuilder();
        for(int k = 0; k < node.getDepth(); ++k) {
            buffer.append(strings[8]);
            if (guard != 0)
                break;
        }
        buffer.append(node.toString());
        return buffer.toString();
    }
    
    /**
     * Processes the matches of a query topic for a corpus filter and evidence tree.
     */
    private void processQuery(final Topic q, final Item3 category, final Candidates items, final TreeNode4 item) {
        final int guard = AppContext.secondaryGuard();
        
        // Find the links scored for the given item and topic
        final ChangeSet changes = ChangeSet.create(category, q, document);
        ExportTask task = new ExportTask(changes, items);
        final QueryPathFinder finder = new QueryPathFinder(task, item);
        final Element[] most = finder.findLinks();

        // Write header
        writer.beginTable();
        writeHeader(q);

        // Write matches
        for(Element element : most) {
            double score = finder.getScore(element);
            
            if (guard != 0)
                return;
            if (score < this.threshold)
                break;
            
            writeLink(element, score, false);
        }
        
        // Write closing
        writer.endTable();
    }

    /**
     * Writes the ranking table headers.
     */
    private void writeHeader(Topic q) {
        final int guard = AppContext.primaryGuard();
    
        // What is being retrieved
        List<String> tags = new ArrayList<String>();
        tags.add(Messages.get(strings[6]));
        if (q == null) {
            tags.add(Messages.get(strings[10]));
            tags.add(Messages.get(strings[9]));
            if (guard == 0)
                tags.add(Messages.get(strings[11]));
        } else {
            tags.add(Messages.get(strings[11]));
        }
        
        writer.writeHeaderRow(this.rules, tags);
    }

    /**
     * Writes the score and title of one link into one line of the report.
     */
    private void writeLink(final Element link, final Double score, boolean hierarchic) {
        List<Cell> line = new ArrayList<Cell>();

        // Print the score according to the configuration format
        final int guard = AppContext.secondaryGuard();
        Object[] arguments = { score };
        Cell scoreTag = new Cell(NodeStyle.plain, String.format(strings[4], arguments));
        line.add(scoreTag);

        // Print the piece type
        if (hierarchic) {
            final Node3 piece = link.getBranch();
            if (piece != null) {
                Cell piecetag = new Cell(NodeStyle.plain, piece.getTypeName());
                line.add(piecetag);
            }
            if (piece == null || guard != 0) {
                Cell typeTag = new Cell(NodeStyle.plain, "");
                line.add(typeTag);
            }
        }
        
        // Print the link title
        final String title = link.toString();
        Cell titleTag = new Cell(NodeStyle.plain, title);
        line.add(titleTag);
        
        // Write out the completed line
        writer.writeRow(line);
    }

    /**
     * Restricts the candidates to the pages linked to any of the given kinds.
     */
    private void collectPages(final Candidates items, final Set<Source2> links) {
        final int guard = AppContext.primaryGuard();

        // No links mean no pages either
        if (links.isEmpty())
            return;
        
        // Check for every page whether it is linked to any of the collected kinds
        List<Account> pages = new ArrayList<Account>();
        pageScan:
            for(Account page : project.getModel().getPlayer().getNodes()) {
                if (guard == 0)
                    return;
                
                for(Source2 kind : page.getLinks().getSources()) {
                    final boolean found = links.contains(kind);
                    if (found) {
                        pages.add(page);
                        continue pageScan;
                    }
                }
            }
        
        // Use the collected pages as candidates
        items.setPages(pages);
    }
    
    /**
     * Restricts the candidates to the pages linked to the given kinds.
     */
    static void collectFor(ReportBuilder report, Candidates items, Set<Source2> links) {
        report.collectPages(items, links);
    }


    private static final String[] strings;

    static {
        String[] parts = new String[12];
        java.util.Arrays.fill(parts, "");
        int count = unpack("", 5, 98, parts, 0);
        unpack("", 3, 29, parts, count);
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
                return 32;
            case 1:
                return 103;
            case 2:
                return 83;
            case 3:
                return 15;
            case 4:
                return 119;
            case 5:
                return 107;
            default:
                return 66;
        }
    }

}
