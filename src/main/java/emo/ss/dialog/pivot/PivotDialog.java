package emo.ss.dialog.pivot;

import app.editor.CellObject;
import app.editor.EditorContext;
import app.editor2.SheetView;
import app.formula.eval.BorderPainter;
import app.sheet.model.ControlBlock;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

/**
 * The field list of a pivot table shown beside a sheet view: the fields of the table's source,
 * and which of them are placed on the page, row, column and data areas.
 * Stand-in for the drag-and-drop field pane: it lists the fields and the areas they are on, and
 * lists them again when the table changes; fields are moved on the sheet (PivotDragOverlay).
 */
public class PivotDialog extends JDialog {
    private final SheetView view;
    private EditorContext table;
    private final DefaultListModel fields = new DefaultListModel();
    private final DefaultListModel layout = new DefaultListModel();

    public PivotDialog(SheetView view, Object owner, EditorContext table) {
        super(owner instanceof Window ? (Window) owner : null, "数据透视表字段列表");
        this.view = view;
        this.table = table;
        JList fieldList = new JList(fields);
        JList layoutList = new JList(layout);
        getContentPane().setLayout(new java.awt.GridLayout(2, 1));
        getContentPane().add(new JScrollPane(fieldList));
        getContentPane().add(new JScrollPane(layoutList));
        setSize(220, 360);
        updateFields();
        updateLayout();
    }

    public SheetView getSheetView() {
        return view;
    }

    public EditorContext getTable() {
        return table;
    }

    public void setTable(EditorContext table) {
        this.table = table;
        updateFields();
        updateLayout();
    }

    private ControlBlock model() {
        return table instanceof BorderPainter ? ((BorderPainter) table).getModel() : null;
    }

    /** Lists the fields of the table's source again. */
    public void updateFields() {
        fields.clear();
        ControlBlock block = model();
        if (block != null && block.getItemArray() != null) {
            for (int i = 0; i < block.getItemArray().length; i++) {
                fields.addElement(block.getItemArray()[i].getDisplayName());
            }
        }
    }

    /** Lists again which fields are on the page, row, column and data areas. */
    public void updateLayout() {
        layout.clear();
        ControlBlock block = model();
        if (block == null) {
            return;
        }
        addArea("页", block.getPrimaryItems());
        addArea("行", block.getSecondaryItems());
        addArea("列", block.getTertiaryItems());
        addArea("数据", block.getItemList());
    }

    private void addArea(String area, Vector items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            String name = item instanceof CellObject ? ((CellObject) item).getDisplayName() : String.valueOf(item);
            layout.addElement(area + ": " + name);
        }
    }

    /** Shows the fields of the table anew (see updateFields). */
    public void refreshFields() {
        updateFields();
    }

    /** Lays the field areas out anew (see updateLayout). */
    public void refreshLayout() {
        updateLayout();
    }
}
