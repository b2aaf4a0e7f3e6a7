package emo.chart.control;

import app.sheet.util.ChartFinder;
import app.system.AppSystem;

import java.awt.Color;

/**
 * Steps on the active chart of the sheet view: its edit state and the format attributes
 * (font, colors) of its selected element, which the chart control keeps by attribute key.
 */
public final class ChartEditHelper {

    private ChartEditHelper() {
    }

    /** The active chart of the application's sheet view, or null. */
    public static ChartControl getActiveChart(AppSystem system, boolean flag) {
        return ChartFinder.findChart(system, flag, false);
    }

    /** A text of the active chart is being edited. */
    public static boolean isEditing(AppSystem system) {
        ChartControl chart = ChartFinder.findChart(system, false, false);
        return chart != null && (chart.isTextEditing() || chart.getEditingPart() != -1);
    }

    public static boolean isChartEditing(AppSystem system) {
        return isEditing(system);
    }

    /** The active chart when a text of it is being edited, else null. */
    public static ChartControl getEditingChart(AppSystem system) {
        return isEditing(system) ? ChartFinder.findChart(system, false, false) : null;
    }

    /** Ends the text editing of the active chart and keeps what was typed. */
    public static void stopEditing(AppSystem system) {
        ChartControl chart = ChartFinder.findChart(system, false, false);
        if (chart != null) {
            chart.commitEdit();
        }
    }

    /**
     * Deletes the selected element of the chart (Delete while a chart is edited). Stand-in: the
     * chart engine that removes elements is not in the tree; the chart is marked changed and its
     * selection dropped.
     */
    public static void deleteSelection(ChartControl chart) {
        if (chart == null || chart.getSelectedElement() < 0) {
            return;
        }
        chart.setDirty(true);
        chart.clearSelection();
    }

    /** Shows the selection of the chart again (after the object selection changed). */
    public static void select(ChartControl chart) {
        if (chart != null) {
            chart.refreshSelection();
        }
    }

    /** Switches a font flag (key 3 bold, 4 italic, other keys their effect) of the selected element. */
    public static void setFontFlag(ChartControl chart, boolean on, int key) {
        if (chart != null) {
            chart.setElementAttribute(key, Boolean.valueOf(on));
            chart.repaint();
        }
    }

    public static void setFontName(ChartControl chart, String name, int key) {
        if (chart != null) {
            chart.setElementAttribute(key, name);
        }
    }

    public static void setFontSize(ChartControl chart, float size, int key) {
        if (chart != null) {
            chart.setElementAttribute(key, Float.valueOf(size));
            chart.repaint();
        }
    }

    /** Repaints the chart after its font changed. */
    public static void refreshFont(ChartControl chart) {
        if (chart != null) {
            chart.repaint();
        }
    }

    /**
     * Sets a value with a color (key 5 underline type and color, 16 font color, 17 underline type)
     * of the selected element; a null color leaves the color kept as it is.
     */
    public static void setColorAttribute(ChartControl chart, int value, Color color, int key) {
        if (chart != null) {
            Object old = chart.getElementAttribute(key);
            Color keep = old instanceof Object[] ? (Color) ((Object[]) old)[1] : null;
            chart.setElementAttribute(key, new Object[] { Integer.valueOf(value), color != null ? color : keep });
            chart.repaint();
        }
    }

    /**
     * Points the chart object (toLog, toIndex) at the data of (fromLog, fromIndex) after its cell
     * attributes were copied: the series kept for the source chart are copied to it.
     */
    public static void attachObject(emo.doors.ChangeLog fromLog, int fromIndex, emo.doors.ChangeLog toLog, int toIndex) {
        if (fromLog == toLog && fromIndex == toIndex) {
            return;
        }
        int[] ids = app.sheet.cellvalue.DataAccess.getSeriesHandles(fromLog, fromIndex);
        for (int i = 0; ids != null && i < ids.length; i++) {
            Object o = app.sheet.cellvalue.DataAccess.getObject(fromLog, fromIndex,
                    app.sheet.cellvalue.DataAccess.SERIES_GROUP, ids[i]);
            if (o instanceof app.solid.image.SeriesItem) {
                o = ((app.solid.image.SeriesItem) o).clone();
            }
            app.sheet.cellvalue.DataAccess.putObject(toLog, toIndex, app.sheet.cellvalue.DataAccess.SERIES_GROUP, ids[i], o);
        }
    }

    /** True when the application has an active chart. */
    public static boolean isChartActive(AppSystem system) {
        return getActiveChart(system, false) != null;
    }

    /** The chart context (a document) the helper instance answers for. */
    private Object context;

    private static final java.util.Map<Object, ChartEditHelper> INSTANCES = new java.util.WeakHashMap<Object, ChartEditHelper>();

    /** The helper of the chart context (the document), made on first use. */
    public static synchronized ChartEditHelper getInstance(Object context) {
        ChartEditHelper h = INSTANCES.get(context);
        if (h == null) {
            h = new ChartEditHelper();
            h.context = context;
            if (context != null) {
                INSTANCES.put(context, h);
            }
        }
        return h;
    }

    private int currentValue = 100;

    /**
     * The chart context's current base scale in percent, which texts taking the chart's base font
     * are sized against. Stand-in: no chart view scales the document's charts, so it is 100 until set.
     */
    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int value) {
        this.currentValue = value;
    }

    /** A selection handle of a chart part (ChartSupport.drawHandle). */
    public static void drawHandle(java.awt.Graphics g, int x, int y, int width, int height) {
        ChartSupport.drawHandle(g, x, y, width, height);
    }

    /** Draws a data marker (a small black square) in the rectangle. */
    public static void drawMarker(java.awt.Graphics g, int x, int y, int width, int height) {
        java.awt.Color old = g.getColor();
        g.setColor(java.awt.Color.black);
        g.fillRect(x, y, width, height);
        g.setColor(old);
    }

    /** The active chart of the application's sheet view (ChartFinder.findChart with both flags), or null. */
    public static ChartControl getActiveChart(AppSystem system, boolean flag, boolean embedded) {
        return ChartFinder.findChart(system, flag, embedded);
    }

    /** The control of the chart (a ChartControl, or the chart of a ChartContent), or null. */
    public static ChartControl getChartControl(Object chart) {
        if (chart instanceof ChartControl) {
            return (ChartControl) chart;
        }
        if (chart instanceof app.sheet.cellvalue.ChartContent) {
            return ((app.sheet.cellvalue.ChartContent) chart).getChartControl();
        }
        return null;
    }

    /** The number format axis labels get by default (the general format). */
    public static String getDefaultNumberFormat(ChartControl chart) {
        return "General";
    }

    /** True when the chart's axis groups may be changed (not for a pivot chart). */
    public static boolean isAxisEditable(emo.doors.ChangeLog log, int chartId) {
        return !app.sheet.cellvalue.DataAccess.isPivot(log, chartId);
    }

    /** True when the series (ids) are drawn with markers: line, scatter and radar charts (types 3, 6, 7). */
    public static boolean isMarkerSeries(ChartControl chart, int[] series, int group, int index) {
        int type = chart == null ? -1 : chart.getChartType();
        return type == 3 || type == 6 || type == 7;
    }

    /** The legend of the chart is laid out and drawn again. */
    public static void refreshLegend(ChartControl chart) {
        if (chart != null) {
            chart.relayout();
        }
    }

    /** The chart area is selected again (the whole chart): its marks are drawn again. */
    public static void updateAreaSelection(ChartControl chart) {
        if (chart != null) {
            chart.refreshSelection();
        }
    }

    /** The links of the chart at (from, fromIndex) are taken over by its copy at (to, toIndex). */
    public static void copyLinks(emo.doors.ChangeLog from, int fromIndex, emo.doors.ChangeLog to, int toIndex) {
        app.sheet.util.CellAttributeUtil.updateLinks(to, toIndex, true);
    }

    /** True when the objects are anchored to cells (they move with them): any object with a cell position. */
    public static boolean isAnchored(emo.interfaces.graphics.ISolidObject[] objects) {
        if (objects == null) {
            return false;
        }
        for (emo.interfaces.graphics.ISolidObject o : objects) {
            if (o != null && o.getCellPosition() == 0) {
                return true;
            }
        }
        return false;
    }

    /** True when the objects stay in place when the chart moves (none is anchored, or the chart is not zoomed). */
    public static boolean keepsInPlace(emo.interfaces.graphics.ISolidObject[] objects, int originX, int originY, float zoom) {
        return !isAnchored(objects) || zoom == 1f;
    }

    /** Element attribute keys of the selected part's text alignment and indent (by kind). */
    public static final int ALIGNMENT_KEY = 1100;
    public static final int INDENT_KEY = 1200;

    /** Sets the text alignment of kind (0 horizontal, 1 vertical) of the chart's selected part. */
    public static void setAlignment(ChartControl chart, int kind, int alignment) {
        if (chart != null) {
            chart.setElementAttribute(ALIGNMENT_KEY + kind, Integer.valueOf(alignment));
            chart.rebuild();
        }
    }

    /** Sets the indent of kind (0 the indent, 1 its step; -1: one step less) of the chart's selected part. */
    public static void setIndent(ChartControl chart, int kind, int indent) {
        if (chart != null) {
            chart.setElementAttribute(INDENT_KEY + kind, Integer.valueOf(indent));
            chart.rebuild();
        }
    }

    /** Builds the chart again and paints it. */
    public static void refresh(ChartControl chart) {
        if (chart != null) {
            chart.rebuild();
        }
    }

    /** The legend entry of a packed selected index (its low word). */
    public static int toLabelIndex(int selectedIndex) {
        return selectedIndex & 0xFFFF;
    }
}
