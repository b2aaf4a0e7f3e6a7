package app.sheet.util;

import app.editor2.SheetView;
import app.system.AppSystem;
import emo.chart.control.ChartControl;

/**
 * Finds the chart that the active sheet view of an application has selected or edits.
 */
public final class ChartFinder {

    private ChartFinder() {
    }

    /**
     * The active chart of the application's sheet view, or null when the page shown is no sheet
     * view or has no active chart. All callers pass false for both flags, which ask for nothing
     * beyond that chart.
     */
    public static ChartControl find(AppSystem system, boolean flagA, boolean flagB) {
        Object page = system == null ? null : system.getCurrentPage();
        return page instanceof SheetView ? ((SheetView) page).getActiveChart() : null;
    }

    public static ChartControl findChart(AppSystem system, boolean flagA, boolean flagB) {
        return find(system, flagA, flagB);
    }

    public static ChartControl findChartControl(AppSystem system, boolean flagA, boolean flagB) {
        return find(system, flagA, flagB);
    }

    /** Clears the object selection of the mediator (keep passed on as deSelectAll's flag). */
    public static void updateSelection(app.comment.CommentMediator mediator, boolean keep) {
        if (mediator != null) {
            mediator.deSelectAll(keep);
        }
    }

    /**
     * Redraws the charts of the book: the application's sheet view is repainted when it shows the
     * book (any book when force or book is null); active is kept for the callers (the view shown
     * is the active one).
     */
    public static void refresh(AppSystem system, emo.ss1.Workbook book, boolean active, boolean force) {
        Object page = system == null ? null : system.getCurrentPage();
        if (page instanceof SheetView) {
            SheetView view = (SheetView) page;
            if (force || book == null || (Object) view.getWorkbook() == book) {
                view.repaint();
            }
        }
    }

    /**
     * Lays the charts of the book out anew: the application's sheet view is revalidated and
     * repainted when it shows the book (any book when force or book is null).
     */
    public static void relayout(AppSystem system, app.editor.IWorkbook book, boolean active, boolean force) {
        Object page = system == null ? null : system.getCurrentPage();
        if (page instanceof SheetView) {
            SheetView view = (SheetView) page;
            if (force || book == null || (Object) view.getWorkbook() == book) {
                view.revalidate();
                view.repaint();
            }
        }
    }

    /**
     * Puts the area the page shows into rect, in unzoomed units (the page's size divided by its
     * zoom; width and height exchanged when swap), and gives the page's zoom (1 for pages
     * without one). A page that is no component leaves rect as it is.
     */
    public static float measure(java.awt.Rectangle rect, app.editor.CommandReceiver page, boolean swap) {
        float zoom = page instanceof SheetView ? ((SheetView) page).getZoom() : 1F;
        if (zoom <= 0F) {
            zoom = 1F;
        }
        if (rect != null && page instanceof java.awt.Component) {
            java.awt.Component c = (java.awt.Component) page;
            int width = Math.round(c.getWidth() / zoom);
            int height = Math.round(c.getHeight() / zoom);
            rect.setBounds(0, 0, swap ? height : width, swap ? width : height);
        }
        return zoom;
    }

    /** The bounds a chart sized with its window takes in the page: measure's area, given back in bounds. */
    public static java.awt.Rectangle computeBounds(java.awt.Rectangle bounds, app.editor.CommandReceiver page, boolean swap) {
        measure(bounds, page, swap);
        return bounds;
    }

    /**
     * The drawn object named by the names in the document of the info. app.ui.DocumentInfo (the
     * type ChartHelper's import names) holds constants only and no document, so no object is
     * found: null.
     */
    public static emo.interfaces.graphics.ISolidObject findSolid(app.ui.DocumentInfo info, String[] names) {
        return null;
    }

    /** The index of the active chart among its sheet's objects, -1 when there is none. */
    public static int findChartIndex(AppSystem system) {
        ChartControl chart = find(system, false, false);
        return chart == null ? -1 : chart.getIndex();
    }

    public static int findIndex(AppSystem system) {
        return findChartIndex(system);
    }

    /**
     * Makes chart the active chart of its application's sheet view (when the page shown is a
     * sheet view) and repaints it. Null does nothing.
     */
    public static void selectChart(ChartControl chart) {
        if (chart == null) {
            return;
        }
        AppSystem system = chart.getSystem();
        Object page = system == null ? null : system.getCurrentPage();
        if (page instanceof SheetView) {
            ((SheetView) page).setActiveChart(chart);
        }
        chart.repaint();
    }

    /**
     * Default fill colours of chart series (the project's own palette, not the maker's data):
     * 16 distinct colours; series past them repeat.
     */
    private static final java.awt.Color[] SERIES_PALETTE = {
        new java.awt.Color(79, 129, 189), new java.awt.Color(192, 80, 77), new java.awt.Color(155, 187, 89),
        new java.awt.Color(128, 100, 162), new java.awt.Color(75, 172, 198), new java.awt.Color(247, 150, 70),
        new java.awt.Color(44, 77, 117), new java.awt.Color(119, 44, 42), new java.awt.Color(95, 117, 48),
        new java.awt.Color(77, 59, 98), new java.awt.Color(39, 106, 124), new java.awt.Color(182, 87, 8),
        new java.awt.Color(149, 179, 215), new java.awt.Color(217, 150, 148), new java.awt.Color(195, 214, 155),
        new java.awt.Color(179, 162, 199)
    };

    /**
     * The default colour of a series (or of a point of a one-series chart). Colour mode 0 or no
     * scheme (-1): the palette colour of the index. Else the scheme picks one palette hue and the
     * count items run from dark to light shades of it.
     */
    public static java.awt.Color getSeriesColor(int index, int count, int scheme, int mode) {
        int n = SERIES_PALETTE.length;
        if (mode == 0 || scheme < 0) {
            return SERIES_PALETTE[((index % n) + n) % n];
        }
        java.awt.Color base = SERIES_PALETTE[scheme % 8];
        float[] hsb = java.awt.Color.RGBtoHSB(base.getRed(), base.getGreen(), base.getBlue(), null);
        float t = count <= 1 ? 0.5F : Math.max(0, Math.min(index, count - 1)) / (float) (count - 1);
        return java.awt.Color.getHSBColor(hsb[0], hsb[1] * (1.0F - 0.6F * t), 0.45F + 0.5F * t);
    }

    /** True when chart styles are recorded as chart-style edits (ChartHelper.addChartStyle): always here. */
    public static boolean isSupported() {
        return true;
    }

    /** The chart was changed: it is drawn again. */
    public static void refresh(emo.chart.control.ChartControl chart) {
        if (chart != null) {
            chart.repaint();
        }
    }

    /** True while a chart is edited in place (embedded in another document): no such editing here. */
    public static boolean isEmbedded() {
        return false;
    }

    /** Brings the chart's selection state in line after a change (the chart is drawn anew). */
    public static void update(ChartControl chart) {
        if (chart != null) chart.refresh();
    }
}
