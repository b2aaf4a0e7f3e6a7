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

    // ---- R4A (app/chart/action handlers): tab bar commands. The tab bar is not drawn by this class;
    // the commands change the kept tab list/state and mark it changed.
    private int firstVisible;
    private String lastCommand;
    private boolean closed;

    public void insertSheet() { lastCommand = "insert"; changed = true; }
    public void close() { closed = true; changed = true; }
    public boolean isClosed() { return closed; }
    public void runCommand(String command) { lastCommand = command; changed = true; }
    public String getLastCommand() { return lastCommand; }
    public void clearFormat() { lastCommand = "clearFormat"; changed = true; }
    public void scrollToFirst() { firstVisible = 0; changed = true; }
    public void scrollToLast() { firstVisible = Math.max(0, tabs.size() - 1); changed = true; }
    public int getFirstVisible() { return firstVisible; }

    /** Makes the tab whose name (toString) is the given text active. */
    public void selectSheet(String name) {
        for (Object tab : tabs) {
            if (tab != null && String.valueOf(tab).equals(name)) { activate(tab); return; }
        }
    }

    // R4A: the tab bar's rename / hide / reset commands (TableEditMenu).
    private boolean renaming;

    public void startRename() { renaming = true; changed = true; }
    public boolean isRenaming() { return renaming; }
    /** Hides the active sheet's tab (it leaves the list of shown tabs). */
    public void hideSheet() { if (active != null) { tabs.remove(active); active = tabs.isEmpty() ? null : tabs.get(0); changed = true; } }
    public void resetState() { renaming = false; changed = false; lastCommand = null; }
}
