package app.core.view;

import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.FileTypeItem;
import app.system.AppSystem;

import java.util.List;

/**
 * Look-ups of the active document view of a window.
 */
public class ActiveViewLookup {

    private static final ActiveViewLookup INSTANCE = new ActiveViewLookup();

    private String currentStyleName;
    private boolean styleListShown;

    public static ActiveViewLookup getInstance() {
        return INSTANCE;
    }

    /** The window's active text view when it is a document view (FileTypeItem, see Lookup.findActiveItem); else null. */
    public static FileTypeItem getActiveView(AppSystem system) {
        return system == null ? null : app.editor.toolstate.Lookup.findActiveItem(system);
    }

    /** Ends the cell or text editing going on in the view (the typed text is kept). */
    public static void stopEditing(TextDocumentView view) {
        if (view != null && view.isEditing()) {
            view.endEdit();
        }
    }

    /** True for the selection types of a cell (sheet) selection: 0 and 1. */
    public static boolean isSheetMode(int selectionType) {
        return selectionType == 0 || selectionType == 1;
    }

    /** True while the style list of the style panel is shown. */
    public boolean isStyleListShown(AppSystem system) {
        return styleListShown;
    }

    public void setStyleListShown(boolean shown) {
        this.styleListShown = shown;
    }

    /** The name of the style at the caret as the style panel last showed it; null when none. */
    public String getCurrentStyleName(AppSystem system) {
        return currentStyleName;
    }

    public void setCurrentStyleName(String name) {
        this.currentStyleName = name;
    }

    /**
     * Puts what the watermark dialog opens with into entry: the values of the view's watermark (mode first,
     * see app.writer.layout.DocumentWatermark); nothing when it has none.
     */
    public void collectFormatParams(TextDocumentView view, List entry) {
        Object[] watermark = app.writer.layout.DocumentWatermark.getWatermark(view);
        if (watermark != null) {
            entry.addAll((List) watermark[1]);
        }
    }
}
