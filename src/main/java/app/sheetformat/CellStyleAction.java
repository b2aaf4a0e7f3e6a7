package app.sheetformat;

import app.system.AppSystem;
import java.awt.Frame;

/** Cell format command of the format menu: opens the format cells dialog on the selection. */
public class CellStyleAction {
    private final AppSystem system;

    public CellStyleAction(AppSystem system) {
        this.system = system;
    }

    /** Shows the format cells dialog (FormatSession) for the active document's selection. */
    public void showDialog(Frame owner) {
        new FormatSession(system).showFormatDialog(owner, system.getDoorManager().getActiveDocument());
    }
}
