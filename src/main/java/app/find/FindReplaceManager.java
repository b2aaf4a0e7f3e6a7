package app.find;

import emo.ss1.Sheet;
import app.editor2.SheetView;

import app.paste.CellRange;

import java.awt.Frame;
import java.util.Vector;

/**
 * Entry points for find-replace dialogs.
 * Ensures single-instance behavior and validates sheet state before opening.
 */
public class FindReplaceManager {

    /**
     * The single shared dialog. FindReplaceDialog.extraAction sets it back to null on close, so
     * the next show call builds a new one.
     */
    protected static FindReplaceDialog dialog;

    /** Returns true if the cells selection is a single cell (not a multi-cell range). */
    public static boolean isSingleCellSelection(Vector cellRanges) {
        int count;
        // True only when the list holds exactly one range and that range covers one cell. Null or
        // empty gives false.
        if (cellRanges != null && (count = cellRanges.size()) <= 1 && count != 0) {
            return isSingleCell((CellRange) cellRanges.get(0));
        }
        return false;
    }

    /** Returns true if the range covers exactly one cell. */
    public static boolean isSingleCell(CellRange range) {
        if (range.getEndRow() == range.getStartRow() && range.getEndColumn() == range.getStartColumn()) {
            return true;
        }
        return false;
    }

    /** Opens the Find tab. If the dialog already exists, switches to the Find tab. */
    public static void showFindTab(Frame owner, SheetView sheetView) {
        if (dialog != null) {
            dialog.tabs.setSelectedIndex(0);
            dialog.toFront();
        } else {
            // create returns null when the sheet cannot leave edit mode. The field then stays null
            // and nothing is shown.
            dialog = FindReplaceDialog.create(owner, sheetView, 0, null);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /** Opens the Replace tab. If the dialog already exists, switches to the Replace tab. */
    public static void showReplaceTab(Frame owner, SheetView sheetView) {
        if (dialog != null) {
            dialog.tabs.setSelectedIndex(1);
            dialog.toFront();
        } else {
            dialog = FindReplaceDialog.create(owner, sheetView, 1, null);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /** Opens the Locate tab. If the dialog already exists, switches to the Locate tab. */
    public static void showLocateTab(Frame owner, SheetView sheetView) {
        if (dialog != null) {
            dialog.tabs.setSelectedIndex(2);
            dialog.toFront();
        } else {
            dialog = FindReplaceDialog.create(owner, sheetView, 2, null);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /** Opens the Locate tab with pre-filled slide results. */
    public static void showLocateTabWithResults(Frame owner, SheetView sheetView, String[] items) {
        if (dialog != null) {
            dialog.tabs.setSelectedIndex(2);
            dialog.toFront();
            // The slide list is replaced on the open dialog. For a new dialog it is set before
            // show.
            dialog.controller.setSlideList(items);
        } else {
            dialog = FindReplaceDialog.create(owner, sheetView, 2, null);
            if (dialog != null) {
                dialog.controller.setSlideList(items);
                dialog.show();
            }
        }
    }

    /** Refreshes the current find-replace dialog's content. */
    public static void refreshDialog() {
        if (dialog != null) {
            dialog.refresh();
        }
    }

    /** Closes the find-replace dialog if the view's sheet is unavailable. */
    public static void closeIfUnavailable(SheetView sheetView) {
        // Does nothing when no dialog is open or the view has no sheet.
        if (sheetView != null && dialog != null) {
            Sheet sheet = sheetView.getSheet();
            if (sheet != null && !sheet.isEnabled()) {
                dialog.closeDialog();
            }
        }
    }
}
