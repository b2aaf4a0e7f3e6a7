package app.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Makes the links between an Action and the buttons that show it: the listener that carries the
 * action's changes (enabled, name, icon) to a button, and the weak reference through which a
 * CommandAction holds its components without keeping them alive.
 */
public final class ActionListenerFactory {

    private ActionListenerFactory() {
    }

    /** A listener that brings button up to date when a property of action changes. */
    public static PropertyChangeListener create(AbstractButton button, Action action) {
        final WeakReference ref = new WeakReference(button);
        return new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                AbstractButton b = (AbstractButton) ref.get();
                if (b == null) {
                    return;
                }
                String key = e.getPropertyName();
                Object v = e.getNewValue();
                if ("enabled".equals(key)) {
                    b.setEnabled(Boolean.TRUE.equals(v));
                } else if (Action.NAME.equals(key)) {
                    b.setText((String) v);
                } else if (Action.SMALL_ICON.equals(key)) {
                    b.setIcon((Icon) v);
                } else if (Action.SHORT_DESCRIPTION.equals(key)) {
                    b.setToolTipText((String) v);
                }
            }
        };
    }

    /** A weak reference to component, as action keeps it among its listeners. */
    public static WeakReference createReference(Object component, Action action) {
        return new WeakReference(component);
    }
}
