/*
 * Stores find-all results as flat triples of sheet id, row and column in cellRefs, with one
 * formula string per triple in formulas. getRowCount and getValueAt read these lists, not
 * DefaultTableModel's own rows. Columns 0 to 4 are looked up live in the workbook: file name,
 * sheet name, defined name, cell reference and displayed value. Column 5 is the saved formula. A
 * result whose sheet id no longer resolves is pruned, either in bulk by removeStaleResults or
 * lazily in getValueAt. sortByColumn reorders the triples in place and remaps the JTable selection
 * to match.
 */
package app.find;

import app.autofill.DefinedNameManager;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.solid.image.IntList;
import app.sheet.util.SheetUtil;
import app.sheet.util.StringUtil;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ResultTableModel extends DefaultTableModel {

    private IWorkbook workbook;
    /**
     * Result i sits at offsets 3i, 3i+1 and 3i+2, matching formulas index i. Every add, remove and
     * swap keeps this invariant.
     */
    IntList cellRefs = new IntList();
    Vector formulas = new Vector();

    ResultTableModel(IWorkbook wb) {
        addColumn("文件");
        addColumn("工作表");
        addColumn("名称");
        addColumn("单元格");
        addColumn("值");
        addColumn("公式");
        addColumn("");
        workbook = wb;
    }

    public void setWorkbook(IWorkbook workbook) {
        this.workbook = workbook;
    }

    public IWorkbook getWorkbook() {
        return workbook;
    }

    public void addResult(int sheetObjId, int row, int col, String formula) {
        cellRefs.add(sheetObjId);
        cellRefs.add(row);
        cellRefs.add(col);
        formulas.add(formula);
    }

    /**
     * Removes the highest offset first so the lower offsets do not shift. For example, idx 2
     * removes offsets 8, 7 and 6, then formula 2.
     */
    public void removeResult(int idx) {
        cellRefs.remove(idx * 3 + 2);
        cellRefs.remove(idx * 3 + 1);
        cellRefs.remove(idx * 3);
        formulas.remove(idx);
    }

    public void clearResults() {
        cellRefs.clear();
        formulas.clear();
    }

    @Override
    public int getRowCount() {
        // Each row is one triple, so 9 ints give 3 rows.
        return cellRefs == null ? 0 : cellRefs.size() / 3;
    }

    /**
     * With no sheet list every result is dropped. Otherwise the loop walks triples from the last
     * one backward, so a removal never shifts a triple still to be visited. Removing at i three
     * times drops the whole triple, because later ints move down into i.
     */
    public void removeStaleResults() {
        Sheet sheet;
        if (workbook.getSheets() == null) {
            clearResults();
        } else {
            for (int i = cellRefs.size() - 3; i >= 0; i -= 3) {
                sheet = null;
                if (workbook != null) {
                    sheet = workbook.getSheetById(cellRefs.get(i));
                }
                if (sheet == null) {
                    cellRefs.remove(i);
                    cellRefs.remove(i);
                    cellRefs.remove(i);
                    formulas.remove(i / 3);
                }
            }
        }
    }

    @Override
    public String getValueAt(int row, int col) {
        Sheet sheet;
        int j;

        // Formulas are read by row index without touching the sheet, so this column shows even for
        // a result whose sheet is gone.
        if (col == 5) {
            if (row >= formulas.size()) {
                return "";
            }
            return (String) formulas.get(row);
        }
        j = row * 3;
        if (j >= cellRefs.size()) {
            return "";
        }
        // If this row's sheet is gone, dead triples are deleted at j until a live one slides into
        // place. Row 2 then shows what was row 3, and the table shrinks. Reading a value can
        // therefore change getRowCount.
        sheet = workbook.getSheetById(cellRefs.get(j));
        if (sheet == null) {
            // drop entries whose sheet is gone until a live one moves into place
            while (j < cellRefs.size()) {
                sheet = workbook.getSheetById(cellRefs.get(j));
                if (sheet != null) {
                    break;
                }
                cellRefs.remove(j);
                cellRefs.remove(j);
                cellRefs.remove(j);
                formulas.remove(j / 3);
            }
            if (j >= cellRefs.size()) {
                return "";
            }
        }

        int cellRow = cellRefs.get(j + 1);
        int cellCol = cellRefs.get(j + 2);
        switch (col) {
        case 0:
            // The book's name without its extension; a book not yet saved has none.
            String name = workbook.getFileName();
            int dot = name.lastIndexOf('.');
            return dot < 0 ? name : name.substring(0, dot);
        case 1:
            return sheet.getName();
        case 2:
            DefinedNameManager manager = DefinedNameManager.findFor(workbook);
            return manager == null ? null 
            		: manager.getNameAt(sheet, cellRow, cellCol, cellRow, cellCol);
        case 3:
            // formatRange takes the column before the row and a size of 1 by 1, so the reference
            // is a single cell.
            return SheetUtil.formatRange(cellCol, cellRow, 1, 1);
        case 4:
            return SheetUtil.valueToString(workbook, sheet.getValue(cellRow, cellCol), 
            		sheet.getNumberFormat(cellRow, cellCol));
        }
        return "";
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * The width is the widest of the header text plus 10 and each non-null value plus 5, all
     * measured in the default font. Because this goes through getValueAt, measuring may prune
     * stale rows.
     */
    public int computeColumnWidth(int column) {
        int rows;

        int maxPixels = ComponentUtil2.measureAndTruncate(getColumnName(column),
                ThemeManager.defaultFont,
                500, 0) + 10;
        for (rows = getRowCount(); rows-- > 0;) {
            String value = getValueAt(rows, column);
            if (value != null) {
                int pixels = ComponentUtil2.measureAndTruncate(value, ThemeManager.defaultFont, 500, 0) + 5;
                if (maxPixels < pixels) {
                    maxPixels = pixels;
                }
            }
        }
        return maxPixels;
    }

    public void sortByColumn(int column, JTable jTable) {
        // An empty list returns here. A single triple passes but leaves quickSort nothing to do.
        if (cellRefs.size() <= 1) {
            return;
        }
        removeStaleResults();
        // swapRows swaps this array in step with the rows, and the selected row indices are
        // remapped through its inverse afterward.
        int[] permutation = new int[cellRefs.size() / 3];
        for (int i = 0; i < permutation.length; i++) {
            permutation[i] = i;
        }
        // permutation[k] holds the original index of the row now at k, and position is its
        // inverse. For example, [2,0,1] gives position[2]=0, position[0]=1 and position[1]=2, so
        // selected row 0 moves to row 1.
        quickSort(cellRefs, 0, getRowCount() - 1, column, permutation);
        int[] position = new int[permutation.length];
        for (int i = 0; i < permutation.length; i++) {
            position[permutation[i]] = i;
        }
        int[] selected = jTable.getSelectedRows();
        for (int i = selected.length; i-- > 0;) {
            selected[i] = position[selected[i]];
        }
        ((TableSelectionModel) jTable.getSelectionModel()).selectRows(selected);
    }

    /**
     * Uses a pivot at index mid that moves with each swap. The left scan swaps the first row above
     * the pivot into the pivot's place, and the pivot moves to that row. The right scan does the
     * same with a row at or below the pivot. When i and j meet at mid the pivot is in its final
     * place, and both sides are sorted recursively.
     */
    private void quickSort(IntList intList, int start, int end, int column, int[] permutation) {
        if (start >= end) {
            return;
        }
        int mid = (end + start) / 2;
        int i = start;
        for (int j = end; i != j;) {
            for (; i < mid; i++) 
            	if (compareRows(intList, i, mid, column) > 0) {
                    swapRows(intList, i, mid, permutation);
                    mid = i;
                    break;
                }

            for (; j > mid; j--) 
            	if (compareRows(intList, j, mid, column) <= 0) {
                    swapRows(intList, j, mid, permutation);
                    mid = j;
                    break;
                }

        }

        quickSort(intList, start, mid - 1, column, permutation);
        quickSort(intList, mid + 1, end, column, permutation);
    }

    /**
     * compareRows never returns 0, since ties fall back to position. That way every row falls on
     * one side in quickSort's strict greater-than and less-or-equal tests.
     */
    private int compareRows(IntList intList, int row1, int row2, int column) {
        int ret;
        // For the cell column, rows and columns are compared as numbers, not as text. For example,
        // (row 2, col 2) sorts before (row 10, col 1) even though the reference text might order
        // them the other way.
        if (column == 3) {
            int cellPos1 = row1 * 3;
            int cellPos2 = row2 * 3;
            int cellRow1 = intList.get(cellPos1 + 1);
            int cellRow2 = intList.get(cellPos2 + 1);
            int cellCol1 = intList.get(cellPos1 + 2);
            int cellCol2 = intList.get(cellPos2 + 2);
            if (cellRow1 > cellRow2) {
                return 1;
            }
            if (cellRow1 < cellRow2) {
                return -1;
            }
            if (cellCol1 > cellCol2) {
                return 1;
            }
            if (cellCol1 < cellCol2) {
                return -1;
            } else {
                return cellPos1 > cellPos2 ? 1 : -1;
            }
        }
        // The other columns compare their display text, with null treated as empty. Column 4 is
        // compared as text, not by numeric value.
        String value1 = getValueAt(row1, column);
        String value2 = getValueAt(row2, column);
        if (value1 == null) {
            value1 = "";
        }
        if (value2 == null) {
            value2 = "";
        }
        ret = StringUtil.compare(value1, value2, false);
        if (ret == 0) {
            return row1 > row2 ? 1 : -1;
        }
        return ret;
    }

    /**
     * Swaps the formulas, the permutation entries and all three ints of both triples together,
     * which keeps the lists and the selection mapping aligned.
     */
    private void swapRows(IntList intList, int row1, int row2, int[] permutation) {
        String formula = (String) formulas.get(row1);
        formulas.set(row1, formulas.get(row2));
        formulas.set(row2, formula);
        int tmp = permutation[row1];
        permutation[row1] = permutation[row2];
        permutation[row2] = tmp;

        int pos1 = row1 * 3;
        int pos2 = row2 * 3;
        int ref1 = intList.get(pos1);
        intList.set(pos1, intList.get(pos2));
        intList.set(pos2, ref1);
        pos1++;
        pos2++;
        ref1 = intList.get(pos1);
        intList.set(pos1, intList.get(pos2));
        intList.set(pos2, ref1);
        pos1++;
        pos2++;
        ref1 = intList.get(pos1);
        intList.set(pos1, intList.get(pos2));
        intList.set(pos2, ref1);
    }

    public void removeRows(int[] rows) {
        // Sorts the caller's array in place, then deletes from the highest index down so the lower
        // indices stay valid. Indices past the end are skipped.
        Arrays.sort(rows);
        for (int j = rows.length; j-- > 0;) {
            int i = rows[j] * 3;
            if (i >= cellRefs.size()) {
                continue;
            }
            cellRefs.delete(i + 2);
            cellRefs.delete(i + 1);
            cellRefs.delete(i);
            formulas.removeElementAt(i / 3);
        }
    }
}
