package app.document.view.edit;

import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;

/** Changes of the content of a mediator's objects (their links: kind 2) gathered as one undo step. */
public class ContentEdit extends CompoundEdit {

    private final IShapeMediator mediator;
    private final int kind;

    public ContentEdit(IShapeMediator mediator, int kind) {
        this.mediator = mediator;
        this.kind = kind;
    }

    public IShapeMediator getMediator() {
        return mediator;
    }

    public int getKind() {
        return kind;
    }
}
