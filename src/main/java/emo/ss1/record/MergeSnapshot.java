package emo.ss1.record;

import emo.doors.undo.SwapEdit;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Undo step of a change of a sheet's merged ranges. Made before the change: it keeps a copy of
 * the list; undo puts it back and keeps the changed list, which redo puts back.
 */
public class MergeSnapshot extends SwapEdit {

    private final Sheet sheet;

    private Vector other;

    public MergeSnapshot(Sheet sheet) {
        this.sheet = sheet;
        this.other = copy(sheet != null ? sheet.getMergedRanges() : null);
    }

    private static Vector copy(Vector ranges) {
        return ranges == null ? new Vector() : new Vector(ranges);
    }

    @Override
    protected void swap() {
        if (sheet == null) {
            return;
        }
        Vector current = copy(sheet.getMergedRanges());
        sheet.setMergeList(other);
        other = current;
    }
}
