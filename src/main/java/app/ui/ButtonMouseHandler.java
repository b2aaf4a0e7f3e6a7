/*
 * Mouse and sizing behaviour for SubMenu components, shared through the single static instance. A
 * stretchable SubMenu may grow to any height. A popup-trigger press or a hover opens its popup
 * unless the menu selection already ends there, and leaving the item can hand it back to
 * MenuSelectionHandler.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class ButtonMouseHandler extends FlatMenuItemUI {

    static ButtonMouseHandler instance = new ButtonMouseHandler();

    /**
     * A stretchable menu keeps its preferred width with height 32767, which layouts treat as
     * unbounded. Returning null makes JComponent fall back to the AWT default.
     */
    public Dimension getMaximumSize(JComponent component) {
        if (((SubMenu) component).isStretchable()) {
            Dimension preferredSize = component.getPreferredSize();
            return new Dimension(preferredSize.width, 32767);
        } else {
            return null;
        }
    }

    public void mousePressed(MouseEvent event) {
        SubMenu source;
        // 4096 is InputEvent.BUTTON3_DOWN_MASK, so a press made while the right button is held
        // does not open the popup.
        if ((source = (SubMenu) event.getSource()).isEnabled() && ComponentUtil2.isPopupTrigger(event)
                && (event.getModifiersEx() & 4096) == 0) {
            // Navigation is skipped when this popup is already the innermost selected element, so
            // a repeat press leaves the open menu alone.
            if (MenuSelectionHandler.sharedInstance.getLastElement() != source.popup) {
                source.navigateTo(1);
            }

        }
    }

    public void mouseEntered(MouseEvent event) {
        SubMenu source = (SubMenu) event.getSource();
        ComponentUtil2.scheduleHelp(source, 750, null);
        source.updateOptionFlags(-65);
        // This runs only when option bit 8 is clear. When it is set, mouseExited passes the item
        // to MenuSelectionHandler.handleMouseEnter instead.
        if ((source.optionFlags & 8) == 0) {
            if (MenuSelectionHandler.sharedInstance.getLastElement() != source.popup) {
                source.navigateTo(source.isEnabled() ? -4 : -1);
            }

        }
    }

    public void mouseExited(MouseEvent event) {
        ComponentUtil2.startHelpTimer((String) null, 0);
        SubMenu source;
        if (((source = (SubMenu) event.getSource()).optionFlags & 8) != 0) {
            MenuSelectionHandler.handleMouseEnter(source);
        }
    }
}
