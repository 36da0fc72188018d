/*
 * Sums the weights of levels L0 to L5 and reports their truncated mean as a level. Any other level
 * is not counted and only sets a flag, which turns an empty result into NA.
 */
package app.ui;

// Accumulates scale levels, and returns the average level

public class LevelCounter {
  private final Session context;
  /**
   * zeroCount counts every counted level, L0 included, and serves as the divisor.
   */
  private int levelSum, zeroCount;
  private boolean flagged = false;

  public LevelCounter(Session context) {
    this.context = context;
  }

  public LevelCounter(Session context, Status level) {
    this.context = context;
    addLevel(level);
  }

  public void merge(LevelCounter source) {
    // A null source adds nothing. Otherwise its average enters as a single level, whatever its
    // count.
    if (source != null) {
      addLevel(source.averageLevel());
    }
  }

  public void addLevel(Status level) {
    var dummy = AbstractPanel.getCachedStrings();
    if (level == null) return;
    if (level != Status.L0) {
      if (level == Status.L1) {
        levelSum++;
      } else if (level == Status.L2) {
        levelSum += 2;
      } else if (level == Status.L3) {
        levelSum += 3;
      } else if (level == Status.L4) {
        levelSum += 4;
      } else if (level == Status.L5) {
        levelSum += 5;
      } else {
        if (level.isSpecial()) {
          flagged = true;
        }
        return;
      }
      if (dummy != null) {
        if (level.isSpecial()) {
          flagged = true;
        }
        return;
      }
    }
    zeroCount++;
  }

  public Status averageLevel() {
    if (zeroCount == 0) {
      return (flagged ? Status.NA : null);
    }
    // Integer division truncates: L1 plus L2 gives 3 / 2 = 1, so L1.
    int n = levelSum / zeroCount;
    switch (n) {
    case 0:
      return Status.L0;
    case 1:
      return Status.L1;
    case 2:
      return Status.L2;
    case 3:
      return Status.L3;
    case 4:
      return Status.L4;
    case 5:
      return Status.L5;
    default:
      return null;
    }
  }

}
