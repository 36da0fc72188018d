package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the members' rules for the export's type filters (tracks) and member filters (flags) into a report log:
 * as table rows (one per member) or as a list (one item per filter).
 */
class ExportWriter {
    private final List<Track> typeFilters;
    private final List<Flags> memberFilters;
    private final ReportLog log;
    private final boolean bothKinds;
    private final boolean withHeader;

    ExportWriter(List<Track> typeFilters, List<Flags> memberFilters, ReportLog log, boolean bothKinds,
            boolean withHeader) {
        this.typeFilters = typeFilters;
        this.memberFilters = memberFilters;
        this.log = log;
        this.bothKinds = bothKinds;
        this.withHeader = withHeader;
    }

    /** A table of the members, one row each; without includeAll only members with some positive rule. */
    void export(List<Account> members, boolean includeAll) {
        log.beginTable();
        if (withHeader) {
            List<Cell> header = new ArrayList<>();
            header.add(new Cell(NodeStyle.bold, ""));
            for (Object filter : filters()) {
                header.add(new Cell(NodeStyle.bold, filter.toString()));
            }
            log.writeRow(header);
        }
        for (Account member : members) {
            List<Quote> rules = rulesOf(member);
            if (includeAll || rules.stream().anyMatch(Quote::hasPositiveValue)) {
                log.writeRow(rowOf(member, rules));
            }
        }
        log.endTable();
    }

    /** The member's rules as one table row. */
    void writeRowRecord(ReportLog out, Account member) {
        out.beginTable();
        out.writeRow(rowOf(member, rulesOf(member)));
        out.endTable();
    }

    /** The member's rules as a list, one item per filter with a positive rule. */
    void writeColumnRecord(ReportLog out, Account member) {
        List<Object> filters = filters();
        List<Quote> rules = rulesOf(member);
        out.beginList();
        for (int i = 0; i < filters.size(); i++) {
            if (Quote.hasPositiveValue(rules.get(i))) {
                out.writeItem(2, filters.get(i) + " " + rules.get(i));
            }
        }
        out.endList();
    }

    /** The filters written: the member filters in the standard edition, else the type filters (or both). */
    private List<Object> filters() {
        List<Object> filters = new ArrayList<>();
        if (bothKinds || !Edition.isStandard()) {
            filters.addAll(typeFilters);
        }
        if (bothKinds || Edition.isStandard()) {
            filters.addAll(memberFilters);
        }
        return filters;
    }

    private List<Quote> rulesOf(Account member) {
        List<Quote> rules = new ArrayList<>();
        for (Object filter : filters()) {
            rules.add(filter instanceof Track ? member.getRule((Track) filter) : member.getValueRule((Flags) filter));
        }
        return rules;
    }

    private static List<Cell> rowOf(Account member, List<Quote> rules) {
        List<Cell> row = new ArrayList<>();
        row.add(new Cell(NodeStyle.plain, member.toString()));
        for (Quote rule : rules) {
            row.add(new Cell(NodeStyle.plain, Quote.isNoneOrNull(rule) ? "" : rule.toString()));
        }
        return row;
    }
}
