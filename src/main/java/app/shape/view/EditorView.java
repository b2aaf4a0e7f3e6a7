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
        if (mediator instanceof shape.ops.EditorView) {
            this.shapeMediator = (shape.ops.EditorView) mediator;
        }
    }

    /** Editing an equation object (kind 15) starts the window's equation editor on it. */
    @Override
    public void beginEdit(emo.interfaces.graphics.ISolidObject shape) {
        super.beginEdit(shape);
        if (shape != null && shape.getObjectType() == 15) {
            document.getSystem().getEquationEditor().begin(shape, document.getDocument().getChangeLog());
        }
    }

    /** Ends the editing, the equation editor's too. */
    @Override
    public void stopEdit() {
        super.stopEdit();
        document.getSystem().getEquationEditor().setActive(false);
    }

    /** A text document's view (application type 1). */
    @Override
    public int getAppType() {
        return 1;
    }

    public DocumentView2 getDocumentView() {
        return document;
    }

    public IShapeMediator getDocumentMediator() {
        return mediator;
    }
}
