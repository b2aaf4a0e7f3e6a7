package app.dialog.protect;

import app.editor.Workbook2;
import java.awt.Frame;
import javax.swing.JDialog;

/** Share workbook dialog (DocumentCommandHandler). STAND-IN: its page is not in this tree. */
public class ShareWorkbookDialog extends JDialog {
    private final Workbook2 book;
    private final Object page;

    public ShareWorkbookDialog(Frame owner, Workbook2 book, Object page) {
        super(owner, "共享工作簿", true);
        this.book = book;
        this.page = page;
    }

    public Workbook2 getBook() {
        return book;
    }
}
