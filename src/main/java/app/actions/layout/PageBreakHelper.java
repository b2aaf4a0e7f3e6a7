package app.actions.layout;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Manual page breaks of a sheet (ChartMenuHandler "reset all page breaks"): resetAll clears the
 * sheet's row and column breaks and gives back an undoable edit restoring them.
 */
public class PageBreakHelper {
    private final Sheet sheet;

    private PageBreakHelper(Sheet sheet) {
        this.sheet = sheet;
    }

    public static PageBreakHelper forSheet(Sheet sheet) {
        return new PageBreakHelper(sheet);
    }

    public CellCommand resetAll() {
        final int[] rows = sheet.getRowPageBreaks();
        final int[] cols = sheet.getColumnPageBreaks();
        sheet.setRowPageBreaks(null);
        sheet.setColumnPageBreaks(null);
        return new CellCommand() {
            @Override
            public boolean undo() {
                boolean ok = super.undo();
                sheet.setRowPageBreaks(rows);
                sheet.setColumnPageBreaks(cols);
                return ok;
            }

            @Override
            public boolean redo() {
                boolean ok = super.redo();
                sheet.setRowPageBreaks(null);
                sheet.setColumnPageBreaks(null);
                return ok;
            }
        };
    }
}
