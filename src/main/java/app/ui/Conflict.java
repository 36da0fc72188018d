package app.ui;

/** Thrown when a price quote breaks the order of the levels; the message holds the two amounts, the higher first. */
class Conflict extends Exception {

    Conflict(Amount higher, Amount lower) {
        super(higher + " " + lower);
    }
}
