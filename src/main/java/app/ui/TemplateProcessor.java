package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class TemplateProcessor
{

    Session source;
    File inputFile;
    File outputFile;
    Map<String, String> variables = new HashMap<>();

    private int logLevel = 0;

    private PageIndex resolver = new PageIndex();

    private ImageExporter currentHandler;

    TemplateProcessor(Session model, File template, File output)
    {
        source = model;
        inputFile = template;
        outputFile = output;

        variables.put(strings[200], model.toString());
        variables.put(strings[193], model.getName());
        variables.put(strings[5], model.getPath());
        variables.put(strings[194], model.getId());
        variables.put(strings[142], String.format(strings[108],
                                                  AttributeRegistry.getProjectName(),
                                                  AttributeRegistry.getEdition()));
        variables.put(strings[21], AttributeRegistry.getProjectName());
        variables.put(strings[190], AttributeRegistry.getEdition());

        String modelType = model.getMode().getCode();
        variables.put(strings[151], modelType);
        variables.put(strings[16], String.valueOf(model.getMode().getVersion()));
        variables.put(strings[10], new Date().toString());
    }

    // Substitutes variable references in a string. A reference to an
    // unknown variable is replaced by the variable name itself.

    private String resolveVariables(String line)
    {
        try
        {
            while (true)
            {
                int i = line.indexOf(strings[115]);

                if (i >= 0)
                {
                    int j = line.indexOf(strings[72], i + 2);
                    String name = line.substring(i + 2, j);
                    String value = variables.get(name);

                    if (value == null)
                        value = name;

                    String fmt = strings[164];
                    line = String.format(fmt, line.substring(0, i), value,
                                         line.substring(j + 2));
                }
                else
                {
                    return line;
                }
            }
        }
        catch (Exception ex)
        {
            return line;
        }
    }

    // Returns a copy of the node with variables resolved in its text
    // and attribute values.

    private Node transformNode(Node source)
    {
        try
        {
            Leaf s1 = (Leaf)source;

            return new Leaf(resolveVariables(s1.getText()));
        }
        catch (Exception ex)
        {
        }

        try
        {
            ConfigElement s2 = (ConfigElement)source;
            ConfigElement result = new ConfigElement(s2.getNodeName());

            for(Map.Entry<String, String> e : s2.getAttributes().entrySet())
                result.putAttribute(e.getKey(),
                                    resolveVariables(e.getValue()));

            for(Node child : s2.getChildren())
                result.appendChild(transformNode(child));

            return result;
        }
        catch (Exception ex)
        {
        }

        return source;
    }

    void processChildren(AppContext context, Node parent)
                                       throws Exception
    {
        AppContext task = context;

        try
        {
            task = new AppContext(context, (ConfigElement)parent);
        }
        catch (Exception ex)
        {
        }

        for(Node child : parent.getChildElements())
        {
            Node n1 = transformNode(child);

            dispatchNode(task, n1);
        }
    }

    private void dispatchNode(AppContext initialContext, Node innerNode)
                                       throws DialogException
    {
        if (innerNode instanceof Leaf)
        {
            initialContext.addText(innerNode.getText());
            return;
        }

        ConfigElement elem = (ConfigElement)innerNode;

        parseAttributes(elem);

        String tagName = elem.getNodeName().toLowerCase();

        Map<String, String> attrs = elem.getAttributes();

        NoteLoader.apply(initialContext, attrs);

        if (!excludedNames.contains(tagName))
            logNode(elem);

        AppContext context = new AppContext(initialContext, elem);

        // Handlers are grouped by the first letter of the tag name.

        switch (tagName.charAt(0))
        {
            case 'a':

                if (tagName.equals(strings[73]))
                {
                    new Pager(context).write();
                    return;
                }

                if (tagName.equals(strings[43]))
                {
                    Exporter.write(context);
                    return;
                }

                if (tagName.startsWith(strings[56]))
                {
                    ScreenDescriber.describe(context);
                    return;
                }

                if (tagName.equals(strings[173]))
                {
                    initialContext.setCaption(elem.getText());
                    return;
                }

                if (tagName.startsWith(strings[58]))
                {
                    ReportExporter.export(context);
                    return;
                }

                if (tagName.startsWith(strings[66]))
                {
                    PropertyWriter.write(context);
                    return;
                }

                if (tagName.startsWith(strings[202]))
                {
                    CommandDispatcher.execute(initialContext, elem);
                    return;
                }

                break;

            case 'c':

                if (tagName.equals(strings[63]))
                {
                    DetailWriter.write(context);
                    return;
                }

                if (tagName.equals(strings[11]))
                {
                    initialContext.setTitle(elem.getText());
                    return;
                }

                // Tags with this prefix are ignored.
                if (tagName.startsWith(strings[157]))
                    return;

                if (tagName.equals(strings[174]))
                {
                    new EntryWriter(context).write();
                    return;
                }

                if (tagName.equals(strings[20]))
                {
                    initialContext.setNote(elem.getText());
                    return;
                }

                if (tagName.startsWith(strings[68]))
                {
                    FieldWriter.write(context);
                    return;
                }

                if (tagName.equals(strings[165]))
                {
                    initialContext.setMessage(elem.getText());
                    return;
                }

                if (tagName.equals(strings[149]))
                {
                    initialContext.setPrefix(elem.getText());
                    return;
                }

                if (tagName.equals(strings[116]))
                {
                    clearOutput();
                    return;
                }

                break;

            case 'd':

                if (tagName.equals(strings[136]))
                {
                    insertDate(elem);
                    return;
                }

                if (tagName.equals(strings[3]))
                {
                    storeVariable(elem);
                    return;
                }

                if (tagName.equals(strings[96]))
                {
                    new Pager(context).writeStart();
                    return;
                }

                if (tagName.equals(strings[39]))
                {
                    beginSection();
                    return;
                }

                if (tagName.equals(strings[206]))
                {
                    beginSection();
                    return;
                }

                if (tagName.equals(strings[40]))
                {
                    initialContext.setFormat(elem.getText());
                    return;
                }

                if (tagName.startsWith(strings[123]))
                {
                    SummaryWriter.write(context);
                    return;
                }

                if (tagName.equals(strings[69]))
                {
                    initialContext.setSuffix(elem.getText());
                    return;
                }

                if (tagName.equals(strings[93]) ||
                     tagName.startsWith(strings[32]))
                {
                    MarkIndex.write(context);
                    return;
                }

                if (tagName.startsWith(strings[102]))
                {
                    MarkWriter m1 = new MarkWriter(context);

                    if (tagName.equals(strings[85]))
                    {
                        m1.writeStart();
                        return;
                    }

                    if (tagName.equals(strings[198]))
                    {
                        m1.writeNext();
                        return;
                    }

                    if (tagName.equals(strings[177]))
                    {
                        m1.write();
                        return;
                    }

                    if (tagName.equals(strings[146]))
                    {
                        m1.writeEnd();
                        return;
                    }

                    if (tagName.equals(strings[160]))
                    {
                        m1.writeTail();
                        return;
                    }

                    if (tagName.equals(strings[107]))
                    {
                        m1.writeTotals();
                        return;
                    }
                }

                break;

            case 'e':

                if (tagName.startsWith(strings[4]))
                {
                    MemberTableBuilder td2 = MemberTableBuilder.create(context);
                    if (td2 == null)
                        return;

                    if (tagName.equals(strings[48]))
                    {
                        td2.build();
                        return;
                    }

                    break;
                }

                if (tagName.startsWith(strings[103]))
                {
                    TreeReportWriter tr2 = TreeReportWriter.create(context);
                    if (tr2 == null)
                        return;

                    if (tagName.equals(strings[104]))
                    {
                        tr2.writeHeading();
                        return;
                    }

                    if (tagName.equals(strings[29]))
                    {
                        tr2.writeNext();
                        return;
                    }

                    if (tagName.equals(strings[83]))
                    {
                        tr2.write();
                        return;
                    }

                    if (tagName.equals(strings[23]))
                    {
                        tr2.writeStart();
                        return;
                    }

                    if (tagName.equals(strings[183]))
                    {
                        tr2.writeEnd();
                        return;
                    }

                    if (tagName.equals(strings[8]))
                    {
                        tr2.writeNext();
                        return;
                    }

                    break;
                }

                if (tagName.startsWith(strings[92]))
                {
                    Metrics.write(context);
                    return;
                }

                break;

            case 'f':

                if (tagName.equals(strings[147]))
                {
                    RecordSource gs = new RecordSource(context);

                    for(Record r1 : gs.getItems())
                    {
                        AppContext g3 = new AppContext(context);
                        g3.bind(gs.getScope(), r1);
                        g3.bindSource(gs.getSource());

                        for(Node n1 = elem.getFirstChild();
                                n1 != null;
                                n1 = n1.getNextSibling())
                        {
                            dispatchNode(g3, n1);
                        }
                    }

                    return;
                }

                if (tagName.equals(strings[201]))
                {
                    NodeLister g1 = new NodeLister(context);

                    for(Account r1 : g1.getItems())
                    {
                        AppContext g3 = new AppContext(context);
                        g3.bind(g1.getScope(), r1);
                        g3.bindSource(g1.getSource());

                        for(Node n1 = elem.getFirstChild();
                                n1 != null;
                                n1 = n1.getNextSibling())
                        {
                            dispatchNode(g3, n1);
                        }
                    }

                    return;
                }

                if (tagName.equals(strings[77]))
                {
                    NodeLister f3 = new NodeLister(context);

                    for(Account r1 : f3.getItems())
                    {
                        AppContext f4 = new AppContext(context);
                        f4.bind(f3.getScope(), r1);
                        f4.bindSource(f3.getSource());

                        for(Node n1 = elem.getFirstChild();
                                n1 != null;
                                n1 = n1.getNextSibling())
                        {
                            dispatchNode(f4, n1);
                        }
                    }

                    return;
                }

                if (tagName.equals(strings[109]))
                {
                    ElementLister e1 = new ElementLister(context);

                    for(Element c1 : e1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(e1.getScope(), c1);
                        tc.bindSource(e1.getSource());

                        for(Node n1 = elem.getFirstChild();
                                n1 != null;
                                n1 = n1.getNextSibling())
                        {
                            dispatchNode(tc, n1);
                        }
                    }

                    return;
                }

                if (tagName.equals(strings[51]))
                {
                    TrackLister f1 = new TrackLister(context);

                    for(Track k1 : f1.getItems())
                    {
                        AppContext dc2 = new AppContext(context);
                        dc2.bind(f1.getScope(), k1);
                        dc2.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild(); n1 != null; n1 = n1.getNextSibling())
                            dispatchNode(dc2, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[130]))
                {
                    ItemLister f1 = new ItemLister(context);
                    for(Item3 t4 : f1.getItems())
                    {
                        AppContext ic = new AppContext(context);
                        ic.bind(f1.getScope(), t4);
                        ic.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild(); n1 != null; n1 = n1.getNextSibling())
                            dispatchNode(ic, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[150]))
                {
                    for(Node n1 = elem.getFirstChild(); n1 != null; n1 = n1.getNextSibling())
                        dispatchNode(initialContext, n1);

                    return;
                }

                if (tagName.equals(strings[111]))
                {
                    TopicLister f1 = new TopicLister(context);
                    for(Topic t3 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), t3);
                        tc.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild(); n1 != null; n1 = n1.getNextSibling())
                            dispatchNode(tc, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[74]))
                {
                    TreeNodeLister4 f1 = new TreeNodeLister4(context);
                    for(TreeNode4 t2 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), t2);
                        tc.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild(); n1 != null; n1 = n1.getNextSibling())
                            dispatchNode(tc, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[122]))
                {
                    ReaderBuilder f1 = ReaderBuilder.fromNodes(context);

                    for(Object k1 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), (Node3) k1);
                        tc.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild(); n1 != null; n1 = n1.getNextSibling())
                            dispatchNode(tc, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[131]))
                {
                    ReaderBuilder f1 = ReaderBuilder.fromAttributes(context);

                    for(Object k1 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), (Node3) k1);
                        tc.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild(); n1 != null; n1 = n1.getNextSibling())
                            dispatchNode(tc, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[153]))
                {
                    ReaderBuilder f1 = ReaderBuilder.fromRecords(context);

                    for(Object k1 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), (Node3) k1);
                        tc.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild(); n1 != null; n1 = n1.getNextSibling())
                            dispatchNode(tc, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[38]))
                {
                    ModelLister f1 = new ModelLister(context);

                    for(EnergyModel em1 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), em1);
                        tc.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild();
                             n1 != null;
                             n1 = n1.getNextSibling())
                            dispatchNode(tc, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[145]))
                {
                    SourceLister f1 = new SourceLister(context);

                    for(Source2 s1 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), s1);
                        tc.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild();
                            n1 != null;
                            n1 = n1.getNextSibling())
                            dispatchNode(tc, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[158]))
                {
                    StyleLister f1 = new StyleLister(context);

                    for(ChartStyle s1 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), s1);
                        tc.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild();
                                n1 != null;
                                n1 = n1.getNextSibling())
                            dispatchNode(tc, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[81]))
                {
                    FlagLister f1 = new FlagLister(context);

                    for(Flags s1 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), s1);
                        tc.bindSource(f1.getSource());

                        for(Node n1 = elem.getFirstChild();
                             n1 != null;
                             n1 = n1.getNextSibling())
                            dispatchNode(tc, n1);
                    }

                    return;
                }

                if (tagName.equals(strings[91]))
                {
                    KeyLister f1 = new KeyLister(context);

                    for(Key k1 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), k1);
                        tc.bindSource(f1.getSource());

                        for (Node n1 = elem.getFirstChild();
                                n1 != null;
                                n1 = n1.getNextSibling())
                        {
                            dispatchNode(tc, n1);
                        }
                    }

                    return;
                }

                if (tagName.equals(strings[117]))
                {
                    ComponentLister f1 = new ComponentLister(context);

                    for(Component2 xj1 : f1.getItems())
                    {
                        AppContext tc = new AppContext(context);
                        tc.bind(f1.getScope(), xj1);
                        tc.bindSource(f1.getSource());

                        for(Node n2 = elem.getFirstChild(); n2 != null; n2 = n2.getNextSibling())
                        {
                            dispatchNode(tc, n2);
                        }
                    }

                    return;
                }

                break;

            case 'g':

                if (tagName.equals(strings[192]))
                {
                    if (innerNode.hasAttr(strings[175]))
                    {
                        currentHandler = ImageExporter.createForChartType(context);
                        return;
                    }

                    currentHandler = ImageExporter.createWithSections(context, collectSections(context));
                    return;
                }

                break;

            case 'h':

                if (tagName.equals(strings[52]))
                {
                    new Stats(context).write();
                    return;
                }

                break;

            case 'l':

                if (tagName.equals(strings[203]))
                {
                    initialContext.setIdentifier(elem.getText());
                    return;
                }

                if (tagName.equals(strings[129]))
                {
                    if (currentHandler == null)
                        return;

                    currentHandler.exportHex();
                    return;
                }

                if (tagName.equals(strings[14]))
                {
                    new Toggles(context).write();
                    return;
                }

                break;

            case 'm':

                if (tagName.equals(strings[118]))
                {
                    String content = variables.get(strings[118]);
                    writeOutput(content);
                    return;
                }

                if (tagName.equals(strings[127]))
                {
                    newPage();
                    return;
                }

                if (tagName.startsWith(strings[78]))
                {
                    new Viewer(context, variables).write();
                    return;
                }

                break;

            case 'n':

                if (tagName.equals(strings[180]))
                {
                    flushBuffer();
                    return;
                }

                break;

            case 'p':

                if (tagName.equals(strings[126]))
                {
                    flushBuffer();
                    return;
                }

                if (tagName.equals(strings[120]))
                {
                    emitLine(elem.getText());
                    return;
                }

                if (tagName.equals(strings[33]))
                {
                    Node n1 = resolver.find(elem);
                    if (n1 == null)
                    {
                        DebugLog2.log(LogLevel.ERROR, elem);
                        return;
                    }

                    // The children of the found node are dispatched with
                    // this element's attributes applied.
                    Map<String, String> attr2 = new HashMap<>(elem.getAttributes());
                    attr2.remove(strings[0]);

                    for(Node mn1 = n1.getFirstChild(); mn1 != null; mn1 = mn1.getNextSibling())
                    {
                        Node n2 = mn1.withAttributes(attr2);
                        dispatchNode(context, n2);
                    }

                    return;
                }

                if (tagName.equals(strings[13]))
                {
                    resolver.load(elem, inputFile);
                    return;
                }

                if (tagName.equals(strings[161]))
                {
                    initialContext.setFlag(elem.getText());
                    return;
                }

                if (tagName.equals(strings[106]) ||
                    tagName.startsWith(strings[36]))
                {
                    TableOverview.write(context);
                    return;
                }

                if (tagName.startsWith(strings[45]))
                {
                    Table2 table2 = new Table2(context);

                    if (tagName.equals(strings[197]))
                    {
                        table2.writeStart();
                        return;
                    }

                    if (tagName.equals(strings[17]))
                    {
                        table2.writeNext();
                        return;
                    }

                    if (tagName.equals(strings[53]))
                    {
                        table2.write();
                        return;
                    }

                    if (tagName.equals(strings[61]))
                    {
                        table2.writeEnd();
                        return;
                    }
                }

                if (tagName.startsWith(strings[26]))
                {
                    Groups grouper = new Groups(context);

                    if (tagName.equals(strings[207]))
                    {
                        grouper.write();
                        return;
                    }
                    if (tagName.equals(strings[132]))
                    {
                        grouper.writeStart();
                        return;
                    }
                    if (tagName.equals(strings[47]))
                    {
                        grouper.writeEnd();
                        return;
                    }

                    break;
                }

                if (tagName.startsWith(strings[125]))
                {
                    Links link2 = new Links(context);

                    if (tagName.equals(strings[181]))
                    {
                        link2.write();
                        return;
                    }

                    if (tagName.equals(strings[30]))
                    {
                        link2.writeStart();
                        return;
                    }

                    if (tagName.equals(strings[204]))
                    {
                        link2.writeEnd();
                        return;
                    }
                }

                break;

            case 'r':

                if (tagName.equals(strings[148]))
                {
                    insertVariable(elem);
                    return;
                }

                if (!tagName.startsWith(strings[188]))
                    break;

                if (tagName.equals(strings[67]))
                {
                    MenuWriter.write(context);
                    return;
                }

                if (tagName.equals(strings[94]))
                {
                    MenuWriter.write(context);
                    return;
                }

                if (tagName.equals(strings[46]))
                {
                    SheetWriter s2 = new SheetWriter(context);
                    s2.write();
                    return;
                }

                if (tagName.equals(strings[121]))
                {
                    SheetWriter s3 = new SheetWriter(context);
                    s3.writeStart();
                    return;
                }

                Dashboard d2 = new Dashboard(context);

                if (tagName.equals(strings[67]))
                {
                    d2.writeBlock();
                    return;
                }

                if (tagName.equals(strings[112]))
                {
                    d2.writeFor(null);
                    return;
                }
                if (tagName.startsWith(strings[19]))
                {
                    d2.writeNext();
                    return;
                }
                if (tagName.equals(strings[24]))
                {
                    d2.writeHeading();
                    return;
                }
                if (tagName.equals(strings[154]))
                {
                    d2.write();
                    return;
                }

                if (tagName.equals(strings[187]))
                {
                    d2.writeJoined();
                    return;
                }

                if (tagName.startsWith(strings[159]))
                {
                    d2.writeMerged();
                    return;
                }

                break;

            case 's':

                if (tagName.startsWith(strings[84]))
                {
                    GraphPrinter n3 = new GraphPrinter(context, AttributeRegistry.getTable());

                    if (tagName.equals(strings[211]))
                    {
                        n3.applyFilter();
                        return;
                    }

                    if (tagName.equals(strings[95]))
                    {
                        n3.printRoots();
                        return;
                    }

                    if (tagName.equals(strings[37]))
                    {
                        n3.printTable();
                        return;
                    }

                    if (tagName.equals(strings[87]))
                    {
                        n3.printAll();
                        return;
                    }

                    break;
                }

                if (tagName.startsWith(strings[178]))
                {
                    ReportWriter3.printReport(context);
                    return;
                }

                if (tagName.equals(strings[137]))
                {
                    DebugLog.log(strings[41], (Object) tagName);
                    return;
                }

                if (tagName.startsWith(strings[64]))
                {
                    if (Edition.hasFullAccess())
                        new Summaries(context).write();

                    return;
                }

                if (tagName.startsWith(strings[101]))
                {
                    new CommandHandler(initialContext, innerNode).write();
                    return;
                }

                if (tagName.equals(strings[155]))
                {
                    initialContext.addHeading(elem.getText());
                    return;
                }

                if (tagName.startsWith(strings[189]))
                {
                    if (Edition.hasFullAccess())
                        NodeDialog.write(context);

                    return;
                }

                if (tagName.startsWith(strings[212]))
                {
                    NoteLoader.write(context);
                    return;
                }

                if (tagName.equals(strings[60]))
                {
                    initialContext.setLabel(elem.getText());
                    return;
                }

                if (tagName.equals(strings[1]) ||
                     tagName.startsWith(strings[196]))
                {
                    DocLister.write(context);
                    return;
                }

                if (tagName.startsWith(strings[139]))
                {
                    Indexes inx4 = new Indexes(context);

                    if (tagName.equals(strings[6]))
                    {
                        inx4.writeStart();
                        return;
                    }

                    if (tagName.equals(strings[191]))
                    {
                        inx4.writeNext();
                        return;
                    }

                    if (tagName.equals(strings[50]))
                    {
                        inx4.write();
                        return;
                    }

                    if (tagName.equals(strings[49]))
                    {
                        inx4.writeEnd();
                        return;
                    }
                }

                if (tagName.equals(strings[97]))
                {
                    endSection();
                    return;
                }

                if (tagName.startsWith(strings[59]))
                {
                    Outliner.write(context);
                    return;
                }

                if (tagName.equals(strings[156]))
                {
                    ReportBuilder r4 = new ReportBuilder(context, AttributeRegistry.getTable());
                    r4.buildReport();
                    return;
                }

                break;

            case 't':

                if (tagName.equals(strings[184]))
                {
                    SectionWriter.write(context, collectSections(context));
                    return;
                }

                if (tagName.equals(strings[99]))
                {
                    writeOutput(elem.getText());
                    return;
                }

                if (tagName.equals(strings[185]))
                {
                    initialContext.setSubtitle(elem.getText());
                    return;
                }

                if (tagName.startsWith(strings[128]))
                {
                    Notes t1 = new Notes(context);
                    if (tagName.equals(strings[80]))
                    {
                        t1.writeStart();
                        return;
                    }

                    if (tagName.equals(strings[89]))
                    {
                        t1.write();
                        return;
                    }

                    break;
                }

                if (tagName.startsWith(strings[135]))
                {
                    TagWriter.write(context);
                    return;
                }

                if (tagName.startsWith(strings[199]))
                {
                    LabelWriter.write(context);
                    return;
                }

                break;

            case 'v':

                if (tagName.equals(strings[34]))
                {
                    logLevel = elem.getIntAttr(strings[166], logLevel);
                    return;
                }

                break;

            case 'z':

                if (tagName.equals(strings[163]))
                {
                    initialContext.setFooter(elem.getText());
                    return;
                }

                if (tagName.equals(strings[27]) ||
                     tagName.startsWith(strings[113]))
                {
                    HeadingWriter.write(context);
                    return;
                }

                if (tagName.startsWith(strings[134]))
                {
                    TemplateReportWriter a2 = new TemplateReportWriter(context);

                    if (tagName.equals(strings[75]))
                    {
                        a2.writeStart();
                        return;
                    }

                    if (tagName.equals(strings[9]))
                    {
                        a2.writeNext();
                        return;
                    }

                    if (tagName.equals(strings[12]))
                    {
                        a2.write();
                        return;
                    }

                    if (tagName.equals(strings[15]))
                    {
                        a2.writeEnd();
                        return;
                    }
                }

                break;

            default:
                break;
        }

        String msg = Messages.get(strings[144], elem.toString());
        DebugLog2.log(LogLevel.ERROR, msg);
    }

    abstract void writeOutput(String s);

    abstract void emitLine(String line);

    abstract void flushBuffer();

    abstract void beginSection();

    abstract void endSection();

    abstract void newPage();

    abstract void clearOutput();

    /**
     * Adds attributes to an element from a variable that is named in
     * the element's tag name.
     *
     * @param base The node to parse
     */

    private void parseAttributes(ConfigElement base)
    {
        try
        {
            String name0 = base.getNodeName();
            int i = name0.indexOf(strings[57]) + 2;

            if (i < 2)
                return;

            int index = name0.indexOf(strings[18], i);

            if (index < 0)
                index = name0.length();

            String name = name0.substring(i, index);
            String value3 = variables.get(name);

            if (value3 == null || value3.isEmpty())
                return;

            String an = "";
            String av = null;

            i = 0;

            // A value starts at an opening delimiter and ends at the
            // matching closing delimiter.

            try
            {
                char c = value3.charAt(i++);

                decodeAttr:
                while (true)
                {
                    while (Character.isWhitespace(c))
                        c = value3.charAt(i++);

                    while (isNameChar(c))
                    {
                        an += c;
                        c = value3.charAt(i++);
                    }

                    while (Character.isWhitespace(c))
                        c = value3.charAt(i++);

                    if (c != '=')
                    {
                        base.parseFloatLocale(an);
                        an = String.valueOf(c);
                        c = value3.charAt(i++);
                        continue decodeAttr;
                    }

                    c = value3.charAt(i++);

                    while (Character.isWhitespace(c))
                        c = value3.charAt(i++);

                    char rc = closingDelimiter(c);

                    // No delimiter: stop parsing.

                    if (rc == 0)
                        break;

                    av = "";
                    c = value3.charAt(i++);

                    while (c != rc)
                    {
                        av += c;
                        c = value3.charAt(i++);
                    }

                    // Store attribute value in element.
                    // Existing values take precedence.

                    if (!base.hasAttr(an))
                        base.putAttribute(an, av);

                    an = "";
                    av = null;
                    c = value3.charAt(i++);
                }
            }
            catch (StringIndexOutOfBoundsException soe)
            {
            }

            // Handle the last attribute, if any.

            if (an.length() > 0)
            {
                if (av == null)
                    base.parseFloatLocale(an);
                else if (!base.hasAttr(an))
                    base.putAttribute(an, av);
            }
        }
        catch (Exception ex)
        {
            DebugLog2.log(LogLevel.ERROR, base);
        }
    }

    private char closingDelimiter(char c)
    {
        if (c == '"' || c == '\'' || c == '$')
            return c;

        if (c == '(')
            return ')';

        if (c == '[')
            return ']';

        if (c == '{')
            return '}';

        if (c == '<')
            return '>';

        return 0;
    }

    private boolean isNameChar(char c)
    {
        if (Character.isLetterOrDigit(c))
            return true;

        if (c == '-' || c == '_')
            return true;

        return c == '.' || c == ':';
    }

    void logNode(ConfigElement item)
    {
        if (logLevel <= 0)
            return;

        StringBuilder msg_buf = new StringBuilder();
        msg_buf.append(item.getNodeName());

        for(Map.Entry<String, String> attr : item.getAttributes().entrySet())
        {
            String k = attr.getKey();
            String v = attr.getValue();

            msg_buf.append(' ').append(k).append(strings[65]).append(v).append(')');
        }

        String text = msg_buf.toString();

        if (text.length() < 90)
            DebugLog2.log(LogLevel.INFO, text);
        else
            DebugLog2.logFormat(LogLevel.INFO, strings[31],
                                new Object[] {text.substring(0, 90)});

        if (logLevel < 2)
            return;

        DebugLog2.log(LogLevel.INFO, item);
    }

    // Builds a section for each child element whose name starts with
    // strings[119].

    private List<Section> collectSections(AppContext context)
    {
        ConfigElement parent = context.getElement();
        List<Section> list = new ArrayList<>();

        for(Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (!child.isElement())
                continue;

            if (child.getNodeName().toLowerCase().startsWith(strings[119]))
            {
                Section section = Section.create(new AppContext(context, (ConfigElement) child));

                if (section != null)
                    list.add(section);
            }
        }

        return list;
    }

    private void insertVariable(ConfigElement elem)
    {
        writeVariable(elem, elem.getAttr(strings[25]));
    }

    private void writeVariable(ConfigElement elem, String name)
    {
        if (name == null || name.length() <= 0)
        {
            DebugLog2.log(LogLevel.ERROR, elem);
            return;
        }

        String value = variables.get(name);

        if (value == null && name.startsWith(strings[7]))
            value = variables.get(name.substring(strings[7].length()));

        if (value == null)
        {
            DebugLog2.log(LogLevel.ERROR, elem);
            return;
        }

        writeOutput(value);
    }

    private void insertDate(ConfigElement elem)
    {
        String format = elem.getAttr(strings[28]);

        if (format == null)
        {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());

            int day = now.get(Calendar.DAY_OF_MONTH);
            int month = now.get(Calendar.MONTH) + 1;
            int year = now.get(Calendar.YEAR);

            writeOutput(String.format(strings[195], Integer.valueOf(day),
                                      Integer.valueOf(month), Integer.valueOf(year)));
            return;
        }

        writeOutput(String.format(format, new Date()));
    }

    private void storeVariable(ConfigElement elem)
    {
        String name = elem.getAttr(strings[62]);

        if (name == null || name.length() == 0)
            name = elem.getAttr(strings[133]);

        if (name == null || name.length() <= 0)
            return;

        String value = elem.getText();
        variables.put(name, value);
    }
 
    //---------------------------------------------------------------------
    // Nodes that have the following names are not logged.

    private static List<String> excludedNames;

    private static final String[] strings;

    private static String[] decrypt_strings()
    {
        String[] result = new String[213];
        java.util.Arrays.fill(result, "");
        int index = 0;
        String data = "";
        int length = "".length();
        int chunkLength = '\u0004';
        int pos = -1;
        int key = 104;
        boolean secondPart = false;

        // Each entry is preceded by its length; the table is stored in
        // two parts that use different keys.

        while (length > 0)
        {
            pos++;
            char[] s2 = data.substring(pos, pos + chunkLength).toCharArray();
            int i2 = 0;

            do
            {
                int mask;

                switch (i2 % 7)
                {
                    case 0:
                        mask = 19;
                        break;

                    case 1:
                        mask = 116;
                        break;

                    case 2:
                        mask = 3;
                        break;

                    case 3:
                        mask = 23;
                        break;

                    case 4:
                        mask = 127;
                        break;

                    case 5:
                        mask = 103;
                        break;

                    default:
                        mask = 74;
                        break;
                }

                s2[i2] = (char) (s2[i2] ^ (key ^ mask));
                i2++;
            }
            while (i2 < s2.length);

            String sv = new String(s2).intern();
            result[index++] = sv;

            if ((pos += chunkLength) < length)
            {
                chunkLength = data.charAt(pos);
                continue;
            }

            if (secondPart)
                break;

            secondPart = true;
            data = "";
            length = "".length();
            chunkLength = '\u0010';
            pos = -1;
            key = 54;
        }

        return result;

    } // decrypt_strings

    static
    {
        strings = decrypt_strings();

        excludedNames = new ArrayList<>();
        excludedNames.add(strings[209]);
        excludedNames.add(strings[98]);
        excludedNames.add(strings[86]);
        excludedNames.add(strings[55]);
        excludedNames.add(strings[54]);
        excludedNames.add(strings[167]);
        excludedNames.add(strings[162]);
        excludedNames.add(strings[209]);
        excludedNames.add(strings[172]);
        excludedNames.add(strings[44]);
        excludedNames.add(strings[210]);
        excludedNames.add(strings[152]);
        excludedNames.add(strings[90]);
        excludedNames.add(strings[105]);
        excludedNames.add(strings[136]);
        excludedNames.add(strings[143]);
        excludedNames.add(strings[2]);
        excludedNames.add(strings[141]);
        excludedNames.add(strings[100]);
        excludedNames.add(strings[42]);
        excludedNames.add(strings[79]);
        excludedNames.add(strings[179]);
        excludedNames.add(strings[170]);
        excludedNames.add(strings[118]);
        excludedNames.add(strings[205]);
        excludedNames.add(strings[78]);
        excludedNames.add(strings[186]);
        excludedNames.add(strings[182]);
        excludedNames.add(strings[169]);
        excludedNames.add(strings[140]);
        excludedNames.add(strings[168]);
        excludedNames.add(strings[70]);
        excludedNames.add(strings[114]);
        excludedNames.add(strings[88]);
        excludedNames.add(strings[35]);
        excludedNames.add(strings[22]);
        excludedNames.add(strings[71]);
        excludedNames.add(strings[138]);
        excludedNames.add(strings[110]);
        excludedNames.add(strings[76]);
        excludedNames.add(strings[176]);
        excludedNames.add(strings[171]);
        excludedNames.add(strings[82]);
        excludedNames.add(strings[208]);
        excludedNames.add(strings[124]);
    }
}
