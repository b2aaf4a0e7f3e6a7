package app.paste;

import app.editor.ClipAssistant;
import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Moves the sizes of whole rows (a block over all 16384 columns: row heights and hidden rows)
 * or whole columns (a block over all 1048576 rows: column widths and hidden columns) with a
 * moved block (PasteHelper.moveContents).
 */
final class WholeLineMover {

    private WholeLineMover() {
    }

    /** Gives the target lines the sizes of the source lines; gives the undo step, null when nothing moves. */
    static CellCommand move(ClipAssistant source, ClipAssistant target) {
        if (!(source instanceof CellRange) || !(target instanceof CellRange)) {
            return null;
        }
        CellRange src = (CellRange) source;
        CellRange dst = (CellRange) target;
        Sheet from = source.getSheet();
        Sheet to = target.getSheet();
        if (from == null || to == null) {
            return null;
        }
        if (src.colCount == 16384) {
            return new LineSizes(from, to, src.startRow, dst.startRow, src.rowCount, true);
        }
        if (src.rowCount == 1048576) {
            return new LineSizes(from, to, src.startCol, dst.startCol, src.colCount, false);
        }
        return null;
    }

    /** Undo step of the sizes of count target lines; making it copies the source sizes over. */
    private static final class LineSizes extends CellCommand {

        private final Sheet to;
        private final int toStart;
        private final boolean rows;
        private final int[] oldSizes;
        private final boolean[] oldHidden;
        private final int[] newSizes;
        private final boolean[] newHidden;

        LineSizes(Sheet from, Sheet to, int fromStart, int toStart, int count, boolean rows) {
            this.to = to;
            this.toStart = toStart;
            this.rows = rows;
            this.oldSizes = new int[count];
            this.oldHidden = new boolean[count];
            this.newSizes = new int[count];
            this.newHidden = new boolean[count];
            for (int i = 0; i < count; i++) {
                oldSizes[i] = rows ? to.getRowHeight(toStart + i) : to.getColumnWidth(toStart + i);
                oldHidden[i] = rows ? to.isRowHidden(toStart + i) : to.isColumnHidden(toStart + i);
                newSizes[i] = rows ? from.getRowHeight(fromStart + i) : from.getColumnWidth(fromStart + i);
                newHidden[i] = rows ? from.isRowHidden(fromStart + i) : from.isColumnHidden(fromStart + i);
            }
            apply(newSizes, newHidden);
        }

        private void apply(int[] sizes, boolean[] hidden) {
            for (int i = 0; i < sizes.length; i++) {
                if (rows) {
                    to.setRowHeight(toStart + i, sizes[i]);
                    to.setRowHidden(toStart + i, hidden[i]);
                } else {
                    to.setColumnWidth(toStart + i, sizes[i]);
                    to.setColumnHidden(toStart + i, hidden[i]);
                }
            }
        }

        @Override
        public boolean undo() {
            if (!super.undo()) {
                return false;
            }
            apply(oldSizes, oldHidden);
            return true;
        }

        @Override
        public boolean redo() {
            if (!super.redo()) {
                return false;
            }
            apply(newSizes, newHidden);
            return true;
        }
    }
}
