package app.dialog3;

import app.doors.ChangeLog;
import app.doors.Document2;
import emo.ss1.Sheet;

import java.io.IOException;

/**
 * Each read variant rebuilds an ElementWriter from the stream; they differ only in the sheet,
 * column and row passed in.
 */
public interface ElementWriter {

    int getByteCount();

    void write(DataStream stream) throws IOException;

    int getReferenceCount();

    int getStorageSize();

    ChangeLog getChangeLog(Document2 document);

    void writeState(DataStream stream) throws IOException;

    ElementWriter read(DataStream stream) throws IOException;

    void writeBody(DataStream stream) throws IOException;

    ElementWriter readAt(DataStream stream, Sheet sheet, int column, int row)
            throws IOException;

    ElementWriter readMoved(DataStream stream, Sheet sheet, int column, int row)
            throws IOException;

    ElementWriter readInSheet(DataStream stream, Sheet sheet, int column)
            throws IOException;

}
