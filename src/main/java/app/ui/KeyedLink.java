package app.ui;

/** A tree row for the rows between two accounts under one key; data is the key. */
class KeyedLink extends AccountLink<Key> {

    KeyedLink(Account left, Account right, Key data) {
        super(left, right, data);
    }
}
