package emo.ss1.check;

import java.util.Vector;

import app.paste.CellRange;
import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;
import emo.ss1.record.MergeSnapshot;

/**
 * Undo steps for the merged ranges of a block of cells that is moved (PasteHelper): the merges
 * inside the block are taken off the sheet; the step made before keeps the old list.
 */
public final class RangeCommands {

    private RangeCommands() {
    }

    /**
     * Keeps the merged ranges of the sheet, then takes off the sheet the merges lying wholly in the
     * block r1..r2 x c1..c2 (the move re-creates them at the target). Gives the undo step.
     */
    public static CellCommand createSaveCommand(Sheet sheet, int r1, int c1, int r2, int c2) {
        if (sheet == null) {
            return null;
        }
        MergeSnapshot step = new MergeSnapshot(sheet);
        removeMergesIn(sheet, r1, c1, r2, c2);
        return step;
    }

    /**
     * The same for the target block before the moved merges are made there: its old merges are
     * kept for undo and taken off. With keepOverlapping false, merges that only overlap the block
     * go as well.
     */
    public static CellCommand createRestoreCommand(Sheet sheet, int r1, int c1, int r2, int c2, boolean keepOverlapping) {
        if (sheet == null) {
            return null;
        }
        MergeSnapshot step = new MergeSnapshot(sheet);
        Vector merges = sheet.getMergedRanges();
        if (merges != null) {
            Vector kept = new Vector();
            for (int i = 0; i < merges.size(); i++) {
                CellRange m = (CellRange) merges.get(i);
                boolean inside = m.getStartRow() >= r1 && m.getEndRow() <= r2 && m.getStartCol() >= c1 && m.getEndCol() <= c2;
                boolean touches = m.intersects(r1, c1, r2, c2);
                if (!(inside || (touches && !keepOverlapping))) {
                    kept.add(m);
                }
            }
            sheet.setMergeList(kept);
        }
        return step;
    }

    private static void removeMergesIn(Sheet sheet, int r1, int c1, int r2, int c2) {
        Vector merges = sheet.getMergedRanges();
        if (merges == null) {
            return;
        }
        Vector kept = new Vector();
        for (int i = 0; i < merges.size(); i++) {
            CellRange m = (CellRange) merges.get(i);
            if (!(m.getStartRow() >= r1 && m.getEndRow() <= r2 && m.getStartCol() >= c1 && m.getEndCol() <= c2)) {
                kept.add(m);
            }
        }
        sheet.setMergeList(kept);
    }
}
