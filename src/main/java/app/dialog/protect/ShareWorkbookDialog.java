package app.dialog.protect;

import app.editor.IWorkbook;
import java.awt.Frame;
import javax.swing.JDialog;

/**
 * Share workbook dialog (DocumentCommandHandler). STAND-IN: its page is not in this tree; it shows
 * an empty window of its size with a close button, so that the modal window can be seen and closed.
 */
public class ShareWorkbookDialog extends JDialog {
    private final IWorkbook book;
    private final Object page;

    public ShareWorkbookDialog(Frame owner, IWorkbook book, Object page) {
        super(owner, "共享工作簿", true);
        this.book = book;
        this.page = page;
        javax.swing.JButton close = new javax.swing.JButton("关闭");
        close.addActionListener(e -> dispose());
        getContentPane().add(close, java.awt.BorderLayout.SOUTH);
        setSize(360, 200);
        setLocationRelativeTo(owner);
    }

    public IWorkbook getBook() {
        return book;
    }
}
