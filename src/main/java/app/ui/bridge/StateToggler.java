/*
 * Maps the document view's four modes onto two switches. Modes 0 and 2 count as active and 1 and 3
 * as inactive, while 0 and 1 belong to state 0 and 2 and 3 to state 1. switchState changes the
 * active switch and setState changes the state, each keeping the other. getState returns the raw
 * mode.
 */
package app.ui.bridge;

import app.api.service.StateService;
import app.api.view.ViewHost;
import app.system.DocumentWindow;

public class StateToggler implements StateService {
    private ViewHost host;
    private DocumentWindow settings;

    public StateToggler(Object app, DocumentWindow settings, ViewHost host) {
        this.settings = settings;
        this.host = host;
    }

    public int getState() {
        return (host.getDocumentView().getModeControl().getMode());
    }

    public void switchState(boolean active) {
        int s = host.getDocumentView().getModeControl().getMode();
        if (active) {
            // Each move keeps the state half, so 3 goes to 2 and 1 goes to 0. Both tests use the
            // saved mode, so at most one of them applies.
            if (s == 3) {
                host.getDocumentView().getModeControl().setMode(2);
            }
            if (s == 1) {
                host.getDocumentView().getModeControl().setMode(0);
            }
        } else {
            if (s == 2) {
                host.getDocumentView().getModeControl().setMode(3);
            }
            if (s == 0) {
                host.getDocumentView().getModeControl().setMode(1);
            }
        }
    }

    public boolean isActive() {
        int s = host.getDocumentView().getModeControl().getMode();
        // Any mode other than 1 or 3, including values outside 0-3, counts as active.
        if (s != 0 && s != 2) {
            if (s != 1 && s != 3) {
                return true;
            }
            return false;
        }
        return true;
    }

    public void setState(int state) {
        int s = host.getDocumentView().getModeControl().getMode();
        // Modes outside 0-3, and states other than 0 and 1, leave the mode unchanged.
        if (state == 1) {
            if (s == 0) {
                host.getDocumentView().getModeControl().setMode(2);
            }
            if (s == 1) {
                host.getDocumentView().getModeControl().setMode(3);
            }
        } else if (state == 0) {
            if (s == 2) {
                host.getDocumentView().getModeControl().setMode(0);
            }
            if (s == 3) {
                host.getDocumentView().getModeControl().setMode(1);
            }
        }
    }
}
