package app.print.preview;

import java.util.HashMap;
import java.util.Map;

/**
 * The action table of a pane (TextDocumentView.Pane.getDocumentInfo): its actions by slot and the
 * one in use. With none in use the pane runs the plain pointer (an action of type 0).
 */
public class PaneActionTable {

    private static final PaneAction POINTER = new PaneAction(0);

    private final Map<Integer, PaneAction> slots = new HashMap<Integer, PaneAction>();
    private PaneAction active;

    /** The action in use. */
    public PaneAction getActiveAction() {
        return active != null ? active : POINTER;
    }

    /** The action of the type in the table, or null. */
    public PaneAction getAction(int type) {
        for (PaneAction action : slots.values()) {
            if (action != null && action.getType() == type) {
                return action;
            }
        }
        return null;
    }

    /** Puts the action in the slot; activate: it becomes the action in use. */
    public void setAction(byte slot, PaneAction action, boolean activate) {
        slots.put(Integer.valueOf(slot), action);
        if (activate) {
            active = action;
        }
    }
}
