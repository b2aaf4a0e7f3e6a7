/*
 * Event naming a change kind and the solid objects it affects, with an enabled flag that starts
 * true and can be changed.
 */
package app.event.model;

import app.event.SelectableItem;

import emo.interfaces.graphics.ISolidObject;

import java.util.EventObject;

// Event carrying the solid objects affected by a change
public final class ObjectChangeEvent extends EventObject {
    private int changeKind;
    private ISolidObject[] objects;
    private boolean enabled = true;

    public ObjectChangeEvent(SelectableItem source, int kind, ISolidObject single) {
        // Wraps the single object in a one-element array so that getObjects always returns an
        // array; a null single gives an array holding null.
        this(source, kind, new ISolidObject[]{single});
    }

    public ObjectChangeEvent(SelectableItem source, int kind, ISolidObject[] targets) {
        super(source);
        this.changeKind = kind;
        this.objects = targets;
    }

    public int getChangeKind() { return changeKind; }
    public ISolidObject[] getObjects() { return objects; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean flag) { this.enabled = flag; }
}
