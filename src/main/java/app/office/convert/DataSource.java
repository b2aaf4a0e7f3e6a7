package app.office.convert;

/**
 * The source of an OLE object on the system clipboard: the name of the program that made it.
 */
public class DataSource {

    private final String displayName;

    public DataSource(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
