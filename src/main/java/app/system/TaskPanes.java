package app.system;

import app.ui.grid.PanelItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The task panes of the main window by id (516 custom animation, 517 slide show...): the panes
 * made register here, getPane gives the one shown under the id (null: none made yet), and
 * notifyPane passes an event to it (PanelItem.checkInfo).
 */
public class TaskPanes {
    private final Map<Integer, PanelItem> panes = new HashMap<Integer, PanelItem>();

    public synchronized PanelItem getPane(int id) {
        return panes.get(id);
    }

    public synchronized void setPane(int id, PanelItem pane) {
        if (pane == null) {
            panes.remove(id);
        } else {
            panes.put(id, pane);
        }
    }

    /** Passes the event (command and its information) to the pane with the id, when there is one. */
    public void notifyPane(int id, int command, Object info) {
        PanelItem pane = getPane(id);
        if (pane != null) {
            pane.checkInfo(command, info);
        }
    }
}
