package app.ui;

/**
 * VALUE_91 appears three times (VALUE_91, VALUE_91_ALT, VALUE_91_ALT2) as independent fields. The
 * remaining values, from 15 to 410, are distinct.
 */
public interface MouseOpenListener {
    int VALUE_410 = 410;
    int VALUE_405 = 405;
    int VALUE_26 = 26;
    int VALUE_122 = 122;
    int VALUE_218 = 218;
    int VALUE_56 = 56;
    int VALUE_91 = 91;
    int VALUE_188 = 188;
    int VALUE_204 = 204;
    int VALUE_91_ALT = 91;
    int VALUE_91_ALT2 = 91;
    int VALUE_117 = 117;
    int VALUE_169 = 169;
    int VALUE_15 = 15;
    int VALUE_140 = 140;
    int VALUE_155 = 155;
    int VALUE_110 = 110;
    int VALUE_265 = 265;
    int VALUE_185 = 185;
    int VALUE_205 = 205;
    int VALUE_225 = 225;
    int VALUE_245 = 245;
    int VALUE_373 = 373;
    int VALUE_61 = 61;
    int VALUE_16 = 16;
    int VALUE_291 = 291;
    int VALUE_388 = 388;
    /** The registry of the files opened and saved (aliases, encodings). */
    FileRegistry instance = new FileRegistry();

    /**
     * Stores a copied cell in the change log (page index) before the copy is saved, so that it has
     * a row there (SheetCellSource.getIndex); a cell already stored keeps its row.
     */
    static void beforeSave(app.edit.selection.SheetCellSource cell, emo.doors.ChangeLog log, int index) {
        if (cell == null || log == null) {
            return;
        }
        if (cell.getIndex() < 0) {
            cell.setIndex(log.nextIndex(index));
        }
        log.put(index, cell.getIndex(), cell);
    }

    /**
     * Called for a copied cell read back from the change log (page index). The cell object kept in
     * the log still carries the row beforeSave gave it, so there is nothing more to bind.
     */
    static void afterRestore(app.edit.selection.SheetCellSource cell, emo.doors.ChangeLog log, int index) {
    }

    /** The copied cell of a text table: the text from start over length (ClipOperations.buildClip), kept for the document. */
    static app.edit.selection.SheetCellSource createCellSource(app.base.text.model.CalcContext context, long start, long length,
            emo.doors.AppDocument document) {
        app.edit.selection.SheetCellSource cell = new app.edit.selection.SheetCellSource(start, start + length);
        cell.setDocument(document);
        return cell;
    }
}
