package app.ui;

/** A database a table reader reads from. */
public class Database {
}
