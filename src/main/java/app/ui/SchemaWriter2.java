package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SchemaWriter2 {
    private static final String[] STRINGS = decodeStrings();
    private final Session connection;
    private final Topic source;
    private final String tableName;

    public SchemaWriter2(Session component, Topic source) {
        this.connection = component;
        this.source = source;
        this.tableName = toIdentifier(source);
    }

    private String toIdentifier(Topic source) {
        StringBuilder identifier = new StringBuilder();
        int mode = Flags4.readMode();
        char[] charArray = source.getName().toCharArray();
        int length = charArray.length;
        int i = 0;
        while (i < length) {
            char ch = charArray[i];
            if (Character.isLetterOrDigit(ch)) {
                identifier.append(ch);
                if (mode == 0) {
                    identifier.append('_');
                }
            } else {
                identifier.append('_');
            }
            i++;
            if (mode == 0) {
                break;
            }
        }
        return identifier.toString();
    }

    public void execute(DbContext connection2, List<Item3> schemas, List<TreeNode4> libraries, GraphicsConfiguration config) {
        if (schemas == null || schemas.size() == 0) {
            schemas = this.connection.getDocuments().getItems();
        }
        if (libraries == null || libraries.size() == 0) {
            libraries = new ArrayList<>();
            libraries.add(null);
            libraries.addAll(this.connection.getLibrary().getItems());
        }
        boolean transactionStarted = false;
        try {
            if (connection2 == null) {
                connection2 = openConnection(this.connection, this.source.toString(), config);
            }
            if (connection2 == null) {
                return;
            }
            ExportLog.beginSession();
            connection2.setAutoCommit(false);
            transactionStarted = true;
            writeAll(connection2, schemas, libraries);
            DebugLog.printLine(STRINGS[11]);
            connection2.commit();
            transactionStarted = false;
        } catch (SQLException e) {
            Logger.logException(e);
        } catch (Exception exc) {
            DebugLog.printObject(exc);
            ErrorDialogs.showErrorMessage(STRINGS[4], this.connection, exc.getMessage());
        }
        ExportLog.endSession();
        try {
            if (transactionStarted) {
                connection2.rollback();
            }
            connection2.close();
        } catch (Exception e) {
        }
    }

    private void writeAll(DbContext connection2, List<Item3> schemas, List<TreeNode4> libraries) throws SQLException {
        Statement statement = connection2.createStatement();
        int mode = Flags4.readMode();
        Logger.execute(connection2, statement, STRINGS[15]);
        Logger.execute(connection2, statement, STRINGS[6]);
        for (Element child : this.source.getChildren()) {
            if (child.getClass() == Container2.class || child.getClass() == DecoratedNode.class) {
                writeForEntity(connection2, schemas, libraries, child.getTarget());
            }
            if (mode == 0) {
                break;
            }
        }
    }

    private void writeForEntity(DbContext connection2, List<Item3> items, List<TreeNode4> libraries, Element element) throws SQLException {
        int mode = Flags4.readMode();
        for (Item3 category : items) {
            writeRelations(connection2, this.connection.resolveCategory(this.source, category), libraries, element);
            if (mode == 0) {
                break;
            }
        }
    }

    private void writeRelations(DbContext connection2, RuleView matrix, List<TreeNode4> libraries, Element element) throws SQLException {
        int mode = Flags4.readMode();
        writeRecord(connection2, matrix, element, libraries);
        for (Element child : element.getChildren()) {
            if (child.getClass() == Container2.class || child.getClass() == DecoratedNode.class) {
                writeRelations(connection2, matrix, libraries, child.getTarget());
            }
            if (mode == 0) {
                break;
            }
        }
    }

    private void writeRecord(DbContext connection2, RuleView matrix, Element element, List<TreeNode4> libraries) throws SQLException {
        Flags4 instructInstruction = new Flags4(connection2, STRINGS[18]);
        Item3 category = matrix.getCategory();
        int flags = Flags4.readFlags();
        ItemNotes notes = matrix.getNotes(element);
        instructInstruction.addField(STRINGS[8], this.tableName);
        instructInstruction.addField(STRINGS[7], element.getLabel());
        instructInstruction.addField(STRINGS[2], category.getName());
        Iterator<TreeNode4> it = libraries.iterator();
        while (true) {
            if (it.hasNext()) {
                TreeNode4 bundle = it.next();
                if (flags != 0) {
                    break;
                }
                if (TreeNode4.isNullOrRoot(bundle) && flags == 0) {
                    continue;
                }
                instructInstruction.addField(STRINGS[9], bundle.getName());
                String sortField;
                if (element.getClass() == Container2.class || element.getClass() == DecoratedNode.class) {
                    Container2 attribute = element.getTarget();
                    if (attribute.hasScore()) {
                        double score = attribute.getScore(matrix, bundle);
                        if (score < 0.0d) {
                            sortField = "";
                            if (flags != 0) {
                                sortField = ScoreFormatter.format(score);
                            }
                        } else {
                            sortField = ScoreFormatter.format(score);
                        }
                        if (flags != 0) {
                            sortField = this.connection.getLocalization().describe(matrix.getCategory(), bundle, attribute).getText();
                        }
                    } else {
                        sortField = this.connection.getLocalization().describe(matrix.getCategory(), bundle, attribute).getText();
                    }
                    if (flags != 0) {
                        sortField = element.evaluate(matrix, bundle).getStatus().getText();
                    }
                } else {
                    sortField = element.evaluate(matrix, bundle).getStatus().getText();
                }
                instructInstruction.addField(STRINGS[17], sortField);
                String localized;
                if (notes == null) {
                    localized = null;
                } else {
                    localized = notes.getNote(bundle);
                }
                instructInstruction.addField(STRINGS[14], localized);
                instructInstruction.endRow();
                if (flags == 0) {
                    continue;
                }
            }
            instructInstruction.finishBatch();
            break;
        }
        Flags4 topicInstruction = new Flags4(connection2, STRINGS[12]);
        topicInstruction.addField(STRINGS[16], this.tableName);
        topicInstruction.addField(STRINGS[5], element.getLabel());
        topicInstruction.addField(STRINGS[20], category.getName());
        topicInstruction.addField(STRINGS[1], STRINGS[13]);
        Choice flag = category.getSeries().getVerdict(element);
        recordFlag:
        {
            if (flag == Choice.NO) {
                topicInstruction.addField(STRINGS[0], STRINGS[3]);
                if (flags == 0) {
                    break recordFlag;
                }
            }
            if (matrix.isAllowed(element)) {
                topicInstruction.addField(STRINGS[19], "");
                if (flags == 0) {
                    break recordFlag;
                }
            }
            topicInstruction.addField(STRINGS[19], STRINGS[10]);
        }
        topicInstruction.finish();
    }

    private static DbContext openConnection(Session component, String parent, GraphicsConfiguration config) {
        ConnectionLoader connectionLoader;
        try {
            connectionLoader = ConnectionDialog.showDialog(new ConnectionLoader(), parent, config);
        } catch (ConnectionException e) {
            return null;
        }
        if (connectionLoader == null) {
            return null;
        }
        DbContext connection = connectionLoader.getConnection();
        if (connection != null) {
            connection.setLabel(component.getName());
        }
        return connection;
    }

    // Unpacks the class's string table from its encoded form.
    private static String[] decodeStrings() {
        String[] strings = new String[21];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 91;
        int stage = -1;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                if (stage != 0) {
                    continue;
                }
            } else if (stage == 0) {
                return strings;
            } else {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0003';
                position = -1;
            }
            key = 101;
            stage = 0;
        }
        return strings;
    }
}
