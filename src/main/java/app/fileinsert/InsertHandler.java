package app.fileinsert;

import app.editor.toolstate.TextDocumentView;

/**
 * Inserts a file (by path, from bytes or chosen in a dialog) into the document of a view
 * (InsertFileHandler is the one the registry makes).
 */
public interface InsertHandler {

	void setHost(TextDocumentView view);

	void insertPath(TextDocumentView view, String file, String fileName, int mode);

	void insertData(TextDocumentView view, byte[] data, String fileName);

	void insertChosenFile(TextDocumentView view);

	void insertDataAsDocument(TextDocumentView view, byte[] buf, String fileName);

	void insertFromDialog();
    // Members its callers use that the class lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default Object replace(app.editor.toolstate.TextDocumentView a0, String a1, String a2, int a3) {
        return null;
    }
    // (end of the stand-in members)
}
