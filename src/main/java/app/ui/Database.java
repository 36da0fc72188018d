package app.ui;

/** A database a table reader reads from, known by its name. */
public class Database {
    private final String name;

    public Database(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
