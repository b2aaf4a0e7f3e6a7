package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import app.editor.StateQuery;
import app.sheet.model.FilterColumn;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.Window;

/**
 * The dialog a pivot table opens on a row or column header cell (area 2 rows, 3 columns) to pick
 * one of the given fields for that cell's item.
 * Stand-in: it lists the fields and closes; the choice is not applied to the table.
 */
public class PivotItemsDialog extends JDialog {
    private final EditorContext table;
    private final FilterColumn[] fields;
    private final StateQuery state;
    private final int area;
    private final JList list;

    public PivotItemsDialog(Object owner, EditorContext table, FilterColumn[] fields, StateQuery state, int area) {
        super(owner instanceof Window ? (Window) owner : null, "显示明细数据", ModalityType.APPLICATION_MODAL);
        this.table = table;
        this.fields = fields != null ? fields : new FilterColumn[0];
        this.state = state;
        this.area = area;
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < this.fields.length; i++) {
            model.addElement(this.fields[i].getDisplayName());
        }
        list = new JList(model);
        JButton ok = new JButton("确定");
        ok.addActionListener(e -> dispose());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(ok, BorderLayout.SOUTH);
        setSize(240, 300);
        setLocationRelativeTo(owner instanceof Window ? (Window) owner : null);
    }

    /** The field picked in the list, or null. */
    public FilterColumn getSelectedField() {
        int i = list.getSelectedIndex();
        return i >= 0 && i < fields.length ? fields[i] : null;
    }

    public int getArea() {
        return area;
    }
}
