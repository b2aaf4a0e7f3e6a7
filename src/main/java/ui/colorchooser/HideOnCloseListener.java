/*
 * Hides a window when the user closes it, without disposing it, so the same window can be shown
 * again.
 */
package ui.colorchooser;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;

public class HideOnCloseListener extends WindowAdapter implements Serializable {
    public HideOnCloseListener() {
    }

    public void windowClosing(WindowEvent e) {
        Window w = e.getWindow();
        w.setVisible(false);
    }
}
