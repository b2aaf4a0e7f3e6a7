package app.api.editor;

/**
 * Automation view of the editor frame behind a document window.
 */
public interface EditorFrame extends app.api.view.ViewHost {
}
