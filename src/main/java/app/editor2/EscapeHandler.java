package app.editor2;

/**
 * Esc on the drawn objects of a sheet view (DrawingPane): the mediator's Esc (an edit ends, else
 * the selection goes).
 */
public class EscapeHandler {

    private final shape.ops.BaseShapeMediator mediator;

    public EscapeHandler(shape.ops.BaseShapeMediator mediator) {
        this.mediator = mediator;
    }

    public void processEscAction() {
        mediator.escAction();
    }

}
