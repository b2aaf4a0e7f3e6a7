package app.draw.edit;

import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import shape.ops.SelectionChangeCommand;

/**
 * An edit of drawn objects that starts with a change of their selection: its first step is the
 * selection change of the owner (the selection before, and after when known), the steps the
 * caller adds follow, so undoing the whole edit ends with the old selection.
 */
public class SelectionEdit extends CompoundEdit {

    public SelectionEdit(Object owner, ISolidObject[] before, ISolidObject[] after) {
        add(new SelectionChangeCommand(owner, before, after));
    }
}
