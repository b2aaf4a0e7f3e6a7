package app.graphics.group;

import app.shape.impl.ShapeObject;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;

import java.util.Vector;

/**
 * A drawn object that groups other drawn objects (getObjects gives them).
 * A class (the paste code makes groups with new GroupShape(log, count)): a ShapeObject (the
 * stand-in drawn object, see there) that keeps its member objects in order.
 */
public class GroupShape extends ShapeObject implements ISolidObject {

    /** The members, in their order. */
    private final Vector members;

    /** An empty group for the sheet data log, with room for count members. */
    public GroupShape(ChangeLog log, int count) {
        super(log, 0, 1, null, null);
        this.members = new Vector(Math.max(count, 1));
    }

    /** An empty group for the document's log, with room for count members. */
    public GroupShape(AppDocument binder, int count) {
        this(binder == null ? null : binder.getChangeLog(), count);
    }

    /** The objects of the group, in their order. */
    @Override
    public ISolidObject[] getObjects() {
        return (ISolidObject[]) this.members.toArray(new ISolidObject[this.members.size()]);
    }

    /** The members directly in this group (nested groups count as one member). */
    public ISolidObject[] getDirectChild() {
        return getObjects();
    }

    /** The same as getObjects. */
    public ISolidObject[] getChildren() {
        return getObjects();
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    /** Puts the objects into the group from position index on; they get the group as their parent. */
    public void addObjects(ISolidObject[] objects, int index) {
        if (objects == null) {
            return;
        }
        int at = Math.max(0, Math.min(index, this.members.size()));
        for (ISolidObject o : objects) {
            if (o != null) {
                this.members.add(at++, o);
                if (o instanceof ShapeObject) {
                    ((ShapeObject) o).setParentObject(this);
                }
            }
        }
    }

    /** Whether the group's bounds are to be worked out again from its members (setRecalcBounds). */
    private boolean recalcBounds;

    public void setRecalcBounds(boolean recalc) {
        this.recalcBounds = recalc;
    }

    public boolean isRecalcBounds() {
        return this.recalcBounds;
    }

    /** The same as addObjects. */
    public void addChildren(ISolidObject[] objects, int index) {
        addObjects(objects, index);
    }

    /** The members of the group that are selected; null when none is. */
    public ISolidObject[] getSelectedObjects() {
        java.util.List<ISolidObject> selected = new java.util.ArrayList<ISolidObject>();
        for (ISolidObject member : getObjects()) {
            if (member instanceof app.shape.impl.ShapeObject && ((app.shape.impl.ShapeObject) member).isSelected()) {
                selected.add(member);
            }
        }
        return selected.isEmpty() ? null : selected.toArray(new ISolidObject[selected.size()]);
    }
}
