package emo.sheet;

import app.editor.IWorkbook;
import emo.ss1.Sheet;

/**
 * Moves or copies sheets to a position of a book (a replayed message '8'). As IWorkbook.moveSheet,
 * only moves and copies within one book are done; carrying sheets into another book is not.
 */
public final class SheetLinker {

    private SheetLinker() {
    }

    /**
     * Puts the sheets of book before the sheet at index of target (code '0': move, else copy).
     * notify and from (the position the sheets came from) are kept by the caller's record.
     */
    public static void linkRangeCore(IWorkbook book, Sheet[] sheets, Sheet target, int index, char code,
            boolean notify, int from) {
        if (book == null || sheets == null || target != book) {
            return;
        }
        Sheet before = target.getSheet(index);
        for (int i = 0; i < sheets.length; i++) {
            if (sheets[i] != null && sheets[i] != before) {
                book.moveSheet(sheets[i], target, before, code != '0');
            }
        }
    }
}
