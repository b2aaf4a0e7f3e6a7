package app.sheetformat;

import app.autofill.FormatPainter;
import app.editor2.SheetView;
import app.system.AppSystem;
import java.awt.Frame;

/**
 * Data validation command of the data menu (FormatMenuHandler / PivotMenuActions): opens the data
 * validation dialog for the selection of the sheet shown (FormatPainter.applyFormat).
 */
public class DataValidationAction {

    public void showDialog(AppSystem system, Frame owner) {
        if (system.getCurrentPage() instanceof SheetView) {
            new FormatPainter(owner).applyFormat((SheetView) system.getCurrentPage());
        }
    }
}
