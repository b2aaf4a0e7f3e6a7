/*
 * Reads the style index shared by the selection on every selected sheet of the view's workbook,
 * offers it in a number spinner and applies the chosen index through CellFormatActions. showDialog
 * gets the start value from readFormat, which asks findUniformStyle to combine one findRangeStyle
 * result per sheet, each built from sameStyle checks on single cells; -1 means the styles differ
 * or nothing is selected. applyFormat builds a new action object on the stored view for each call.
 */
package app.sheetformat;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.solid.image.CellStyle;
import app.solid.image.FormatResult;
import app.actions.CellFormatActions;
import app.paste.CellRange;

import java.awt.Frame;
import java.util.Vector;

public class FormatDialogLauncher {
    /**
     * The view whose workbook is read and on which styles are applied; only the constructor sets
     * it.
     */
    private SheetView context;

    public FormatDialogLauncher(SheetView context) {
        this.context = context;
    }

    /** Menu entry of the format menu (command 142): opens the cell style chooser. */
    public void openFormatPainterTip(Frame owner) {
        showDialog(owner);
    }

    // The style dialog the original opened (app.ui.dialog.FormatDialog) is not in the tree: the
    // style index is chosen as a number, started from the selection's common index, and applied
    // on OK through applyFormat.
    public void showDialog(Frame owner) {
        FormatResult current = readFormat();
        int index = current.getStyleIndex();
        // SpinnerNumberModel rejects an initial value outside 0 to MAX_VALUE - 1, so -1 (mixed or
        // nothing selected) and Integer.MAX_VALUE (no cell compared) both start the spinner at 0.
        if (index < 0 || index == Integer.MAX_VALUE) {
            index = 0;
        }
        javax.swing.JSpinner spinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(index, 0, Integer.MAX_VALUE - 1, 1));
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        panel.add(new javax.swing.JLabel("样式"));
        panel.add(spinner);
        int answer = javax.swing.JOptionPane.showConfirmDialog(owner, panel, "样式", javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE);
        // Cancel or closing the dialog applies nothing.
        if (answer == javax.swing.JOptionPane.OK_OPTION) {
            FormatResult chosen = new FormatResult();
            chosen.setStyleIndex(((Number) spinner.getValue()).intValue());
            applyFormat(chosen);
        }
    }

    public FormatResult readFormat() {
        FormatResult result = new FormatResult();
        result.setStyleIndex(findUniformStyle(this.context.getWorkbook()));
        return result;
    }

    // Style index shared by all selected sheets, or -1 when they differ
    private int findUniformStyle(IWorkbook workbook) {
        if (workbook.getSelectedRanges().size() < 1) {
            return -1;
        }
        // selected[0] is read, so at least one selected sheet index is expected once a range
        // exists.
        int[] selected = workbook.getSelectedIndexes();
        int style = findRangeStyle(workbook.getSheetAt(selected[0]));
        for (int i = 1; i < selected.length; i++) {
            int child = findRangeStyle(workbook.getSheetAt(selected[i]));
            // Example: sheet results 5, 5, 5 give 5; 5 then -1, or -1 then 5, give -1.
            if ((style == -1 && child != -1) || (style != -1 && style != child)) {
                return -1;
            }
        }
        return style;
    }

    // Style index shared by every cell of the sheet's ranges, or -1 when the cells differ
    private int findRangeStyle(Sheet sheet) {
        if (sheet == null) {
            return -1;
        }
        CellStyle ref = null;
        Vector ranges = sheet.getSelectedRanges();
        int rowCount = sheet.getRowCount();
        int size = ranges.size();
        for (int currentRange = 0; currentRange < size; currentRange++) {
            CellRange range = (CellRange) ranges.get(currentRange);
            int startRow = range.getTopRow();
            int endRow = range.getBottomRow();
            int startCol = range.getLeftCol();
            int endCol = range.getRightCol();
            int[] styleIndexes = (int[]) null;
            // Columns are scanned right to left. The first column with a style index of 1 or more
            // sizes the array to col + 1, and that column and every column left of it are
            // recorded. Example: columns 2 to 5 with a style on column 4 give length 5 and entries
            // for columns 2 to 4.
            for (int col = endCol; col >= startCol; col--) {
                int index = sheet.getColumnStyleIndex(col);
                if (index >= 1 && styleIndexes == null) {
                    styleIndexes = new int[(col + 1)];
                }
                if (styleIndexes != null) {
                    styleIndexes[col] = index;
                }
            }
            if (endRow > rowCount) {
                endRow = rowCount;
            }
            // The reference is the top-left style of the first range that yields one, and it is
            // kept for all later ranges.
            if (ref == null) {
                ref = sheet.getStyleAt(startRow, startCol);
            }
            // With column styles present, a range that lies wholly below the clipped end still has
            // its top row checked.
            if (endRow < startRow && styleIndexes != null) {
                endRow = startRow;
            }
            for (int row = startRow; row <= endRow; row++) {
                int end = sheet.getColumnCount(row) - 1;
                // A row that ends left of endCol is checked at endCol. Without column styles the
                // rest of that row is skipped; otherwise the check reaches at least the last
                // styled column.
                if (end < startCol || end < endCol) {
                    if (!sameStyle(ref, sheet.getStyleAt(row, endCol))) {
                        return -1;
                    }
                    if (styleIndexes == null) {
                        continue;
                    }
                    if (end < styleIndexes.length) {
                        end = styleIndexes.length - 1;
                    }
                }
                if (end > endCol) {
                    end = endCol;
                }
                for (int col2 = startCol; col2 <= end; col2++) {
                    if (!sameStyle(ref, sheet.getStyleAt(row, col2))) {
                        return -1;
                    }
                }
            }
        }
        // A null reference makes every comparison fail, so Integer.MAX_VALUE comes back only when
        // no cell was compared, as with no ranges.
        return ref != null ? ref.index : Integer.MAX_VALUE;
    }

    private boolean sameStyle(CellStyle ref, CellStyle test) {
        // Styles match by index alone; a null on either side never matches.
        if (ref == null || test == null || ref.index != test.index) {
            return false;
        }
        return true;
    }

    public void applyFormat(FormatResult result) {
        if (result != null) {
            CellFormatActions action = new CellFormatActions(this.context);
            action.applyCellFormatIndex(result.getStyleIndex());
        }
    }
}
