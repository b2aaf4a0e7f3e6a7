/*
 * Selection model for a find-results table that keeps a multi-row selection on one element and
 * mirrors it onto the sheet view. The table's ResultTableModel stores three ints per result row in
 * cellRefs. Range selections are cut down by filterRows to rows whose first int matches the
 * table's first selected row, and the rows kept are re-added as runs of consecutive indexes. Each
 * change notification passes through fireValueChanged into updateSelection, which selects the
 * matching cells in the sheet.
 */
package app.find;

import app.editor.IWorkbook;
import emo.ss1.Sheet;
import app.editor2.SheetView;
import app.solid.image.IntList;
import app.table.layout.RangeUtil;

import app.paste.CellRange;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;

public class TableSelectionModel extends DefaultListSelectionModel {

    private JTable table;
    private SheetView sheet;
    private FindReplaceDialog controller;
    public TableSelectionModel(JTable table, SheetView sheet, FindReplaceDialog controller) {
        this.table = table;
        this.sheet = sheet;
        this.controller = controller;
    }

    public void addSelectionInterval(int index0, int index1) {
        int temp;
        if (index0 > index1) {
            temp = index0;
            index0 = index1;
            index1 = temp;
        }
        int[] olds = this.table.getSelectedRows();
        this.sortRows(olds, 0, olds.length - 1);
        // With nothing selected yet there is no reference element, so the interval is added
        // unfiltered.
        if (olds == null || olds.length == 0) {
            super.addSelectionInterval(index0, index1);
            return;
        }
        IntList rows = this.filterRows(((ResultTableModel) this.table.getModel()).cellRefs,
                table.getSelectedRow(), index0, index1);
        int size = rows.size();
        // If every row in the range matches, the whole interval is added; if none does, the
        // selection is left unchanged.
        if (size == index1 - index0 + 1) {
            super.addSelectionInterval(index0, index1);
        } else if (size == 0) {
            return;
        }
        int[] selectRows = rows.toArray();
        int start = selectRows[0];
        // Kept rows are split into consecutive runs: rows 2, 3, 5, 6, 7 become intervals 2–3 and
        // 5–7.
        for (int i = 1; i < size; ++i) {
            if (selectRows[i] != selectRows[i - 1] + 1) {
                super.addSelectionInterval(start, selectRows[i - 1]);
                start = selectRows[i];
            }
        }
        super.addSelectionInterval(start, selectRows[size - 1]);
    }

    public void setSelectionInterval(int index0, int index1) {
        int temp;
        // A single index, as from a plain click, replaces the selection without filtering.
        if (index0 == index1) {
            super.setSelectionInterval(index0, index1);
            return;
        }
        if (index0 > index1) {
            temp = index0;
            index0 = index1;
            index1 = temp;
        }
        int[] olds = this.table.getSelectedRows();
        if (olds == null || olds.length == 0) {
            super.setSelectionInterval(index0, index1);
            return;
        }
        this.sortRows(olds, 0, olds.length - 1);
        int selectRow = this.table.getSelectedRow();
        IntList rows = this.filterRows(((ResultTableModel) this.table.getModel()).cellRefs,
                selectRow, index0, index1);
        int size = rows.size();
        if (size == index1 - index0 + 1) {
            super.setSelectionInterval(index0, index1);
        } else if (size == 0) {
            return;
        }
        // Runs replace the existing selection.
        this.clearSelection();
        int[] selectRows = rows.toArray();
        int start = selectRows[0];
        for (int i = 1; i < size; ++i) {
            if (selectRows[i] != selectRows[i - 1] + 1) {
                super.addSelectionInterval(start, selectRows[i - 1]);
                start = selectRows[i];
            }
        }
        super.addSelectionInterval(start, selectRows[size - 1]);
    }

    // Keeps the rows in [rows0, rows1] that refer to the same element as selectRow.
    public IntList filterRows(IntList cellRefs, int selectRow, int rows0, int rows1) {
        IntList result = new IntList();
        // Example: ids 7, 7, 9 for rows 0 to 2, with selectRow 0 and range 0–2, keep rows 0 and 1.
        int comp = cellRefs.get(selectRow * 3);
        for (int i = rows0; i <= rows1; ++i) {
            if (comp == cellRefs.get(i * 3)) {
                result.add(i);
            }
        }
        return result;
    }

    public void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
        this.updateSelection();
    }

    public void updateSelection() {
        ResultTableModel model = (ResultTableModel) this.table.getModel();
        int size = model.cellRefs.size();
        if (size < 1)
            return;
        int[] rows = table.getSelectedRows();
        if (rows.length < 1)
            return;
        if (model.cellRefs.size() <= rows[0] * 3)
            return;
        IWorkbook book = this.sheet.getWorkbook();
        // The sheet comes from the first selected row, and every selected row's cell is placed on
        // it.
        Sheet el = book.getSheetById(model.cellRefs.get(rows[0] * 3));
        if (el.isProtected()) {
            return;
        }
        // The view's document is activated first when another page is current.
        if (this.sheet != this.sheet.getSystem().getCurrentPage()) {
            this.sheet.getSystem().getDoorManager().activate(book.getDocument());
        }
        Vector ranges = new Vector();
        for (int i = 0; i < rows.length; i++) {
            // each result row holds three entries: element, column, row
            int end = rows[i] * 3;
            int c = model.cellRefs.get(end + 1);
            int r = model.cellRefs.get(end + 2);
            RangeUtil.addRange(ranges, new CellRange(c, r, c, r));
        }
        this.sheet.selectSheet(el.getIndex());
        // bits 1 and 2: the sheet lets its cells be selected (all but a protected sheet)
        int flags = el.isProtected() ? 0 : 3;
        if ((flags & 1) != 0 && (flags & 2) != 0) {
            el.addFlags(262144L);
            this.sheet.setSelectedRanges(ranges);
            this.controller.positionNearSelection(this.sheet);
            this.table.requestFocus();
        }
    }
    protected void setSheet(SheetView sheet) {
        this.sheet = sheet;
    }

    // Sorts rows[start..end] in place, pivoting around the middle element.
    private void sortRows(int[] rows, int start, int end) {
        int temp;
        if (start >= end)
            return;
        // Example: [3, 1, 2] has pivot 1 at index 1; 3 > 1 swaps them to [1, 3, 2] with the pivot
        // at 0, nothing to its right is ≤ 1, then [3, 2] is sorted to [2, 3].
        int midPos = (end + start) / 2;
        int floor = start;
        int ceil = end;
        // Each pass swaps the pivot with a greater element on its left or a not-greater one on its
        // right, until floor and ceil meet at its final place.
        while (floor != ceil) {
            while (floor < midPos) {
                if (rows[floor] <= rows[midPos]) {
                    floor++;
                    continue;
                }
                temp = rows[floor];
                rows[floor] = rows[midPos];
                rows[midPos] = temp;
                midPos = floor;
                break;
            }
            for (; ceil > midPos; ceil--) {
                if (rows[ceil] <= rows[midPos]) {
                    temp = rows[ceil];
                    rows[ceil] = rows[midPos];
                    rows[midPos] = temp;
                    midPos = ceil;
                    break;
                }
            }
        }
        this.sortRows(rows, start, midPos - 1);
        this.sortRows(rows, midPos + 1, end);
    }

    public void selectRows(int[] rows) {
        // Uses the base add directly, so these rows skip the same-element filter; each add also
        // triggers updateSelection.
        this.clearSelection();
        for (int i = 0; i < rows.length; i++) {
            super.addSelectionInterval(rows[i], rows[i]);
        }
    }
}
