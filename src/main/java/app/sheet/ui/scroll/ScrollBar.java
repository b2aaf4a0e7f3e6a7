package app.sheet.ui.scroll;

import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * A scroll bar of one pane of the sheet view.
 */
public class ScrollBar extends JScrollBar {

    public ScrollBar(int orientation) {
        super(orientation);
    }

    /** The position of the bar: the first row or column it shows. */
    public int getPosition() {
        return getValue();
    }

    /** Drops the listeners, when the view is closed. */
    public void dispose() {
        AdjustmentListener[] listeners = getAdjustmentListeners();
        for (int i = 0; i < listeners.length; i++) {
            removeAdjustmentListener(listeners[i]);
        }
    }
}
