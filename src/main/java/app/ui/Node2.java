package app.ui;

/** The entry a category (Item3) shares on one topic, as matched by selectors: its counts per option and its values. */
public class Node2 {

    private final Item3 category;

    public Node2(Item3 category) {
        this.category = category;
    }

    /** The category's amount for each option, rounded, by option index. */
    public int[] getCounts() {
        int[] counts = new int[OptionRegistry.size()];
        for (Track option : OptionRegistry.getOptions()) {
            counts[option.getIndex()] = (int) Math.round(category.getAmount(option));
        }
        return counts;
    }

    /** Whether the category or one of its parents has {@code value} as its code or name. */
    public boolean hasValue(String value) {
        for (Item3 item = category; item != null; item = item.getParent()) {
            if (value.equals(item.getCode()) || value.equals(item.getName())) {
                return true;
            }
        }
        return false;
    }


    /** The category this entry belongs to. */
    public Item3 getCategory() {
        return category;
    }
}
