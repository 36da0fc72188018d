package app.ui;

class ItemHandler extends Handler2 {

  final Section section;

  private static final String[] strings;

  ItemHandler(final Section section) {
    super();
    this.section = section;
  }

  @Override
  public void onEnd(final ScopeStack state) {
    final String value = state.lookupString(strings[1], strings[0]);
    Section.items(section).add(new Worksheet(value, Section.context(section)));
  }

  static {
    // Decodes the string table: length-prefixed chunks XOR-ed with a key and a 7-step mask
    final String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    final String blob = "";
    final int blobLength = blob.length();
    char chunkLength = '\u0007';
    int pos = -1;
    while (blobLength > 0) {
      pos++;
      final char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0:
            mask = 117;
            break;
          case 1:
            mask = 107;
            break;
          case 2:
            mask = 10;
            break;
          case 3:
            mask = 38;
            break;
          case 4:
            mask = 91;
            break;
          case 5:
            mask = 6;
            break;
          default:
            mask = 62;
            break;
        }
        chars[index] = (char) (chars[index] ^ (94 ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= blobLength) {
        break;
      }
      chunkLength = blob.charAt(pos);
    }
    strings = decoded;
  }
}
