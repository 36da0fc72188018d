package app.ui;

/**
 * Row-by-row sink for table exports (CSV, text, typed table): cells are written
 * in order and flush() ends the current row; close() ends the output.
 */
public interface CsvSink {

    CsvSink writeSeparator();

    CsvSink writeInt(int value);

    CsvSink writeDouble(double value);

    CsvSink writeString(String value);

    CsvSink writeRepeated(int n, String value);

    CsvSink writeObject(Object value);

    CsvSink beginQuoted();

    CsvSink writeContent(String value);

    CsvSink endQuoted();

    void flush();

    void close();

    default void write(Object value) {
        writeObject(value);
    }

    default void writeNumber(double value) {
        writeDouble(value);
    }

    default void writeEmpty() {
        writeSeparator();
    }

    default void endRow() {
        flush();
    }
}
