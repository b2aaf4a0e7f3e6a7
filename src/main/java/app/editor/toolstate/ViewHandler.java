package app.editor.toolstate;

import java.util.HashMap;
import java.util.Map;

/**
 * The view commands of a text view (the View menu of a text document, app.command.TableCommandHandler):
 * page mode, rulers, grid, toolbar, full screen, zoom, layout, formatting marks, reading mode,
 * window arrangement. Each setting is kept (getSetting) and the view is drawn again; zoom goes to
 * the view, window arrangement to the application's desktop.
 * STAND-IN: the text engine's page layout is not in this tree, so the layout settings only keep
 * their value.
 */
public class ViewHandler {

    private final Map<String, Object> settings = new HashMap<String, Object>();

    private void keep(TextDocumentView view, String name, Object value) {
        settings.put(name, value);
        if (view != null) {
            view.relayout();
            view.repaint();
        }
    }

    /** The value last set for the setting ("pageMode", "ruler", "grid", ...), or null. */
    public Object getSetting(String name) {
        return settings.get(name);
    }

    public void setPageMode(TextDocumentView view, int mode) {
        keep(view, "pageMode", Integer.valueOf(mode));
    }

    public void setRulerVisible(TextDocumentView view, boolean visible) {
        keep(view, "ruler", Boolean.valueOf(visible));
    }

    public void setToolbarVisible(TextDocumentView view, boolean visible) {
        view.setToolbarVisible(visible);
        keep(view, "toolbar", Boolean.valueOf(visible));
    }

    public void setGridVisible(TextDocumentView view, boolean visible) {
        keep(view, "grid", Boolean.valueOf(visible));
    }

    public void setFullScreen(TextDocumentView view, boolean on) {
        keep(view, "fullScreen", Boolean.valueOf(on));
    }

    /** Sets the view's zoom; fit: the zoom follows the window's width. */
    public void setZoom(TextDocumentView view, float scale, boolean fit) {
        view.setZoom(scale);
        keep(view, "zoomFit", Boolean.valueOf(fit));
    }

    public void setPageView(TextDocumentView view, int kind) {
        keep(view, "pageView", Integer.valueOf(kind));
    }

    public void setLayoutMode(TextDocumentView view, int mode) {
        keep(view, "layoutMode", Integer.valueOf(mode));
    }

    public void toggleLayout(TextDocumentView view) {
        Object v = settings.get("layoutToggled");
        keep(view, "layoutToggled", Boolean.valueOf(!Boolean.TRUE.equals(v)));
    }

    public void setMarksVisible(TextDocumentView view, boolean visible) {
        keep(view, "marks", Boolean.valueOf(visible));
    }

    public void resetMarks(TextDocumentView view) {
        settings.remove("marks");
        settings.remove("marksMode");
        keep(view, "marksReset", Boolean.TRUE);
    }

    public void setMarksMode(TextDocumentView view, boolean on) {
        keep(view, "marksMode", Boolean.valueOf(on));
    }

    public void setReadingMode(TextDocumentView view, boolean on) {
        keep(view, "reading", Boolean.valueOf(on));
    }

    /** The value of the view option dialogs (type 49 primary, secondary, 53 value; 59 resets). */
    public void applyPrimaryValue(TextDocumentView view, Object value) {
        keep(view, "primary", value);
    }

    public void applySecondaryValue(TextDocumentView view, Object value) {
        keep(view, "secondary", value);
    }

    public void applyValue(TextDocumentView view, Object value) {
        keep(view, "value", value);
    }

    public void resetValue(TextDocumentView view) {
        settings.remove("primary");
        settings.remove("secondary");
        settings.remove("value");
        keep(view, "reset", Boolean.TRUE);
    }

    public void refresh(TextDocumentView view) {
        view.refresh();
    }

    /** Keeps the print option (what to print); the text engine that paginates for printing is missing. */
    public void print(TextDocumentView view, int option) {
        keep(view, "printOption", Integer.valueOf(option));
    }

    private static void arrange(TextDocumentView view, int layout) {
        if (view.getSystem() != null && view.getSystem().getDocumentState() != null) {
            view.getSystem().getDocumentState().tileFrames(layout, false);
        }
    }

    public void arrangeTiled(TextDocumentView view) {
        arrange(view, 1);
    }

    public void arrangeHorizontally(TextDocumentView view) {
        arrange(view, 2);
    }

    public void arrangeVertically(TextDocumentView view) {
        arrange(view, 4);
    }

    public void arrangeCascaded(TextDocumentView view) {
        arrange(view, 5);
    }
}
