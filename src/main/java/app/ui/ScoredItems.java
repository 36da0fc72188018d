/*
 * Holds a weight together with a set of elements, stored as given.
 */
package app.ui;

import java.util.Set;

class ScoredItems {
    double weight;
    Set<Element> items;

    ScoredItems(double weight, Set<Element> set) {
        this.weight = weight;
        this.items = set;
    }
}
