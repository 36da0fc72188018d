package app.ui;

/** Gives the text shown for a node's credit rating in a printed graph. */
interface RatingFormatter {
    String format(Node3 node, CreditRating rating);
}
