package emo.chart.control;

import app.sheet.util.ChartFinder;
import app.system.AppSystem;

import java.awt.Color;

/**
 * Steps on the active chart of the sheet view: its edit state and the format attributes
 * (font, colors) of its selected element, which the chart control keeps by attribute key.
 */
public final class ChartHelper2 {

    private ChartHelper2() {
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
}
