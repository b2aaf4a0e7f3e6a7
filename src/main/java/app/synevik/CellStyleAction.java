package app.synevik;

import app.system.AppSystem;
import java.awt.Frame;

/** Cell style command of the format menu. STAND-IN: the style dialog is not in this tree; the request is kept. */
public class CellStyleAction {
    private final AppSystem system;
    private boolean shown;

    public CellStyleAction(AppSystem system) {
        this.system = system;
    }

    public void showDialog(Frame owner) {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
}
