/*
 * Describes a PopupMenuPanel to assistive technology as a pop-up menu. Its state set mirrors the
 * panel's visible, showing and enabled flags. Its children are only those of the panel's
 * components that are Accessible, counted and indexed in component order with the rest skipped.
 */
package app.ui;

import java.awt.Component;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

/**
 * Accessibility of a PopupMenuPanel: a pop-up menu whose children are its menu items.
 */
public class PopupAccessibleContext extends AccessibleContext {
    protected final PopupMenuPanel panel;

    public PopupAccessibleContext(PopupMenuPanel panel) {
        this.panel = panel;
    }

    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.POPUP_MENU;
    }

    public AccessibleStateSet getAccessibleStateSet() {
        // A new set is built on each call, so it reflects the panel at the moment it is asked.
        AccessibleStateSet set = new AccessibleStateSet();
        if (panel.isVisible()) {
            set.add(AccessibleState.VISIBLE);
        }
        if (panel.isShowing()) {
            set.add(AccessibleState.SHOWING);
        }
        if (panel.isEnabled()) {
            set.add(AccessibleState.ENABLED);
        }
        return set;
    }

    public int getAccessibleIndexInParent() {
        Component parent = panel.getParent();
        if (parent != null) {
            // Searches the parent's accessible children by identity; gives -1 when the panel has
            // no parent or is not among them.
            for (int i = 0; i < parent.getAccessibleContext().getAccessibleChildrenCount(); i++) {
                if (parent.getAccessibleContext().getAccessibleChild(i) == panel) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getAccessibleChildrenCount() {
        int n = 0;
        for (int i = 0; i < panel.getComponentCount(); i++) {
            if (panel.getComponent(i) instanceof Accessible) {
                n++;
            }
        }
        return n;
    }

    public Accessible getAccessibleChild(int index) {
        int n = 0;
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component c = panel.getComponent(i);
            if (c instanceof Accessible) {
                // Components [Accessible A, plain B, Accessible C]: index 1 gives C, because n
                // counts only accessible components; an index past the last gives null.
                if (n++ == index) {
                    return (Accessible) c;
                }
            }
        }
        return null;
    }

    public Locale getLocale() {
        return panel.getLocale();
    }
}
