package app.ui;

/** A tree row for the rows between two accounts; data tells which of those rows. */
class AccountLink<D> {
    private final Account left;
    private final Account right;
    private final D data;

    AccountLink(Account left, Account right, D data) {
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

    D getData() {
        return data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
