package app.dragdrop;

import app.base.text.model.FormulaDescriptor;

/**
 * The layout handler of a text view: the text attributes the layout of new text uses.
 */
public interface LayoutHandler {

    FormulaDescriptor getDescriptor();
}
