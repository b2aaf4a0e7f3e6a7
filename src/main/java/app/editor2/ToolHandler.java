/*
 * Handles a drag-and-drop insert in three steps. Step 31 maps the drop point to a cell, snapping
 * to the top-left of a merged range. Step 32 finds a free cell from that anchor and adds a picture
 * or media insertion to a compound edit. Step 33 selects the anchor, runs the edit and embeds it
 * into the workbook. The anchor moves to each cell filled, so later items search on from there,
 * and on protected sheets probe may open an unlock dialog.
 */
package app.editor2;

import app.editor.FilterItem;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.dialog.protect.CellUnlockDialog;
import app.sheet.layout.SelectionHelper;
import app.actions.PictureInsertHelper;
import app.sheet.util.EmbedHelper;
import app.media.MediaInserter;
import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;
import emo.sheet.Cell2;
import emo.ss1.undo.CellChangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Point;
import java.util.AbstractList;
import java.util.Vector;

public class ToolHandler {
    /**
     * Holds the cell reached by the last step as {row, col}; it is null until step 31 succeeds and
     * again after a search finds nothing.
     */
    private int[] anchor;
    private Vector pending;
    /**
     * Collects the insertions of step 32 until step 33 runs them; it is reset to null when no free
     * cell is found.
     */
    private CompoundEdit editor;
    PictureInsertHelper selection;

    /**
     * Returns args when the drop point lies outside the grid, otherwise null. High bits of 0
     * insert a picture found along the configured direction; any other mode inserts the file named
     * by args[3], using the column-by-column search.
     */
    Object handleAction(SheetView sheetView, int action, Object[] args) {
        AppSystem appSystem = sheetView.appSystem;
        int[] current = this.anchor;
        // the low 16 bits select the step, the high bits the insert mode
        switch ((short) action) {
            case 31: {
                Point point = (Point)args[1];
                int row = sheetView.getRowAt(point.y);
                int col = sheetView.getColAt(point.x);
                if (row < 0 || col < 0) {
                    return args;
                }
                // If the view manager accepts the selection, the step ends without setting an
                // anchor.
                if (appSystem.getViewManager().notifySelected(sheetView, row, col, (AbstractList)args[0])) {
                    return null;
                }
                Vector vector = sheetView.getWorkbook().getActiveSheet().getMergedRanges();
                if (vector != null) {
                    int size = vector.size();
                    for (int i = 0; i < size; ++i) {
                        CellRange cellRange = (CellRange)vector.get(i);
                        if (!cellRange.contains(row, col)) continue;
                        row = cellRange.getStartRow();
                        col = cellRange.getStartCol();
                        break;
                    }
                }
                this.anchor = new int[]{row, col};
                this.pending = new Vector();
                this.selection = new PictureInsertHelper();
                break;
            }
            case 32: {
                String path = (String)args[2];
                if (current != null) {
                    // Reassigns the anchor as well, so a failed search leaves it null for the rest
                    // of the drop.
                    this.anchor = current = action >> 16 == 0 ? ToolHandler.findFreeDirected(sheetView, current[0], current[1]) : ToolHandler.findFree(sheetView, current[0], current[1]);
                }
                if (current == null) {
                    this.editor = null;
                    return null;
                }
                int row = current[0];
                int col = current[1];
                if (this.editor == null) {
                    this.editor = new CompoundEdit();
                }
                if (action >> 16 == 0) {
                    // In layout mode 2 the picture goes to the cursor cell instead of the found
                    // cell, with no bounds check or selection change.
                    boolean inPlace = appSystem.getLayoutHelper().getLayoutMode() != 2;
                    if (inPlace) {
                        if (row >= 0 && row < 1048576 && col >= 0 && col < 16384) {
                            Object before = sheetView.getValueAt(row, col);
                            this.editor.add(PictureInsertHelper.createPictureObject(sheetView, path, sheetView.getActiveSheet(), row, col, inPlace, false));
                            // Selects the cell only when the value object at the cell differs
                            // after the insert.
                            if (before != sheetView.getValueAt(row, col)) {
                                this.pending.removeAllElements();
                                this.pending.add(new CellRange(row, col, row, col));
                                sheetView.setSelection(this.pending);
                            }
                        }
                    } else {
                        this.editor.add(PictureInsertHelper.createPictureObject(sheetView, path, sheetView.getActiveSheet(), sheetView.getCursorRow(), sheetView.getCursorCol(), inPlace, false));
                    }
                    break;
                }
                if (row < 0 || row >= 1048576 || col < 0 || col >= 16384) break;
                String fileName = (String)args[3];
                // Adds a change record for the cell to the compound edit before the file is
                // inserted there.
                this.editor.add(new CellChangeRecord(sheetView.getActiveSheet(), row, col, row, col));
                MediaInserter.insertFile(fileName, sheetView.getActiveSheet(), row, col);
                break;
            }
            case 33: {
                if (this.editor == null) break;
                IWorkbook workbook2 = sheetView.getWorkbook();
                if (workbook2.getActiveSheet().getIndex() < 100000) {
                    appSystem.getViewManager().notifyNode(workbook2.getDocument(), workbook2.getActiveSheet(), true);
                }
                if (current[0] >= 0 && current[0] < 1048576 && current[1] >= 0 && current[1] < 16384) {
                    this.pending.removeAllElements();
                    this.pending.add(new CellRange(current[0], current[1], current[0], current[1]));
                    sheetView.setSelection(this.pending);
                }
                appSystem.getActionRouter().flush();
                this.editor.execute();
                EmbedHelper.embedInto(this.editor, workbook2, "\u62d6\u653e");
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Scans down each column from the given cell, moving to the top of the next column and from
     * column 16383 back to 0, for a cell with no value that probe accepts. It returns null on a
     * protected sheet without filter items, when probe returns 1, or after a full circle.
     */
    private static int[] findFree(SheetView sheetView, int row, int col) {
        Sheet sheet = sheetView.getWorkbook().getActiveSheet();
        if (sheet.isProtected() && ((Cell2)sheet).getFilterItems() == null) {
            MessageDialog.showErrorCode("w11392");
            return null;
        }
        int startRow = row;
        int startCol = col;
        int state = 0;
        // probe runs only for empty cells, so for a cell that has a value, state keeps the result
        // of the last probe.
        while (sheet.getValue(row, col) != null || (state = ToolHandler.probe(sheet, row, col)) != 0) {
            if (state == 1) {
                return null;
            }
            // Results 2 and 3 mean the cell is unlocked, and it is returned as found.
            if (state == 2 || state == 3) {
                break;
            }
            if (++row > 1048575) {
                if (++col > 16383) {
                    col = 0;
                }
                row = 0;
            }
            // A full circle returns null, showing the protection message only when the last probe
            // gave 4.
            if (row != startRow || col != startCol) continue;
            if (state == 4) {
                MessageDialog.showErrorCode("w11392");
            }
            return null;
        }
        return new int[]{row, col};
    }

    /**
     * Works like findFree but steps in the layout helper's direction: 0 down, 1 right, 2 up, 3
     * left. Any other value leaves the cell unchanged, so the first occupied cell already counts
     * as a full circle.
     */
    private static int[] findFreeDirected(SheetView sheetView, int row, int col) {
        Sheet sheet = sheetView.getWorkbook().getActiveSheet();
        if (sheet.isProtected() && ((Cell2)sheet).getFilterItems() == null) {
            MessageDialog.showErrorCode("w11392");
            return null;
        }
        AppSystem appSystem = sheetView.getAppSystem();
        int direction = appSystem.getLayoutHelper().getMoveDirection();
        int startRow = row;
        int startCol = col;
        int state = 0;
        while (sheet.getValue(row, col) != null || (state = ToolHandler.probe(sheet, row, col)) != 0) {
            if (state == 1) {
                return null;
            }
            if (state == 2 || state == 3) {
                break;
            }
            switch (direction) {
                case 0: {
                    ++row;
                    break;
                }
                case 2: {
                    --row;
                    break;
                }
                case 1: {
                    ++col;
                    break;
                }
                case 3: {
                    --col;
                    break;
                }
                default:
                    break;
            }
            // Leaving the grid wraps to the opposite edge and moves the other coordinate by one;
            // going down from row 1048575 in column 4 continues at row 0 of column 5.
            if (row < 0) {
                row = 1048575;
                --col;
            }
            if (row > 1048575) {
                row = 0;
                ++col;
            }
            if (col < 0) {
                col = 16383;
                --row;
            }
            if (col > 16383) {
                col = 0;
                ++row;
            }
            if (row != startRow || col != startCol) continue;
            if (state == 4) {
                MessageDialog.showErrorCode("w11392");
            }
            return null;
        }
        return new int[]{row, col};
    }

    /**
     * Returns 0 for an unprotected sheet, 4 when the cell has no flagged cell or no containing
     * filter item, and 3 for an item already unlocked. After the unlock dialog it returns 1 if the
     * first element is still -1, else 2.
     */
    private static int probe(Sheet sheet, int row, int col) {
        if (!sheet.isProtected()) {
            return 0;
        }
        if (SelectionHelper.hasFlaggedCellInRect(sheet, row, col, row, col)) {
            FilterItem filterItem = SelectionHelper.findItemContainingRect(sheet, row, col, row, col);
            if (filterItem == null) {
                return 4;
            }
            if (((Cell2)sheet).isUnlocked(filterItem)) {
                return 3;
            }
            Vector<Object> vector = new Vector<Object>();
            vector.add(-1);
            vector.add(filterItem);
            // the dialog stores its result in the first element
            new CellUnlockDialog(sheet.getWorkbook().getDocument().getAppSystem().getHostFrame(), sheet, vector);
            return (Integer)vector.get(0) == -1 ? 1 : 2;
        }
        return 4;
    }
}
