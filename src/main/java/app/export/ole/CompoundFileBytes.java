package app.export.ole;

/**
 * The root entry of an opened compound file (OleFile.rootNode's user object): the bytes
 * of the file.
 */
public class CompoundFileBytes {

    private final byte[] data;

    public CompoundFileBytes(byte[] data) {
        this.data = data;
    }

    /** The bytes of the file. */
    public byte[] getData() {
        return data;
    }
}
