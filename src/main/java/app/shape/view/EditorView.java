package app.shape.view;

import app.editor.toolstate.DocumentView2;
import emo.interfaces.graphics.IShapeMediator;

/**
 * The shape view of a text document's drawing layer (BaseStatusHandler.createShapeView): a shape
 * view (app.dnd.BaseShapeView) over the document view and its mediator.
 */
public class EditorView extends app.dnd.BaseShapeView {

    private final DocumentView2 document;
    private final IShapeMediator mediator;

    public EditorView(DocumentView2 document, IShapeMediator mediator) {
        this.document = document;
        this.mediator = mediator;
    }

    public DocumentView2 getDocumentView() {
        return document;
    }

    public IShapeMediator getDocumentMediator() {
        return mediator;
    }
}
