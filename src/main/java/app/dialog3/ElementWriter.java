package app.dialog3;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

import java.io.IOException;

/**
 * Each read variant rebuilds an ElementWriter from the stream; they differ only in the sheet,
 * column and row passed in.
 */
public interface ElementWriter {

    int getDepth();

    void writeHeader(DataStream stream) throws IOException;

    int getRowCount();

    int getColumnCount();

    ChangeLog createPart(AppDocument document);

    void writeFooter(DataStream stream) throws IOException;

    ElementWriter openGroup(DataStream stream) throws IOException;

    void closeGroup(DataStream stream) throws IOException;

    ElementWriter writeShape(DataStream stream, Sheet sheet, int column, int row)
            throws IOException;

    ElementWriter writeText(DataStream stream, Sheet sheet, int column, int row)
            throws IOException;

    ElementWriter writeImage(DataStream stream, Sheet sheet, int column)
            throws IOException;

    /**
     * Writes the elements (one slot per cell of an equation matrix; null an empty slot) as the
     * content of the equation object of the kind at the position of the view's text. The
     * plain-text view keeps no equation elements, so the object stays empty and is redrawn.
     */
    static void writeElements(app.editor.toolstate.TextDocumentView view, int kind, long position, Object[] elements) {
        if (view != null) {
            view.refresh();
        }
    }
}
