package app.doc.layout;

/**
 * Wraps a document offset and whether it has been deleted.
 */
public class Marker {

    public Marker(int offset) {
        this.offset = offset;
    }

    int offset;
    boolean deleted;
}
