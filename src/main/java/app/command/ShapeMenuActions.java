/*
 * Shape and text-format command handler for documents whose action router target is a ChartHolder.
 * Most methods fetch that target from the context and return early when it is of another kind.
 * They then work on the view's shape mediator cast to SectionLayout. handleEvent covers two codes,
 * one for object layout and one for character scale. applyLayoutType wraps a layout-type change in
 * one compound undoable edit that also saves the change log's parameters from before and after.
 */
package app.command;

import app.base.text.model.CalcContext;
import app.base.text.caret.TextCaret;
import app.dragdrop.ChartHolder;
import app.dragdrop.EmbeddedContent;
import app.document.model.shape.LayoutUtil;
import app.document.model.shape.ParamChangeEdit;
import app.word.fields.layout.SectionLayout;
import app.table.selection.DocumentData;
import app.table.selection.DocumentModel;
import app.editor.format.NumberFormatter;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.object.ObjectViewLookup;
import app.dnd.ChangeEventFactory;
import app.shape.ops.ObjectEdit;
import shape.ops.UndoableEdit;
import app.tools.object.layer.LayerHelper;
import app.ui.MenuButton;
import app.sheet.util.SelectionUtil;

import emo.doors.ChangeLog;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.CommandTarget;
import emo.system.action.TextFormatHandler;

public class ShapeMenuActions extends TextFormatHandler {
    /**
     * Moves the selected objects to position in the editing view's layout. It then sends a change
     * event for the current selection and updates the layer with the same position. Nothing
     * happens without a mediator or a ChartHolder target.
     */
    @Override
    public void changeZOrder(int position) {
        if (this.context.getMediator() == null) return;
        CommandTarget target = this.context.getActionRouterState();
        if (!(target instanceof ChartHolder)) return;
        SectionLayout layout = (SectionLayout)((ChartHolder)target).getEditingView().getShapeMediator();
        layout.changePosition(position, null);
        layout.notifyChange(ChangeEventFactory.createEvent(layout.getView(), layout.getSelectedObjectsAndComment(0)));
        LayerHelper.updateLayer(this.context, position);
    }

    @Override
    public void createWordArt() {
        // Any ink mark is ended first, even when the target is not a ChartHolder and the method
        // then returns.
        if (this.context.getMediator() != null) this.context.getMediator().endInkMark();
        CommandTarget target = this.context.getActionRouterState();
        if (!(target instanceof ChartHolder)) return;
        TextDocumentView view = ((ChartHolder)target).getDocumentView();
        CalcContext calcContext = view.getContext();
        long start = view.getSelectionStart();
        long end = view.getSelectionEnd();
        SectionLayout layout = (SectionLayout)view.getShapeMediator();
        ISolidObject[] objects = SelectionUtil.toObjects(layout.getSelectedObjects(2));
        // a single selected object with embedded text supplies its own text range
        if (!layout.getView().isEditing() && objects != null && objects.length == 1) {
            // The object's own range is used only outside editing mode and only for
            // EmbeddedContent; in all other cases the view's selection range is kept.
            SolidContentInterface content = objects[0].getDataByPointer();
            if (content != null && content instanceof EmbeddedContent) {
                EmbeddedContent embedded = (EmbeddedContent)content;
                start = embedded.getStart();
                end = embedded.getEnd();
            }
        }

        // The text is read from start for end minus start characters, with 30 as the last
        // argument. An empty result becomes null before it goes to getWordArtObject.
        String text = AppLookup.getWordArtText(calcContext, start, end - start, 30);
        if (text != null && text.length() <= 0) {
            text = null;
        }

        view.getShapeMediator().getWordArtObject(text);
        view.repaint();
    }

    @Override
    public void decreaseIndent() {
        CommandTarget target = this.context.getActionRouterState();
        if (target instanceof ChartHolder) {
            TextDocumentView view = ((ChartHolder)target).getEditingView();
            if (view != null) {
                ISolidObject[] selected = view.getShapeMediator().getSelectedObjectsAndComment(0);
                if (selected != null) {
                    int length = selected.length;
                }
            }
        }

        // The indent change itself comes from the superclass call, which runs whatever the target
        // is.
        super.decreaseIndent();
    }

    @Override
    public void increaseIndent() {
        CommandTarget target = this.context.getActionRouterState();
        if (target instanceof ChartHolder) {
            TextDocumentView view = ((ChartHolder)target).getEditingView();
            if (view != null) {
                ISolidObject[] selected = view.getShapeMediator().getSelectedObjectsAndComment(0);
                if (selected != null) {
                    int length = selected.length;
                }
            }
        }

        // As with decreaseIndent, the superclass performs the increase in every case.
        super.increaseIndent();
    }

    @Override
    public boolean handleEvent(int code, int param, MenuButton button, int sub, int index) {
        // Codes 0x181 and 0x240 return true once handled; any other code returns false.
        boolean handled = true;
        switch(code) {
            case 0x181:
                // sub 11 formats the auto-shape layout with 6. When editing, and a view with
                // selected objects is found for the selection, that view's mediator gets the call;
                // otherwise the context mediator does. Any other sub is treated as a layout type
                // by applyLayoutType.
                if (sub == 11) {
                    IShapeMediator mediator = this.context.getMediator();
                    if (mediator.getView().isEditing()) {
                        TextDocumentView view = ObjectViewLookup.findView(mediator.getSelectedObjects());
                        if (view != null && view.getShapeMediator().getSelectedObjects() != null) {
                            view.getShapeMediator().formatAutoShapeLayout(6);
                            return true;
                        }
                    }

                    mediator.formatAutoShapeLayout(6);
                    return true;
                }

                this.applyLayoutType(sub);
                return handled;
            case 0x240:
                // 0 means: reuse the stored scale unless the option is already set
                if (sub == 0) {
                    if (this.context.getOptions().getOption(576, 8) != null) {
                        sub = 0;
                    } else {
                        sub = this.context.getScaleState().mode;
                    }
                } else {
                    // A non-zero sub becomes the stored mode, so later zero requests without the
                    // option set reuse it.
                    this.context.getScaleState().mode = sub;
                }

                // When selectSize is above 0, the scale goes to the dispatcher with 11 and the
                // original code. Otherwise setCharScale applies it to the view directly.
                if (this.context.getSelectionInfo().selectSize > 0) {
                    this.context.getDispatcher().dispatch(11, code, sub, null);
                } else {
                    this.setCharScale(sub);
                }

                // Option 576/8 is set to TRUE for any sub except 9 and cleared to null for 9, and
                // option 576 stores the mode. A zero request leaves the mode as it was, so the
                // previous mode is written back.
                this.context.getOptions().setOption(576, 8, 0, sub != 9 ? Boolean.TRUE : null);
                this.context.getOptions().setOptionValue(576, this.context.getScaleState().mode);
                return handled;
        }

        handled = false;
        return handled;
    }

    /**
     * Type 18 goes to the superclass, whose result is dropped. Type 78 passes value and whether
     * flag is 0 to applyOption when a view is found. Every path returns null.
     */
    @Override
    public Object execute(Object value, int type, int flag) {
        TextDocumentView view = AppLookup.getDocumentView(this.context);
        if (type == 18) {
            super.execute(value, type, flag);
        } else if (view != null && type == 78) {
            view.getFormatActions().applyOption(view, value, flag == 0);
        }

        return null;
    }

    @Override
    public void setFillColorIndex(int color) {
        // While a chart is selected (selectChart not -1) nothing changes. Otherwise the context's
        // NumberFormatter sets the auto-shape fill color and refreshes the editor background.
        if (this.context.getSelectionInfo().selectChart != -1) {
            return;
        }
        NumberFormatter.forContext(this.context).setAutoShapeFillColor(color);
        NumberFormatter.forContext(this.context).changeEditorBackground();
    }

    /**
     * Changes the layout type of exactly one selected object in the editing view; zero or several
     * objects return before beginEdit. The stored byte for each type is 0 to 6, 1 to 0, 2 to 3, 3
     * to 4, 4 to 5, 5 to 1 and 6 to 2. Any other type changes nothing but still records and
     * commits an edit.
     */
    private void applyLayoutType(int type) {
        CommandTarget target = this.context.getActionRouterState();
        if (!(target instanceof ChartHolder)) return;
        TextDocumentView view = ((ChartHolder)target).getEditingView();
        ChangeLog changeLog = view.getContext().getChangeLog();
        SectionLayout layout = (SectionLayout)view.getShapeMediator();
        ISolidObject[] selected = layout.getSelectedObjectsAndComment(0);
        if (selected == null || selected.length != 1) return;
        view.beginEdit();
        // The UndoableEdit with 10 is created before any change and is the first edit in the
        // ObjectEdit compound. The parameter edit is added after the change, and end then closes
        // the compound.
        UndoableEdit undoEdit = new UndoableEdit(layout, selected, 10);
        CompoundEdit compound = new ObjectEdit(layout, selected, selected);
        compound.addEdit(undoEdit);
        TextCaret caret = view.getCaret();
        // offset is the document position of the object's position ID. The caret uses it when the
        // object moves into or out of layout byte 6.
        long offset = view.getContext().getPositionOffset(selected[0].getPositionID());
        byte layoutType = (byte) selected[0].getLayoutType();
        // parameters before the change, kept for undo
        Object oldParams = DocumentData.getOption(changeLog, 77, 1) == null ? null : ((int[])DocumentData.getOption(changeLog, 77, 1)).clone();
        // Cloning means later writes to option 77 cannot alter the saved old array; option 78 is
        // read as an Integer without a copy.
        Integer oldIndex = (Integer)DocumentData.getOption(changeLog, 78, 1);
        // When the object is at byte 6 and the request is for another type (type not 0), the
        // layout is unlocked first if hasLayoutLock reports false.
        if (layoutType == 6 && type != 0 && !AppLookup.hasLayoutLock(view)) {
            AppLookup.unlockLayout(view);
        }

        switch(type) {
            case 0:
                // Moving into byte 6 detaches and reattaches the object's column around the
                // change. The caret is then anchored at offset and moved one past it, and in table
                // mode the table model is moved to offset as well.
                if (layoutType != 6) {
                    int columnNumber = selected[0].getColumnNumber();
                    layout.detachColumn(columnNumber);
                    selected[0].setLayoutType((byte)6);
                    layout.attachColumn(columnNumber);
                    caret.anchorAt(offset);
                    caret.moveTo(offset + 1L);
                    CalcContext calcContext = view.getContext();
                    if (calcContext.isTableMode()) ((DocumentModel)calcContext).getTableModel().setPosition(offset);
                }
                break;
            case 1:
                if (layoutType != 0) {
                    // For the other targets, an object in a floating layout is detached and
                    // reattached around LayoutUtil.applyLayout, and it loses its caret anchor if
                    // it was at 6. A non-floating object only gets its layout byte set.
                    if (this.isFloatingLayout(layoutType)) {
                        if (layoutType == 6) caret.clearAnchor(offset);
                        int columnNumber = selected[0].getColumnNumber();
                        layout.detachColumn(columnNumber);
                        LayoutUtil.applyLayout(selected[0], (byte)0);
                        layout.attachColumn(columnNumber);
                    } else selected[0].setLayoutType((byte)0);
                }
                break;
            case 2:
                if (layoutType != 3) {
                    if (this.isFloatingLayout(layoutType)) {
                        if (layoutType == 6) caret.clearAnchor(offset);
                        int columnNumber = selected[0].getColumnNumber();
                        layout.detachColumn(columnNumber);
                        LayoutUtil.applyLayout(selected[0], (byte)3);
                        layout.attachColumn(columnNumber);
                    } else selected[0].setLayoutType((byte)3);
                }
                break;
            case 3:
                // Type 3 always takes the detach, applyLayout and attach path, even from a
                // non-floating layout.
                if (layoutType != 4) {
                    if (layoutType == 6) caret.clearAnchor(offset);
                    int columnNumber = selected[0].getColumnNumber();
                    layout.detachColumn(columnNumber);
                    LayoutUtil.applyLayout(selected[0], (byte)4);
                    layout.attachColumn(columnNumber);
                }
                break;
            case 4:
                if (layoutType != 5) {
                    if (this.isFloatingLayout(layoutType)) {
                        if (layoutType == 6) caret.clearAnchor(offset);
                        int columnNumber = selected[0].getColumnNumber();
                        layout.detachColumn(columnNumber);
                        LayoutUtil.applyLayout(selected[0], (byte)5);
                        layout.attachColumn(columnNumber);
                    } else selected[0].setLayoutType((byte)5);
                }
                break;
            case 5:
                if (layoutType != 1) {
                    if (this.isFloatingLayout(layoutType)) {
                        if (layoutType == 6) caret.clearAnchor(offset);
                        int columnNumber = selected[0].getColumnNumber();
                        layout.detachColumn(columnNumber);
                        LayoutUtil.applyLayout(selected[0], (byte)1);
                        layout.attachColumn(columnNumber);
                    } else selected[0].setLayoutType((byte)1);
                }
                break;
            case 6:
                if (layoutType != 2) {
                    if (this.isFloatingLayout(layoutType)) {
                        if (layoutType == 6) caret.clearAnchor(offset);
                        int columnNumber = selected[0].getColumnNumber();
                        layout.detachColumn(columnNumber);
                        LayoutUtil.applyLayout(selected[0], (byte)2);
                        layout.attachColumn(columnNumber);
                    } else selected[0].setLayoutType((byte)2);
                }
        }

        // The parameters are read again after the change, and ParamChangeEdit keeps both the old
        // and new states.
        Object newParams = DocumentData.getOption(changeLog, 77, 1) == null ? null : ((int[])DocumentData.getOption(changeLog, 77, 1)).clone();
        Integer newIndex = (Integer)DocumentData.getOption(changeLog, 78, 1);
        ParamChangeEdit paramEdit = new ParamChangeEdit(changeLog, oldParams, oldIndex, newParams, newIndex);
        compound.addEdit(paramEdit);
        compound.end();
        // The compound is posted to the context before commitEdit. Afterwards the layout is
        // synchronized for the object and a range change event is sent.
        view.getContext().postEdit(compound);
        view.commitEdit("对象格式");
        layout.synchronizeState(selected[0]);
        layout.notifyChange(ChangeEventFactory.createRangeEvent(layout.getView(), selected[0]));
    }

    /**
     * Layout bytes 6 and 4 count as floating; all other bytes take the direct setLayoutType path
     * in applyLayoutType.
     */
    private boolean isFloatingLayout(byte layoutType) {
        return layoutType == 6 || layoutType == 4;
    }

    @Override
    protected void setJustifyAlign(TextDocumentView view) {
        view.getFormatActions().applyJustify(view, this);
    }

    @Override
    public void setCharScale(int scale) {
        TextDocumentView view = AppLookup.getDocumentView(this.context);
        view.getFormatActions().applyCharScale(view, scale);
    }

    @Override
    public void groupSelection() {
        // Grouping and ungrouping act on the document view of a ChartHolder target and repaint it;
        // other targets are ignored.
        CommandTarget target = this.context.getActionRouterState();
        if (!(target instanceof ChartHolder)) return;
        TextDocumentView view = ((ChartHolder)target).getDocumentView();
        view.getShapeMediator().setGroup();
        view.repaint();
    }

    @Override
    public void ungroupSelection() {
        CommandTarget target = this.context.getActionRouterState();
        if (!(target instanceof ChartHolder)) return;
        TextDocumentView view = ((ChartHolder)target).getDocumentView();
        view.getShapeMediator().setUnGroup();
        view.repaint();
    }

    @Override
    public void insertPictureFill() {
        super.insertPictureFill();
    }

    /**
     * value is not read and the method has no effect.
     */
    public void ignoreLayout(int value) {
    }
}
