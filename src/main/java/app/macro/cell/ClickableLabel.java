/*
 * A label that subscribes to mouse events and, on a press inside a SheetView, notifies that view.
 */
package app.macro.cell;

import app.editor2.SheetView;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class ClickableLabel extends JLabel {
    public ClickableLabel() {
        // 16 is AWTEvent.MOUSE_EVENT_MASK, so processMouseEvent receives mouse events even without
        // listeners.
        this.enableEvents(16L);
    }

    @Override
    public void processMouseEvent(MouseEvent e) {
        // 501 is MouseEvent.MOUSE_PRESSED. The super call still runs for every event, so listeners
        // also see the press.
        if (e.getID() == 501 && this.getParent() instanceof SheetView) {
            ((SheetView)this.getParent()).editorLabelPressed();
        }

        super.processMouseEvent(e);
    }
}
