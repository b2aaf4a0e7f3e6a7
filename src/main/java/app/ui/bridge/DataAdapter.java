/*
 * Implements DataService by forwarding each call unchanged to the SplitPanel held in the app's
 * session state, so every result comes from that panel.
 */
package app.ui.bridge;

import app.api.service.DataService;
import app.ui.grid.PanelItem;
import app.system.AppSystem;
import app.system.SplitPanel;

public class DataAdapter implements DataService {
    private SplitPanel target;

    public DataAdapter(AppSystem app) {
        // Read once at construction; a later change to app.sessionState is not seen by this
        // adapter.
        target = app.sessionState;
    }

    public int findIndex(Object id, boolean isValue) {
        return target.resolveItem(id, isValue);
    }

    public Object getItem(int index, int field, Object value) {
        return target.dispatchInfo(index, field, value);
    }

    public boolean hasFlag(int flag) {
        return target.hasPanel(flag);
    }

    public boolean applyFlag(int flag, boolean apply) {
        return target.showPanel(flag, apply);
    }

    public PanelItem getFormat(int index) {
        return target.getPanelInfo(index);
    }

    public void setItem(int index, Object value) {
        target.setPanelData(index, value);
    }

    public void setFlag(int index, boolean apply) {
        target.setSlotFlag(index, apply);
    }
}
