package app.chart.ui.font;

import java.awt.Frame;
import javax.swing.JDialog;

/**
 * Font dialog of the selected cells (FormatMenuHandler). STAND-IN: its font page is not in this
 * tree; it keeps the sheet control it was opened for.
 */
public class CellFontDialog extends JDialog {
    private final Object sheetControl;

    public CellFontDialog(Frame owner, Object sheetControl) {
        super(owner, "字体", true);
        this.sheetControl = sheetControl;
    }

    public Object getSheetControl() {
        return sheetControl;
    }
}
