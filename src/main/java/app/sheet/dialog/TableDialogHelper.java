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

    /** The split settings: columns and rows of the split (2 by 1). */
    public static Vector getSplitItems(TableDoc table) {
        Vector v = new Vector();
        v.add(Integer.valueOf(2));
        v.add(Integer.valueOf(1));
        return v;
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
