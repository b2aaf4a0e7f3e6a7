package sheet.fill;

import app.editor.IWorkbook;
import app.paste.CellRange;

/**
 * A fill of kind 0..10 over a range (replayed fill command): kinds 0-3 copy the source cells as
 * SimpleFill (down, right, up, left), 4-7 extend them as ColumnFill in those directions, 8-10 copy
 * them as ColumnFill (down, right, up). The range is the fill target when no fill state is set.
 */
public class ReplayedFill {

    private ReplayedFill() {
    }

    public static int fill(IWorkbook sheet, CellRange range, int kind) {
        if (FillSelection.current == null && range != null) {
            FillSelection.current = new FillSelection(new int[] {sheet.getActiveSheetIndex()},
                    new int[][] {{range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn()}}, false);
        }
        if (kind < 4) {
            return SimpleFill.fill(sheet, kind);
        }
        return ColumnFill.fill(sheet, kind >= 8, kind < 8 ? kind - 4 : kind - 8, 0, 0, 0, true);
    }
}
