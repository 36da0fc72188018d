package app.ui;

/** The basic set of choices of a track: priority, status, colour, three display modes, sort order, visibility, layout. */
public class BasicAttributes {
    private PriorityLevel priority = PriorityLevel.values()[0];
    private StatusLevel status = StatusLevel.values()[0];
    private ColorMode colorMode = ColorMode.values()[0];
    private DisplayMode displayMode = DisplayMode.values()[0];
    private DisplayMode secondaryMode = DisplayMode.values()[0];
    private DisplayMode extraMode = DisplayMode.values()[0];
    private SortOrder sortOrder = SortOrder.values()[0];
    private Visibility visibility = Visibility.values()[0];
    private LayoutStyle layoutStyle = LayoutStyle.values()[0];

    public PriorityLevel getPriority() { return priority; }
    public StatusLevel getStatus() { return status; }
    public ColorMode getColorMode() { return colorMode; }
    public DisplayMode getDisplayMode() { return displayMode; }
    public DisplayMode getSecondaryMode() { return secondaryMode; }
    public DisplayMode getExtraMode() { return extraMode; }
    public SortOrder getSortOrder() { return sortOrder; }
    public Visibility getVisibility() { return visibility; }
    public LayoutStyle getLayoutStyle() { return layoutStyle; }

    public void setValue(PriorityLevel v) { priority = v; }
    public void setValue(StatusLevel v) { status = v; }
    public void setValue(ColorMode v) { colorMode = v; }
    public void setValue(DisplayMode v) { displayMode = v; }
    public void setAltValue(DisplayMode v) { secondaryMode = v; }
    public void setExtra(DisplayMode v) { extraMode = v; }
    public void setValue(SortOrder v) { sortOrder = v; }
    public void setValue(Visibility v) { visibility = v; }
    public void setValue(LayoutStyle v) { layoutStyle = v; }
}
