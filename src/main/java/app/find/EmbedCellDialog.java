package app.find;

import app.editor.Workbook2;
import java.awt.Frame;
import javax.swing.JDialog;

/**
 * Dialog of the cell embedding options (ChartMenuHandler command 561). STAND-IN: its pages are not
 * in this tree; it keeps the book it was opened for (getWorkbook) and shows an empty dialog.
 */
public class EmbedCellDialog extends JDialog {
    private final Workbook2 workbook;

    public EmbedCellDialog(Frame owner, boolean modal, Workbook2 workbook) {
        super(owner, "嵌入单元格", modal);
        this.workbook = workbook;
        setSize(320, 200);
        setLocationRelativeTo(owner);
    }

    public Workbook2 getWorkbook() {
        return workbook;
    }
}
