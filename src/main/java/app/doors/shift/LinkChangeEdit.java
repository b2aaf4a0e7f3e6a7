package app.doors.shift;

import app.paste.CellRange;
import app.system.AppSystem;
import emo.doors.undo.UndoStep;

import java.util.Vector;

/**
 * Undo step of a link whose ranges moved: a single-range link that got a new range (and
 * perhaps a new sheet), or a range link that got a new list of ranges.
 */
public class LinkChangeEdit extends UndoStep {

    private AppSystem system;
    private SingleRangeLink single;
    private CellRange oldRange;
    private CellRange newRange;
    private int oldSheetId;
    private int newSheetId;
    private String oldSheetName;
    private String newSheetName;

    private RangeLink multi;
    private Vector oldRanges;
    private Vector newRanges;

    public LinkChangeEdit(AppSystem system, SingleRangeLink link, CellRange oldRange, CellRange newRange,
            int oldSheetId, int newSheetId, String oldSheetName, String newSheetName) {
        this.system = system;
        this.single = link;
        this.oldRange = oldRange;
        this.newRange = newRange;
        this.oldSheetId = oldSheetId;
        this.newSheetId = newSheetId;
        this.oldSheetName = oldSheetName;
        this.newSheetName = newSheetName;
    }

    public LinkChangeEdit(RangeLink link, Vector oldRanges, Vector newRanges) {
        this.multi = link;
        this.oldRanges = oldRanges;
        this.newRanges = newRanges;
    }

    public AppSystem getSystem() {
        return system;
    }

    /** The sheet name the link has after this step (undone: before it). */
    public String getSheetName() {
        return isDone() ? newSheetName : oldSheetName;
    }

    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        if (single != null) {
            single.setRange(oldRange);
            single.setSheetId(oldSheetId);
        } else if (multi != null) {
            multi.setRanges(oldRanges);
        }
        return true;
    }

    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        if (single != null) {
            single.setRange(newRange);
            single.setSheetId(newSheetId);
        } else if (multi != null) {
            multi.setRanges(newRanges);
        }
        return true;
    }

    public void dispose() {
        super.dispose();
        single = null;
        multi = null;
        oldRanges = null;
        newRanges = null;
    }
}
