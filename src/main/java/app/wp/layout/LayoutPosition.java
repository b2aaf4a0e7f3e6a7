package app.wp.layout;

import app.api.doc.layout.LayoutNode;
import app.api.doc.model.Element;

/**
 * The layout box under a point of a text view: its first child node and the element it lays out.
 */
public interface LayoutPosition {

    LayoutNode getFirstChild();

    Element getElement();
}
