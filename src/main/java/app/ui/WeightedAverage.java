package app.ui;

/**
 * A {@link BaseEstimator} that combines its sources by a
 * weighted average at each index.
 *
 * <p>For every source passed to {@link #addSource(Estimator)},
 * the running sum and weight at each index are updated using
 * the source's primary, secondary, and third values and their
 * weights. Non-positive weights are ignored.
 *
 * <p>When a third average exists at an index, it is passed
 * through {@link #adjust(double)} and multiplied onto the
 * primary and secondary averages for that index.
 *
 * <p>Observations passed to
 * {@link #addObservation(Observation, int, double)} are only
 * logged.
 */
public class WeightedAverage extends BaseEstimator {
  private final int size;
  private double[] valueSums;
  private double[] weightSums;
  private double[] secondValueSums;
  private double[] secondWeightSums;
  private double[] thirdValueSums;
  private double[] thirdWeightSums;

  /**
   * Create an averager for {@code size} indices using the given
   * baseline.
   *
   * @param size number of indices to accumulate
   * @param baseline baseline value
   */
  public WeightedAverage(int size, double baseline) {
    this.size = size;
    setBaseline(baseline);
    valueSums = new double[size];
    weightSums = new double[size];
    secondValueSums = new double[size];
    secondWeightSums = new double[size];
    thirdValueSums = new double[size];
    thirdWeightSums = new double[size];
  }

  @Override
  public void addSource(Estimator tracker) {
    int state = BaseEstimator.getState();
    if(tracker == null) {
      return;
    }
    tracker.update();
    if(tracker.isFlagged()) {
      markFlagged();
    }
    for(int i = 0; i < size; i++) {
      double weight = tracker.getWeight(i);
      if(weight > 0) {
        double value = tracker.getValue(i);
        valueSums[i] += value * weight;
        weightSums[i] += weight;
      }

      weight = tracker.getSecondWeight(i);
      if(weight > 0) {
        double secondValue = tracker.getSecondValue(i);
        secondValueSums[i] += secondValue * weight;
        secondWeightSums[i] += weight;
      }

      weight = tracker.getThirdWeight(i);
      if(weight > 0) {
        double thirdValue = tracker.getThirdValue(i);
        thirdValueSums[i] += thirdValue * weight;
        thirdWeightSums[i] += weight;
      }
      if(state != 0) {
        break;
      }
    }
  }

  @Override
  public void update() {}

  @Override
  public double getValue(int resourceId) {
    if(weightSums[resourceId] <= 0.0) {
      return 0.0;
    }
    double result = valueSums[resourceId] / weightSums[resourceId];
    if(thirdWeightSums[resourceId] > 0.0) {
      result *=
          adjust(thirdValueSums[resourceId] / thirdWeightSums[resourceId]);
    }
    return result;
  }

  @Override
  public double getWeight(int resourceId) {
    return (weightSums[resourceId] > 0.0 ? getConfidence() : 0.0);
  }

  @Override
  public double getSecondValue(int resourceId) {
    if(secondWeightSums[resourceId] <= 0.0) {
      return 0.0;
    }
    double result =
        secondValueSums[resourceId] / secondWeightSums[resourceId];
    if(thirdWeightSums[resourceId] > 0.0) {
      result *=
          adjust(thirdValueSums[resourceId] / thirdWeightSums[resourceId]);
    }
    return result;
  }

  @Override
  public double getSecondWeight(int resourceId) {
    return (secondWeightSums[resourceId] > 0.0 ? getConfidence() : 0.0);
  }

  @Override
  public double getThirdValue(int resourceId) {
    if(isFlagged()) {
      return 0.0;
    }
    if(thirdWeightSums[resourceId] <= 0.0) {
      return 0.0;
    }
    return thirdValueSums[resourceId] / thirdWeightSums[resourceId];
  }

  @Override
  public double getThirdWeight(int resourceId) {
    if(isFlagged()) {
      return 0.0;
    }
    return (thirdWeightSums[resourceId] > 0.0 ? getConfidence() : 0.0);
  }

  /**
   * {@inheritDoc}
   *
   * <p>The text lists the confidence, the count, and the
   * primary, secondary, and third values at index 0.
   */
  @Override
  public String toString() {
    StringBuilder text = new StringBuilder();
    text.append(String.format(strings[5], getConfidence()));
    text.append(String.format(strings[2], getCount()));
    text.append(String.format(strings[0], getValue(0)));
    int counter = BaseEstimator.getCounter();
    text.append(String.format(strings[4], getSecondValue(0)));
    text.append(String.format(strings[1], getThirdValue(0)));
    String result = text.toString();
    if(Environment.current() == null) {
      counter++;
      BaseEstimator.setCounter(counter);
    }
    return result;
  }

  @Override
  public void addObservation(Observation r, int count, double confidence) {
    DebugLog.printLine(strings[3]);
  }

  private static final String[] strings;

  // Decodes the string table: two packed strings, each a run of
  // length-prefixed parts XOR-ed with a per-pass mask and a key.
  static {
    String[] decoded = new String[6];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 13;
    int pos = -1;
    int mask = 50;
    boolean secondPass = false;
    while(packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch(index % 7) {
          case 0: key = 101; break;
          case 1: key = 126; break;
          case 2: key = 8; break;
          case 3: key = 83; break;
          case 4: key = 90; break;
          case 5: key = 67; break;
          default: key = 78; break;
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
      partLength = 13;
      pos = -1;
      mask = 79;
      secondPass = true;
    }
    strings = decoded;
  }
}
