/*
 * Records an undoable insertion or removal of a chart element together with the chart's selection.
 * Undo and redo both call applyCell, which swaps the element selection and then adds or removes
 * the element through the chart's editor. The object stored under table 49 at row is detached into
 * tmpCellData while the element is absent and reattached before it is added back; die disposes any
 * object still held.
 */
package app.sheet.action;

import app.graphics.EditableView;
import app.editor.CommandReceiver;
import app.sheet.cellvalue.ChartContent;
import emo.chart.control.ChartEditor;
import emo.chart.control.ChartControl;
import emo.doors.DoorsObject;
import emo.doors.undo.AbstractEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

import javax.swing.JComponent;

public class SelectionRestoreAction extends AbstractEdit {
    /**
     * Mode 0 and 2 insert the element, so undo removes it; mode 1 removes it, so undo adds it
     * back. Only mode 2 and kind 2 leave table 49 alone.
     */
    int row, col, mode, kind;
    private ChartControl chart;
    private Object tmpCellData;
    /**
     * paMode/paFlags is the selection at construction, restored on undo; destMode/destFlags is
     * captured at undo and restored on redo.
     */
    private int paMode, paFlags, destMode, destFlags;

    public SelectionRestoreAction(int mode, int kind, ChartControl chart, int col, int row) {
        this.col = col;
        this.row = row;
        this.chart = chart;
        this.mode = mode;
        this.kind = kind;
        // A mode 1 removal detaches the row's object right away, so table 49 holds null while the
        // element is gone.
        if(mode == 1 && kind != 2)
        {
            tmpCellData = chart.changeLog.getObject(49, row);
            chart.changeLog.setObject(49, row, null);
        }
        paMode = chart.getSelectedElement();
        paFlags = chart.getSelectFlags();
    }

    @Override
    public boolean undo() {
        if(!super.undo()) {
            return false;
        }
        applyCell(true);
        return true;
    }

    @Override
    public boolean redo() {
        if(!super.redo()) {
            return false;
        }
        applyCell(false);
        return true;
    }

    /**
     * An object still held when the edit is discarded has no table entry, so its own table-49 data
     * is cleared and it is disposed.
     */
    @Override
    public void die() {
        chart = null;
        //删除保存的dataPointer
        if(tmpCellData instanceof ISolidObject) {
            ISolidObject sdo = (ISolidObject) tmpCellData;
            ((DoorsObject) sdo).clear(sdo.getCellObjectSheet(), 49, sdo.getCellObjectSheet().getIndex());
            sdo.dispose();
        }
        tmpCellData = null;
    }

    private void applyCell(boolean undo) {
        if(undo) {
            destMode = chart.getSelectedElement();
            destFlags = chart.getSelectFlags();
            chart.selectElement(paMode, true);
            chart.setSelectFlags(paFlags);
            chart.setSelectFlags(paFlags);
        } else {
            chart.selectElement(destMode, true);
            chart.setSelectFlags(destFlags);
            chart.setSelectFlags(destFlags);
        }
        ChartEditor ce = (ChartEditor) chart.getChartEditor();
        // In mode 0 the object is detached after removeElement and reattached before addElement,
        // so the editor always sees it while the element exists.
        if(mode == 0 || mode == 2) {
            if(undo) {
                ce.removeElement(row);
                if(mode == 0)
                {
                    tmpCellData = chart.changeLog.getObject(49, row);
                    chart.changeLog.setObject(49, row, null);//remove element
                }
            } else {
                if(mode == 0)//再次插入elemnet
                {
                    chart.changeLog.setObject(49, row, tmpCellData);
                    tmpCellData = null;
                }
                ce.addElement(this.col, this.row);

                // Reselects the host object and refocuses the view; any exception here is ignored
                // so redo still returns true.
                try {
                    CommandReceiver c = chart.getMainFrame().getActiveEditor();
                    if(c != null) {
                        ((ISolidObject) chart.getHost().getSolidObject()).setSelected((ShapeView) c.invoke(22, null), true);
                        c.invoke(44, Boolean.FALSE);
                        ((JComponent) c).repaint();
                        ((IShapeMediator) c.invoke(21, null)).getView().getComponent().requestFocusInWindow();
                    }
                } catch(Exception e) {
                }
            }
        } else if(mode == 1) {
            if(undo) {
                if(kind != 2)
                {
                    chart.changeLog.setObject(49, row, tmpCellData);
                    tmpCellData = null;
                }
                ce.addElement(this.col, this.row);
            } else {
                ISolidObject elemnetData = (ISolidObject) chart.changeLog.getObject(49, row);
                // A chart element under text editing is stopped before removal so its editor is
                // not left open.
                if(elemnetData.getObjectType() == 3 && elemnetData.getDataByPointer() instanceof ChartContent) {
                    ChartContent ct = (ChartContent) elemnetData.getDataByPointer();
                    if(ct != null && ct.isEditing() && ct.getChartControl().getEditingComponent() != null) {
                        ct.stopEdit(ct.getChartControl().getEditingComponent());
                    }
                }
                ce.removeElement(this.row);
                if(kind != 2)
                {
                    tmpCellData = chart.changeLog.getObject(49, row);//保存tmpCellData
                    chart.changeLog.setObject(49, row, null);//remove element
                }
            }
        }

        // After either path, a view still editing with nothing selected is stopped, line editing
        // is turned off and the view is marked changed.
        CommandReceiver c = chart.getMainFrame().getActiveEditor();
        if(c != null) {
            IShapeMediator im = (IShapeMediator) c.invoke(21, null);
            if(im != null) {
                boolean b = im.getView().isEditing();
                if(im.getSelectedObjects() == null && b)
                    im.stopAll();
                im.getView().setLineEdit(false);
                ((EditableView) im.getView()).setChanged(true);
            }
        }
    }

}
