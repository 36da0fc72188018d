package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

import javax.imageio.ImageIO;

/**
 * Renders charts to images and writes them as hex-encoded lines through the
 * context's writer. Charts are built either from the configured chart type or
 * from two tables of a series. Also parses image sizes with an optional unit
 * suffix into pixels.
 */
public class ImageExporter {

    private final AppContext context;
    private int format;
    private int maxWidth;
    private int maxHeight;
    private ResultTable chart;
    private ColorCycle colors;
    private static final char[] hexDigits = new char[]{'0', '1', '2', '3',
        '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] table = new String[41];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\r';
        int key = 47;
        boolean lastPart = false;
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u000b';
            key = 103;
            pos = -1;
            lastPart = true;
        }
        strings = table;
    }

    static ImageExporter createForChartType(AppContext appContext) {
        try {
            ConfigElement configOptions = appContext.getConfig();
            String chartType = configOptions.get(strings[14], "").toLowerCase().replaceAll(strings[4], "");
            int chartKind = -1;
            switch (chartType.hashCode()) {
                case -2033536536:
                    if (chartType.equals(strings[9])) {
                        chartKind = 6;
                    }
                    break;
                case -1587101582:
                    if (chartType.equals(strings[1])) {
                        chartKind = 5;
                    }
                    break;
                case -615090903:
                    if (chartType.equals(strings[32])) {
                        chartKind = 3;
                    }
                    break;
                case -338245155:
                    if (chartType.equals(strings[0])) {
                        chartKind = 8;
                    }
                    break;
                case -297100190:
                    if (chartType.equals(strings[15])) {
                        chartKind = 0;
                    }
                    break;
                case 601043743:
                    if (chartType.equals(strings[19])) {
                        chartKind = 4;
                    }
                    break;
                case 735826722:
                    if (chartType.equals(strings[35])) {
                        chartKind = 1;
                    }
                    break;
                case 1109856468:
                    if (chartType.equals(strings[16])) {
                        chartKind = 7;
                    }
                    break;
                case 1822206162:
                    if (chartType.equals(strings[39])) {
                        chartKind = 2;
                    }
                    break;
                default:
                    break;
            }
            switch (chartKind) {
                case 0:
                case 1:
                    ResultTable chart = ScoreEvaluator.evaluate(null, appContext.getModel(),
                            appContext.resolveScores(appContext.getScoreSource()),
                            appContext.resolveDimension(appContext.getDimension()));
                    ImageExporter exporter = new ImageExporter(appContext);
                    exporter.setChart(chart);
                    exporter.exportHex();
                    return exporter;
                case 2:
                    List<Account> resultAccounts = new ArrayList<>();
                    for (Account account : appContext.getAccounts(appContext.getSelection())) {
                        if (account.isActive()) {
                            resultAccounts.add(account);
                        }
                    }
                    ResultTable resultChart = ResultBuilder.build(null, appContext.getModel(), resultAccounts, appContext.resolveDimension(appContext.getDimension()));
                    ImageExporter resultExporter = new ImageExporter(appContext);
                    resultExporter.setChart(resultChart);
                    resultExporter.exportHex();
                    return resultExporter;
                case 3:
                    List<Account> singleAccounts = new ArrayList<>();
                    for (Account account : appContext.getAccounts(appContext.getSelection())) {
                        if (!account.hasChildren()) {
                            singleAccounts.add(account);
                        }
                    }
                    ResultTable singleChart = new SingleScoreDialog(appContext.getModel()).
                            buildChart(singleAccounts, appContext.resolveLevel(appContext.getLevel()));
                    ImageExporter singleExporter = new ImageExporter(appContext);
                    singleExporter.setChart(singleChart);
                    singleExporter.exportHex();
                    return singleExporter;
                case 4:
                    ResultTable idChart = new IdSource(appContext.getModel())
                            .buildChart(appContext.resolveDimension(appContext.getDimension()), appContext.resolveLevel(appContext.getLevel()));
                    ImageExporter idExporter = new ImageExporter(appContext);
                    idExporter.setChart(idChart);
                    idExporter.exportHex();
                    return idExporter;
                case 5:
                    List<Account> multiAccounts = new ArrayList<>();
                    for (Account account : appContext.getAccounts(appContext.getSelection())) {
                        if (!account.hasChildren()) {
                            multiAccounts.add(account);
                        }
                    }
                    AbstractScoreDialog multiScorer = appContext.getModel().isPairMode()
                            ? new PairScoreDialog(appContext.getModel())
                            : new SingleAltScoreDialog(appContext.getModel());
                    ResultTable multiChart = multiScorer.buildChart(multiAccounts, appContext.resolveLevel(appContext.getLevel()));
                    ImageExporter multiExporter = new ImageExporter(appContext);
                    multiExporter.setChart(multiChart);
                    multiExporter.exportHex();
                    return multiExporter;
                case 6:
                    ScorerBase selectionScorer = appContext.getModel().isPairMode()
                            ? new ResultSource(appContext.getModel())
                            : new AltIdSource(appContext.getModel());
                    ResultTable selectionChart = selectionScorer.buildChart(appContext.resolveDimension(appContext.getDimension()),
                            appContext.resolveLevel(appContext.getLevel()));
                    ImageExporter selectionExporter = new ImageExporter(appContext);
                    selectionExporter.setChart(selectionChart);
                    selectionExporter.exportHex();
                    return selectionExporter;
                case 7:
                    List<Account> exSingleAccounts = new ArrayList<>();
                    for (Account account : appContext.getAccounts(appContext.getSelection())) {
                        if (account.isActive()) {
                            exSingleAccounts.add(account);
                        }
                    }
                    ResultTable exSingleChart = new ExtendedSingleScoreDialog(appContext.getModel())
                            .buildChart(exSingleAccounts, appContext.resolveLevel(appContext.getLevel()));
                    ImageExporter exSingleExporter = new ImageExporter(appContext);
                    exSingleExporter.setChart(exSingleChart);
                    exSingleExporter.exportHex();
                    return exSingleExporter;
                case 8:
                    List<Account> exAccounts = new ArrayList<>();
                    for (Account account : appContext.getAccounts(appContext.getSelection())) {
                        if (account.isActive()) {
                            exAccounts.add(account);
                        }
                    }
                    AbstractScoreDialog exScorer = appContext.getModel().isPairMode()
                            ? new ExtendedPairScoreDialog(appContext.getModel())
                            : new ExtendedSingleAltScoreDialog(appContext.getModel());
                    ResultTable exMultiChart = exScorer.buildChart(exAccounts, appContext.resolveLevel(appContext.getLevel()));
                    ImageExporter exMultiExporter = new ImageExporter(appContext);
                    exMultiExporter.setChart(exMultiChart);
                    exMultiExporter.exportHex();
                    return exMultiExporter;
                default:
                    DebugLog2.warn(configOptions.toString());
                    return null;
            }
        } catch (IllegalArgumentException ignored) {
            return null;
        } catch (Exception caught) {
            ErrorDialogs.show(strings[2], caught);
            return null;
        }
    }

    /**
     * Builds a chart from the first two tables of a series. The value property
     * is taken from the config.
     */
    public static ImageExporter createFromSeries(AppContext appContext, List<Table> seriesData) {
        ConfigElement configOptions = appContext.getConfig();
        String chartOption;

        try {
            if (seriesData == null || seriesData.size() < 2) {
                return null;
            }
            Table dataTable = seriesData.get(0);
            if (dataTable.size() == 0) {
                return null;
            }
            Table tableModel = seriesData.get(1);
            if (tableModel.size() == 0) {
                return null;
            }
            chartOption = configOptions.getValue(strings[36]);

            ValueProvider valueProvider = ValueProvider.create(appContext, chartOption);
            if (valueProvider == null) {
                DebugLog2.log(LogLevel.ERROR, strings[6] + chartOption);
                return null;
            }

            ImageExporter exporter = new ImageExporter(appContext);
            exporter.buildSeries(valueProvider, dataTable, tableModel);
            exporter.exportHex();
            return exporter;
        } catch (IllegalArgumentException ignored) {
            return null;
        } catch (Exception caught) {
            ErrorDialogs.show(strings[38], caught);
            return null;
        }
    }

    private ImageExporter(AppContext appContext) {
        context = appContext;
        ConfigElement configOptions = appContext.getConfig();
        String currentFormat;
        format = parseFormat(configOptions);
        if (format <= 0) {
            format = 1;
        }

        currentFormat = configOptions.get(strings[5], (String) null);
        maxWidth = -1;
        if (currentFormat != null) {
            maxWidth = parseSize(currentFormat);
        }

        currentFormat = configOptions.get(strings[33], (String) null);
        maxHeight = -1;
        if (currentFormat != null) {
            maxHeight = parseSize(currentFormat);
        }

        colors = ColorCycle.fromConfig(configOptions);
        if (colors == null) {
            colors = new ColorCycle();
        }
    }

    private void buildSeries(ValueProvider chart1, Table chart2, Table dimension) {
        AxisScale dimValues;
        double minValue, maxValue, value;
        // fall back to maturity where compliance is not supported
        ComplianceLevel level = context.getModel().getMode().getComplianceLevel();
        if (level == ComplianceLevel.COMPLIANCE && !ExportFormat2.isCompatible(context.getTarget())) {
            level = ComplianceLevel.MATURITY;
        }
        Format format = Format.parse(
                context.getConfig().getValue(strings[25]), level);
        boolean valuesOnly = !chart1.showsSummary();
        // collect the categories first
        SortableRows dimensions = new SortableRows(chart2.getTitle());
        for (Object item : chart2.getKeys()) {
            if (item == TreeNode4.ROOT && valuesOnly) {
                continue;
            }
            dimensions.addRow(chart2.getLabel(item));
        }
        maxValue = 0;
        minValue = Double.MAX_VALUE;

        SeriesList series = new SeriesList();
        for (Object dataKey : dimension.getKeys()) {
            if (dataKey == TreeNode4.ROOT && valuesOnly) {
                continue;
            }
            chart1.select(dataKey);
            DataSeries sequence = new DataSeries(dimension.getLabel(dataKey),
                    dimensions.size());
            // setup specific series properties
            sequence.setColor(colors.colorFor(dimension.getStyleKey(dataKey)));
            // and now fill them with data
            for (Object categoryKey : chart2.getKeys()) {
                if (categoryKey == TreeNode4.ROOT && valuesOnly) {
                    continue;
                }
                chart1.select(categoryKey);
                value = chart1.getValue(format);
                if (value < minValue) {
                    minValue = value;
                }
                if (value > maxValue) {
                    maxValue = value;
                }
                sequence.add(value);
            } // categories
            series.add(sequence);
        } // datasets
        // now as we have all data, apply axis limits
        dimValues = chart1.getScale();
        if (dimValues == null) {
            dimValues = AxisScale.buildScale(context.getModel(), minValue, maxValue, true);
        }
        chart = new ResultTable(null, dimensions, dimValues, series);
    }

    /**
     * parses the format parameter from config options.
     *
     * @param configOptions config holding the format option
     * @return format constant, or 0 if no format is set
     * @throws IllegalArgumentException if the format is unknown
     */
    private static int parseFormat(ConfigElement configOptions) {
        String formatStr = configOptions.get(strings[2], (String) null);
        if (formatStr == null) {
            return 0;
        }
        if (formatStr.equalsIgnoreCase(strings[29]))
            return 1;
        if (formatStr.equalsIgnoreCase(strings[12]))
            return 2;
        if (formatStr.equalsIgnoreCase(strings[11]))
            return 3;
        if (formatStr.equalsIgnoreCase(strings[31]))
            return 4;
        if (formatStr.equalsIgnoreCase(strings[8]))
            return 5;
        if (formatStr.equalsIgnoreCase(strings[20]))
            return 6;
        if (formatStr.equalsIgnoreCase(strings[26])) {
            return 7;
        }
        if (formatStr.equalsIgnoreCase(strings[18]))
            return 8;
        if (formatStr.equalsIgnoreCase(strings[3]))
            return 9;
        if (formatStr.equalsIgnoreCase(strings[28]))
            return 10;
        throw new IllegalArgumentException(Messages.format(strings[24], formatStr));
    }

    public void exportHex() {
        GraphWriter exportDlg = context.getWriter();
        if (exportDlg == null) {
            return;
        }
        try {
            BufferedImage bufferImage = this.renderImage(chart);
            if (bufferImage == null) {
                return;
            }
            ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
            ImageIO.write(bufferImage, strings[27], outputBuffer);
            outputBuffer.close();
            byte[] imageBytes = outputBuffer.toByteArray();
            exportDlg.writeLine(String.format(strings[17], bufferImage.getWidth(), bufferImage.getHeight()));
            // 15 twips per pixel
            if (maxWidth > 0 || maxHeight > 0) {
                int twipsWidth = bufferImage.getWidth() * 15;
                int twipsHeight = bufferImage.getHeight() * 15;
                exportDlg.writeLine(String.format(strings[13], twipsWidth, twipsHeight));
            }
            char[] buffer = new char[2048];
            int bufferIndex = 0;
            for (byte imageByte : imageBytes) {
                int value = imageByte; // no need of unsigned here
                buffer[bufferIndex++] = hexDigits[(value >> 4) & 0xf];
                buffer[bufferIndex++] = hexDigits[value & 0xf];
                // flush a full line
                if (bufferIndex >= buffer.length) {
                    exportDlg.writeLine(new String(buffer));
                    bufferIndex = 0;
                }
            }
            if (bufferIndex > 0) {
                exportDlg.writeLine(new String(buffer, 0, bufferIndex));
            }
            exportDlg.writeLine("");
        } catch (Exception caught) {
            ErrorDialogs.show((String) null, caught);
        }
    }

    /**
     * Dispatches to the appropriate renderer based on format.
     *
     * @param chart The ResultTable to render
     * @return BufferedImage, or null if format is invalid or rendering fails
     */
    private BufferedImage renderImage(ResultTable chart) {
        if (format <= 0) {
            return null;
        }
        try {
            switch (format) {
                case 1:
                    if (chart.getTable().size() >= 3) {
                        return new RadarPlot2(chart).render(maxWidth, maxHeight);
                    } else {
                        return new BarChart(chart).render(maxWidth, maxHeight);
                    }
                case 2:
                    if (chart.getTable().size() >= 3) {
                        return new RadarPlot(chart).render(maxWidth, maxHeight);
                    } else {
                        return new BarChart(chart).render(maxWidth, maxHeight);
                    }
                case 3:
                    if (chart.getTable().size() >= 3) {
                        return new RadarWedgePlot(chart).render(maxWidth, maxHeight);
                    } else {
                        return new BarChart(chart).render(maxWidth, maxHeight);
                    }
                case 4:
                    return new AxisRenderer(chart).render(maxWidth, maxHeight);
                case 5:
                    return new LineChart(chart).render(maxWidth, maxHeight);
                case 6:
                    return new GraphRenderer(chart).render(maxWidth, maxHeight);
                case 7:
                    return new BarChart(chart).render(maxWidth, maxHeight);
                case 8:
                    return new AreaChart(chart).render(maxWidth, maxHeight);
                case 9:
                    return new RankChart(chart).render(maxWidth, maxHeight);
                case 10:
                    return new StackedBarRenderer(chart).render(maxWidth, maxHeight);
                default:
                    return null;
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Writes an image as hex lines, always with its size in twips.
     *
     * @param image the image to write, ignored if null
     */
    private void writeHex(BufferedImage image) {
        GraphWriter exportDlg = context.getWriter();
        if (exportDlg == null) {
            return;
        }

        try {
            if (image == null) {
                return;
            }

            // encode the image and write it as hex lines
            ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
            ImageIO.write(image, strings[22], outputBuffer);
            outputBuffer.close();
            byte[] imageBytes = outputBuffer.toByteArray();

            exportDlg.writeLine(String.format(strings[7], image.getWidth(), image.getHeight()));
            // 15 twips per pixel
            int twipsWidth = image.getWidth() * 15;
            int twipsHeight = image.getHeight() * 15;
            exportDlg.writeLine(String.format(strings[30], twipsWidth, twipsHeight));

            char[] buffer = new char[2048];
            int bufferIndex = 0;

            for (byte imageByte : imageBytes) {
                int value = imageByte & 0xff;

                buffer[bufferIndex++] = hexDigits[(value >>> 4) & 0xf];
                buffer[bufferIndex++] = hexDigits[value & 0xf];

                // flush a full line
                if (bufferIndex >= buffer.length) {
                    exportDlg.writeLine(new String(buffer));
                    bufferIndex = 0;
                }
            }
            if (bufferIndex > 0) {
                exportDlg.writeLine(new String(buffer, 0, bufferIndex));
            }
            exportDlg.writeLine("");
        } catch (Exception caught) {
            ErrorDialogs.show((String) null, caught);
        }
    }

    /**
     * parse size spec fields. The number may be followed by a unit. A simple
     * number is interpreted as pixels; unknown units or errors give 400.
     *
     * @param sizeSpecification size text, a number with an optional unit
     * @return number of pixels specified by the size
     */
    static int parseSize(String sizeSpecification) {
        try {
            int scanIndex = 0, length;
            while (scanIndex < sizeSpecification.length()) {
                if (Character.isLetter(sizeSpecification.charAt(scanIndex))) {
                    break;
                }
                scanIndex++;
            }
            length = sizeSpecification.length();
            if (scanIndex >= length) {
                return Integer.parseInt(sizeSpecification);
            }
            String numberStr = sizeSpecification.substring(0, scanIndex);
            String unitStr = sizeSpecification.substring(scanIndex);
            double ratio; // pixels / unit
            if (unitStr.equalsIgnoreCase(strings[40])) {
                ratio = 37.795275591;
            } else if (unitStr.equalsIgnoreCase(strings[37])) {
                ratio = 3.7795275591;
            } else if (unitStr.equalsIgnoreCase(strings[10])) {
                ratio = 96.0;
            } else if (unitStr.equalsIgnoreCase(strings[21])) {
                ratio = 1.333333333;
            } else if (unitStr.equalsIgnoreCase(strings[34])) {
                ratio = 1.0;
            } else {
                DebugLog2.debug(sizeSpecification);
                return 400;
            }
            return (int) (Integer.parseInt(numberStr) * ratio);
        } catch (Exception caught) {
            ErrorDialogs.show(sizeSpecification, caught);
            return 400;
        }
    }

    public void writeSeries() {
        try {
            GraphWriter writer = context.getWriter();
            SeriesList seriesList = chart.getColumns();
            writer.startSection();
            int seriesIndex = 0;
            while (seriesIndex < seriesList.size()) {
                DataSeries data = seriesList.get(seriesIndex);
                this.writeHex(ChartBase.createImage(data.getColor()));
                writer.writeFormatted(strings[23] + data.getName());
                seriesIndex++;
            }
            writer.endLine();
        } catch (Exception ignored) {
        }
    }

    public void setChart(ResultTable chart) {
        this.chart = chart;
    }


    /** The chart of the element's workbook sections: each worksheet is one series. */
    public static ImageExporter createWithSections(AppContext appContext, List<Section> sections) {
        return createFromSeries(appContext, tablesOf(sections));
    }

    /** One table per worksheet of the sections, a row per key (key, label, style key). */
    static List<Table> tablesOf(List<Section> sections) {
        List<Table> series = new ArrayList<>();
        for (Section section : sections) {
            for (Worksheet sheet : section.getEntries()) {
                Table table = new Table(sheet.getName());
                for (Iterator<SheetRow> rows = sheet.items(); rows.hasNext();) {
                    SheetRow row = rows.next();
                    if (row.size() > 0) {
                        table.add(row.get(0), row.size() > 1 ? row.get(1) : row.get(0), row.size() > 2 ? row.get(2) : null);
                    }
                }
                series.add(table);
            }
        }
        return series;
    }
}
