/*
 * Exposes a CellRendererPane2 to assistive technologies as a panel whose children are the
 * components it currently holds; each call reads the pane's parent and children afresh, so nothing
 * is cached. The state set is always empty.
 */
package app.render.cell;

import java.awt.Component;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

/**
 * The accessible context of a CellRendererPane2: a panel whose children are the renderers it holds.
 */
class CellAccessibleContext extends AccessibleContext {

    private final CellRendererPane2 pane;

    CellAccessibleContext(CellRendererPane2 pane) {
        this.pane = pane;
    }

    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.PANEL;
    }

    public AccessibleStateSet getAccessibleStateSet() {
        return new AccessibleStateSet();
    }

    public int getAccessibleIndexInParent() {
        // A pane with no parent has no index; -1 is also returned if the parent does not list the
        // pane.
        if (pane.getParent() == null) {
            return -1;
        }
        Component[] siblings = pane.getParent().getComponents();
        for (int i = 0; i < siblings.length; i++) {
            if (siblings[i] == pane) {
                return i;
            }
        }
        return -1;
    }

    public int getAccessibleChildrenCount() {
        return pane.getComponentCount();
    }

    public Accessible getAccessibleChild(int i) {
        // An index outside 0..count-1, or a child that is not Accessible, gives null rather than
        // an exception.
        Component c = i >= 0 && i < pane.getComponentCount() ? pane.getComponent(i) : null;
        return c instanceof Accessible ? (Accessible) c : null;
    }

    public Locale getLocale() {
        return pane.getLocale();
    }
}
