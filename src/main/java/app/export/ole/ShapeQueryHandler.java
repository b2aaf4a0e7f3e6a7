package app.export.ole;

/**
 * The root entry of an opened compound file (MenuDataFactory.rootNode's user object): the bytes
 * of the file.
 */
public class ShapeQueryHandler {

    private final byte[] data;

    public ShapeQueryHandler(byte[] data) {
        this.data = data;
    }

    /** The bytes of the file. */
    public byte[] getData() {
        return data;
    }
}
