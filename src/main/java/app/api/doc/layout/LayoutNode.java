package app.api.doc.layout;

import app.api.doc.model.Element;

/**
 * A node of a text's layout (a line, a paragraph box...): its type, the element it lays out and the
 * node that follows it.
 */
public interface LayoutNode {

    int getType();

    Element getElement();

    LayoutNode getNext();
}
