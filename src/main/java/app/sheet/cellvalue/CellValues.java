package app.sheet.cellvalue;

import app.system.AppSystem;
import emo.ss1.Sheet;

import java.awt.Component;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Cell values as charts and other cell readers see them. STAND-IN: the chart data cache of the
 * original is not in the tree; this class keeps, per application, the cells changed during a
 * calculation run and repaints the current view when the run ends, so charts painted from the
 * cells show the new values. Only the members that Recalc, Sheet, SheetOps and TrendDialog call are here.
 */
public class CellValues {

    /** The cells changed in the running calculation, per application: keys "sheet id:row:column". */
    private static final Map<AppSystem, Set<String>> CHANGED = new WeakHashMap<AppSystem, Set<String>>();

    private CellValues() {
    }

    /** Whether changed cells are to be tracked for the application (true while it has a view open). */
    public static boolean hasFormulaCells(AppSystem system) {
        return system != null && system.getCurrentPage() != null;
    }

    /** Marks the cell as changed: what readers of it keep of its value is stale. */
    public static void clearCellFlags(Sheet sheet, int row, int column) {
        if (sheet == null || sheet.getDocument() == null) {
            return;
        }
        AppSystem system = sheet.getDocument().getSystem();
        synchronized (CHANGED) {
            Set<String> cells = CHANGED.get(system);
            if (cells == null) {
                cells = new HashSet<String>();
                CHANGED.put(system, cells);
            }
            cells.add(sheet.getSheetId() + ":" + row + ":" + column);
        }
    }

    /**
     * Ends the tracking of a run: when cells changed (or all is true) the current view is
     * repainted, so what reads the cells shows their new values.
     */
    public static void refreshAllSheets(AppSystem system, boolean all) {
        Set<String> cells;
        synchronized (CHANGED) {
            cells = CHANGED.remove(system);
        }
        if ((all || (cells != null && !cells.isEmpty())) && system != null
                && system.getCurrentPage() instanceof Component) {
            ((Component) system.getCurrentPage()).repaint();
        }
    }

    /** A sheet's cells changed as a whole (a sheet was removed): as refreshAllSheets. */
    public static void refreshSheetState(AppSystem system, boolean all) {
        refreshAllSheets(system, all);
    }

    /** The view was reset: what reads the cells is shown again (refreshAllSheets with all). */
    public static void refreshSheet(AppSystem system) {
        refreshAllSheets(system, true);
    }

    /** The x values 1, 2, ..., length (a series plotted against its point numbers). */
    public static double[] createOneBasedSequence(int length) {
        double[] values = new double[Math.max(0, length)];
        for (int i = 0; i < values.length; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /**
     * The category labels of a chart object as rows of texts (one row per label level): the X
     * labels of the series with that id, or of the first series for -1; null where there are none.
     */
    public static String[][] getCellStringGrid(emo.doors.ChangeLog log, int objectHandle, int seriesId) {
        int id = seriesId;
        if (id == -1) {
            int[] ids = DataAccess.getSeriesHandles(log, objectHandle);
            if (ids == null) {
                return null;
            }
            id = ids[0];
        }
        Object o = DataAccess.getObject(log, objectHandle, DataAccess.SERIES_GROUP, id);
        if (!(o instanceof app.solid.image.SeriesItem)) {
            return null;
        }
        String[] labels = ((app.solid.image.SeriesItem) o).getXValues();
        return labels == null ? null : new String[][] { labels };
    }
}
