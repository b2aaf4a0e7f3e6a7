package app.wp.layout;

import app.api.doc.layout.LayoutNode;

/**
 * A laid out line of text (layout node type 5) with the space kept above and below it.
 */
public interface LineView extends LayoutNode {

    float getTopSpace();

    float getBottomSpace();
}
