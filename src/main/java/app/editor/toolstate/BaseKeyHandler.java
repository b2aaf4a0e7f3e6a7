package app.editor.toolstate;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The base of the key handlers of the text views (cell editor, formula field): handleKey gives
 * a key the view's own handling, that is the action its key bindings name for the key (caret
 * moves, deletes, selection...). Subclasses handle their special keys and call it for the rest.
 */
public class BaseKeyHandler {

    /**
     * Runs the action bound to the key in the view (a JComponent); true when one was run.
     * Key releases and views without a binding for the key are left alone.
     */
    public boolean handleKey(KeyEvent e, Object control) {
        if (!(control instanceof JComponent) || e.getID() == KeyEvent.KEY_RELEASED) {
            return false;
        }
        JComponent view = (JComponent) control;
        KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
        InputMap map = view.getInputMap(JComponent.WHEN_FOCUSED);
        Object name = map == null ? null : map.get(ks);
        Action action = name == null || view.getActionMap() == null ? null : view.getActionMap().get(name);
        if (action == null) {
            return false;
        }
        return SwingUtilities.notifyAction(action, ks, e, view, e.getModifiers());
    }

    /** Forgets what the handler keeps between keys (subclasses clear their state). */
    public void reset() {
    }
}
