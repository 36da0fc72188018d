package app.ui;

/** The inventory of a session. */
public class Inventory {
}
