/*
 * Swaps a cell object's display format between two snapshots. The constructor captures the eleven
 * current format values, and each undo or redo captures the present values, applies the kept ones,
 * keeps the captured ones for the next call and refreshes the workbook view.
 */
package app.doors.undo;

import app.editor.CellContent;
import app.editor.IWorkbook;
import emo.doors.undo.CellCommand;

/**
 * The undo step of formatting a cell object (ObjectFormatter): the object's display format
 * (font, alignment, wrap, indent, rotation, shrink) as it was when the step was made; undo puts
 * it back and keeps the changed format for redo.
 */
public class ObjectFormatCommand extends CellCommand {
    private final IWorkbook book;
    private final int sheetIndex;
    private final int sheetId;
    private final int row;
    private final int col;
    private final CellContent content;
    private Object[] other;

    public ObjectFormatCommand(IWorkbook book, int sheetIndex, int sheetId, int row, int col, CellContent content) {
        this.book = book;
        this.sheetIndex = sheetIndex;
        this.sheetId = sheetId;
        this.row = row;
        this.col = col;
        this.content = content;
        // The snapshot is taken here, so the step must be built before the format changes; content
        // must not be null, because capture reads from it directly.
        this.other = capture(content);
    }

    /**
     * The array order must match the indices apply reads back, so a new format value needs the
     * same slot in both methods.
     */
    private static Object[] capture(CellContent c) {
        return new Object[] {c.getFontName(), c.getFontSize(), c.isBold(), c.isItalic(), c.isUnderline(), c.getHAlign(),
                c.getVAlign(), c.isWrap(), c.getIndent(), c.getRotation(), c.isShrink()};
    }

    private static void apply(CellContent c, Object[] v) {
        c.setFontName((String) v[0]);
        c.setFontSize((Float) v[1]);
        c.setBold((Boolean) v[2]);
        c.setItalic((Boolean) v[3]);
        c.setUnderline((Boolean) v[4]);
        c.setHAlign((Integer) v[5]);
        c.setVAlign((Integer) v[6]);
        c.setWrap((Boolean) v[7]);
        c.setIndent((Integer) v[8]);
        c.setRotation((Float) v[9]);
        c.setShrink((Boolean) v[10]);
    }

    /**
     * With format A kept and B current, undo applies A and keeps B, and redo then applies B and
     * keeps A. With null content nothing is applied and the view is not refreshed.
     */
    private void swap() {
        if (content == null) {
            return;
        }
        Object[] now = capture(content);
        apply(content, other);
        other = now;
        if (book != null) {
            book.refreshView();
        }
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        swap();
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        swap();
        return true;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public int getSheetId() {
        return sheetId;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }
}
