package emo.system.link.model;

import app.editor.LinkValue;
import emo.doors.ChangeLog;
import emo.doors.undo.UndoStep;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;

/**
 * Undo step of a link change. Either an entry of a change log (a link cell of the link log,
 * cell true, or a log item, cell false) going from an old to a new value, or a linked object
 * whose link data, object type and link row were changed.
 */
public class LinkChange extends UndoStep {

    private ChangeLog log;
    private boolean cell;
    private int row;
    private int col;
    private Object oldValue;
    private Object newValue;

    private ISolidObject object;
    private int oldType;
    private int newType;
    private int oldRow;
    private int newRow;
    private boolean hadLinkData;

    public LinkChange(ChangeLog log, boolean cell, int row, int col, Object oldValue, Object newValue) {
        this.log = log;
        this.cell = cell;
        this.row = row;
        this.col = col;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public LinkChange(ISolidObject object, SolidContentInterface oldData, LinkValue newData, int oldType,
            int newType, int oldRow, int newRow, boolean hadLinkData) {
        this.object = object;
        this.oldValue = oldData;
        this.newValue = newData;
        this.oldType = oldType;
        this.newType = newType;
        this.oldRow = oldRow;
        this.newRow = newRow;
        this.hadLinkData = hadLinkData;
    }

    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        apply(oldValue, oldType, oldRow, true);
        return true;
    }

    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        apply(newValue, newType, newRow, false);
        return true;
    }

    private void apply(Object value, int type, int linkRow, boolean back) {
        if (object != null) {
            object.setObjectType(type);
            object.setLinkRow(linkRow);
            // Going back, link data is restored only where the object had its own link data.
            if ((!back || hadLinkData) && value instanceof SolidContentInterface) {
                object.setLinkData((SolidContentInterface) value);
            }
            return;
        }
        if (log == null) {
            return;
        }
        if (cell) {
            log.setLinkAt(row, col, value);
        } else {
            log.setItem(row, col, value);
        }
    }

    public void dispose() {
        super.dispose();
        log = null;
        object = null;
        oldValue = null;
        newValue = null;
    }
}
