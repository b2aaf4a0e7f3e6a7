/*
 * Shows the type-1 context menu where the right button is pressed, but only when no other button
 * or modifier is down.
 */
package app.desktop;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class PopupTriggerListener extends MouseAdapter {

    public void mousePressed(MouseEvent e) {
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            JComponent jc = (JComponent) e.getSource();
            ContextMenu menu = new ContextMenu(1);
            menu.showAt2(jc, e.getX(), e.getY());
        }
    }
}
