/*
 * Plain data holder for one node's context, identity, value and fallback; the fields are read and
 * written directly.
 */
package app.ui;

public class Slot {

   public Scale2 context;
   Amount identity;
   ItemRegistry value;
   Amount fallback;

}
