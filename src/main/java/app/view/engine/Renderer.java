package app.view.engine;

/**
 * The renderer of an application's views (AppSystem.getRenderer).
 */
public interface Renderer {
}
