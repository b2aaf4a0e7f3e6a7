package app.editor2;

import java.util.Vector;

/**
 * The tabs of the sheets shown in a sheet view: which tabs there are, which one is active,
 * and whether they changed since the tab bar was last drawn.
 */
public class SheetTabManager {

    private final Vector tabs = new Vector();

    private Object active;

    private boolean changed;

    public void add(Object sheet) {
        tabs.addElement(sheet);
        changed = true;
    }

    public void remove(Object sheet) {
        tabs.removeElement(sheet);
        if (active == sheet) {
            active = null;
        }
        changed = true;
    }

    public void activate(Object sheet) {
        if (active != sheet) {
            active = sheet;
            changed = true;
        }
    }

    public Object getActive() {
        return active;
    }

    /** Whether one of the tabs is the active one. */
    public boolean isActive() {
        return active != null;
    }

    public Vector getTabs() {
        return tabs;
    }

    public boolean hasChanges() {
        return changed;
    }

    /** Marks the sheet's tab as changed or as drawn. */
    public void update(Object sheet, boolean changed) {
        if (tabs.contains(sheet)) {
            this.changed = changed;
        }
    }

    /** The tab bar was brought up to date. */
    public void update() {
        changed = false;
    }
}
