/*
 * Maps each TagKind ordinal to a fixed number from 1 to 5, and kinds not listed keep 0. Each entry
 * catches NoSuchFieldError, so a missing constant leaves its slot at 0 instead of failing class
 * initialization.
 */
package app.ui;

class TagKindOrdinals
{
  static final int[] ordinalMap = new int[ TagKind.values().length ];

  static
  {
    try { ordinalMap[ TagKind.Control.ordinal() ] = 1; }
    catch( NoSuchFieldError e ) { }

    try { ordinalMap[ TagKind.Question.ordinal() ] = 2; }
    catch( NoSuchFieldError e ) { }

    try { ordinalMap[ TagKind.See.ordinal() ] = 3; }
    catch( NoSuchFieldError e ) { }

    try { ordinalMap[ TagKind.Reference.ordinal() ] = 4; }
    catch( NoSuchFieldError e ) { }

    try { ordinalMap[ TagKind.Contramedida.ordinal() ] = 5; }
    catch( NoSuchFieldError e ) { }
  }
}
