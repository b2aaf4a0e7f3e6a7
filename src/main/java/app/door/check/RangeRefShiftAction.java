/*
 * Undoable edit that, when constructed, moves the corners of a sheet's stored cell boxes out of a
 * source block by the offset to a target block and resets corners that were inside the target.
 * shiftRanges keeps a clone of the map taken before its shapes change (activeMap) and one taken
 * after (restoreMap), and pushes the new one to TableRefs. Undo applies activeMap and redo applies
 * restoreMap, each after the base class's own step. When no corner moved, both do nothing beyond
 * that base step.
 */
package app.door.check;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula2.BoxShape;
import emo.doors.undo.UndoEdit;
import app.system.AppSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class RangeRefShiftAction extends UndoEdit {
	private static final long serialVersionUID = 1L;

	private AppSystem sheet;
    private String sheetName;
    private int sheetIndex;
    private HashMap activeMap;
    private HashMap restoreMap;
    private boolean modified;

    RangeRefShiftAction(AppSystem sheet, String sn, int gridIndex, int r1, int c1, int r1_t, int c1_t, int rs, int cs) {
        this.sheet = sheet;
        this.sheetName = sn;
        this.sheetIndex = gridIndex;
        shiftRanges(r1, c1, r1_t, c1_t, rs, cs);
    }

    @Override
    public boolean undo() {
        boolean r = super.undo();
        refreshMarks(true);
        return r;
    }

    @Override
    public boolean redo() {
        boolean r = super.redo();
        refreshMarks(false);
        return r;
    }

    private void refreshMarks(boolean undo) {
        // When no corner moved, restoreMap, and for an empty map activeMap too, is null, so the
        // modified check must come before the map is read.
        HashMap map = undo ? activeMap : restoreMap;
        if (!modified) return;
        if (TableRefs.autoRefresh) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                BoxShape shape = (BoxShape)entry.getValue();
                markCell(shape);
            }
        }
        TableRefs.applyCellMapFlags(sheet, sheetName, sheetIndex, map, 0);
        TableRefs.applyAllCells(sheet, map);
    }

    private void markCell(BoxShape shape) {
        Sheet cs = TableRefs.getSheetView(sheet, sheetName).getSheet(sheetIndex);
        FormulaValue fv = (FormulaValue)cs.getCell(shape.getCellRow(), shape.getCellColumn());
        fv.setFlag(true, 8192);
    }

    // moves references inside the source block by the offset and clears those inside the target block
    private void shiftRanges(int r, int c, int r_t, int c_t, int rs, int cs) {
        HashMap dbMat = TableRefs.loadCells(sheet, sheetName, sheetIndex);
        if (dbMat.isEmpty()) return;
        // With source at row 2 column 1, target at row 10 column 1 and size 3 by 2, the offset is
        // 8 rows and 0 columns. A first corner at (3, 2) lies in rows 2..4 and columns 1..2 and
        // moves to (11, 2).
        int rchg = r_t - r;
        int cchg = c_t - c;
        activeMap = TableRefs.cloneCellMap(dbMat);
        Iterator iter = dbMat.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            BoxShape shape = (BoxShape)entry.getValue();
            int type = shape.getType();
            int r1 = shape.getRow1();
            int c1 = shape.getColumn1();
            int r2 = shape.getRow2();
            int c2 = shape.getColumn2();
            boolean compDamageProb = false;
            if (r1 >= r && r1 < r + rs && c1 >= c && c1 < c + cs) {
                shape.setRow1(r1 + rchg);
                shape.setColumn1(c1 + cchg);
                compDamageProb = true;
            }
            // Only type 2 shapes have a second corner to move or clear.
            if (type == 2) {
                if (r2 >= r && r2 < r + rs && c2 >= c && c2 < c + cs) {
                    shape.setRow2(r2 + rchg);
                    shape.setColumn2(c2 + cchg);
                    compDamageProb = true;
                }
            }
            // The target test uses the corner's original r1 and c1. A corner that started inside
            // the target is set to (-1, -1) even if it was just moved, while a corner moved into
            // the target keeps its new place.
            if (r1 >= r_t && r1 < r_t + rs && c1 >= c_t && c1 < c_t + cs) {
                shape.setRow1(-1);
                shape.setColumn1(-1);
                compDamageProb = true;
            }
            if (type == 2) {
                if (r2 >= r_t && r2 < r_t + rs && c2 >= c_t && c2 < c_t + cs) {
                    shape.setRow2(-1);
                    shape.setColumn2(-1);
                    compDamageProb = true;
                }
            }
            if (compDamageProb) {
                modified = true;
                if (TableRefs.autoRefresh) {
                    markCell(shape);
                }
            }
        }
        if (modified) {
            restoreMap = TableRefs.cloneCellMap(dbMat);
            TableRefs.applyCellMapFlags(sheet, sheetName, sheetIndex, restoreMap, 0);
            TableRefs.applyAllCells(sheet, restoreMap);
        }
    }

    @Override
    public void dispose() {
        sheet = null;
    }
}
