package app.slide.action;

import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;

/** The undo step of a drag and drop in a presentation: the presentation and the object dragged (null: several or none). */
public class ActionTable extends CompoundEdit {

    private final Object document;
    private final ISolidObject object;

    public ActionTable(Object document, ISolidObject object) {
        this.document = document;
        this.object = object;
    }

    public Object getDocument() {
        return document;
    }

    public ISolidObject getObject() {
        return object;
    }
}
