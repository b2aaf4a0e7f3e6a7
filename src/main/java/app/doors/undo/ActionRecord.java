package app.doors.undo;

import emo.doors.undo.CompoundEdit;

import java.util.Vector;

/**
 * The undo step of a sheet action that also records the selection before and after it and the
 * ranges it moved or inserted, so undo and redo can restore the selection the user had.
 */
public class ActionRecord extends CompoundEdit {

    private Vector selectionAfter;
    private Vector selectionBefore;
    private int activeRow = -1;
    private int activeColumn = -1;
    private Vector rangesFrom;
    private Vector rangesTo;
    private Vector inserted;
    private int[] selectionRef;
    private int[] newSelectionRef;

    public ActionRecord() {
    }

    /**
     * The step of an action on the book (EmbedHelper.createEmbedAction): it keeps the book's selection
     * before the action. The flags (text, shape and cell steps) are not kept (UNSURE what they select).
     */
    public ActionRecord(boolean flag, app.editor.IWorkbook book, boolean option) {
        Vector selection = book == null ? null : book.getSelectedRanges();
        setSelections(selection, selection == null ? null : new Vector(selection));
    }

    public ActionRecord(app.editor.IWorkbook book, boolean option) {
        this(false, book, option);
    }

    public ActionRecord(boolean flag, app.editor.IWorkbook book, boolean flag2, boolean option, boolean flag3) {
        this(flag, book, option);
    }

    /** The selection after the action and the one before it. */
    /** The areas a paste took its cells from, and the sheet it pasted onto. */
    private Vector pasteAreas;

    private Object pasteTarget;

    public void setPasteSource(Vector areas, Object target) {
        this.pasteAreas = areas;
        this.pasteTarget = target;
    }

    public Vector getPasteAreas() {
        return pasteAreas;
    }

    public Object getPasteTarget() {
        return pasteTarget;
    }

    public void setSelections(Vector after, Vector before) {
        this.selectionAfter = after;
        this.selectionBefore = before;
    }

    public void setSelection(Vector selection) {
        this.selectionAfter = selection;
    }

    public Vector getSelectionAfter() {
        return selectionAfter;
    }

    public Vector getSelectionBefore() {
        return selectionBefore;
    }

    public void setActiveCell(int row, int column) {
        this.activeRow = row;
        this.activeColumn = column;
    }

    public int getActiveRow() {
        return activeRow;
    }

    public int getActiveColumn() {
        return activeColumn;
    }

    /** The ranges the action read from and the ranges it wrote to. */
    public void setRanges(Vector from, Vector to) {
        this.rangesFrom = from;
        this.rangesTo = to;
    }

    public void recordRangeMove(Vector from, Vector to) {
        setRanges(from, to);
    }

    public void restoreRanges(Vector from, Vector to) {
        setRanges(from, to);
    }

    public Vector getRangesFrom() {
        return rangesFrom;
    }

    public Vector getRangesTo() {
        return rangesTo;
    }

    public void recordInsert(Vector ranges) {
        this.inserted = ranges;
    }

    public Vector getInserted() {
        return inserted;
    }

    /** Replaces the recorded selection reference by the new one. */
    public void updateSelection(int[] oldRef, int[] newRef) {
        this.selectionRef = oldRef;
        this.newSelectionRef = newRef;
    }

    public int[] getSelectionRef() {
        return newSelectionRef != null ? newSelectionRef : selectionRef;
    }
}
