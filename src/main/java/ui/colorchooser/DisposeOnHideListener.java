/*
 * Disposes a window as soon as it is hidden. The event's component is cast to Window, so the
 * listener fits windows only.
 */
package ui.colorchooser;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.Serializable;

public class DisposeOnHideListener extends ComponentAdapter implements Serializable {
    public DisposeOnHideListener() {
    }

    public void componentHidden(ComponentEvent e) {
        ((Window) e.getComponent()).dispose();
    }
}
