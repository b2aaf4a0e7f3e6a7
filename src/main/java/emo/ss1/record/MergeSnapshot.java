package emo.ss1.record;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Undo step of a change of a sheet's merged ranges. Made before the change: it keeps a copy of
 * the list; undo puts it back and keeps the changed list, which redo puts back.
 */
public class MergeSnapshot extends CellCommand {

    private final Sheet sheet;

    private Vector other;

    public MergeSnapshot(Sheet sheet) {
        this.sheet = sheet;
        this.other = copy(sheet != null ? sheet.getMergedRanges() : null);
    }

    private static Vector copy(Vector ranges) {
        return ranges == null ? new Vector() : new Vector(ranges);
    }

    private void swap() {
        if (sheet == null) {
            return;
        }
        Vector current = copy(sheet.getMergedRanges());
        sheet.setMergeList(other);
        other = current;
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
}
