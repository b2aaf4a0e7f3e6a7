package app.find;

import app.editor.IWorkbook;
import java.awt.Frame;
import javax.swing.JDialog;

/**
 * Dialog of the cell embedding options (ChartMenuHandler command 561). STAND-IN: its pages are not
 * in this tree; it keeps the book it was opened for (getWorkbook) and shows an empty dialog.
 */
public class EmbedCellDialog extends JDialog {
    private final IWorkbook workbook;

    public EmbedCellDialog(Frame owner, boolean modal, IWorkbook workbook) {
        super(owner, "嵌入单元格", modal);
        this.workbook = workbook;
        setSize(320, 200);
        setLocationRelativeTo(owner);
    }

    public IWorkbook getWorkbook() {
        return workbook;
    }
}
