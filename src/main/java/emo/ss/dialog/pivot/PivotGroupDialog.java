package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import java.awt.Frame;
import javax.swing.JDialog;

/** 数据分组 dialog of a pivot table (PivotMenuActions). STAND-IN: its pages are not in this tree; it keeps the table it was opened for. */
public class PivotGroupDialog extends JDialog {
    private final EditorContext table;

    public PivotGroupDialog(Frame owner, EditorContext table) {
        super(owner, "数据分组", true);
        this.table = table;
        setSize(320, 220);
    }

    public EditorContext getTable() {
        return table;
    }
}
