package app.dnd2;

import app.collab.DocumentModel;
import emo.interfaces.graphics.ISolidObject;

/** Told of objects dragged over the slides of a presentation (OfficeContext.setDragListener). */
public interface SlideDragListener {

    /** The dragged object moved over the slide. */
    void onDragMove(DocumentModel model, ISolidObject object);

    /** The drag left the slide while over the target. */
    void onDragExit(DocumentModel model, Object target);
}
