/*
 * Modal dialog that lists the names of the given hidden sheets. unhide takes an index in that
 * list, maps it back to the same array and asks the book to show that sheet.
 */
package app.find;

import app.editor.IWorkbook;
import app.system.AppSystem;
import emo.ss1.Sheet;
import java.awt.Frame;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** Unhide sheets dialog (TableEditMenu): lists the hidden sheets of the book. */
public class UnhideSheetsDialog extends JDialog {
    private final Sheet[] hidden;
    private final IWorkbook book;

    public UnhideSheetsDialog(Frame owner, Sheet[] hidden, IWorkbook book, AppSystem system) {
        super(owner, "取消隐藏", true);
        // A null array becomes empty, so the bounds check in unhide still holds.
        this.hidden = hidden == null ? new Sheet[0] : hidden;
        this.book = book;
        String[] names = new String[this.hidden.length];
        // A null entry is listed with an empty name, so list indexes stay aligned with the array.
        for (int i = 0; i < names.length; i++) names[i] = this.hidden[i] == null ? "" : this.hidden[i].getSheetName();
        getContentPane().add(new JScrollPane(new JList<>(names)));
        setSize(260, 220);
    }

    /** Shows the sheet again. */
    public void unhide(int index) {
        // An index out of range, or one whose entry is null, is ignored.
        if (index >= 0 && index < hidden.length && hidden[index] != null) book.setHidden(hidden[index], null, false);
    }
}
