package app.view;

import app.editor.IWorkbook;
import app.formula.ColumnNames;
import emo.doors.undo.CellCommand;
import emo.file.print.PageSetup;
import emo.ss1.Sheet;

/**
 * Moves the print area of a sheet with a moved block of cells: a print area lying wholly in the
 * block goes with it to the target block (same offset; to the target sheet when that is another
 * one). The page setup keeps the print area as an A1 reference ("$A$1:$D$20").
 */
public final class PrintAreaMover {

    private PrintAreaMover() {
    }

    /**
     * The block is columns startCol..endCol x rows startRow..endRow of the sheet sourceIndex; its
     * top-left cell goes to (targetRow, targetCol) of the sheet targetIndex. Gives the undo step,
     * or null when the print area does not move.
     */
    public static CellCommand createMoveCommand(IWorkbook book, int sourceIndex, int startCol, int startRow, int endCol,
            int endRow, int targetIndex, int targetCol, int targetRow) {
        if (book == null) {
            return null;
        }
        final Sheet source = book.getSheet(sourceIndex);
        final Sheet target = book.getSheet(targetIndex);
        if (source == null || target == null || source.getPageSetup() == null || target.getPageSetup() == null) {
            return null;
        }
        final String oldSource = source.getPageSetup().getPrintArea();
        int[] area = parse(oldSource);
        if (area == null || area[0] < startRow || area[2] > endRow || area[1] < startCol || area[3] > endCol) {
            return null;
        }
        int rowOffset = targetRow - startRow;
        int colOffset = targetCol - startCol;
        final String oldTarget = target.getPageSetup().getPrintArea();
        final String moved = format(area[0] + rowOffset, area[1] + colOffset, area[2] + rowOffset, area[3] + colOffset);
        final boolean sameSheet = source == target;
        apply(source, target, sameSheet ? null : "", moved);
        return new CellCommand() {
            @Override
            public boolean undo() {
                if (!super.undo()) {
                    return false;
                }
                apply(source, target, sameSheet ? null : oldSource, sameSheet ? oldSource : oldTarget);
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                apply(source, target, sameSheet ? null : "", moved);
                return true;
            }
        };
    }

    /** Sets the print areas (sourceArea null leaves the source alone). */
    private static void apply(Sheet source, Sheet target, String sourceArea, String targetArea) {
        if (sourceArea != null) {
            source.getPageSetup().setPrintArea(sourceArea);
            source.updatePageView(sourceArea.length() > 0);
        }
        PageSetup setup = target.getPageSetup();
        setup.setPrintArea(targetArea);
        target.updatePageView(targetArea != null && targetArea.length() > 0);
    }

    private static String format(int r1, int c1, int r2, int c2) {
        return "$" + ColumnNames.toColumnName(c1) + "$" + (r1 + 1) + ":$" + ColumnNames.toColumnName(c2) + "$" + (r2 + 1);
    }

    /** {first row, first column, last row, last column} (0-based) of an A1 reference, or null. */
    private static int[] parse(String area) {
        return area == null || area.length() == 0 ? null : emo.ss1.Sheet.parseArea(area);
    }
}
