package app.synevik;

import app.system.AppSystem;
import java.awt.Frame;

/**
 * Data validation command of the data menu (FormatMenuHandler / PivotMenuActions). STAND-IN: the
 * validation dialog's pages are not in this tree; the request is kept (isShown).
 */
public class DataValidationAction {
    private boolean shown;

    public void showDialog(AppSystem system, Frame owner) {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
}
