/*
 * A scroll bar UI that supplies its own arrow-button and track listeners, each given this UI.
 * Through handleArrowPress, the window owning the bar can allow or block arrow presses.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

import app.editor.CommandReceiver;

class CustomScrollBarUI extends BasicOptionsMenu {

    /**
     * Null when the UI is built with the no-argument constructor.
     */
    private CustomScrollBar scrollBar;

    CustomScrollBarUI(CustomScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    CustomScrollBarUI() {
    }

    protected BasicScrollBarUI.ArrowButtonListener createArrowButtonListener() {
        return new ArrowClickListener(this);
    }

    protected BasicScrollBarUI.TrackListener createTrackListener() {
        return new TrackPressListener(this);
    }

    // The owning window may veto an arrow press; a vetoed press is consumed and the button released.
    protected boolean handleArrowPress(MouseEvent event) {
        // A disabled bar refuses the press without asking the window.
        if (this.scrollBar != null && !this.scrollBar.isEnabled()) {
            return false;
        }
        Object source = event.getSource();
        Window window = ComponentUtil2.getOwnerWindow(this.scrollBar);
        if (window instanceof CommandReceiver) {
            CommandReceiver command = (CommandReceiver) window;
            // toggleFlag receives true for the increment arrow and false otherwise; a false return
            // vetoes the press.
            if (command != null && !command.toggleFlag(source.equals(this.incrButton))) {
                event.consume();
                if (source instanceof JButton) {
                    ((JButton) source).getModel().setPressed(false);
                }

                return false;
            }
        }
        // A window that is not a CommandReceiver never vetoes.
        return true;
    }
}
