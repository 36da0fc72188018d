package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DocumentParser2 {

  private final Map<String, Handler2> handlers = new HashMap<>();
  private final Map<String, Map<String, Handler2>> nestedHandlers = new HashMap<>();
  private HtmlTokenizer reader;
  private ScopeStack scopes;

  private static final String[] strings;

  public void register(final String path, final Handler2 handler) {
    if (path == null || path.isEmpty()) {
      return;
    }
    if (path.charAt(0) != '.') {
      DebugLog.printLabeled(strings[2], path);
    }
    if (handler == null) {
      return;
    }
    handlers.put(path, handler);
  }

  public Object parse(final File file) throws IOException, ParseException2 {
    final SourceReader source = SourceReader.open(file);
    try {
      reader = new HtmlTokenizer(source);
      scopes = new ScopeStack();
      parseBody();
      return scopes.currentValue(null);
    } finally {
      source.close();
    }
  }

  /** The name under which an element's text is put in its scope. */
  static String textKey() {
    return strings[0];
  }

  private void parseBody() throws ParseException2 {
    while (true) {
      final Token token = reader.readTag();
      switch (token.type()) {
        case 0:
          scopes.put(strings[0], token.content());
          break;

        case 10:
          reader.pushToken(token);
          parseEntry();
          break;

        case 11:
          skipBlock();
          break;

        case 12:
          reader.skipComment();
          break;

        case 14:
          parseAttributes();
          break;

        case 15:
          reader.pushToken(token);
          return;

        case 99:
          return;

        default:
          break;
      }
    }
  }

  private void parseEntry() throws ParseException2 {
    final Token headerToken = reader.nextOrPending();
    if (headerToken.type() != 10) {
      fail(headerToken, strings[3]);
    }
    final Token nameToken = reader.nextOrPending();
    if (nameToken.type() != 1) {
      fail(nameToken, strings[4]);
    }
    final String tagName = nameToken.toString();
    scopes.push(tagName);
    parsePairs();
    final Token closingToken = reader.nextOrPending();
    if (closingToken.type() == 23) {
      onStart();
      onEnd();
      return;
    }
    if (closingToken.type() != 20) {
      fail(closingToken, strings[9]);
    }
    onStart();
    parseBody();
    final Token closeTag = reader.nextOrPending();
    if (closeTag.type() != 15) {
      fail(closeTag, strings[12]);
    }
    final Token closeTagBody = reader.nextOrPending();
    if (closeTagBody.type() == 20) {
      onEnd();
      return;
    }
    if (closeTagBody.type() != 1) {
      fail(closeTagBody, strings[6]);
    }
    if (!closeTagBody.toString().equals(tagName)) {
      fail(closeTagBody, strings[5] + tagName);
    }
    final Token finalToken = reader.nextOrPending();
    if (finalToken.type() != 20) {
      fail(finalToken, strings[8]);
    }
    onEnd();
  }

  private void onStart() {
    final String path = scopes.currentPath();
    invokeStart(handlers.get(path));
    invokeStart(handlers.get(scopes.currentName()));
    invokeStart(findHandler(path));
  }

  private void onEnd() {
    final String path = scopes.currentPath();
    invokeEnd(handlers.get(path));
    invokeEnd(handlers.get(scopes.currentName()));
    invokeEnd(findHandler(path));
    scopes.pop();
  }

  private Handler2 findHandler(final String path) {
    for (final String prefix : nestedHandlers.keySet()) {
      boolean hit = path.startsWith(prefix);
      if (hit) {
        final Map<String, Handler2> table = nestedHandlers.get(prefix);
        final String suffix = path.substring(prefix.length());
        for (final String key : table.keySet()) {
          hit = suffix.endsWith(key);
          if (hit) {
            return table.get(key);
          }
        }
      }
    }
    return null;
  }

  private void invokeStart(final Handler2 handler) {
    if (handler == null) {
      return;
    }
    try {
      handler.onStart(scopes);
    }
    catch (final Exception e) {
      DebugLog.passThrough(e);
    }
  }

  private void invokeEnd(final Handler2 handler) {
    if (handler == null) {
      return;
    }
    try {
      handler.onEnd(scopes);
    }
    catch (final Exception e) {
      DebugLog.passThrough(e);
    }
  }

  private void parsePairs() throws ParseException2 {
    while (true) {
      final Token key = reader.nextOrPending();
      if (key.type() != 1) {
        reader.pushToken(key);
        return;
      }
      final Token sep = reader.nextOrPending();
      if (sep.type() != 30) {
        // key without a value
        scopes.put(key.toString(), strings[11]);
        reader.pushToken(sep);
        continue;
      }
      final Token value = reader.nextOrPendingRaw();
      if (value.type() != 2) {
        fail(value, strings[10]);
      }
      scopes.put(key.toString(), value.toString());
    }
  }

  private void parseAttributes() throws ParseException2 {
    reader.nextOrPending();
    while (true) {
      final Token next = reader.nextOrPending();
      if (next.type() == 22) {
        return;
      }
      if (next.type() != 1) {
        reader.pushToken(next);
        return;
      }
      final Token equals = reader.nextOrPending();
      if (equals.type() != 30) {
        fail(equals, strings[1]);
      }
      final Token value = reader.nextOrPending();
      if (value.type() != 2) {
        fail(value, strings[13]);
      }
      final String k = next.toString();
      final String v = value.toString();
      scopes.put(k, v);
      if (k.equalsIgnoreCase(strings[14])) {
        reader.setStateForTag(v);
      }
    }
  }

  private void skipBlock() {
    while (true) {
      final Token token = reader.nextOrPending();
      if (token.type() == 20) {
        return;
      }
      if (token.type() == 11) {
        skipBlock();
      }
      if (token.type() == 99) {
        return;
      }
      if (token.type() == 12) {
        reader.skipComment();
      }
    }
  }

  private void fail(final Token offending, final String message)
      throws ParseException2 {
    throw new ParseException2(message, offending.toString(), String.format(strings[7], reader.describe(), message));
  }

  static {
    // Decodes the string table: two length-prefixed blobs, each chunk XOR-ed with a key and a 7-step mask
    final String[] decoded = new String[15];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    char chunkLength = '\u0004';
    int key = 11;
    boolean lastBlob = false;
    int pos = -1;
    while (blobLength > 0) {
      pos++;
      final char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0:
            mask = 43;
            break;
          case 1:
            mask = 49;
            break;
          case 2:
            mask = 118;
            break;
          case 3:
            mask = 26;
            break;
          case 4:
            mask = 76;
            break;
          case 5:
            mask = 6;
            break;
          default:
            mask = 117;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < blobLength) {
        chunkLength = blob.charAt(pos);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = blob.length();
      chunkLength = '\u000f';
      key = 1;
      lastBlob = true;
      pos = -1;
    }
    strings = decoded;
  }
}
