/*
 * A mutable record of a cell's row and column plus its row and column spans, whose toString
 * formats the row and column through a format string built once when the class loads.
 */
package app.ui;

public class GridCell {

    private int rowIndex;
    private int colIndex;
    private int rowSpan;
    private int colSpan;

    /** toString 출력 포맷 */
    private static final String FORMAT;

    // 암호화된 포맷 문자열 복호화
    static {
        // Each char is XORed with 71 ^ mask, where the mask cycles through seven values by i % 7,
        // and the resulting string is interned into FORMAT.
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (71 ^ mask));
            i++;
        }
        FORMAT = new String(chars).intern();
    }

    public GridCell() {
    }

    /**
     * Both spans stay at 0 here and must be set through the setters.
     */
    public GridCell(int row, int col) {
        this.rowIndex = row;
        this.colIndex = col;
    }

    public int getRowIndex() {
        return this.rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColIndex() {
        return this.colIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColSpan() {
        return this.colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    @Override
    public String toString() {
        // Row and column are boxed to Integer so they fill the first two format arguments, in that
        // order.
        final Object row = this.rowIndex;
        final Object col = this.colIndex;
        return String.format(FORMAT, row, col);
    }
}
