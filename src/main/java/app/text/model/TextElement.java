package app.text.model;

import app.core.doc.node.ModelHandler;

/**
 * Marker interface based on {@link ModelHandler}.
 */
public interface TextElement extends ModelHandler {
}
