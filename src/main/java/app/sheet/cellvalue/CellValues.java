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

    // ---- the series data of a chart object, as the trend line and number format dialogs read it ----

    private static app.solid.image.SeriesItem seriesItem(emo.doors.ChangeLog log, int objectHandle, int seriesId) {
        Object o = DataAccess.getObject(log, objectHandle, DataAccess.SERIES_GROUP, seriesId);
        return o instanceof app.solid.image.SeriesItem ? (app.solid.image.SeriesItem) o : null;
    }

    /** The name of the series with that id, "" when there is none. */
    public static String getCellText(emo.doors.ChangeLog log, int objectHandle, int seriesId) {
        app.solid.image.SeriesItem item = seriesItem(log, objectHandle, seriesId);
        return item == null || item.getName() == null ? "" : item.getName();
    }

    /** The values of the series (at most maxLength of them; -1: all), an empty array when none. */
    public static double[] getCellDoubles(emo.doors.ChangeLog log, int objectHandle, int seriesId, int maxLength) {
        app.solid.image.SeriesItem item = seriesItem(log, objectHandle, seriesId);
        double[] values = item == null || item.getValues() == null ? new double[0] : item.getValues();
        return maxLength < 0 || maxLength >= values.length ? values.clone() : java.util.Arrays.copyOf(values, maxLength);
    }

    /** The X values of the series as numbers (a text that is no number counts by its position). */
    public static double[] getCellNumbers(emo.doors.ChangeLog log, int objectHandle, int seriesId, int length) {
        app.solid.image.SeriesItem item = seriesItem(log, objectHandle, seriesId);
        String[] xs = item == null ? null : item.getXValues();
        double[] out = new double[Math.max(length, 0)];
        for (int i = 0; i < out.length; i++) {
            out[i] = i + 1;
            if (xs != null && i < xs.length && xs[i] != null) {
                try {
                    out[i] = Double.parseDouble(xs[i].trim());
                } catch (NumberFormatException e) {
                    // not a number: keeps its position
                }
            }
        }
        return out;
    }

    /** The largest number of values of the chart's series (pie: of its first series). */
    public static int getMaxLength(emo.doors.ChangeLog log, int objectHandle, boolean firstOnly) {
        int[] ids = DataAccess.getSeriesHandles(log, objectHandle);
        int max = 0;
        for (int i = 0; ids != null && i < ids.length && (!firstOnly || i == 0); i++) {
            max = Math.max(max, getCellDoubles(log, objectHandle, ids[i], -1).length);
        }
        return max;
    }

    /**
     * The number format of the chart's source cells (category or value axis), or null when the source
     * carries none. Stand-in: the chart's series keep values only, so no source cell format is known.
     */
    public static app.solid.image.CellStyle findCellLocation(emo.doors.ChangeLog log, int objectHandle,
            boolean categories, boolean values) {
        return null;
    }

    public static app.solid.image.CellStyle findCellLocationFull(emo.doors.ChangeLog log, int objectHandle,
            boolean categories, boolean values, int seriesId, boolean first, boolean visibleOnly, boolean xy) {
        return findCellLocation(log, objectHandle, categories, values);
    }

    /** The number format of the series' (or data point's) source cells, null when none is known. */
    public static app.solid.image.CellStyle getNumberFormat(emo.doors.ChangeLog log, int objectHandle,
            boolean linked, boolean root, int ref, boolean data) {
        return findCellLocation(log, objectHandle, !data, data);
    }

    /** True when the chart's source cells carry a number format (none is known, see findCellLocation). */
    public static boolean hasCellFormat(emo.doors.ChangeLog log, int objectHandle, boolean categories,
            boolean values, int seriesId, boolean first, boolean visibleOnly) {
        return findCellLocation(log, objectHandle, categories, values) != null;
    }

    /**
     * Clears the document's transient (one refresh long) flags after a document change. The stand-in
     * document keeps no such flags.
     */
    public static void clearTransientFlags(emo.doors.AppDocument document) {
    }

    /**
     * The number format of the chart's source cells as a formatter (kind and code), or null when
     * the cells carry none (no source format is known, see findCellLocation).
     */
    public static b.g.format.NumberFormatter getNumberFormat(emo.doors.ChangeLog log, int objectHandle, boolean categories,
            boolean values, int mode, boolean primary, boolean secondary, boolean dates) {
        app.solid.image.CellStyle style = findCellLocation(log, objectHandle, categories, values);
        if (style == null) {
            return null;
        }
        b.g.format.NumberFormatter f = new b.g.format.NumberFormatter();
        f.pattern = style.formatCode;
        return f;
    }
}
