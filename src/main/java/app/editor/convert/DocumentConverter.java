package app.editor.convert;

import emo.doors.ChangeLog;
import emo.doors.Document2;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * The converter of other file formats (Microsoft Office and the like) that DocumentFileHandler
 * loads by name ("b.o.f", DialogFactory.load): reads such files into documents and writes
 * documents out in them. No implementation is in this tree.
 */
public interface DocumentConverter {

    /** Called once after loading, with the application. */
    void init(app.system.AppSystem system);

    /** Shows the converter's settings dialog. */
    void showSettings();

    Object[] parseFile(File file, int mode, int flags) throws Exception;

    Object[] parseBytes(byte[] data, String name, int mode, int flags) throws Exception;

    Document2 convertBytes(byte[] data, String name, int mode, int flags, int kind) throws Exception;

    Document2 convertFile(File file, int mode, int flags, int kind) throws Exception;

    /** Writes the document to the file; gives the paths of the files written. */
    Vector export(Document2 document, File file, int mode, int flags);

    /** Writes the document in an Office format (template when asked); [0] is the Boolean result. */
    Object[] exportOffice(Document2 document, File file, boolean ask, boolean template);

    boolean exportFile(Document2 document, String path, String description) throws IOException;

    byte[] exportToBytes(Document2 document, String path, String description) throws IOException;

    boolean exportObject(Object object, File file, int mode);

    boolean exportObjectToLog(Object object, File file, ChangeLog log);

    boolean exportDocument(Document2 document, File file);
}
