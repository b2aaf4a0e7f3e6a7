package app.view.engine;

/**
 * The renderer of an application's views (AppSystem.getRenderer).
 */
public interface Renderer {
    /** The bit mask of the view modes the tools apply to (1 << view mode, or 7 for all). */
    int getMask();
}
