package app.system;

/**
 * Partly a stand-in for what AppSystem asks of an ActionManager (getAction, isEnabled,
 * performAction, performActionWith, dispatch, getHandler and others); the original is lost.
 * getAction, isEnabled, performAction, dispatch and getHandler do their work; the other members
 * keep the values set on them and give them back, and their actions change nothing.
 */
public class ActionManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** The program's action of the command id (its menu handler's, as the menus run it), or null. */
    public javax.swing.Action getAction(int a0) {
        return owner == null || owner.systemConfig == null ? null : owner.systemConfig.getAction(a0);
    }

    /** Whether the command may run now: as setActionEnabled set it, else as its action is. */
    public boolean isEnabled(int a0) {
        Object set = values.get("Enabled" + "," + a0);
        if (set instanceof Boolean) {
            return boolOf(set);
        }
        javax.swing.Action action = getAction(a0);
        return action != null && action.isEnabled();
    }

    /** Runs the command as its menu item does. */
    public Object performAction(int a0) {
        javax.swing.Action action = getAction(a0);
        if (action != null) {
            action.actionPerformed(null);
        }
        return null;
    }

    public Object performActionWith(int a0, int a1) {
        return values.get("performActionWith");
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

    // Members that AppSystem calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The window whose listeners dispatched commands reach (set by AppSystem.getActionManager). */
    private app.system.AppSystem owner;
    public ActionManager() {
    }
    public ActionManager(app.system.AppSystem owner) {
        this.owner = owner;
    }
    public Object dispatch(int a0, int a1, int a2, Object a3) {
        // hands the command (kind a0, command a1, value a2) to the window's selected objects
        if (owner != null) {
            owner.getDispatcher().dispatch(a0, a1, a2, a3);
        }
        return null;
    }
    /** Handlers by number (none is registered in this program, so null: the caller goes without an owner). */
    private final java.util.HashMap<Integer, Object> handlers = new java.util.HashMap<>();
    public Object getHandler(int a0) {
        return handlers.get(a0);
    }
    public void setActionEnabled(int a0, boolean a1) {
        // kept where isEnabled reads it
        values.put("Enabled" + "," + a0, a1);
    }
    // (end of the stand-in members)
}
