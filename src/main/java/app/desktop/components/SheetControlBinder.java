package app.desktop.components;

import emo.doors.AppDocument;
import emo.ss1.Sheet;

/**
 * The controls (macro components) placed in sheets, when sheets move between books
 * (emo.ss1.SheetOps): unbound from sheets about to be removed, and the views of the book
 * drawn anew once sheets were added.
 */
public final class SheetControlBinder {

    private SheetControlBinder() {
    }

    /** The sheets are about to be removed from the document: their controls are unbound. */
    public static void beforeSheetsRemoved(AppDocument document, Sheet[] sheets) {
        if (sheets == null) {
            return;
        }
        for (Sheet sheet : sheets) {
            if (sheet != null) {
                sheet.getMacroRegistry().unbind(sheet);
            }
        }
    }

    /** The sheets were added to the document: their controls are set up again, then drawn. */
    public static void sheetsAdded(AppDocument document, Sheet[] sheets) {
        if (sheets != null) {
            for (Sheet sheet : sheets) {
                if (sheet != null) {
                    sheet.getMacroRegistry().reset();
                }
            }
        }
        refreshDocument(document);
    }

    /** Draws the document's book anew. */
    public static void refreshDocument(AppDocument document) {
        if (document != null && document.getWorkbook() != null) {
            document.getWorkbook().refreshView();
        }
    }
}
