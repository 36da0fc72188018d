/*
 * Builds a lookup table from each TagKind constant's ordinal to a fixed case number from 1 to 6,
 * filled once when the class loads.
 */
package app.ui;

class ElementKindMap {
  /**
   * Sized by the enum's constant count; any ordinal not assigned below keeps 0.
   */
  static final int[] ordinals = new int[TagKind.values().length];

  static {
    // Each assignment has its own try, so a constant missing at run time leaves only its own slot
    // at 0.
    try {
      ordinals[TagKind.Question.ordinal()] = 1;
    } catch (final NoSuchFieldError ignored) {
    }
    try {
      ordinals[TagKind.Control.ordinal()] = 2;
    } catch (final NoSuchFieldError ignored) {
    }
    try {
      ordinals[TagKind.See.ordinal()] = 3;
    } catch (final NoSuchFieldError ignored) {
    }
    try {
      ordinals[TagKind.Reference.ordinal()] = 4;
    } catch (final NoSuchFieldError ignored) {
    }
    try {
      ordinals[TagKind.ControlLink.ordinal()] = 5;
    } catch (final NoSuchFieldError ignored) {
    }
    try {
      ordinals[TagKind.VRerefence.ordinal()] = 6;
    } catch (final NoSuchFieldError ignored) {
    }
  }
}
