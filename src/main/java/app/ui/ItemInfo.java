/*
 * Plain data holder whose four fields start null; only source is public.
 */
package app.ui;

public class ItemInfo {
    public Scale2 source;
    Flags label;
    EmptyDetail hint;
    Amount range;

    public ItemInfo() {
        super();
    }
}
