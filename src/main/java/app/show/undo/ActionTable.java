package app.show.undo;

import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;

/** The undo step of a bullets and numbering change of objects (SheetFormatAction): the view and the objects changed. */
public class ActionTable extends CompoundEdit {

    private final Object view;
    private final ISolidObject[] objects;

    public ActionTable(Object view, ISolidObject[] objects) {
        this.view = view;
        this.objects = objects == null ? null : objects.clone();
    }

    public Object getView() {
        return view;
    }

    public ISolidObject[] getObjects() {
        return objects == null ? null : objects.clone();
    }
}
