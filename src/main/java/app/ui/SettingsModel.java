package app.ui;

import java.util.HashMap;
import java.util.Map;

/** The settings of a track edited in an EntryEditorPanel: a name, its choices, dimensions, scale and option counts. */
public class SettingsModel {
    private String name = "";
    private PriorityLevel priority = PriorityLevel.values()[0];
    private StatusLevel status = StatusLevel.values()[0];
    private ColorMode colorMode = ColorMode.values()[0];
    private DisplayMode displayMode = DisplayMode.values()[0];
    private SortOrder sortOrder = SortOrder.values()[0];
    private PriorityLevel secondaryPriority = PriorityLevel.values()[0];
    private StatusLevel secondaryStatus = StatusLevel.values()[0];
    private ColorMode secondaryColorMode = ColorMode.values()[0];
    private DisplayMode secondaryDisplayMode = DisplayMode.values()[0];
    private SortOrder secondarySortOrder = SortOrder.values()[0];
    private ItemState itemState = ItemState.values()[0];
    private ItemState altItemState = ItemState.values()[0];
    private ItemState thirdItemState = ItemState.values()[0];
    private ItemState fourthItemState = ItemState.values()[0];
    private ItemState fifthItemState = ItemState.values()[0];
    private ItemState sixthItemState = ItemState.values()[0];
    private ExportFormat exportFormat = null;
    private ExportFormat altExportFormat = null;
    private ExportFormat thirdExportFormat = null;
    private Visibility visibility = Visibility.values()[0];
    private Visibility altVisibility = Visibility.values()[0];
    private Visibility thirdVisibility = Visibility.values()[0];
    private LayoutStyle layoutStyle = LayoutStyle.values()[0];
    private LayoutStyle altLayoutStyle = LayoutStyle.values()[0];
    private LayoutStyle thirdLayoutStyle = LayoutStyle.values()[0];
    private Alignment alignment = Alignment.values()[0];
    private Density density = Density.values()[0];
    private Encoding encoding = Encoding.values()[0];
    private LocaleOption locale = LocaleOption.values()[0];
    private ScaleOption scale = ScaleOption.values()[0];
    private Tier3 tier = Tier3.values()[0];
    private TimeUnit timeUnit = TimeUnit.values()[0];
    private Dimensions dimensions = new Dimensions();
    private int scaleIndex;
    private final Map<Track, Integer> counts = new HashMap<>();

    SettingsModel() {
    }

    /** A copy of the given settings. */
    SettingsModel(SettingsModel other) {
        name = other.name;
        priority = other.priority;
        status = other.status;
        colorMode = other.colorMode;
        displayMode = other.displayMode;
        sortOrder = other.sortOrder;
        secondaryPriority = other.secondaryPriority;
        secondaryStatus = other.secondaryStatus;
        secondaryColorMode = other.secondaryColorMode;
        secondaryDisplayMode = other.secondaryDisplayMode;
        secondarySortOrder = other.secondarySortOrder;
        itemState = other.itemState;
        altItemState = other.altItemState;
        thirdItemState = other.thirdItemState;
        fourthItemState = other.fourthItemState;
        fifthItemState = other.fifthItemState;
        sixthItemState = other.sixthItemState;
        exportFormat = other.exportFormat;
        altExportFormat = other.altExportFormat;
        thirdExportFormat = other.thirdExportFormat;
        visibility = other.visibility;
        altVisibility = other.altVisibility;
        thirdVisibility = other.thirdVisibility;
        layoutStyle = other.layoutStyle;
        altLayoutStyle = other.altLayoutStyle;
        thirdLayoutStyle = other.thirdLayoutStyle;
        alignment = other.alignment;
        density = other.density;
        encoding = other.encoding;
        locale = other.locale;
        scale = other.scale;
        tier = other.tier;
        timeUnit = other.timeUnit;
        dimensions = new Dimensions(other.dimensions);
        scaleIndex = other.scaleIndex;
        counts.putAll(other.counts);
    }

    /** Fresh settings: every choice at its first value. */
    static SettingsModel createDefault() {
        return new SettingsModel();
    }

    /** Settings named by the text after the prefix; null when the text names none. */
    static SettingsModel parse(String prefix, String text) {
        if (text == null || !text.startsWith(prefix)) {
            return null;
        }
        String rest = text.substring(prefix.length()).trim();
        if (rest.isEmpty()) {
            return null;
        }
        SettingsModel model = createDefault();
        model.name = rest;
        return model;
    }

    String getName() {
        return name;
    }

    Dimensions getDimensions() {
        return dimensions;
    }

    int getScaleIndex() {
        return scaleIndex;
    }

    /** Weight per unit of the height-by-depth face; 0 while that face is empty. */
    double densityFor(double weight) {
        double face = dimensions.height * dimensions.depth;
        return face == 0 ? 0 : weight / face;
    }

    /** How many options of the given kind these settings hold. */
    int countOf(Track option) {
        return counts.getOrDefault(option, 0);
    }

    PriorityLevel getPriority() {
        return priority;
    }

    void setPriority(PriorityLevel value) {
        priority = value;
    }

    StatusLevel getStatus() {
        return status;
    }

    void setStatus(StatusLevel value) {
        status = value;
    }

    ColorMode getColorMode() {
        return colorMode;
    }

    void setColorMode(ColorMode value) {
        colorMode = value;
    }

    DisplayMode getDisplayMode() {
        return displayMode;
    }

    void setDisplayMode(DisplayMode value) {
        displayMode = value;
    }

    SortOrder getSortOrder() {
        return sortOrder;
    }

    void setSortOrder(SortOrder value) {
        sortOrder = value;
    }

    PriorityLevel getSecondaryPriority() {
        return secondaryPriority;
    }

    void setSecondaryPriority(PriorityLevel value) {
        secondaryPriority = value;
    }

    StatusLevel getSecondaryStatus() {
        return secondaryStatus;
    }

    void setSecondaryStatus(StatusLevel value) {
        secondaryStatus = value;
    }

    ColorMode getSecondaryColorMode() {
        return secondaryColorMode;
    }

    void setSecondaryColorMode(ColorMode value) {
        secondaryColorMode = value;
    }

    DisplayMode getSecondaryDisplayMode() {
        return secondaryDisplayMode;
    }

    void setSecondaryDisplayMode(DisplayMode value) {
        secondaryDisplayMode = value;
    }

    SortOrder getSecondarySortOrder() {
        return secondarySortOrder;
    }

    void setSecondarySortOrder(SortOrder value) {
        secondarySortOrder = value;
    }

    ItemState getItemState() {
        return itemState;
    }

    void setItemState(ItemState value) {
        itemState = value;
    }

    ItemState getAltItemState() {
        return altItemState;
    }

    void setAltItemState(ItemState value) {
        altItemState = value;
    }

    ItemState getThirdItemState() {
        return thirdItemState;
    }

    void setThirdItemState(ItemState value) {
        thirdItemState = value;
    }

    ItemState getFourthItemState() {
        return fourthItemState;
    }

    void setFourthItemState(ItemState value) {
        fourthItemState = value;
    }

    ItemState getFifthItemState() {
        return fifthItemState;
    }

    void setFifthItemState(ItemState value) {
        fifthItemState = value;
    }

    ItemState getSixthItemState() {
        return sixthItemState;
    }

    void setSixthItemState(ItemState value) {
        sixthItemState = value;
    }

    ExportFormat getExportFormat() {
        return exportFormat;
    }

    void setExportFormat(ExportFormat value) {
        exportFormat = value;
    }

    ExportFormat getAltExportFormat() {
        return altExportFormat;
    }

    void setAltExportFormat(ExportFormat value) {
        altExportFormat = value;
    }

    ExportFormat getThirdExportFormat() {
        return thirdExportFormat;
    }

    void setThirdExportFormat(ExportFormat value) {
        thirdExportFormat = value;
    }

    Visibility getVisibility() {
        return visibility;
    }

    void setVisibility(Visibility value) {
        visibility = value;
    }

    Visibility getAltVisibility() {
        return altVisibility;
    }

    void setAltVisibility(Visibility value) {
        altVisibility = value;
    }

    Visibility getThirdVisibility() {
        return thirdVisibility;
    }

    void setThirdVisibility(Visibility value) {
        thirdVisibility = value;
    }

    LayoutStyle getLayoutStyle() {
        return layoutStyle;
    }

    void setLayoutStyle(LayoutStyle value) {
        layoutStyle = value;
    }

    LayoutStyle getAltLayoutStyle() {
        return altLayoutStyle;
    }

    void setAltLayoutStyle(LayoutStyle value) {
        altLayoutStyle = value;
    }

    LayoutStyle getThirdLayoutStyle() {
        return thirdLayoutStyle;
    }

    void setThirdLayoutStyle(LayoutStyle value) {
        thirdLayoutStyle = value;
    }

    Alignment getAlignment() {
        return alignment;
    }

    void setAlignment(Alignment value) {
        alignment = value;
    }

    Density getDensity() {
        return density;
    }

    void setDensity(Density value) {
        density = value;
    }

    Encoding getEncoding() {
        return encoding;
    }

    void setEncoding(Encoding value) {
        encoding = value;
    }

    LocaleOption getLocale() {
        return locale;
    }

    void setLocale(LocaleOption value) {
        locale = value;
    }

    ScaleOption getScale() {
        return scale;
    }

    void setScale(ScaleOption value) {
        scale = value;
    }

    Tier3 getTier() {
        return tier;
    }

    void setTier(Tier3 value) {
        tier = value;
    }

    TimeUnit getTimeUnit() {
        return timeUnit;
    }

    void setTimeUnit(TimeUnit value) {
        timeUnit = value;
    }
}
