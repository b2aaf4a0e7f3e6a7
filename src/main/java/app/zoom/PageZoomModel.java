package app.zoom;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor.zoom.ViewZoom;
import app.system.AppSystem;
import app.ui.ButtonAction;

import java.awt.Dimension;
import java.awt.Frame;

/**
 * The zoom of the text view (kind 1 of ZoomDialog): 200/100/75 %, page width, text width, whole
 * page and several pages side by side. Making one opens the dialog over the frame; the dialog's
 * OK sets the scale of the active view (applyScale) and hands command 59 back to the owner (the
 * text window's command handler) to refresh the view.
 */
public class PageZoomModel implements ZoomModel, app.core.command.handler.CommandHandler {

    private final AppSystem app;
    private final Object owner;
    private int selected = -1;
    private int gridCols = 1;
    private int gridRows = 1;

    public PageZoomModel(Frame parent, boolean modal, Object owner) {
        this.owner = owner;
        this.app = AppSystem.getInstance(parent);
        TextDocumentView view = AppLookup.getActiveView(app);
        if (view != null) {
            ViewZoom zoom = AppLookup.getZoomManager().getZoom(AppLookup.getDocumentInfo(view));
            selected = zoom.getZoomMode() > 0 ? zoom.getZoomMode() + 3 : zoom.getZoomMode();
            gridCols = zoom.getPageColumns();
            gridRows = zoom.getPageRows();
        }
        new ZoomDialog(parent, modal, this, this);
    }

    // ---- the dialog's questions about the active text view ----

    /** The percentages of page width, text width and whole page for the active view. */
    public static short[] getPresetWidths(AppSystem app) {
        TextDocumentView view = AppLookup.getActiveView(app);
        int width = view == null || view.getWidth() <= 0 ? 960 : view.getWidth();
        int height = view == null || view.getHeight() <= 0 ? 660 : view.getHeight();
        Dimension page = view == null ? new Dimension(794, 1123) : view.getPageSize();
        // page width: the page fills the view's width; text width: the page less its margins (about
        // 1/8 on each side); whole page: the whole page fits the view
        int pageWidth = Math.round(width * 100F / page.width);
        int textWidth = Math.round(width * 100F / (page.width * 0.75F));
        int wholePage = Math.round(Math.min(width * 100F / page.width, height * 100F / page.height));
        return new short[] {clamp(pageWidth), clamp(textWidth), clamp(wholePage)};
    }

    private static short clamp(int percent) {
        return (short) Math.max(10, Math.min(500, percent));
    }

    /** {columns, rows} of the pages the active view shows side by side. */
    public static int[] getGridSize(AppSystem app) {
        TextDocumentView view = AppLookup.getActiveView(app);
        if (view == null) {
            return new int[] {1, 1};
        }
        ViewZoom zoom = AppLookup.getZoomManager().getZoom(AppLookup.getDocumentInfo(view));
        return new int[] {zoom.getPageColumns(), zoom.getPageRows()};
    }

    public static int getPageCount(AppSystem app) {
        TextDocumentView view = AppLookup.getActiveView(app);
        return view == null ? 1 : view.getPageCount();
    }

    /**
     * The bounds {x, y, width, height} of the pages laid out at the zoom (columns by rows side by side,
     * 10 pixels apart, at 100 %), -1 x for pages outside the grid. STAND-IN: the program's page
     * layout engine (the layout the view keeps) is lost; pages are A4.
     */
    public static int[][] computeLayout(ButtonAction layout, ViewZoom zoom) {
        int cols = Math.max(1, zoom.getPageColumns());
        int rows = Math.max(1, zoom.getPageRows());
        int count = Math.max(cols * rows, 1);
        int[][] bounds = new int[Math.max(count, 64)][4];
        for (int p = 0; p < bounds.length; p++) {
            if (p < count) {
                bounds[p][0] = (p % cols) * (794 + 10);
                bounds[p][1] = (p / cols) * (1123 + 10);
                bounds[p][2] = 794;
                bounds[p][3] = 1123;
            } else {
                bounds[p][0] = -1;
            }
        }
        return bounds;
    }

    // ---- the model ----

    public float getScale() {
        TextDocumentView view = AppLookup.getActiveView(app);
        return view == null ? 1F : view.getZoom();
    }

    public void setScale(float scale) {
        applyScale(scale, AppLookup.getActiveView(app));
    }

    /** Sets the scale, option and page grid on the view and keeps them for its document. */
    public void applyScale(float scale, TextDocumentView view) {
        if (view == null) {
            return;
        }
        view.setZoom(scale);
        ViewZoom zoom = AppLookup.getZoomManager().getZoom(AppLookup.getDocumentInfo(view)).clone();
        zoom.setPercent((short) Math.round(scale * 100F));
        zoom.setZoomMode((byte) getSelectedOption());
        zoom.setPageLayout((byte) Math.max(1, gridCols), (byte) Math.max(1, gridRows));
        AppLookup.getZoomManager().setZoom(AppLookup.getDocumentInfo(view), zoom);
        view.repaint();
    }

    /** The option chosen: 0 a percentage, 1 page width, 2 text width, 3 whole page, 4 several pages. */
    public int getSelectedOption() {
        return selected >= 4 ? selected - 3 : 0;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setGrid(int cols, int rows) {
        this.gridCols = cols;
        this.gridRows = rows;
    }

    public int getOptionCount() {
        return 8;
    }

    public int getKind() {
        return 1;
    }

    public boolean hasExtraPreset() {
        return false;
    }

    public float[] getPresetScales() {
        return new float[] {2F, 1F, 0.75F};
    }

    public int[] getLimits() {
        return new int[] {10, 500};
    }

    // ---- the dialog's host ----

    public AppSystem getDocument() {
        return app;
    }

    public TextDocumentView getView() {
        return AppLookup.getActiveView(app);
    }

    /** Passes the dialog's command (59: the zoom changed) to the owner's handler. */
    public Object execute(Object value, int id, int modId) {
        if (owner instanceof app.core.text.command.CommandHandler) {
            return ((app.core.text.command.CommandHandler) owner).execute(value, id, modId);
        }
        TextDocumentView view = getView();
        if (view != null) {
            view.refresh();
        }
        return null;
    }
}
