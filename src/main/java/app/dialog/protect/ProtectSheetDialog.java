package app.dialog.protect;

import app.editor.Workbook2;
import java.awt.Frame;
import javax.swing.JDialog;

/** Protect sheet (with options) dialog (DocumentCommandHandler). STAND-IN: its page is not in this tree. */
public class ProtectSheetDialog extends JDialog {
    private final Workbook2 book;

    public ProtectSheetDialog(Frame owner, Workbook2 book) {
        super(owner, "保护工作表", true);
        this.book = book;
    }

    public Workbook2 getBook() {
        return book;
    }
}
