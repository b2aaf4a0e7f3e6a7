package app.editor.replace;

import app.actions.CellFormatActions;
import app.calc.Recalc;
import app.editor2.SheetView;
import app.paste.CellRange;
import app.solid.image.CellStyle;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The keyboard commands of a sheet view. A command code is 0x1000 plus the key code plus the
 * modifiers shifted left by 8 (Shift 1, Ctrl 2, Alt 8), so the low byte is the key and
 * 0x100/0x200 tell Shift and Ctrl.
 */
public final class CellCommands {

    private CellCommands() {
    }

    private static int key(int code) {
        return code & 0xFF;
    }

    private static boolean shift(int code) {
        return (code & 0x100) != 0;
    }

    private static boolean ctrl(int code) {
        return (code & 0x200) != 0;
    }

    /**
     * Puts the active cell at the row and column; with extend the active cell stays as the
     * anchor and the selection runs from it to the new cell.
     */
    private static void moveTo(SheetView view, int row, int col, boolean extend) {
        Sheet sheet = view.getSheet();
        if (sheet == null) {
            return;
        }
        row = Math.max(0, row);
        col = Math.max(0, col);
        if (extend) {
            view.setSelectionRange(Math.min(sheet.getActiveRow(), row), Math.min(sheet.getActiveColumn(), col),
                    Math.max(sheet.getActiveRow(), row), Math.max(sheet.getActiveColumn(), col));
        } else {
            sheet.setActiveCell(row, col);
            view.setSelectionRange(row, col, row, col);
        }
        view.refreshSelection(view.getIndex(), row, col);
        view.scrollToCell(view.getActivePane(), row, col);
    }

    /** The row the next move starts from: the moving end of the selection. */
    private static int fromRow(SheetView view, int code) {
        return shift(code) ? view.getCursorRow() : view.getActiveRow();
    }

    private static int fromCol(SheetView view, int code) {
        return shift(code) ? view.getCursorCol() : view.getActiveColumn();
    }

    /** Arrow keys: one cell in the key's direction; Shift extends the selection. */
    public static void moveSelection(SheetView view, int code) {
        int row = fromRow(view, code);
        int col = fromCol(view, code);
        switch (key(code)) {
            case 37:
                col--;
                break;
            case 38:
                row--;
                break;
            case 39:
                col++;
                break;
            case 40:
                row++;
                break;
            default:
                return;
        }
        moveTo(view, row, col, shift(code));
    }

    /** Ctrl+arrow keys: to the edge of the used area in the key's direction. */
    public static void jumpByArrow(SheetView view, int code) {
        Sheet sheet = view.getSheet();
        if (sheet == null) {
            return;
        }
        int row = fromRow(view, code);
        int col = fromCol(view, code);
        switch (key(code)) {
            case 37:
                col = 0;
                break;
            case 38:
                row = 0;
                break;
            case 39:
                col = Math.max(0, sheet.getLastColumn());
                break;
            case 40:
                row = Math.max(0, sheet.getLastRow());
                break;
            default:
                return;
        }
        moveTo(view, row, col, shift(code));
    }

    private static int pageRows(SheetView view) {
        int pane = view.getActivePane();
        return Math.max(1, view.getMaxRow(pane) - view.getMinRow(pane));
    }

    /** Page Up: a screen of rows up; with Ctrl the sheet before the active one. */
    public static void pageUp(SheetView view, int code) {
        if (ctrl(code)) {
            int index = view.getIndex();
            if (index > 0) {
                view.selectSheet(index - 1);
            }
            return;
        }
        moveTo(view, fromRow(view, code) - pageRows(view), fromCol(view, code), shift(code));
    }

    /** Page Down: a screen of rows down; with Ctrl the sheet after the active one. */
    public static void pageDown(SheetView view, int code, long when) {
        if (ctrl(code)) {
            int index = view.getIndex();
            if (view.getWorkbook() != null && index + 1 < view.getWorkbook().getSheetCount()) {
                view.selectSheet(index + 1);
            }
            return;
        }
        moveTo(view, fromRow(view, code) + pageRows(view), fromCol(view, code), shift(code));
    }

    /** Home: the first column of the row; with Ctrl the first cell of the sheet. */
    public static void moveToHome(SheetView view, int code) {
        moveTo(view, ctrl(code) ? 0 : fromRow(view, code), 0, shift(code));
    }

    /** End: the last used column of the row; with Ctrl the last used cell of the sheet. */
    public static void moveToEnd(SheetView view, int code) {
        Sheet sheet = view.getSheet();
        if (sheet == null) {
            return;
        }
        int row = fromRow(view, code);
        if (ctrl(code)) {
            moveTo(view, Math.max(0, sheet.getLastRow()), Math.max(0, sheet.getLastColumn()), shift(code));
        } else {
            moveTo(view, row, Math.max(0, sheet.getLastColumn(row)), shift(code));
        }
    }

    /** Enter and Tab: down or right, up or left with Shift; Ctrl+Enter keeps the active cell. */
    public static void handleEntryKey(SheetView view, int code) {
        if (ctrl(code)) {
            return;
        }
        int row = view.getActiveRow();
        int col = view.getActiveColumn();
        int step = shift(code) ? -1 : 1;
        if (key(code) == 9) {
            col += step;
        } else {
            row += step;
        }
        moveTo(view, row, col, false);
    }

    /** Selects the active cell alone. */
    public static void reduceSelection(SheetView view) {
        moveTo(view, view.getActiveRow(), view.getActiveColumn(), false);
    }

    /** Scrolls the active cell into view. */
    public static void showActiveCell(SheetView view) {
        view.scrollToCell(view.getActivePane(), view.getActiveRow(), view.getActiveColumn());
    }

    /** F2: edits the active cell. */
    public static void edit(SheetView view, int code) {
        view.startEditing(view.getActiveRow(), view.getActiveColumn(), null);
    }

    /** F9: recalculates the formulas. */
    public static void recalc(SheetView view, int code) {
        Recalc.forceRecalc(view.getAppSystem());
        view.repaint();
    }

    /** Delete: clears the contents of the selected cells. */
    public static void clearCells(SheetView view, int code) {
        Sheet sheet = view.getSheet();
        if (sheet == null) {
            return;
        }
        Vector ranges = view.getSelectedRanges();
        if (ranges == null || ranges.isEmpty()) {
            ranges = new Vector();
            ranges.addElement(new CellRange(view.getActiveRow(), view.getActiveColumn(), view.getActiveRow(), view.getActiveColumn()));
        }
        sheet.clearCells(new Sheet[] {sheet}, ranges);
    }

    /** Refreshes the status of the view's window. */
    public static void updateStatus(SheetView view, int code) {
        view.updateStatus();
    }

    private static CellStyle activeStyle(SheetView view) {
        Sheet sheet = view.getSheet();
        return sheet == null ? null : sheet.getCellStyle(view.getIndex(), view.getActiveRow(), view.getActiveColumn());
    }

    /** Ctrl+2 bold, Ctrl+3 italic, Ctrl+4 underline, Ctrl+5 strike-through; other keys format the cells. */
    public static void applyStyle(SheetView view, int code) {
        CellStyle style = activeStyle(view);
        CellFormatActions actions = new CellFormatActions(view);
        switch (key(code)) {
            case '2':
                actions.setBold(style == null || !style.bold);
                break;
            case '3':
                actions.setItalic(style == null || !style.italic);
                break;
            case '4':
                actions.setUnderline(style == null || style.underlineType == 0);
                break;
            case '5':
                toggleStrikethrough(view);
                break;
            default:
                formatCells(view, code);
                break;
        }
    }

    /** Switches wrapping of the selected cells' text. */
    public static void toggleWrap(SheetView view) {
        new CellFormatActions(view).setWrapText();
    }

    /** Switches the strike-through effect of the selected cells' text. */
    public static void toggleStrikethrough(SheetView view) {
        CellStyle style = activeStyle(view);
        new CellFormatActions(view).setSuperSubScript(4, style == null || style.strike == 0);
    }

    /**
     * The Delete key on the sheet (4223, with Ctrl 4735): the contents of the selected cells are
     * cleared, as Edit > Clear > Contents does (the cells keep their formats).
     */
    public static void applyNumberFormat(SheetView view, int code) {
        view.getWorkbook().clearContents();
    }

    /** Asks the owner of the view's actions to open the format dialog for the selection. */
    public static void formatCells(SheetView view, int code) {
        view.fireEvent(code);
    }
}
