package app.ui;

final class RootNode extends TreeNode4{

    private final String blankKey = Messages.translate("");
    private final String blankFullText = String.format("", blankKey);

    RootNode(Session context) {
        super(context);
    }

    @Override
    public 	String		getName() { return rootStrings[0]; }
    @Override
    public 	String		getDisplayName(boolean isTree) { return rootStrings[1]; }
    @Override
    public 	String		getValue()  { return blankKey; }

    @Override
    public 	String		getKey() 	{ return blankKey; }
    @Override
    public 	String		getShortLabel() { return blankFullText; }
    @Override
    public 	String		toString() { return this.blankFullText; }
    @Override
    public 	String		getFullText() { return this.blankFullText; }

    @Override
    public 	int			getIndex() {
        return -1;
    }

    private static final String[] rootStrings;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Each chunk is preceded by its length; the first length is fixed
        char length = '\u0004';
        int pos = -1;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                case 0: mask = 2; break;
                case 1: mask = 96; break;
                case 2: mask = 111; break;
                case 3: mask = 49; break;
                case 4: mask = 72; break;
                case 5: mask = 5; break;
                default: mask = 102; break;
                }
                chars[j] = (char) (chars[j] ^ (105 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += length) >= dataLength) break;
            length = data.charAt(pos);
        }
        rootStrings = decoded;
    }
}
