/*
 * Records each object's hyperlink pointer when constructed, storing -1 for null slots. Undo runs
 * the superclass undo and then writes those pointers back. Redo runs the superclass redo and then
 * sets every non-null object's pointer to -1.
 */
package app.dnd.edit;

import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * Undo step of a shape hyperlink removal (SheetActionHandler): keeps the objects' link pointers
 * before the change and puts them back on undo.
 */
public class ShapeLinkEdit extends CellCommand {
    private final ISolidObject[] objects;
    private final int[] pointers;
    private final int kind;

    public ShapeLinkEdit(IShapeMediator mediator, ISolidObject[] objects, int kind) {
        // The array is cloned, so later changes to the caller's array do not alter what gets
        // restored. A null argument becomes an empty array, so every loop runs zero times.
        this.objects = objects == null ? new ISolidObject[0] : objects.clone();
        this.kind = kind;
        this.pointers = new int[this.objects.length];
        for (int i = 0; i < this.objects.length; i++) {
            pointers[i] = this.objects[i] == null ? -1 : this.objects[i].getHyperLinkPointer();
        }
    }

    @Override
    public boolean undo() {
        boolean ok = super.undo();
        // Pointers are restored only after super.undo() has run, so they overwrite whatever the
        // superclass undo set.
        for (int i = 0; i < objects.length; i++) if (objects[i] != null) objects[i].setHyperLinkPointer(pointers[i]);
        return ok;
    }

    @Override
    public boolean redo() {
        boolean ok = super.redo();
        for (ISolidObject o : objects) if (o != null) o.setHyperLinkPointer(-1);
        return ok;
    }

    public int getKind() {
        return kind;
    }
}
