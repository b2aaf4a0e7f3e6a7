package app.core.io;

import java.io.File;

/**
 * Writes a document out to a file (or to memory) in one export format.
 */
public interface ExportHandler {

    /** Exports the document to the file in the charset; false when it failed. */
    boolean export(Object document, File file, String charSet);

    void begin();

    void finish();

    /** Lets go of the bytes kept from the last export. */
    void clearBuffer();

    /** Selects the version of the format to write. */
    void setFormat(int version);

    /** The bytes of the last export to memory. */
    byte[] getData();
}
