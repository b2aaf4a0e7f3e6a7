package app.editor.macro.text;

import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JEditorPane;

/** The editor actions of a code window by name (those of its editor kit); none without a window. */
public class ActionRegistry {

    private final HashMap<Object, Action> actions = new HashMap<>();

    /** The actions of the component (a JEditorPane: its kit's; else none). */
    public static ActionRegistry forContext(Object a0) {
        ActionRegistry registry = new ActionRegistry();
        if (a0 instanceof JEditorPane) {
            for (Action a : ((JEditorPane) a0).getEditorKit().getActions()) {
                registry.actions.put(a.getValue(Action.NAME), a);
            }
        }
        return registry;
    }

    /** The action of the name, or null. */
    public Action getAction(String name) {
        return actions.get(name);
    }
}
