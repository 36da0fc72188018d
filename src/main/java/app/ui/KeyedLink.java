package app.ui;

/** A tree row for the rows between two accounts under one key; data is the key. */
class KeyedLink {
    private final Account left;
    private final Account right;
    private final Key data;

    KeyedLink(Account left, Account right, Key data) {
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

    Key getData() {
        return data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
