package app.ui;

import java.awt.Component;
import java.awt.Container;

/**
 * The window a pop-up (menu, list, tool tip) is shown in: a panel in the layered pane
 * (PopupPanel), a heavy-weight panel (RootPanel) or a window of its own (OverlayWindow).
 */
public interface PopupWindow {
    /** The container the pop-up's content goes into. */
    Container getContainer();

    /** Sizes the pop-up to its content. */
    void pack();

    /** Shows the pop-up for owner at (x, y). */
    void showAt(Component owner, int x, int y);
}
