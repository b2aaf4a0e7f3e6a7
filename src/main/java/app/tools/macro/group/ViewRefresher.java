package app.tools.macro.group;

/**
 * Shows the main window again after a suspended window took an edit.
 */
public final class ViewRefresher {

    private ViewRefresher() {
    }

    public static void refresh() {
        app.dnd2.OfficeContext.notifyChanged(null);
    }
}
