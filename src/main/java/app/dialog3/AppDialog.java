package app.dialog3;

import app.system.AppSystem;

/**
 * STAND-IN for the dialog of the File menu's command 8 (DocumentFileHandler.handleEvent), which is
 * not in this tree: nothing tells what it shows, so making it shows nothing. It keeps its owner and
 * modality.
 */
public class AppDialog {

    private final AppSystem owner;
    private final boolean modal;

    public AppDialog(AppSystem owner, boolean modal) {
        this.owner = owner;
        this.modal = modal;
    }

    public AppSystem getOwner() {
        return owner;
    }

    public boolean isModal() {
        return modal;
    }
}
