package app.view.engine;

/**
 * The renderer of an application's views (AppSystem.getRenderer).
 */
public interface Renderer {
    /** The bit mask of the view modes the tools apply to (1 << view mode, or 7 for all). */
    int getMask();
    // Members that TextDocumentView and AppSystem call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default void applyToAll(boolean a0) {
    }
    default app.api.automation.ClipboardService getClipboardService() {
        return null;
    }
    default Object getCommandBarHost() {
        return null;
    }
    default emo.text.input.KeyHandler getKeyHandler() {
        return null;
    }
    default Object getRecentSource() {
        return null;
    }
    default Object getRibbonHost() {
        return null;
    }
    default app.view.host.TaskPaneSource getTaskPaneSource() {
        return null;
    }
    default Object getWindowHost() {
        return null;
    }
    default boolean isEnabled(int a0) {
        return false;
    }
    default void refresh(boolean a0) {
    }
    default void setEnabled(int a0, boolean a1) {
    }
    // (end of the stand-in members)
}
