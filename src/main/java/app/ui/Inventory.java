package app.ui;

/** The inventory of a session: nothing is asked of it yet beyond its existence. */
public class Inventory {
}
