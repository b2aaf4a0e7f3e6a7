package app.core.doc.node;

/**
 * Marker of the parts of a text document model (TextElement, TextEvaluator).
 */
public interface ModelHandler {
}
