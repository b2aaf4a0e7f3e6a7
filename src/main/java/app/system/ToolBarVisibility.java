package app.system;

import java.util.HashSet;
import java.util.Set;

/**
 * Which of the main window's toolbars are shown, by toolbar id (43: the pivot table toolbar).
 * STAND-IN: the window of this tree builds its toolbars from the menu resources and has no
 * toolbars by id; the state set here is kept and given back, and the window is repainted.
 */
public class ToolBarVisibility {
    private final Set<Integer> shown = new HashSet<Integer>();

    public synchronized void setVisible(int id, boolean visible) {
        if (visible) {
            shown.add(id);
        } else {
            shown.remove(id);
        }
        java.awt.Frame frame = app.dnd2.OfficeContext.getMainFrame();
        if (frame != null) {
            frame.repaint();
        }
    }

    public synchronized boolean isVisible(int id) {
        return shown.contains(id);
    }
}
