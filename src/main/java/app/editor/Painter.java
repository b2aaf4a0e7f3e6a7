package app.editor;

/**
 * Type of the book part that emo.ss1.Sheet keeps under this name (getEventHandler: app.autofill.RangeHighlighter, the painter of shared ranges); no member is called on it through this type.
 */
public interface Painter {
}
