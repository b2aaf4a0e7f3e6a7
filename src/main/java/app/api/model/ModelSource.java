package app.api.model;

/**
 * The automation API's style set of the application (app.ui.bridge.ToolContext.getStyleSet).
 * No member is used yet.
 */
public interface ModelSource {
}
