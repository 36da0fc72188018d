/*
 * Holds one labelled row of a report: a count per column of the owning ExportReport plus a row
 * total. The counts array is sized from that owner's column list when the row is created. Callers
 * bump counts through incrementCount and read the label and its key form through the getters.
 */
package app.ui;

class TallyRow {
    private final String label;
    final int[] counts;
    int total;
    final ExportReport owner;
    private static final String spaceReplacement;

    static {
        char[] chars = "".toCharArray();
        int key = 121;
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 91;
                    break;
            }
            // Each char is XORed with key ^ mask, with the mask cycling over seven values by index
            // modulo 7.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        spaceReplacement = new String(chars).intern();
    }

    TallyRow(ExportReport owner, String label) {
        this.owner = owner;
        total = 0;
        this.label = label;
        counts = new int[ExportReport.columnsOf(owner).size()];
    }

    void incrementCount(Column column) {
        // The column must be in the owner's list, since indexOf gives -1 otherwise and the array
        // access throws; for a duplicated column only its first position is counted.
        int index = ExportReport.columnsOf(this.owner).indexOf(column);
        counts[index]++;
    }

    public String getLabel() {
        if (label != null && !label.isEmpty()) {
            return label;
        }
        return "";
    }

    public String getKey() {
        if (label != null && !label.isEmpty()) {
            // Every space in the label is replaced by the string built in the static block; a null
            // or empty label yields an empty key instead.
            return label.replaceAll(" ", spaceReplacement);
        }
        return "";
    }
}
