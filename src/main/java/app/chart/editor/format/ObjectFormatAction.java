package app.chart.editor.format;

import app.chart.ui.font.CellFontDialog;
import app.system.AppSystem;
import java.awt.Frame;

/**
 * Format dialog of the selection when no object is selected (FormatMenuHandler, Format > Font): the
 * font dialog of the selected cells.
 */
public class ObjectFormatAction {
    private final AppSystem system;

    public ObjectFormatAction(AppSystem system) {
        this.system = system;
    }

    /** Opens the cells' font dialog; textTab is the callers' "type == 1", which selects no other page. */
    public void showDialog(Frame owner, boolean textTab) {
        new CellFontDialog(owner, system.getDoorManager().getActiveDocument().getWorkbook().getSheetControl());
    }
}
