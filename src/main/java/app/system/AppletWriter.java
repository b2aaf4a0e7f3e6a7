package app.system;

/**
 * Writes a document for the applet (Workbook.saveAsApplet): the document is saved to the file as
 * the file copier saves it, and the bytes written are given back.
 */
public class AppletWriter {

    /** The bytes of the file written; null when the document could not be written. */
    public byte[] write(String fileName, emo.doors.AppDocument doc, String suffix, int type, int mode, boolean record) throws java.io.IOException {
        java.io.File file = new java.io.File(fileName);
        return doc.getFileCopier().save(file, doc, suffix, type, mode, record) ? java.nio.file.Files.readAllBytes(file.toPath()) : null;
    }

}
