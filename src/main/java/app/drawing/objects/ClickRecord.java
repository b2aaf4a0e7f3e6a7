package app.drawing.objects;

import emo.doors.undo.CellCommand;

/**
 * Undo step of a list object added to (added true) or taken out of the lists of a book
 * (DrawObjectList). Making the step does the change; undo takes it back, redo does it again.
 */
public class ClickRecord extends CellCommand {

    private final DrawObjectList owner;

    private final ClickContext object;

    private final boolean added;

    public ClickRecord(DrawObjectList owner, ClickContext object, boolean added) {
        this.owner = owner;
        this.object = object;
        this.added = added;
        apply(added);
    }

    private void apply(boolean add) {
        if (owner == null || object == null || object.getSheet() == null) {
            return;
        }
        if (add) {
            owner.addObject(object, false);
        } else {
            owner.unlistObject(object);
        }
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        apply(!added);
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        apply(added);
        return true;
    }
}
