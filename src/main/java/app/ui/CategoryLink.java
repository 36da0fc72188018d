package app.ui;

/** A tree row for one category of the rows between two accounts; data is the category label. */
class CategoryLink {
    private final Account left;
    private final Account right;
    private final Session2 data;

    CategoryLink(Account left, Account right, Session2 data) {
        this.left = left;
        this.right = right;
        this.data = data;
    }

    Account getLeft() {
        return left;
    }

    Account getRight() {
        return right;
    }

    Session2 getData() {
        return data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
