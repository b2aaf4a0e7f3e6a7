/*
 * Accessible context for a menu button that reports the menu-item role and, listening to the
 * button's changes, tells assistive tools its visible data changed.
 */
package app.ui;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 菜单项 Accessible 类实现
 */
public class MenuItemAccessible extends MenuButton.AccessibleMenuButton
    implements ChangeListener {

    final MenuButton owner;

    MenuItemAccessible(MenuButton component) {
        // The inner superclass needs an enclosing MenuButton, so the component given is bound as
        // that instance.
        component.super();
        owner = component;
        component.addChangeListener(this);
    }

    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.MENU_ITEM;
    }

    public void stateChanged(ChangeEvent e) {
        // Old and new values differ, so the event is never skipped as unchanged.
        firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
            Boolean.FALSE, Boolean.TRUE);
    }
}
