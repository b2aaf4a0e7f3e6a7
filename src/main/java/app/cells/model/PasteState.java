package app.cells.model;

import app.editor2.SheetView;
import emo.doors.undo.CompoundEdit;
import emo.ss1.Sheet;

/**
 * The state of a repeated paste of a workbook (IWorkbook.getPasteState): the kind of paste
 * (type, mode 1 = the previous paste is undone before pasting again), the cell it went to, the
 * undo step it made, the sheet, view and selection it was made in, the clip used, and whether
 * a paste is still pending.
 */
public class PasteState {

    private int type;
    private int mode;
    private Object source;
    private int row = -1;
    private int column = -1;
    private int clipIndex = -1;
    private CompoundEdit edit;
    private int sheetIndex = -1;
    private Sheet sheet;
    private SheetView view;
    private Object selection;
    private boolean active;
    private boolean pending;

    public PasteState() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** What was pasted from (an embedded object, a clip); null when nothing. */
    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /** The index of the clip in the clipboard; -1 for the current clip. */
    public int getClipIndex() {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public CompoundEdit getEdit() {
        return edit;
    }

    public void setEdit(CompoundEdit edit) {
        this.edit = edit;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }

    public SheetView getView() {
        return view;
    }

    public void setView(SheetView view) {
        this.view = view;
    }

    public Object getSelection() {
        return selection;
    }

    public void setSelection(Object selection) {
        this.selection = selection;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    private int rowCount;
    private int colCount;

    /** Rows of the paste target (set when the whole sheet is the target). */
    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /** Columns of the paste target (set when the whole sheet is the target). */
    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void clearPending() {
        pending = false;
    }

    /** Gives up the repeated paste: nothing is pending and its step, cell and clip are forgotten. */
    public void cancel() {
        pending = false;
        active = false;
        edit = null;
        row = -1;
        column = -1;
        clipIndex = -1;
        source = null;
    }
}
