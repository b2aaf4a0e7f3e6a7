package app.door.check;

import app.calc.DrawUtil;
import app.editor.IWorkbook;
import app.sheet.door.Completion;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The drawing side of an insertion or deletion of cells on the selected sheets (Spreadsheet): while
 * the cells move the sheets are not drawn; each step it gives draws them anew when it is undone or
 * redone, and the door layout step (DoorLayoutAction) has them drawn anew when it is undone.
 */
public class DoorBatch implements Completion {
    private final Sheet[] sheets;

    public DoorBatch(IWorkbook owner, Sheet[] sheets, Vector ranges) {
        this.sheets = sheets;
    }

    /** Suspends the drawing of the sheets; gives the step that draws them anew. */
    public CellCommand beginBatch(IWorkbook owner) {
        for (int i = 0; i < sheets.length; i++) {
            DrawUtil.setSuspended(sheets[i], true);
        }
        return redrawStep();
    }

    /** The step of the cells moving down or right (insert) or taken from there. */
    public CellCommand buildForward(boolean insert, boolean horizontal) {
        return redrawStep();
    }

    /** The step of the cells moving up or left (insert) or taken from there. */
    public CellCommand buildBackward(boolean insert, boolean horizontal) {
        return redrawStep();
    }

    /** The step after the cells moved (whole rows or columns with whole). */
    public CellCommand buildFinal(boolean whole, boolean insert, boolean horizontal) {
        return redrawStep();
    }

    /** Resumes the drawing of the sheets, which draws them anew. */
    public void endBatch(IWorkbook owner) {
        for (int i = 0; i < sheets.length; i++) {
            DrawUtil.setSuspended(sheets[i], false);
        }
    }

    public void complete(boolean undo) {
        for (int i = 0; i < sheets.length; i++) {
            DrawUtil.redrawSheet(sheets[i], true);
        }
    }

    private CellCommand redrawStep() {
        CompoundEdit edit = new CompoundEdit();
        for (int i = 0; i < sheets.length; i++) {
            edit.addEdit(DrawUtil.createRefreshEdit(sheets[i], false));
        }
        edit.end();
        return edit;
    }
}
