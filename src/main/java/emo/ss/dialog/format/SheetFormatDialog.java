package emo.ss.dialog.format;

import app.editor.SheetControl;
import java.awt.Frame;
import javax.swing.JDialog;

/** Sheet format dialog (FormatMenuHandler). STAND-IN: its pages are not in this tree; it keeps the sheet control. */
public class SheetFormatDialog extends JDialog {
    private final SheetControl control;

    public SheetFormatDialog(Frame owner, SheetControl control) {
        super(owner, "工作表格式", true);
        this.control = control;
    }

    public SheetControl getControl() {
        return control;
    }
}
