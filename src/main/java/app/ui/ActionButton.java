package app.ui;

import java.awt.event.ActionEvent;

/**
 * A button of the dialogs that the keyboard handling of KeyNavDialog can press.
 */
public interface ActionButton {
    /** Fires the button's action; a null event stands for a plain press. */
    void fireActionPerformed(ActionEvent e);

    /** Brings the button up to date with its bound value after a theme change. */
    default void refresh() {
    }
}
