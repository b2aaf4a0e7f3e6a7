package app.base.editor;

/**
 * A component that edits a presentation's text in place (its screen kind is 19).
 */
public interface EditorView {
}
