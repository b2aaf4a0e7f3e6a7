package app.spread.sync;

import app.base.text.model.CalcContext;

/**
 * Sends a text document to the spreadsheet (DocumentCommandHandler command 186): each paragraph
 * goes to a row of column A of the active sheet of the current sheet view, tab-separated parts
 * to the columns after it.
 */
public final class ViewSync {

    private ViewSync() {
    }

    public static void sync(Object page, CalcContext text) {
        if (!(page instanceof app.editor.IWorkbook) || text == null) {
            return;
        }
        app.editor.IWorkbook book = ((app.editor.IWorkbook) page).getBook();
        if (book == null || book.getActiveSheet() == null) {
            return;
        }
        String all = text.getTextRange(0, text.getLength(0));
        String[] lines = all.split("\r\n|\r|\n", -1);
        for (int row = 0; row < lines.length; row++) {
            String[] parts = lines[row].split("\t", -1);
            for (int col = 0; col < parts.length; col++) {
                if (parts[col].length() > 0) {
                    book.getActiveSheet().setCellContent(row, col, parts[col]);
                }
            }
        }
    }
}
