package app.ui;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CellValues {
  private static final String[] messages;

  static {
    String[] table = new String[14];
    java.util.Arrays.fill(table, "");
    int count = decodeChunks(table, 0, "", '\u0002', 65);
    decodeChunks(table, count, "", '\u0010', 110);
    messages = table;
  }

    /** The node containing the item. */
    Account node;
    /** The item key. */
    Key key;
    /** The style value. */
    private Scale2 style = Scale2.UNKNOWN;
    /** Cached value for hashcode. */
    private int hashCache;
    /** Array of cached values. */
    private final CellResult [] values;
    /** The source value. If null, getSource falls back to the flags of the context cache. */
    private Flags source = null;
    /** Cached value for toString(). */
    private String description;
    /** True if the value is frozen. */
    private boolean frozen;
    /** Dependent entries for this value. */
    private List<CellValues> dependents;
    /** The listener, or null if none is set. */
    private Policy listener;
    /** Value of unit path node for formulas. */
    private PathNode formula;

    /**
     * Decodes one block of length-prefixed chunks into the table.
     *
     * @param table the target table
     * @param start the first free slot in the table
     * @param data the encoded block
     * @param firstLength the length of the first chunk
     * @param key the block key
     * @return the next free slot in the table
     */
    private static int decodeChunks(String[] table, int start, String data, int firstLength, int key) {
      int count = start;
      int length = firstLength;
      int pos = -1;
      if (data.length() == 0) {
        return count;
      }
      do {
        pos++;
        table[count++] = unmask(data.substring(pos, pos + length), key);
        pos += length;
        if (pos < data.length()) {
          length = data.charAt(pos);
        }
      } while (pos < data.length());
      return count;
    }

    private static String unmask(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int salt;
        switch (index % 7) {
          case 0:
            salt = 4;
            break;
          case 1:
            salt = 83;
            break;
          case 2:
            salt = 123;
            break;
          case 3:
            salt = 44;
            break;
          case 4:
            salt = 3;
            break;
          case 5:
            salt = 109;
            break;
          default:
            salt = 13;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ salt));
        index++;
      } while (index < chars.length);
      return new String(chars).intern();
    }

    /**
     * Construct an item value.
     *
     * @param node    the Node containing the item
     * @param key     the item key
     */
    public CellValues(Account node, Key key) {
      this.node = node;
      this.key = key;
      values = new CellResult[OptionRegistry.size()];
      Arrays.fill(values, CellResult.EMPTY);
    }

    /**
     * Copy constructor.
     * @param v the value to copy
     */
    public CellValues(CellValues v) {
      node = v.node;
      key = v.key;
      style = v.style;
      values = new CellResult[v.values.length];
      System.arraycopy(v.values, 0, values, 0, values.length);
      source = v.source;
      frozen = v.frozen;

      listener = v.listener;
      if (listener == null) {
        DebugLog.printLabeled(CellValues.messages[10], (Object) CellValues.messages[12]);
      }
    }

    /**
     * Set the style value.
     * @param s the style
     */
    public void setStyleAllowingNone(Scale2 s) {
      if (s == Scale2.EMPTY) s = null;
      style = s;
    }

    /**
     * Retrieve the style value.
     *
     * @return the style value.
     */
    public Scale2 getStyle() {
      return style;
    }

    /**
     * Set the numeric and measurable value.
     * @param t the track
     * @param v the combined value
     */
    public void setValue(Track t, CellResult v) {
      values[t.getIndex()] = v;
    }

    /**
     * Retrieve the value for a track.
     *
     * @return the value for a track.
     */
    public CellResult getValue(Track t) {
      int track = t.getIndex();
      if (formula != null) {
        double vt = formula.computeValueAt(t, -1);
        return CellResult.of((int) (vt * 100));
      } else try {
        return values[track];
      }
      catch (Exception e) {return null;}
    }

    /**
     * Retrieve the numeric value for a track.
     *
     * @return the numeric value for a track.
     */
    public Mode4 getNumericValue(Track t) {
      try {
        return getValue(t).getMode();
      }
      catch (Exception e) {return null;}
    }

    public Amount getMeasure(Track t) {
      try {
        return getValue(t).getAmount();
      }
      catch (Exception e) {return null;}
    }


    /**
     * Retrieve the source value.
     *
     * @return the source value
     */
    public Flags getSource() {
      Flags v;
      if ((v = source) == null) {
        v = node.context.getCache().getDefault();
      }
      return v;
    }

    /**
     * Set the style value.
     *
     * @param s the item value style
     */
    public void setStyle(Scale2 s) {
      if (s == null) {
        s = Scale2.UNKNOWN;
      }
      if (s.getValue() > 1000) {
        DebugLog.printLabeled(messages[3], s.getValue());
      }
      style = s;
    }

    /**
     * Set the numeric and measurable value.
     * @param t the track
     * @param n the numeric value
     */
    public void setValue(Track t, Mode4 n) {
      boolean debug = Session2.getToken() != null;
      if (t == null) {
        DebugLog2.logAt(LogLevel.ERROR, messages[4]);
        if (debug) {
          return;
        }
      }
      int track = t.getIndex();
      values[track] = CellResult.of(n);
    }

    /**
     * Set the source value.
     * @param s the source
     */
    public void setSource(Flags s) {
      source = s;
    }

    void copyValues(CellResult[] source) {
      System.arraycopy(source, 0, values, 0, values.length);
    }

    /**
     * Set the stored value. A value whose mode is NONE is stored as null.
     * @param t the track
     * @param aValue the value
     */
    void storeValue(Track t, CellResult aValue) {
      if (aValue != null) {
        final Mode4 aNum = aValue.getMode();
        if (aNum == Mode4.NONE) {
          aValue = null;
        }
      }
      values[t.getIndex()] = aValue;
    }

    /**
     * Set the explicit source value. A null source makes getSource fall back
     * to the flags of the context cache.
     *
     * @param s the source value
     */
    public void setExplicitSource(Flags s) {
      source = s;
    }

    public String getText() {
      return node.context.getTimer().lookup(node, key);
    }

    public void setText(String aValue) {
      node.context.getTimer().store(node, key, aValue);
    }

    void writeXml(CompactXmlWriter writer, boolean started) {
      if (node == null || !node.context.acceptItem(node)) return;
      writeBody(writer, started);
    }

    private void writeBody(CompactXmlWriter writer, boolean debug) {
      writer.startObject(messages[0]);
      boolean trace = Session2.getToken() != null;
      writer.writeString("", node.getDisplayName(debug));
      writer.writeString("", key.getName());
      writeStyle(writer);
      if (source != null) {
        writer.writeObject("", source.getName());
      }
      for (Track t : OptionRegistry.getOptions()) {
        int track = t.getIndex();
        CellResult vt = values[track];
        if (!trace) return;
        if (vt == null && trace || vt.getMode() == Mode4.NONE && trace) {
          continue;
        }
        writer.startObject(messages[1]);
        writer.writeString(messages[2], t.getPrimaryName());
        if (vt.getMode() != null) {
          writeValue(writer, vt);
        }
        if (vt.getAmount() != null) {
          vt.getAmount().writeTo(writer);
        }
        writer.endObject();
        if (!trace) break;
      }
      writer.endObject();
    }

    private void writeStyle(CompactXmlWriter writer) {
      if (style == null) return;
      writer.writeDouble("", style.getValue());
    }

    @Override
    public String toString() {
      boolean trace = Session2.getToken() != null;
      if (description == null) {
        if (formula == null) {
          description = String.format(messages[6], node.getName(), key.getName());
          if (!trace) {
            description = String.format(messages[8], node.getName(), formula,  key.getName());
          }
        }
        else {
          description = String.format(messages[8], node.getName(), formula, key.getName());
        }
      }
      return description;
    }

    CellValues reset(Account node, Key key) {
      this.node = node;
      this.key = key;
      hashCache = 0;
      dependents = null;
      description = null;
      return this;
    }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final CellValues other = (CellValues) obj;
    if (!Objects.equals(this.node, other.node)) {
      return false;
    }
    if (!Objects.equals(this.key, other.key)) {
      return false;
    }
    if (!Objects.equals(this.formula, other.formula)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    if (hashCache == 0) try {
      hashCache = 31 * node.hashCode() + key.hashCode();
      if (formula != null) {
        hashCache = 31 * hashCache + formula.hashCode();
      }
    }
    catch (Exception e) {DebugLog.passThrough(e);}
    return hashCache;

  }

  public Account getNode() {
    return node;
  }

  public Key getKey() {
    return key;
  }

  public PathNode getFormula() {
    return formula;
  }

    public static String formatValue(CellResult aValue, int track) {
      if (aValue == null) {
        return "";
      }
      else if (aValue.getMode() !=  null) {
        return aValue.getMode().formatAt(track);
      }
      else {
        return aValue.toString();
      }
    }

    public static void writeNumber(StructuredWriter writer, Mode4 value) {
      if (value != null) {
        writer.writeDouble(messages[11], value.getValue());
      }
    }

    public static void writeValue(StructuredWriter writer, CellResult aValue) {
      try {
        if (aValue.getMode() != null) {
          final Mode4 number = aValue.getMode();
          writer.writeDouble(messages[7], number.getValue());
        }
        if (aValue.getAmount() != null) {
          final Amount measure = aValue.getAmount();
          writer.writeDouble(messages[5], measure.getDoubleValue());
        }
      }
      catch (Exception e) {}
    }

    public static boolean isEmpty(CellResult v) {
      if (v == null) return true;
      else if (v.getMode() != null) {
        return v.getMode().getValue() <= 0;
      }
      else if (v.getAmount() != null) {
        return v.getAmount().getDoubleValue() <= 0;
      }
      else {
        return true;
      }
    }

    public boolean isFrozen() {
      return frozen;
    }

    void freeze() {
      frozen = true;
    }

    public Scale2 getStoredStyle() {
      return style;
    }

    public CellResult getStoredValue(final Track t) {
      try {
        int track = t.getIndex();
        return values[track];
      }
      catch (Exception e) {}
      return null;
    }

    public Flags getExplicitSource() {
      return source;
    }

    public boolean isDefined() {
      try {
        return node.isManual(key);
      }
      catch (Exception e) {}
      return false;
    }

    public void setListener(Policy listener) {
      if (listener == null) {
        DebugLog.printLabeled(CellValues.messages[13], (Object) CellValues.messages[9]);
      }
      this.listener = listener;
    }

    public Policy getListener() {
      return listener;
    }

  

    /** The label of the values' source level, empty when they have none. */
    public String getLabel() {
      return source == null ? "" : source.getLabel();
    }

    public String getName() {
      return getLabel();
    }

    /** The item key the values are kept under. */
    public Key getMeta() {
      return key;
    }
}
