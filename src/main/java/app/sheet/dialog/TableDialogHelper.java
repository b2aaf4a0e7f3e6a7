package app.sheet.dialog;

import app.editor.toolstate.TableDoc;
import app.image.ImageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * What the text table dialogs start from (their item lists, the table's settings kept on
 * TableDoc) and the size command's change.
 */
public final class TableDialogHelper {

    private TableDialogHelper() {
    }

    public static Vector getFilterItems(TableDoc table) {
        return items("左对齐", "居中", "显示外框", "显示边框");
    }

    /**
     * What SplitCellDialog opens with, for the one cell at the caret (TableActions.setRepeat splits it): [0] no
     * merging first, [1] 1 row, [2] 2 columns proposed, [3]/[4] the most rows and columns (63 columns to a row,
     * less the row's other cells), [5]/[6] rows/columns not locked, [7] no span, [8]/[9] it spans one row and column.
     */
    public static Vector getSplitItems(TableDoc table) {
        app.text.table.RowSet rows = app.tools.common.TextTableLookups.findSheet(table.getSelectionStart(), table.getCalcContext());
        int others = rows == null ? 0
                : rows.getRow(rows.getRangeAt(table.getSelectionStart(), table.getCalcContext()).getRange().getStartRow()).getCellCount() - 1;
        return new Vector(java.util.Arrays.asList(Boolean.FALSE, 1, 2, 15, 63 - others, Boolean.FALSE, Boolean.FALSE, 0, 1, 1));
    }

    /**
     * What the table options dialog starts from: the options of the caret's table, the view's zoom
     * (percent) and the cells' format (no style of their own); null when the caret is in no table.
     */
    public static Vector getOptionItems(TableDoc table) {
        app.text.table.RowSet rows = app.tools.common.TextTableLookups.findSheet(table.getSelectionStart(), table.getCalcContext());
        return rows == null ? null : new Vector(java.util.Arrays.asList(rows.getTableProperties(),
                Integer.valueOf(Math.round(table.getView().getZoom() * 100)), new app.table.format.CellFormat()));
    }

    /** The table's style ids (the style kept on the table, else none). */
    public static int[] getStyleIndexes(TableDoc table) {
        Object s = table == null ? null : table.getProperty("style");
        return s instanceof int[] ? (int[]) s : new int[0];
    }

    public static Vector getValueItems(TableDoc table) {
        return items("升序", "降序", "倾斜", "右对齐");
    }

    public static int getValueLimit(TableDoc table) {
        return 4;
    }

    /** The table's own pick list (kept as "list"), or null. */
    public static ArrayList getListItems(TableDoc table) {
        Object l = table == null ? null : table.getProperty("list");
        return l instanceof List ? new ArrayList((List) l) : null;
    }

    /** The table's size settings, if kept. */
    public static Object getTableParams(TableDoc table) {
        return table == null ? null : table.getProperty("tableSize");
    }

    /** Applies the size command: the cells' width (cells true) or the table's width, in points. */
    public static void applySize(TableDoc table, boolean cells, float points) {
        table.putProperty(cells ? "cellWidth" : "tableWidth", Float.valueOf(points));
    }

    private static Vector items(String... names) {
        Vector v = new Vector();
        for (String n : names) {
            v.add(n);
        }
        return v;
    }
}
