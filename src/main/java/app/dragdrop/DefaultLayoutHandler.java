package app.dragdrop;

import app.base.text.model.FormulaDescriptor;
import app.editor.toolstate.TextDocumentView;

/**
 * The default layout handler of a text view: new text takes the view's input attributes.
 */
public class DefaultLayoutHandler implements LayoutHandler {

    private final TextDocumentView view;

    public DefaultLayoutHandler(TextDocumentView view) {
        this.view = view;
    }

    public FormulaDescriptor getDescriptor() {
        return view == null ? null : view.getInputAttributes();
    }
}
