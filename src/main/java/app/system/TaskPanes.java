package app.system;

import app.ui.grid.PanelItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The task panes of the main window by id (516 custom animation, 517 slide show...): getPane gives
 * the one the window's pane holder shows under the id, else the one a command made and registered
 * here (null: none made yet), and notifyPane passes an event to it (PanelItem.checkInfo).
 */
public class TaskPanes {
    private final Map<Integer, PanelItem> panes = new HashMap<Integer, PanelItem>();

    /** The application whose pane holder (SplitPanel) shows the panes. */
    private final AppSystem app;

    public TaskPanes(AppSystem app) {
        this.app = app;
    }

    public synchronized PanelItem getPane(int id) {
        PanelItem shown = app.getSessionState() == null ? null : app.getSessionState().getPanelInfo(id);
        return shown != null ? shown : panes.get(id);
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
