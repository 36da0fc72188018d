package app.ui;

/** A tree row for one category of the rows between two accounts; data is the category label. */
class CategoryLink extends AccountLink<Session2> {

    CategoryLink(Account left, Account right, Session2 data) {
        super(left, right, data);
    }
}
