package app.ui;

/**
 * A {@link BaseEstimator} that tracks, for each index, the
 * maximum primary, secondary, and third values seen across the
 * input {@link Estimator} sources, each scaled by the source's
 * baseline, along with the maximum weight for each.
 *
 * <p>Instances accumulate per-index maxima via
 * {@link #accumulateAt(Estimator, int)}; {@link #addSource(Estimator)}
 * and {@link #addObservation(Observation, int, double)} only log
 * a message, and {@link #update()} does nothing.
 */
public class MaxTracker extends BaseEstimator {
  private double[] maxValues;
  private double[] maxConfidences;
  private double[] maxSecondValues;
  private double[] maxSecondConfidences;
  private double[] maxThirdValues;
  private double[] maxThirdConfidences;

  private MaxTracker(int resourceCount, double baseline) {
    setBaseline(baseline);
    maxValues = new double[resourceCount];
    maxConfidences = new double[resourceCount];
    maxSecondValues = new double[resourceCount];
    maxSecondConfidences = new double[resourceCount];
    maxThirdValues = new double[resourceCount];
    maxThirdConfidences = new double[resourceCount];
  }

  /**
   * Create a maximum tracker sized to the resource library
   * in {@code session}.
   *
   * @param session the session whose resource library sets
   *   the number of tracked resources
   * @param baseline baseline value for the tracker
   */
  public MaxTracker(Session session, double baseline) {
    this(session.getLibrary().getResources().size(), baseline);
  }

  @Override
  public void addSource(Estimator source) {
    DebugLog.printLine(strings[2]);
  }

  @Override
  public void addObservation(Observation r, int count, double confidence) {
    DebugLog.printLine(strings[1]);
  }

  /**
   * Update the per-resource maxima with the values from the
   * given source at the given resource index.
   *
   * @param source the source to read values from (a
   *   {@code null} source is ignored)
   * @param index the resource index to update
   */
  public void accumulateAt(Estimator source, int index) {
    if(source == null) {
      return;
    }
    source.update();
    if(source.isFlagged()) {
      markFlagged();
    }

    double baseline = source.getBaseline();
    maxValues[index] = Math.max(maxValues[index],
        source.getValue(index) * baseline);
    maxConfidences[index] = Math.max(maxConfidences[index],
        source.getWeight(index));
    maxSecondValues[index] = Math.max(maxSecondValues[index],
        source.getSecondValue(index) * baseline);
    maxSecondConfidences[index] = Math.max(
        maxSecondConfidences[index], source.getSecondWeight(index));
    maxThirdValues[index] = Math.max(maxThirdValues[index],
        source.getThirdValue(index) * baseline);
    maxThirdConfidences[index] = Math.max(
        maxThirdConfidences[index], source.getThirdWeight(index));
  }

  @Override
  public boolean isFlagged() {
    return false;
  }

  @Override
  public void update() {

  }

  @Override
  public double getValue(int resourceId) {
    return maxValues[resourceId];
  }

  @Override
  public double getWeight(int resourceId) {
    return (maxConfidences[resourceId] > 0 ? getConfidence() : 0);
  }

  @Override
  public double getSecondValue(int resourceId) {
    return maxSecondValues[resourceId];
  }

  @Override
  public double getSecondWeight(int resourceId) {
    return (maxSecondConfidences[resourceId] > 0 ? getConfidence() : 0);
  }

  @Override
  public double getThirdValue(int resourceId) {
    if(isFlagged()) {
      return 0;
    }
    return maxThirdValues[resourceId];
  }

  @Override
  public double getThirdWeight(int resourceId) {
    if(isFlagged()) {
      return 0;
    }
    return (maxThirdConfidences[resourceId] > 0 ? getConfidence() : 0);
  }

  /**
   * {@inheritDoc}
   *
   * <p>The returned text reports the confidence and the count.
   */
  @Override
  public String toString() {
    StringBuilder info = new StringBuilder();
    info.append(String.format(strings[3], getConfidence()));
    info.append(String.format(strings[0], getCount()));
    return info.toString();
  }

  private static final String[] strings;

  // Decodes the string table: two packed strings, each a run of
  // length-prefixed parts XOR-ed with a per-pass mask and a key.
  static {
    String[] decoded = new String[4];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 16;
    int pos = -1;
    int mask = 51;
    boolean secondPass = false;
    while(packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch(index % 7) {
          case 0: key = 34; break;
          case 1: key = 42; break;
          case 2: key = 93; break;
          case 3: key = 88; break;
          case 4: key = 31; break;
          case 5: key = 53; break;
          default: key = 21; break;
        }
        chars[index] = (char)(chars[index] ^ (mask ^ key));
        index++;
      } while(index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if(pos < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      if(secondPass) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      partLength = 14;
      pos = -1;
      mask = 61;
      secondPass = true;
    }
    strings = decoded;
  }

}
