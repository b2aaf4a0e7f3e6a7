package ui.colorchooser;

import java.io.Serializable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Refreshes a chooser panel when the selection model changes.
class ChooserPanelListener implements ChangeListener, Serializable {

    /**
     * The panel whose needsRefresh flag this listener sets or clears.
     */
    ChooserPanel panel;

    ChooserPanelListener(ChooserPanel choserPanel) {
        panel = choserPanel;
    }

    public void stateChanged(ChangeEvent event) {
        // A visible panel is refreshed at once
        if (panel.isShowing()) {
            panel.refreshPanel();
            // Cleared so that the next paint() does not refresh the panel a second time.
            panel.needsRefresh = false;
        }
        // A hidden panel is marked to be refreshed when it is painted next
        else {
            panel.needsRefresh = true;
        }
    }
}
