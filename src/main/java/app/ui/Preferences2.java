package app.ui;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/** The settings of one session (its mode): document header, view and export options, kept while it is open. */
public class Preferences2 {

    static final int MODE_OFF = 0;
    static final int MODE_ON = 1;
    static final int DEFAULT_STYLE = 0;
    /** Highest count a session may be set to. */
    private static final int MAX_COUNT = 9;

    private final Set<String> checkedItems = new HashSet<>();

    private String code = "";
    private int version;
    private String title = "";
    private String subtitle = "";
    private ComplianceLevel level = ComplianceLevel.COMPLIANCE;

    private int mode;
    private int cycle = 1;
    private char symbol;
    private int index;
    private String type = "";
    private String display = "";
    private String layout = "";
    private boolean hidden;
    private String count = "";
    private String wrap = "";
    private String spacing = "";
    private int order;
    private int align;
    private String limit = "";
    private boolean flagged;
    private boolean sortDescending;
    private String name = "";
    private String compact = "";
    private String size = "";
    private boolean autoSave;
    private String value = "";

    Preferences2(Session session) {
    }

    /** The choices a count can be set to, 0 to {@value #MAX_COUNT}. */
    static Vector<String> getOptions() {
        Vector<String> options = new Vector<>();
        for (int i = 0; i <= MAX_COUNT; i++) {
            options.add(String.valueOf(i));
        }
        return options;
    }

    /** The sort orders offered, by index. */
    static String[] getSortOptions() {
        String[] options = new String[2];
        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(i);
        }
        return options;
    }

    void initialize() {
        checkedItems.clear();
    }

    // document header
    String getCode() { return code; }
    void setCode(String code) { this.code = code; }
    int getVersion() { return version; }
    void setVersion(int version) { this.version = version; }
    String getLabel() { return String.valueOf(version); }
    void setTitle(String title) { this.title = title; }
    void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    void setScope(String scope) { }
    void setOrganization(String organization) { }
    void setResponsible(String responsible) { }
    void setDescription(String description) { }
    void setDefaultsApplied(boolean applied) { }
    void setModified(boolean modified) { }
    void setStyle(int style) { }

    /** The header as a status line: title and subtitle. */
    String getStatusText() {
        return subtitle.isEmpty() ? title : title + " - " + subtitle;
    }

    ComplianceLevel getComplianceLevel() { return level; }
    void setLevel(ComplianceLevel level) { this.level = level; }
    int getLevel() { return level.ordinal(); }

    // options panel
    int getModeSetting() { return mode; }
    void setMode(int mode) { this.mode = mode; }
    void setCycle(int cycle) { this.cycle = cycle; }
    char getSymbolChar() { return symbol; }
    void setSymbol(char symbol) { this.symbol = symbol; }
    int getIndex() { return index; }
    void setIndex(String index) { this.index = parse(index, this.index); }
    int getIndexValue() { return index; }
    int getSelectedIndex() { return index; }
    int getTypeSetting() { return parse(type, 0); }
    void setType(String type) { this.type = type; }
    int getType() { return getTypeSetting(); }
    int getDisplaySetting() { return parse(display, 0); }
    void setDisplay(String display) { this.display = display; }
    boolean isLayoutA() { return parse(layout, 0) == 0; }
    boolean isLayoutB() { return parse(layout, 0) == 1; }
    boolean isLayoutC() { return parse(layout, 0) == 2; }
    void setLayout(String layout) { this.layout = layout; }
    int getLayoutMode() { return parse(layout, 0); }
    boolean isColumnMode() { return isLayoutB(); }
    boolean isHiddenYes() { return hidden; }
    void setHidden(boolean hidden) { this.hidden = hidden; }
    int getCountSetting() { return parse(count, 0); }
    void setCount(String count) { this.count = count; }
    int count() { return Math.min(getCountSetting(), MAX_COUNT); }
    boolean isItemChecked(String item) { return checkedItems.contains(item); }
    void setItemChecked(String item, boolean checked) {
        if (checked) checkedItems.add(item); else checkedItems.remove(item);
    }
    int getCaseSetting() { return cycle; }
    int getWrapSetting() { return parse(wrap, 0); }
    void setWrap(String wrap) { this.wrap = wrap; }
    int getSpacingSetting() { return parse(spacing, 0); }
    void setSpacing(String spacing) { this.spacing = spacing; }
    int getOrderSetting() { return order; }
    void setOrder(int order) { this.order = order; }
    int getDirection() { return order; }
    int getAlignSetting() { return align; }
    void setAlign(int align) { this.align = align; }
    int getLimitSetting() { return parse(limit, 0); }
    void setLimit(String limit) { this.limit = limit; }
    boolean isFlagged() { return flagged; }
    void setFlagged(boolean flagged) { this.flagged = flagged; }
    boolean isSortDescending() { return sortDescending; }
    void setSortDescending(boolean descending) { this.sortDescending = descending; }
    int getNameSetting() { return parse(name, 0); }
    void setName(String name) { this.name = name; }
    int getSizeSetting() { return parse(size, 0); }
    void setSize(String size) { this.size = size; }
    int getCompactSetting() { return parse(compact, 0); }
    void setCompact(String compact) { this.compact = compact; }
    boolean isCompact() { return getCompactSetting() != 0; }
    boolean isAutoSave() { return autoSave; }
    void setAutoSave(boolean autoSave) { this.autoSave = autoSave; }
    boolean isAutoRefresh() { return autoSave; }

    // views, tables and export
    /** The CSV separator: the symbol picked in the options, else the one of the default locale. */
    char getTheme() { return symbol != 0 ? symbol : PreferenceStore.getSeparator(); }
    char getSeparator() { return getTheme(); }
    /** Decimal digits shown for values: the picked index, at least 2. */
    int getPrecision() { return Math.max(2, index); }
    int getSize() { return getPrecision(); }
    /** Deepest level exported: the limit setting, else no limit. */
    int getMaxDepth() { int l = getLimitSetting(); return l > 0 ? l : Integer.MAX_VALUE; }
    int getKind() { return getDisplaySetting(); }
    /** The session's value mode; 1 until set otherwise. */
    int getValue() { return parse(value, 1); }
    void setValue(String value) { this.value = value; }
    boolean isEnabled() { return mode != MODE_OFF || !hidden; }
    boolean isActive() { return getValue() > 0; }
    boolean isAll() { return mode == 2; }
    boolean isSingleMode() { return mode == 1; }
    boolean isRestricted() { return flagged; }
    boolean isDetailed() { return !isCompact(); }
    boolean isExpanded() { return getWrapSetting() != 0; }
    boolean isSkipped() { return !autoSave && isCompact(); }
    /** The number of levels the session groups by: 1 unless a count is set. */
    int size() { int c = count(); return c > 0 ? c : 1; }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }


    /** The entry kind new entries get: the kind at the session's type setting, else the first kind. */
    StringParser getDefaultType() {
        StringParser[] kinds = StringParser.values();
        int index = getTypeSetting();
        return kinds[index >= 0 && index < kinds.length ? index : 0];
    }
}
