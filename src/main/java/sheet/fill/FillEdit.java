package sheet.fill;

import app.system.AppSystem;
import emo.doors.undo.CellCommand;

/**
 * Undo step of a fill that keeps the sheets and the filled blocks (results per sheet, as
 * AbstractFill.results). The step made before the fill has no blocks; createEdit gives the step
 * after it. Undo and redo recalculate the blocks kept.
 */
public class FillEdit extends CellCommand {

    private final AppSystem system;
    private final String sheetName;
    private final int[] indices;
    private final int[][][] results;
    private final boolean before;

    public FillEdit(AppSystem system, String sheetName, int[] indices, int[][][] results, boolean before) {
        this.system = system;
        this.sheetName = sheetName;
        this.indices = indices;
        this.results = results;
        this.before = before;
    }

    /** The step after the fill with its filled blocks. */
    public FillEdit createEdit(AppSystem system, int[][][] results) {
        return new FillEdit(system, this.sheetName, this.indices, results, false);
    }

    public boolean isBefore() {
        return before;
    }

    public int[][][] getResults() {
        return results;
    }

    @Override
    public boolean undo() {
        boolean done = super.undo();
        recalc();
        return done;
    }

    @Override
    public boolean redo() {
        boolean done = super.redo();
        recalc();
        return done;
    }

    private void recalc() {
        if (system != null && results != null && indices != null) {
            AbstractFill.markSystemCells(system, sheetName, indices, results);
        }
    }
}
