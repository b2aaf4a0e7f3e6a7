/*
 * Records an undoable edit of a chart cell object: the constructor snapshots the object's current
 * attributes into attribute sheet 14 of the document, and each undo or redo calls applyEdit.
 * applyEdit snapshots the live state, writes the stored snapshot back and swaps the two, so the
 * next call reverses it. It then saves the object, refreshes selection in the active editor,
 * recomputes anchors, reloads and relays out the chart control, and restores the chart element
 * selection. The mode decides what is snapshotted: the whole object when zero or negative (with
 * different copy flags), or only the attribute keys that follow the first entry of cellIds.
 * copyCellAttributes and its helpers merge listed attributes one by one when a negative-mode
 * snapshot is written back.
 */
package app.sheet.action;

import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.core.model.CellValidator;
import shape.ops.BaseShapeMediator;
import app.sheet.cellvalue.ChartContent;
import app.sheet.cellvalue.DataAccess;
import app.model.chart.CellObjectData;
import app.sheet.util.CellAttributeUtil;
import emo.chart.control.ChartControl;
import emo.chart.control.ChartHelper;
import app.ui.ColorCombo;
import emo.chart.control.ChartStyleState;
import emo.doors.AttributeRecord;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.undo.AbstractEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

public class CellObjectEditAction extends AbstractEdit {
    /**
     * Sheet used for view work: updating the object, slide mode, the book frame and the shape
     * controller.
     */
    private Sheet context;
    private ChartContent editData;
    /**
     * Change log holding the edited cell object; attribute reads and writes go through it, while
     * context serves the view and frame.
     */
    private ChangeLog sheet;
    /**
     * Attribute sheet 14 of the same document, used as the snapshot store; the ids in savedIds and
     * newIds point into it.
     */
    private ChangeLog styleId;
    /**
     * In positive mode entry 0 is the cell object and entries 1 onward are attribute keys;
     * otherwise only entry 0 is read.
     */
    private int[] cellIds;
    /**
     * Scratch slot for the snapshot of live state during an apply; after the swap it holds the id
     * just written back, which positive mode records as the key's value.
     */
    private int[] newIds;
    /**
     * Snapshot ids to write back on the next apply; -1 in positive mode marks a key the object
     * lacked, so applying it removes the key.
     */
    private int[] savedIds;
    /**
     * Both -1 means no linked cell, and applyEdit updates the object through the sheet view
     * instead of setCellObject.
     */
    private int linkRow = -1;
    private int linkCol = -1;
    /**
     * When true, applyEdit also updates child anchors and asks refreshChart to cover children.
     */
    private boolean selectChildren;

    private int mode;
    /**
     * Chart selection captured during undo and put back on redo, so redo never reads these before
     * an undo has run.
     */
    private int savedSelectMode;
    private int savedFlags;
    /**
     * Solid object hosting the chart; null for the cell-based constructors.
     */
    private ISolidObject so;

    /**
     * Selection and flags applied on undo; undo may reset selectMode to 0, and that value then
     * holds for later undos.
     */
    private int selectMode;
    private int flags;

    /**
     * Takes the sheet from the log's parent, for callers that hold only the change log.
     */
    public CellObjectEditAction(ChangeLog sheet, int[] cellIds, int mode, int selectMode, int flags, ISolidObject so) {
        this((Sheet) sheet.getParentSheet(), sheet, cellIds, mode, selectMode, flags, so);
    }

    public CellObjectEditAction(Sheet sheet, ChangeLog log, int[] cellIds, int mode, int selectMode, int flags, ISolidObject so) {
        this(sheet, log, cellIds, mode, selectMode, flags, so, false);
    }

    /**
     * isPic is false and there is no link cell, so editData comes from so, or from the sheet
     * validator when so is null.
     */
    public CellObjectEditAction(Sheet sheet, ChangeLog log, int[] cellIds, int mode, int selectMode, int flags, ISolidObject so, boolean selectChildren) {
        this(sheet, log, cellIds, mode, selectMode, flags, so, selectChildren, false, -1, -1);
    }

    /**
     * Cell-based form with no solid object: editData is the cell at the active row and column, and
     * row and col name the cell that applyEdit rewrites with setCellObject.
     */
    public CellObjectEditAction(Sheet sheet, ChangeLog log, int[] cellIds, int mode, int selectMode, int flags, boolean selectChildren, int row, int col) {
        this(sheet, log, cellIds, mode, selectMode, flags, null, selectChildren, true, row, col);
    }

    /**
     * No solid object and no link cell, so editData is the sheet validator when that is a
     * ChartContent.
     */
    public CellObjectEditAction(Sheet sheet, ChangeLog log, int[] cellIds, int mode, int selectMode, int flags, boolean selectChildren) {
        this(sheet, log, cellIds, mode, selectMode, flags, null, selectChildren);
    }

    public CellObjectEditAction(Sheet sheet, ChangeLog log, int[] cellIds, int mode, int selectMode, int flags, ISolidObject so, boolean selectChildren, boolean isPic, int row, int col) {
        this.linkRow = row;
        this.linkCol = col;
        this.mode = mode;
        this.cellIds = cellIds;
        this.selectChildren = selectChildren;
        this.so = so;
        this.selectMode = selectMode;
        this.flags = flags;
        this.sheet = log;
        this.context = sheet;
        // Snapshots are copied into this attribute sheet, so they live in the same document as the
        // edited object.
        styleId = this.sheet.getDocument().getAttributeSheet(14);
        if(mode < 0) {
            this.savedIds = new int[1];
            this.newIds = new int[1];
            // Negative mode snapshots the whole attribute set of cellIds[0] with flag 0x2000000.
            savedIds[0] = CellOps.copyAttributes(this.sheet, cellIds[0], styleId, -1, 0x2000000);
        } else if(mode != 0) {
            // Positive mode keeps one slot per key after the first entry; cellIds {c, k1, k2}
            // gives two slots.
            int len = cellIds.length;

            this.savedIds = new int[len - 1];
            this.newIds = new int[len - 1];
            CellObjectData data = (CellObjectData) this.sheet.getCellValues(cellIds[0])[0];
            for(int i = 1; i < len; i++) {
                int cellId = CellOps.findAttribute(data.getAttributes(), cellIds[i]);
                // findAttribute returns Integer.MAX_VALUE for an absent key; -1 is stored so
                // applyEdit knows to remove the key rather than restore it.
                if(cellId == Integer.MAX_VALUE) {
                    savedIds[i - 1] = -1;
                } else {
                    savedIds[i - 1] = CellOps.copyAttributes(this.sheet, cellId, styleId, -1, 0x2000000);
                }
            }
        } else {
            this.savedIds = new int[1];
            this.newIds = new int[1];
            // Mode zero snapshots the whole set like negative mode, but with flag 0x32000000, the
            // same flag applyEdit uses to copy it back.
            savedIds[0] = CellOps.copyAttributes(this.sheet, cellIds[0], styleId, -1, 0x32000000);
        }
        //初始化操作数据
        if(so != null) {
            // The hosted object's data is the chart; otherwise a ChartContent is looked up in the
            // sheet, and editData stays null if none is found, which makes applyEdit a no-op.
            this.editData = (ChartContent) so.getDataByPointer();
        } else if(isPic) {
            int sheetIndex = sheet.getIndex();//当前工作表索引号

            Object data = sheet.getCellAt(sheet.getActiveRow(), sheet.getActiveColumn());

            if(data instanceof ChartContent) {
                this.editData = (ChartContent) data;
            }
        } else {
            int sheetIndex = sheet.getIndex();//当前工作表索引号

            CellValidator data = sheet.getValidator();

            if(data instanceof ChartContent) {
                this.editData = (ChartContent) data;
            }
        }
    }

    @Override
    public boolean redo() {
        if(!super.redo()) {
            return false;
        }
        applyEdit(false);
        return true;
    }

    @Override
    public boolean undo() {
        if(!super.undo()) {
            return false;
        }
        this.applyEdit(true);
        return true;
    }

    /**
     * Writes the stored snapshot back, keeping the replaced state for the next call, then resyncs
     * the chart; undo also decides which selection is restored.
     */
    private void applyEdit(boolean undo) {
        // Nothing is done when the chart is gone or its cell index is outside 0 to
        // getCellCount()-1, as after a deletion.
        if(editData == null)
            return;
        int cellIndex = editData.getCellIndex();
        if(cellIndex < 0 || cellIndex >= sheet.getCellCount())
            return;
        if(sheet.getCellValues(editData.getCellIndex()) == null)
            return;

        // Attribute 32703 is read before the write so its old id can be compared with the new one
        // at the end.
        int oldId = CellOps.findAttribute(((CellObjectData) editData.getChangeLog().getCellValues(editData.getCellIndex())[0]).getAttributes(), 32703);

        if(mode < 0) {
            newIds[0] = CellOps.copyAttributes(sheet, editData.getCellIndex(), styleId, -1, 0x2000000);
            copyCellAttributes(styleId, savedIds[0], this.sheet, editData.getCellIndex());
            savedIds[0] = editData.getCellIndex();

            // After the swap savedIds[0] holds the state just replaced, so a following redo or
            // undo restores it.
            int tmp = savedIds[0];
            savedIds[0] = newIds[0];
            newIds[0] = tmp;
        } else if(mode != 0) {
            int len = this.cellIds.length;
            // Keys are looked up in the cell named by cellIds[0], while the recorded value below
            // goes to editData's cell.
            CellObjectData data = (CellObjectData) sheet.getCellValues(cellIds[0])[0];
            for(int i = 1; i < len; i++) {
                int idx = i - 1;
                int cellId = CellOps.findAttribute(data.getAttributes(), cellIds[i]);
                if(cellId == Integer.MAX_VALUE) {
                    newIds[idx] = -1;
                } else {
                    newIds[idx] = CellOps.copyAttributes(sheet, cellId, styleId, -1, 0x2000000);
                }
                // A saved id replaces the key's current attributes, or adds them when cellId is
                // absent (-1); a -1 slot instead removes a key that now exists.
                if(savedIds[idx] != -1)
                    this.savedIds[idx] = CellOps.replaceAttributes(this.styleId, savedIds[idx], this.sheet, cellId == Integer.MAX_VALUE ? -1 : cellId, styleId.getIndex(), sheet.getIndex());
                else {
                    if(cellId != Integer.MAX_VALUE)
                        CellOps.removeAttributes(sheet, cellId, sheet.getIndex());
                }
                int tmp = savedIds[idx];
                savedIds[idx] = newIds[idx];
                newIds[idx] = tmp;

                // Records the restored id for the key under 196608; a -1 slot is written as
                // Integer.MAX_VALUE, the code's marker for absence.
                CellAttributeUtil.setCellAttribute(this.sheet, editData.getCellIndex(), 196608, this.cellIds[i], newIds[i - 1] == -1 ? Integer.MAX_VALUE : newIds[i - 1]);
            }
        } else {
            // Mode zero snapshots and restores the whole set with flag 0x32000000, then swaps as
            // in the other modes.
            newIds[0] = CellOps.copyAttributes(sheet, editData.getCellIndex(), styleId, -1, 0x32000000);

            savedIds[0] = CellOps.copyAttributes(this.styleId, savedIds[0], sheet, editData.getCellIndex(), 0x32000000);

            int tmp = savedIds[0];
            savedIds[0] = newIds[0];
            newIds[0] = tmp;
        }

        //chartData保存图形设置修改
        if(so != null) {
            // A hosted object saves its own data under 49; a linked cell is rewritten and its cell
            // data saved; otherwise the view is told the object changed.
            so.justSave(so.getCellObjectSheet().getDocument().getSaveContext(), so.getCellObjectSheet(), 49, so.getDataPointer(), false, 0);
        } else {
            if(linkRow != -1 && linkCol != -1) {
                context.setCellObject(linkRow, linkCol, editData, 1);
                CellObjectData so_data = (CellObjectData) sheet.getCellValues(editData.getCellIndex())[0];
                so_data.justSave(sheet.getDocument().getSaveContext(), sheet, editData.getCellIndex(), 0, false, 0);
            } else {
                context.getSheetView().updateObject(context.getIndex(), editData);
            }
        }

        ChartControl chart = editData.getChartControl();
        // A hosted chart not in text editing is reselected in the active editor, its state synced
        // to the mediator and view editing stopped; in slide mode the mediator comes from command
        // 26, else 21.
        if(!editData.isEditing() && so != null) {
            CommandReceiver c = (CommandReceiver) context.getBook().getFrame().getActiveEditor();
            if(c != null) {
                so.setSelected((ShapeView) c.invoke(22, null), true);
                if(context.isSlideMode() && c.invoke(26, null) != null) {
                    ((BaseShapeMediator) c.invoke(26, null)).getShapeMediator().synchronizeState(so);
                    ((BaseShapeMediator) c.invoke(26, null)).getShapeMediator().getView().stopEdit();
                } else {
                    ((IShapeMediator) c.invoke(21, null)).synchronizeState(so);
                    ((IShapeMediator) c.invoke(21, null)).getView().stopEdit();
                }
            }
        }

        // Other shapes selected alongside this one are deselected so the restored chart is the
        // sole focus.
        if(context.isSlideMode()) {
            CommandReceiver c = (CommandReceiver) context.getBook().getFrame().getActiveEditor();
            if(c != null && c.invoke(26, null) != null) {
                ISolidObject[] solids = ((BaseShapeMediator) c.invoke(26, null)).getShapeMediator().getSelectedObjects();
                this.clearOtherSelections(context, solids);
            }
        } else {
            ISolidObject[] solids = (ISolidObject[]) context.getShapeController().call(8, null);
            this.clearOtherSelections(context, solids);
        }

        // Anchors are recomputed for the cell, optionally its children, and the chart's own cell
        // before reloadData, so the reload sees current positions.
        CellAttributeUtil.updateAnchors(sheet, editData.getCellIndex(), true);
        if(this.selectChildren) {
            CellAttributeUtil.updateChildAnchors(sheet, editData.getCellIndex(), true);
        }

        CellAttributeUtil.updateAnchors(chart.changeLog, chart.cellIndex, true);
        chart.reloadData();
        // Undo saves the selection that was live before it, for redo; -1 becomes 0 unless the
        // selection is inside a group.
        if(undo) {
            savedSelectMode = chart.getSelectedElement();
            savedFlags = chart.getSelectFlags();
            if(savedSelectMode == -1 && !context.getBook().getFrame().getSelectionState().objectInfo.isInGroup())
                savedSelectMode = 0;
        }
        // Layout and data are marked dirty before relayout so both are rebuilt from the restored
        // attributes.
        chart.setLayoutDirty(true);
        chart.setDataDirty(true);
        chart.relayout();
        chart.setDragging(false);
        if(!context.getBook().getFrame().isPopupDisabled()) {
            ChartStyleState.getInstance(chart.getMainFrame()).showFor(chart);
        }

        // Only a modified chart marks the sheet as changed.
        if(chart.isModified()) {
            context.markChanged(16777216L);
        }

        CommandReceiver c = (CommandReceiver) context.getBook().getFrame().getActiveEditor();
        // Command 36 returning TRUE switches staff mode on, which keeps existing shape selections
        // instead of clearing them.
        boolean isStaffMode = false;
        if(c != null && c.invoke(36, null) == Boolean.TRUE)
            isStaffMode = true;
        String name = null;
        if(undo) {
            // Selection modes 0 or higher and -2 clear shape selections before the element is
            // reselected.
            if(selectMode >= 0 || selectMode == -2)
            {
                if (!isStaffMode) {
                    chart.getShapeMediator().deSelectAll();
                }
            }
            // If either mediator is in object-select, that state is dropped and the chart falls
            // back to element 0.
            if(c != null && ((IShapeMediator) c.invoke(21, null)).isObjectSelect()) {
                ((IShapeMediator) c.invoke(21, null)).setObjectSelected(false);
                selectMode = 0;
            }
            if(c != null && c.invoke(26, null) != null && ((BaseShapeMediator) c.invoke(26, null)).getShapeMediator().isObjectSelect()) {
                ((BaseShapeMediator) c.invoke(26, null)).getShapeMediator().setObjectSelected(false);
                selectMode = 0;
            }
            if(selectMode == -1 && !context.getBook().getFrame().getSelectionState().objectInfo.isInGroup())
                selectMode = 0;
            // Flags are set both before and after selectElement, so they hold while selecting and
            // afterwards.
            chart.setSelectFlags(flags);
            chart.selectElement(selectMode, true);
            chart.setSelectFlags(flags);
            chart.repaint();
            // The name and sub-selection follow the element actually selected, which may differ
            // from the requested mode.
            name = ColorCombo.getChartName(chart, chart.getSelectedElement(), flags);
            updateDefaultStyle(chart, chart.getSelectedElement(), flags);
        } else {
            // Redo restores the selection captured at undo, with the same clearing rules keyed on
            // savedSelectMode.
            if(savedSelectMode >= 0 && !isStaffMode) {
                chart.getShapeMediator().deSelectAll();
            }
            if(c != null && ((IShapeMediator) c.invoke(21, null)).isObjectSelect())
                ((IShapeMediator) c.invoke(21, null)).setObjectSelected(false);
            if(c != null && (BaseShapeMediator) c.invoke(26, null) != null && ((BaseShapeMediator) c.invoke(26, null)).getShapeMediator().isObjectSelect())
                ((BaseShapeMediator) c.invoke(26, null)).getShapeMediator().setObjectSelected(false);
            if(savedSelectMode == -1 && !context.getBook().getFrame().getSelectionState().objectInfo.isInGroup())
                savedSelectMode = 0;
            chart.setSelectFlags(savedFlags);
            chart.selectElement(savedSelectMode, true);
            chart.setSelectFlags(savedFlags);
            chart.repaint();
            int mode = chart.getSelectedElement();

            name = ColorCombo.getChartName(chart, mode, savedFlags);
            updateDefaultStyle(chart, mode, savedFlags);
        }

        // If attribute 32703 now points to no object under 95, the object stored under its old id
        // is cleared; e.g. an old id of 12 with no record at the new id sets entry 12 of table 95
        // to null.
        int newId = CellOps.findAttribute(((CellObjectData) chart.changeLog.getCellValues(chart.cellIndex)[0]).getAttributes(), 32703);
        AttributeRecord lastOperate = (AttributeRecord) chart.changeLog.getObject(95, newId);

        if(lastOperate == null && oldId != Integer.MAX_VALUE && oldId != -1) {
            chart.changeLog.setObject(95, oldId, null);
        }

        chart.repaint();
        // The chart name is pushed to the frame only outside a group.
        if(!context.getBook().getFrame().getSelectionState().objectInfo.isInGroup())
            ColorCombo.applyChartName(chart.getMainFrame(), chart, name);
        ChartHelper.refreshChart(chart.getMainFrame(), context.getSheetView(), this.selectChildren);
    }

    /**
     * Deselects every selected object other than this.so, and resets the sub-selection of any
     * other chart of type 3.
     */
    private void clearOtherSelections(Sheet sheet, ISolidObject[] objects) {
        if(objects != null) {
            int len = objects.length;
            // With several objects selected each is handled; type 21 objects themselves are
            // skipped.
            if(len > 1) {
                for(int i = 0; i < len; i++) {
                    if(objects[i] != null && objects[i].getObjectType() != 21 && !objects[i].equals(this.so)) {
                        if(sheet.getBook().getFrame().getActiveEditor() != null)
                            objects[i].setSelected((ShapeView) ((CommandReceiver) sheet.getBook().getFrame().getActiveEditor()).invoke(22, null), false);
                        if(objects[i].getObjectType() == 3 && objects[i].getDataByPointer() instanceof ChartContent)
                            ((ChartContent) objects[i].getDataByPointer()).getChartControl().setSubSelection(-1);
                    }
                }
            } else if(len == 1 && objects[0].getObjectType() == 21) {
                // A lone selection of type 21 has its direct children handled the same way, when
                // there are more than one.
                ISolidObject[] sos = objects[0].getDirectChild();
                if(sos != null) {
                    int l = sos.length;
                    if(l > 1) {
                        for(int j = 0; j < l; j++) {
                            if(sos[j] != null && sos[j].getObjectType() != 21 && !sos[j].equals(this.so)) {
                                if(sheet.getBook().getFrame().getActiveEditor() != null)
                                    sos[j].setSelected((ShapeView) ((CommandReceiver) sheet.getBook().getFrame().getActiveEditor()).invoke(22, null), false);
                                if(sos[j].getObjectType() == 3 && sos[j].getDataByPointer() instanceof ChartContent)
                                    ((ChartContent) sos[j].getDataByPointer()).getChartControl().setSubSelection(-1);
                            }
                        }
                    }
                }
            }
        }
    }

    // 当前选择模式对应的属性不存在时取消子选择
    private void updateDefaultStyle(ChartControl chart, int selectMode, int flags) {
        // Each selection mode maps to one index under key 786432: 7→0, 9→1, 8→2, 22→3, 23→4, 15→5,
        // 16→6, 24→7, 25→8; a missing value drops the sub-selection to 0.
        if(selectMode == 7) {
            Object style = DataAccess.findAttributeValue(chart.changeLog, chart.cellIndex, 786432, 0);
            if(style == null)
                chart.setSubSelection(0);
        } else if(selectMode == 9) {
            Object style = DataAccess.findAttributeValue(chart.changeLog, chart.cellIndex, 786432, 1);
            if(style == null)
                chart.setSubSelection(0);
        } else if(selectMode == 8) {
            Object style = DataAccess.findAttributeValue(chart.changeLog, chart.cellIndex, 786432, 2);
            if(style == null)
                chart.setSubSelection(0);
        } else if(selectMode == 15) {
            Object style = DataAccess.findAttributeValue(chart.changeLog, chart.cellIndex, 786432, 5);
            if(style == null)
                chart.setSubSelection(0);
        } else if(selectMode == 16) {
            Object style = DataAccess.findAttributeValue(chart.changeLog, chart.cellIndex, 786432, 6);
            if(style == null)
                chart.setSubSelection(0);
        } else if(selectMode == 22) {
            Object style = DataAccess.findAttributeValue(chart.changeLog, chart.cellIndex, 786432, 3);
            if(style == null)
                chart.setSubSelection(0);
        } else if(selectMode == 23) {
            Object style = DataAccess.findAttributeValue(chart.changeLog, chart.cellIndex, 786432, 4);
            if(style == null)
                chart.setSubSelection(0);
        } else if(selectMode == 24) {
            Object style = DataAccess.findAttributeValue(chart.changeLog, chart.cellIndex, 786432, 7);
            if(style == null)
                chart.setSubSelection(0);
        } else if(selectMode == 25) {
            Object style = DataAccess.findAttributeValue(chart.changeLog, chart.cellIndex, 786432, 8);
            if(style == null)
                chart.setSubSelection(0);
        } else if(selectMode == 18) {
            // Both 16-bit halves of flags are made zero-based and recombined; flags 0x00030002
            // gives id 0x00020001.
            int id = ((flags >> 16) - 1 << 16) + ((flags & 0xffff) - 1);
            // Bit 6 (value 64) set on a level stops the fallback; otherwise the next level's
            // flags, keyed by the high half alone, and then the 196608 defaults are ORed in.
            int imgCells = CellAttributeUtil.getAttributeFlags(chart.changeLog, chart.cellIndex, 327680, id, 31, -134);
            if(((imgCells >> 6) & 1) == 0) {
                int shapeCells = CellAttributeUtil.getAttributeFlags(chart.changeLog, chart.cellIndex, 655360, id >> 16, 31, -134);
                if(((shapeCells >> 6) & 1) == 0) {
                    shapeCells |= CellAttributeUtil.getDefaultAttributeFlags(chart.changeLog, chart.cellIndex, 196608, 31, -134);
                }
                imgCells |= shapeCells;
            }
            // If none of the low six bits are set after the fallback, the sub-selection is dropped
            // to 0.
            if((imgCells & 0x3F) == 0) {
                chart.setSubSelection(0);
            }
        }
    }

    // 复制单元格对象时需要逐个合并的属性
    private static int[] attrIdsA = {16199, 16200, 16201, 16202, 16203, 16204, 16205, 16206, 16207, 16210, 16208};
    /**
     * Keys merged through the property table 109 rather than directly; indexes match
     * extractAttributeB's results.
     */
    private static int[] attrIdsB = {32683, 32682};

    /**
     * Writes a clone of the source cell object into the target, then merges each listed attribute
     * so the target's existing entries are reused or removed rather than left behind.
     */
    public static void copyCellAttributes(ChangeLog sheetFrom, int cellFrom, ChangeLog sheetTo, int cellTo) {
        // Negative indexes, or a cell whose first value is not CellObjectData, on either side end
        // the copy without changes.
        if(cellFrom < 0 || cellTo < 0)
            return;

        Object[] toValue = sheetTo.getCellValues(cellTo);

        if(toValue == null || toValue.length < 1 || !(toValue[0] instanceof CellObjectData)) {
            return;
        }

        CellObjectData toData = (CellObjectData) toValue[0];

        Object[] fromValue = sheetFrom.getCellValues(cellFrom);

        if(fromValue == null || fromValue.length < 1 || !(fromValue[0] instanceof CellObjectData)) {
            return;
        }

        CellObjectData fromData = (CellObjectData) fromValue[0];


        // Target keys are read from its data before the clone replaces it, so its old ids can be
        // reused or removed.
        short[] idSA = fromData.getAttributes();
        short[] idSB = toData.getAttributes();

        int[] saA, sbA, saB, sbB;

        // Each array is parallel to attrIdsA or attrIdsB, so index i in both sides and in the
        // loops below names the same key.
        saA = extractAttributeA(idSA); //from cell's attributes
        sbA = extractAttributeA(idSB); //to cell's attributes

        saB = extractAttributeB(idSA);
        sbB = extractAttributeB(idSB);

        // Flag 0x32000000 matches the whole-object copy used for mode-zero snapshots.
        CellObjectData cellData = (CellObjectData) fromData.clone(sheetFrom, cellFrom, sheetTo, cellTo, 0x32000000);
        short[] resId = cellData.getAttributes();

        int len;

        len = saA.length;

        // putAttribute writes the merged id, or Integer.MAX_VALUE when the source lacked the key.
        for(int i = 0; i < len; i++) {
            resId = CellOps.putAttribute(resId, attrIdsA[i], mergeAttributeA(sheetFrom, saA[i], sheetTo, sbA[i]), false);
        }

        len = saB.length;

        for(int i = 0; i < len; i++) {
            resId = CellOps.putAttribute(resId, attrIdsB[i], mergeAttributeB(sheetFrom, saB[i], sheetTo, sbB[i]), false);
        }

        cellData.setAttributes(resId);

        // The merged clone replaces slot 0 of the target cell.
        sheetTo.setObject(cellTo, 0, cellData);
    }

    /**
     * Copies a present source key into the target, passing the target's existing id or -1 when it
     * has none; an absent source key removes the target's, and Integer.MAX_VALUE is returned.
     */
    private static int mergeAttributeA(ChangeLog changeLogA, int saA, ChangeLog changeLogB, int sbA) {
        int ret = Integer.MAX_VALUE;
        if(saA != Integer.MAX_VALUE) {
            ret = CellOps.copyAttributes(changeLogA, saA, changeLogB, sbA == Integer.MAX_VALUE ? -1 : sbA, 0x2000000);
        } else if(sbA != Integer.MAX_VALUE)
            CellOps.removeAttributes(changeLogB, sbA, changeLogB.getIndex());
        return ret;
    }

    /**
     * Same rule as mergeAttributeA, applied through property table 109 on both sheets.
     */
    private static int mergeAttributeB(ChangeLog changeLogA, int saB, ChangeLog changeLogB, int sbB) {
        int ret = Integer.MAX_VALUE;
        if(saB != Integer.MAX_VALUE) {
            ret = CellOps.copyPropertyAttribute(changeLogA, 109, saB, changeLogB, 109, -1, changeLogA.getIndex(), changeLogB.getIndex());
        } else if(sbB != Integer.MAX_VALUE)
            CellOps.removePropertyAttribute(changeLogB, 109, sbB, changeLogB.getIndex());
        return ret;
    }

    /**
     * Returns one lookup per entry of attrIdsA in the same order, Integer.MAX_VALUE where a key is
     * absent.
     */
    private static int[] extractAttributeA(short[] attrs) {
        int len = attrIdsA.length;
        int[] ret = new int[len];
        for(int i = 0; i < len; i++) {
            ret[i] = CellOps.findAttribute(attrs, attrIdsA[i]);
        }
        return ret;
    }

    private static int[] extractAttributeB(short[] attrs) {
        int len = attrIdsB.length;
        int[] ret = new int[len];
        for(int i = 0; i < len; i++) {
            ret[i] = CellOps.findAttribute(attrs, attrIdsB[i]);
        }
        return ret;
    }
}
