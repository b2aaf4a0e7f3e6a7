/*
 * Carries out the sheet edit-menu commands: inserting before or after the selection, copy, cut and
 * paste, fills, clearing, select-all, sheet-tab operations, insert and delete cells, and object
 * ordering. handleMouse is the entry point; it maps a command type number to a helper, and
 * handleQuery and queryCommand answer typed requests. Most helpers choose a target in the same
 * order: an equation being edited, then an editing plugin object or chart/shape mediator, then the
 * in-cell editor, and finally the workbook's active sheet selection. The formula bar, reached
 * through context.selectionCache, is kept in step with the in-cell text view whenever a helper
 * edits text there.
 */
package app.chart.action;

import app.editor.CellEditor;
import app.editor.ClipAssistant;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.caret.TextCaret;
import app.editor.content.ContentSource;
import app.ui.DocumentMenu;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.editor2.ObjectStateHandler;
import app.find.SpecialCellDialog;
import app.find.UnhideSheetsDialog;
import app.find.MoveSheetDialog;
import app.find.PasteSpecialDialog;
import app.find.CrossSheetFillDialog;
import app.find.FillRandomDialog;
import app.find.DataSeriesDialog;
import app.find.FindReplaceManager;
import app.find.MoveSheetDialog;
import app.door.check.LayoutUtils;
import app.paste.ClipPaster;
import app.paste.ClipPasteHelper;
import app.chart.ops.fill.FillCommand;
import sheet.fill.SimpleFill;
import app.actions.PictureInsertHelper;
import app.macro.cell.ImageCellRenderer;
import emo.text.input.CellEditorComponent;
import app.comment.CellExtension;
import app.editor.keyinput.FormulaBar;
import app.editor2.SheetLayout;
import app.sheet.layout.SelectionHelper;
import app.doors.shift.LinkOps;
import app.drawing.objects.DrawObjectList;
import app.drawing.objects.ClickContext;
import app.ui.MenuButton;
import app.ui.WindowKeyHandler;
import app.chart.editor.ChartEditorMediator;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SelectionUtil;
import app.sheet.util.ChartFinder;
import app.sheet.util.SheetUtil;
import app.editor.toolstate.Lookup;
import app.equation.action.EquationActions;
import app.dnd.BaseShapeView;
import app.dnd.ChangeEventFactory;
import app.table.cellops.DeleteCellDialog;
import app.dialog2.RenameDialog;
import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditHelper;
import emo.doors.AppDocument;
import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.CellCommand;
import emo.doors.action.PropertyReader;
import emo.file.io.newbook.NewDialog;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.plugin.IPlugins;
import emo.system.link.ClipItem;
import emo.system.link.object.ObjectLinker;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * All state comes from the inherited context field: current page, document manager, editor
 * manager, action router and services. The class adds no fields of its own, so each call re-reads
 * the current page and document instead of caching them.
 */
public class TableEditMenu extends emo.system.action.FileCommandHandler {

    /**
     * Inserts insertCount items before the selection along one of two paths. If a cell is being
     * text-edited (by anything but an ImageCellRenderer), a chart is editing text, or a
     * ChartEditorMediator view is editing, the insert runs through the PropertyReader service and
     * the formula bar is resynced from the in-cell text. Otherwise the undo manager from
     * EmbedHelper applies it to the workbook and the view is refreshed. A null current page ends
     * the call with no effect.
     */
    private void pasteBeforeSelection(int insertCount) {
        SheetView sheetView = (SheetView) context.getCurrentPage();
        if (sheetView == null) {
            return;
        }
        IShapeMediator mediator = sheetView.getShapeMediator();
        // passThrough turns false only when the mediator is a ChartEditorMediator whose view is
        // editing. hasChartSelected becomes true whenever that mediator returns a selection array,
        // even an empty one.
        boolean passThrough = true;
        boolean hasChartSelected = false;
        if (mediator != null && mediator instanceof ChartEditorMediator) {
            if (mediator.getView() != null && mediator.getView().isEditing()) {
                passThrough = false;
            }
            if (mediator.getSelectedObjects() != null) {
                hasChartSelected = true;
            }
        }
        // Any one of the three conditions sends the insert through the text-editing path; all
        // three false (for example, no cell editing, no chart text editing and no editing chart
        // mediator) selects the workbook path in the else branch.
        if (((sheetView.isCellEditing()) && !(sheetView.getCellEditor() instanceof ImageCellRenderer))
                || ((sheetView.getChartView() != null) && sheetView.getChartView().isEditingText()) || !passThrough) {

            // Service 2 is cast to PropertyReader. begin must come before insertBefore, and
            // endInsertBefore closes the operation before the action router is refreshed.
            PropertyReader eFunc = (PropertyReader) context.getServices().getService(2, null);
            eFunc.begin();

            eFunc.insertBefore(insertCount);
            eFunc.endInsertBefore();
            context.getActionRouter().refresh();

            CellEditor editor = context.getEditorManager().getActiveEditor();

            if (editor != null && editor instanceof CellEditorComponent) {
                TextDocumentView docView = ((CellEditorComponent) editor).getTextView();
                // The editor text is captured before the edit helper commits, and the caret
                // position is read afterwards; both are then copied into the formula bar.
                String s = docView.getText();
                sheetView.getEditHelper().commit();
                int pos = (int) docView.getCaret().getPosition();
                // A trailing carriage return is dropped before the text goes to the formula bar:
                // "abc\r" becomes "abc", and a null string passes through to setText unchanged.
                if ((s != null) && s.endsWith("\r")) {
                    s = s.substring(0, s.length() - 1);
                }
                ((FormulaBar) context.selectionCache).setText(s);
                // The formula field may have no caret; in that case the caret position is not
                // restored, but the selection below is still mirrored.
                TextCaret caret = ((FormulaBar) context.selectionCache).formulaField.getCaret();
                if (caret != null) {
                    caret.setPosition(pos);
                }
                ((FormulaBar) context.selectionCache).select((int) docView.getSelectionStart(), (int) docView.getSelectionEnd());
                ((CellEditorComponent) editor).finishEdit();
                // Editing is restarted on the view's sheet with argument 0 only when sync is
                // enabled and the edit helper reports a non-null, empty pending array; a null
                // array or one with entries skips the restart.
                if (context.getEditorManager().isSyncEnabled() && sheetView.getEditHelper().getPendingItems() != null
                        && sheetView.getEditHelper().getPendingItems().length == 0) {
                    context.getEditorManager().startEdit(sheetView.getSheet(), 0);
                }
                // The formula bar's selection display is updated with argument 0 only when editor
                // sync is enabled.
                if (context.getEditorManager().isSyncEnabled() && (((FormulaBar) context.selectionCache) != null)) {
                    ((FormulaBar) context.selectionCache).updateForSelection(0);
                }
            }
        } else {
            // Workbook path: the undo manager is prepared first. Chart editing, the bean, any
            // hyperlink tip and cell editing are then torn down, and only after that is
            // insertBefore applied to the workbook.
            EmbedHelper.resolveUndoManager(context).prepareInsertBefore();
            if (!hasChartSelected) {
                // Chart editing is stopped only when no ChartEditorMediator selection was recorded
                // above.
                sheetView.getChartView().stopChartEdit();
            }
            sheetView.getObjectMediator().removeBean();
            if (sheetView.getObjectMediator().getHyperlinkTip() != null) {
                // An open hyperlink tip is closed with code 6 before the insert.
                sheetView.getObjectMediator().getHyperlinkTip().close(6);
            }
            // Cell editing is stopped unless the editor component is a ChartControl, so a chart
            // control editor is left open across the insert.
            if (sheetView.isCellEditing() && !(context.getEditorManager().getEditorComponent() instanceof ChartControl)) {
                sheetView.stopCellEditing();
            }
            EmbedHelper.resolveUndoManager(context).insertBefore(sheetView.getWorkbook(), insertCount);
            // The current page is read again after the insert and null-checked on its own;
            // sheetView is not reused for the follow-up steps.
            SheetView activeView = (SheetView) context.getCurrentPage();
            if (activeView != null) {
                // When a chart view is selected, its object edit is committed. The object mediator
                // is then resynchronized with its selection unless the chart edit mode is 1.
                if ((activeView.getChartView() != null)
                        && activeView.getChartView().isSelected()) {
                    activeView.commitObjectEdit();
                    if (activeView.getChartView().getEditMode() != 1) {
                        activeView.getObjectMediator().synchronizeState(activeView.getObjectMediator().getSelectedObjects());
                    }
                }
                activeView.refreshView();
                // After the view refresh, the workbook's edit history is marked, and all
                // components are repainted through EmbedHelper.
                activeView.getWorkbook().getEditHistory().markStep();
                EmbedHelper.repaintComponents(context);
                // An extra repaint happens only when the active id lies between 465537 and 475536
                // inclusive; for example, 470000 repaints and 475537 does not.
                if (activeView.getActiveId() >= 465537 && activeView.getActiveId() <= 475536) {
                    activeView.repaint();
                }
                // The action router is refreshed only when the sheet is unlocked, no chart is
                // selected, and option 360 is off. The cell extension's current entry is cleared
                // either way.
                if (!activeView.getSheet().isLocked()
                        && (activeView.getChartView() == null || !activeView.getChartView().isSelected())
                        && !context.getOptions().isEnabled(360)) {
                    context.getActionRouter().refresh();
                }
                ((CellExtension) activeView.getSheet().getCellExtension()).setCurrent(null);
            }
        }
    }

    /**
     * Inserts insertCount items after the selection, using the same two-path choice as
     * pasteBeforeSelection, with these differences. On the text path, the router is refreshed
     * after the formula bar sync rather than before, and the caret protection may be lifted. On
     * the workbook path, the formula bar is resynced from the active editor, and no history mark
     * or id-range repaint is done.
     */
    private void pasteAfterSelection(int insertCount) {
        SheetView sheetView = (SheetView) context.getCurrentPage();
        if (sheetView == null) {
            return;
        }
        IShapeMediator mediator = sheetView.getShapeMediator();
        boolean passThrough = true;
        boolean hasChartSelected = false;
        if (mediator != null && mediator instanceof ChartEditorMediator) {
            if (mediator.getView() != null && mediator.getView().isEditing()) {
                passThrough = false;
            }
            if (mediator.getSelectedObjects() != null) {
                hasChartSelected = true;
            }
        }
        if (((sheetView.isCellEditing()) && !(sheetView.getCellEditor() instanceof ImageCellRenderer))
                || ((sheetView.getChartView() != null) && sheetView.getChartView().isEditingText()) || !passThrough) {
            // begin, insertAfter and endInsertAfter must be called in this order on the
            // PropertyReader service obtained with id 2.
            PropertyReader eFunc = (PropertyReader) context.getServices().getService(2, null);
            eFunc.begin();
            eFunc.insertAfter(insertCount);
            eFunc.endInsertAfter();
            CellEditor editor = context.getEditorManager().getActiveEditor();
            if (editor != null && editor instanceof CellEditorComponent) {
                TextDocumentView docView = ((CellEditorComponent) editor).getTextView();
                String s = docView.getText();
                sheetView.getEditHelper().commit();
                int pos = (int) docView.getCaret().getPosition();
                // As in the insert-before path, a single trailing carriage return is trimmed; text
                // without one is copied unchanged.
                if ((s != null) && s.endsWith("\r")) {
                    s = s.substring(0, s.length() - 1);

                }
                ((FormulaBar) context.selectionCache).setText(s);
                TextCaret caret = ((FormulaBar) context.selectionCache).formulaField.getCaret();
                if (caret != null) {
                    caret.setPosition(pos);
                }
                // The in-cell selection start and end are truncated to int and applied to the
                // formula bar, so both views show the same range.
                int x = (int) docView.getSelectionStart();
                int y = (int) docView.getSelectionEnd();
                ((FormulaBar) context.selectionCache).select(x, y);
                ((CellEditorComponent) editor).finishEdit();
                // When the formula bar reports a sync lock, the in-cell caret's protected flag is
                // cleared after finishEdit.
                if (((FormulaBar) context.selectionCache).isSyncLocked()) {
                    docView.getCaret().setProtected(false);
                }
                if (context.getEditorManager().isSyncEnabled() && (((FormulaBar) context.selectionCache) != null)) {
                    ((FormulaBar) context.selectionCache).updateForSelection(0);
                }
            }
            // The refresh runs last on this path, after the formula bar has taken the new text,
            // caret and selection.
            context.getActionRouter().refresh();
        } else {
            // The undo manager is prepared for an insert-after before chart, bean, hyperlink tip
            // and cell editing are torn down. insertAfter is then applied to the view's workbook.
            EmbedHelper.resolveUndoManager(context).prepareInsertAfter();
            if (!hasChartSelected) {
                sheetView.getChartView().stopChartEdit();
            }
            sheetView.getObjectMediator().removeBean();
            if (sheetView.getObjectMediator().getHyperlinkTip() != null) {
                sheetView.getObjectMediator().getHyperlinkTip().close(6);
            }
            if (sheetView.isCellEditing() && !(context.getEditorManager().getEditorComponent() instanceof ChartControl)) {
                sheetView.stopCellEditing();
            }
            // The undo manager's insertAfter receives the workbook that owned the original view,
            // even though the current page is re-read on the next line.
            EmbedHelper.resolveUndoManager(context).insertAfter(sheetView.getWorkbook(), insertCount);
            SheetView activeView = (SheetView) context.getCurrentPage();
            if (activeView != null) {
                if ((activeView.getChartView() != null)
                        && activeView.getChartView().isSelected()) {
                    activeView.commitObjectEdit();
                    if (activeView.getChartView().getEditMode() != 1) {
                        activeView.getObjectMediator().synchronizeState(activeView.getObjectMediator().getSelectedObjects());
                    }
                }
                activeView.refreshView();
            }
            // If an editor is still active after the insert and it is a CellEditorComponent, its
            // text (minus a trailing \r) and caret position are copied to the formula bar. Nothing
            // is committed or finished here, unlike the text path.
            if (context.getEditorManager().getActiveEditor() != null) {
                if (context.getEditorManager().getActiveEditor() instanceof CellEditorComponent) {
                    TextDocumentView docView = ((CellEditorComponent) context.getEditorManager().getActiveEditor()).getTextView();
                    String s = docView.getText();
                    int pos = (int) docView.getCaret().getPosition();
                    if ((s != null) && s.endsWith("\r")) {
                        s = s.substring(0, s.length() - 1);

                    }
                    ((FormulaBar) context.selectionCache).setText(s);
                    TextCaret caret = ((FormulaBar) context.selectionCache).formulaField.getCaret();
                    if (caret != null) {
                        caret.setPosition(pos);
                    }
                }
                // The selection refresh uses argument 0 and depends only on sync being enabled,
                // not on the editor's type.
                if (context.getEditorManager().isSyncEnabled() && (((FormulaBar) context.selectionCache) != null)) {
                    ((FormulaBar) context.selectionCache).updateForSelection(0);
                }
            }
            // Components are repainted even when the re-read view is null. The router refresh and
            // the cell-extension reset below still require a view.
            EmbedHelper.repaintComponents(context);
            if (activeView != null) {
                if (!activeView.getSheet().isLocked()
                        && (activeView.getChartView() == null || !activeView.getChartView().isSelected())
                        && !context.getOptions().isEnabled(360)) {
                    context.getActionRouter().refresh();
                }
                ((CellExtension) activeView.getSheet().getCellExtension()).setCurrent(null);
            }
        }
    }

    /**
     * Routes a copy in three steps. First, an equation that is the single selection and is being
     * edited copies itself. Next, a single selected object whose data has a content type above
     * 10000 and is editing gets plugin action 20. Otherwise, the active sheet's selection ranges
     * go to ClipPasteHelper.paste with mode 1 and flag true. A missing document, workbook or sheet
     * ends the call silently.
     */
    public void copyContent() {
        if (context.getSelectionInfo().selectSize == 1 && context.getSelectionInfo().selectEquation != -1
                && context.getEquationEditor().isEditing()) {
            context.getEquationEditor().copy(context);
            return;
        }
        SheetView view = (SheetView) context.getCurrentPage();
        if (view != null && view.getObjectMediator()
                != null) {
            ISolidObject selected[] = view.getObjectMediator().getSelectedObjects();
            // All four tests must hold for the plugin route: exactly one selected object, non-null
            // data, a content type strictly greater than 10000 (10000 itself fails), and an active
            // edit.
            if (selected != null
                    && selected.length == 1
                    && selected[0].getDataByPointer()
                    != null
                    && selected[0].getDataByPointer()
                    .getContentType() > 10000
                    && selected[0].getDataByPointer()
                    .isEditing()) {
                ((IPlugins) selected[0].getDataByPointer()).
                        doAction(20);
                return;
            }
        }
        // The clipboard step reads the active document's workbook, not the current page's view, so
        // the copy covers whichever sheet that workbook reports as active.
        AppDocument document = context.getDoorManager().getActiveDocument();
        if (document == null) {
            return;
        }
        IWorkbook wb = document.getWorkbook();
        if (wb == null) {
            return;
        }
        Sheet sheet = wb.getActiveSheet();
        if (sheet == null) {
            return;
        }
        ClipPasteHelper.paste(wb, sheet, sheet.getSelectionRanges(), 1, true);
    }

    /**
     * Routes a cut the same way copyContent routes a copy. An editing equation cuts itself, a
     * qualifying plugin object gets action 21, and otherwise the active sheet's selection ranges
     * go to ClipPasteHelper.cut.
     */
    public void cutContent() {
        if (context.getSelectionInfo().selectSize == 1 && context.getSelectionInfo().selectEquation != -1
                && context.getEquationEditor().isEditing()) {
            context.getEquationEditor().cut(context);
            return;
        }
        SheetView view = (SheetView) context.getCurrentPage();
        if (view != null && view.getObjectMediator()
                != null) {
            ISolidObject selected[] = view.getObjectMediator().getSelectedObjects();
            // The plugin test matches copyContent's exactly; only the action number sent differs.
            if (selected != null
                    && selected.length == 1
                    && selected[0].getDataByPointer()
                    != null
                    && selected[0].getDataByPointer()
                    .getContentType() > 10000
                    && selected[0].getDataByPointer()
                    .isEditing()) {
                ((IPlugins) selected[0].getDataByPointer()).
                        doAction(21);
                return;
            }
        }
        AppDocument document = context.getDoorManager().getActiveDocument();
        if (document == null) {
            return;
        }
        IWorkbook wb = document.getWorkbook();
        if (wb == null) {
            return;
        }
        Sheet sheet = wb.getActiveSheet();
        if (sheet == null) {
            return;
        }
        ClipPasteHelper.cut(wb, sheet, sheet.getSelectionRanges());
    }

    /**
     * Routes a paste the same way: an editing equation, then a qualifying plugin object with
     * action 22, then a clipboard paste into the active sheet. For the sheet case, the clipboard
     * is pasted across every selected sheet index with flag -1. The current view then updates its
     * workbook for the paste and refreshes its chart view.
     */
    public void pasteContent() {
        if (context.getSelectionInfo().selectSize == 1 && context.getSelectionInfo().selectEquation != -1
                && context.getEquationEditor().isEditing()) {
            context.getEquationEditor().paste(context);
            return;
        }
        SheetView view = (SheetView) context.getCurrentPage();
        if (view != null && view.getObjectMediator()
                != null) {
            ISolidObject selected[] = view.getObjectMediator().getSelectedObjects();
            if (selected != null
                    && selected.length == 1
                    && selected[0].getDataByPointer()
                    != null
                    && selected[0].getDataByPointer()
                    .getContentType() > 10000
                    && selected[0].getDataByPointer()
                    .isEditing()) {
                ((IPlugins) selected[0].getDataByPointer()).doAction(22);
                return;
            }
        }
        AppDocument document = context.getDoorManager().getActiveDocument();
        if (document == null) {
            return;
        }
        IWorkbook wb = document.getWorkbook();
        if (wb == null) {
            return;
        }
        Sheet sheet = wb.getActiveSheet();
        if (sheet == null) {
            return;
        }

        // The selected sheet indexes and the active sheet's selection ranges are read before the
        // history mark, and both go to the paste.
        int[] pos = wb.getSelectedSheetIndexes();
        Vector filled = sheet.getSelectionRanges();
        // The history is marked before the clipboard paste; pasteWithMode keeps the same order.
        wb.getEditHistory().markStep();
        // Flag -1 is passed in the position where pasteWithMode passes its caller's flag; command
        // 339 supplies that flag from the button item.
        ClipPasteHelper.pasteFromClipboard(wb, sheet, pos, filled,
                -1);
        SheetView activeView = (SheetView) context.getCurrentPage();
        if (activeView != null) {
            // updateAfterPaste receives the current view's active id; the chart view refresh
            // follows it.
            activeView.getWorkbook().updateAfterPaste(activeView.getActiveId());
            activeView.getChartView().refresh();
        }
    }

    /**
     * Pastes the clipboard into the selected sheets using the caller's flag, skipping the equation
     * and plugin routes and the view refresh that pasteContent performs. An active document must
     * exist, because it is used without a null check; a null workbook or active sheet ends the
     * call.
     */
    public void pasteWithMode(int pasteFlag) {
        AppDocument document = context.getDoorManager().getActiveDocument();
        IWorkbook wb = document.getWorkbook();
        if (wb == null) {
            return;
        }
        Sheet sheet = wb.getActiveSheet();
        if (sheet == null) {
            return;
        }
        int[] pos = wb.getSelectedSheetIndexes();
        Vector filled = sheet.getSelectionRanges();
        wb.getEditHistory().markStep();
        ClipPasteHelper.pasteFromClipboard(wb, sheet, pos, filled,
                pasteFlag);
    }

    /**
     * Starts the format painter. It runs on the workbook when router state 65536 is absent or the
     * shape view edit mode is 0. It runs on the text view of the first selected text object when
     * the shape mediator's edit mode is 1. Any other edit mode does nothing.
     */
    private void applyFormat(IWorkbook wb) {
        // Because of short-circuiting, the current page cast and the edit mode lookup happen only
        // when state 65536 is present.
        if (!context.getActionRouter().hasState(65536)
                || ((SheetView) context.getCurrentPage()).getShapeMediator().getView().getEditMode()
                == 0) {
            wb.startFormatPaint();
        } else {
            IShapeMediator objMediator = context.getShapeMediator();
            if (objMediator != null) {
                if (objMediator.getView().getEditMode() == 1) {
                    // Only the first entry of the filtered text objects decides whether Lookup is
                    // asked for a text view; the whole array is then passed to Lookup.
                    ISolidObject selected[] = SelectionUtil.getTextObjects(objMediator.getSelectedObjects());
                    if (selected[0] != null) {
                        TextDocumentView shapeEditor = Lookup.getTextView(selected);
                        if (shapeEditor != null) {
                            shapeEditor.getActions()
                                    .startFormatPaint(shapeEditor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the current selection in whatever has it. The formula bar's text view wins when it
     * has focus. Otherwise, the router states and edit modes pick among the in-cell editor, a
     * chart control, an image cell, sheet contents, the shape or chart mediator, an editing
     * equation, and the text or content of an edited shape.
     */
    private void deleteSelection() {
        // When the formula bar combo's text view owns focus, only its own selection is deleted,
        // and the in-cell editor is left untouched.
        if (((FormulaBar) context.selectionCache).editorCombo.getTextView().isFocusOwner()) {
            TextDocumentView formulaEditor = ((FormulaBar) context.selectionCache).editorCombo.getTextView();
            formulaEditor.getActions().deleteSelection(formulaEditor);
            return;
        }
        // The outer test splits the sheet and chart paths (state 65536 absent, or shape edit mode
        // 0) from the equation and shape-text path in the final else branch.
        if (!context.getActionRouter().hasState(65536)
                || context.getShapeMediator().getView().getEditMode() == 0) {
            // The cell path runs when state 16384 is absent and either state 65536 is absent or
            // the chart edit mode is not 0. Any other combination makes the shape or chart
            // mediator clear its content.
            if (!context.getActionRouter().hasState(16384)
                    && (!context.getActionRouter().hasState(65536)
                    || ((SheetView) context.getCurrentPage()).getChartView().getEditMode()
                    != 0)) {
                SheetView activeView = (SheetView) context.getCurrentPage();
                if (activeView.isCellEditing()) {
                    Component editor = context.getEditorManager().getEditorComponent();
                    if (editor instanceof TextDocumentView) {
                        TextDocumentView docView = (TextDocumentView) editor;
                        // startPos is the editor's text start for the selection end (0 for other
                        // editors), and endPos adds the text length. For example, a text start of
                        // 5 and a 10-character text give an endPos of 15.
                        long anchorCur = docView.getSelectionStart();
                        long editorCur = docView.getSelectionEnd();
                        long startPos = context.getEditorManager().getActiveEditor() instanceof CellEditorComponent
                                ? ((CellEditorComponent) context.getEditorManager().getActiveEditor()).getTextStart(editorCur) : 0;
                        long endPos = docView.getText().length() + startPos;
                        // A collapsed selection moves the formula caret to the same position; a
                        // range is mirrored into the formula bar as a selection instead.
                        if (docView.getSelectionStart() == docView.getSelectionEnd()) {
                            ((FormulaBar) context.selectionCache).formulaField.getCaret().setPosition((int) docView.getCaret().getPosition());
                        } else {
                            ((FormulaBar) context.selectionCache).select((int) anchorCur, (int) editorCur);
                        }
                        // Nothing below runs when the selection end lies beyond endPos, not even
                        // the formula bar refresh.
                        if (editorCur <= endPos) {
                            if (docView.getSelectionStart() == editorCur) {
                                if (editorCur
                                        != endPos) {
                                    editorCur++;
                                }
                            }
                            // The delete happens in the cell editor. The formula bar's selection,
                            // shifted by the editor's offset, is selected in the target view and
                            // then deleted. For example, a formula selection of 2 to 5 with offset
                            // 1 selects 3 to 6. Any exception in this block is swallowed, and the
                            // sync update below still runs.
                            try {
                                CellEditor cellEditor = activeView.getCellEditor();
                                TextDocumentView target = ((CellEditorComponent) cellEditor).getTextView();
                                // The caret's protected flag is saved before the delete and put
                                // back afterwards, so deleting cannot leave it changed.
                                boolean protect = target.getCaret().isProtected();
                                target.selectRange(((FormulaBar) context.selectionCache).getSelectionStart() + ((CellEditorComponent) cellEditor).getOffset(), ((FormulaBar) context.selectionCache).getSelectionEnd() + ((CellEditorComponent) cellEditor).getOffset());
                                target.getActions().deleteSelection(target);
                                target.getCaret().setProtected(protect);
                                String s = target.getText();
                                if (s.endsWith("\r")) {
                                    s = s.substring(0, s.length() - 1);
                                }
                                // The formula field deletes its own selection and then takes the
                                // target view's resulting selection, which keeps the two views
                                // aligned.
                                TextDocumentView ci = ((FormulaBar) context.selectionCache).formulaField;
                                ci.getActions().deleteSelection(ci);
                                ci.selectRange((int) target.getSelectionStart(), (int) target.getSelectionEnd());
                                if (context.getEditorManager().shouldFocusFormula()) {
                                    ci.requestFocusInWindow();
                                }
                                // The edit helper is restored only when the editor manager asks
                                // for it, and finishEdit always ends the block when no exception
                                // was thrown.
                                if (context.getEditorManager().needsRestore()) {
                                    activeView.getEditHelper().restore();
                                }
                                ((CellEditorComponent) cellEditor).finishEdit();
                            } catch (Exception e) {
                            }
                            if (context.getEditorManager().isSyncEnabled()
                                    && (((FormulaBar) context.selectionCache) != null)) {
                                ((FormulaBar) context.selectionCache).updateForSelection(0);
                            }
                        }
                    } else if (editor instanceof ChartControl) {
                        // A chart control editor stops editing first. With element 0 selected,
                        // cell editing is stopped, the view refreshed, and the workbook contents
                        // cleared. With any other element selected, text being edited is deleted
                        // from the control's text view, or else the control clears its selection.
                        ChartControl ctrl = (ChartControl) editor;
                        ChartEditHelper.stopEditing(context);
                        if (ctrl.getSelectedElement() != 0) {
                            if (ctrl.isTextEditing()) {
                                ctrl.getTextView()
                                        .getActions().deleteSelection(ctrl.getTextView());
                            } else {
                                ((ChartControl) editor).clearSelection();
                            }
                        } else {
                            activeView.stopCellEditing();
                            activeView.refreshView();
                            context.getDoorManager().getActiveDocument().getWorkbook().clearContents();
                        }
                    } else if (context.getEditorManager().getActiveEditor()
                            instanceof ImageCellRenderer) {
                        // For an image cell, editing stops, the view refreshes, and a single cell
                        // (1 row by 1 column) at the active row and column is cleared before the
                        // cursor is reset.
                        SheetView sheetView = (SheetView) context.getCurrentPage();
                        sheetView.stopCellEditing();
                        sheetView.refreshView();
                        context.getDoorManager().getActiveDocument().getWorkbook().clearRange(sheetView.getActiveRow(), sheetView.getActiveColumn(), 1, 1);
                        sheetView.setCursor(SheetLayout.defaultCursor);
                    }
                } else {
                    // When no cell is being edited, the workbook contents are cleared. The cursor
                    // is then reset only if the mouse pointer is over the active cell.
                    context.getDoorManager().getActiveDocument().getWorkbook().clearContents();
                    activeView = (SheetView) context.getCurrentPage();
                    Sheet sheet = activeView.getSheet();
                    sheet.getSelectionRanges();
                    // The pointer's screen location is converted into view coordinates before it
                    // is tested against the active cell's bounds in the active pane.
                    Point p = MouseInfo.getPointerInfo().getLocation();
                    SwingUtilities.convertPointFromScreen(p, activeView);
                    if (activeView.getCellBounds(activeView.getActivePane(), activeView.getActiveRow(), activeView.getActiveColumn(), true).contains(p.x, p.y)) {
                        activeView.setCursor(SheetLayout.defaultCursor);
                    }
                }
            } else {
                // A ChartEditorMediator clears its own content; any other mediator leaves the
                // clearing to the view's object mediator.
                IShapeMediator mediator = ((SheetView) context.getCurrentPage()).getShapeMediator();
                if ((mediator != null && mediator instanceof ChartEditorMediator)) {
                    ((ChartEditorMediator) mediator).clearContent();
                } else {
                    ((SheetView) context.getCurrentPage()).getObjectMediator().clearContent();
                }
            }
        } else {
            // In the shape branch, a single-selected equation that is being edited takes the
            // delete before any shape is considered.
            if (context.getSelectionInfo().selectSize == 1
                    && context.getSelectionInfo().selectEquation != -1
                    && context.getEquationEditor().isEditing()) {
                context.getEquationEditor().delete();
            } else {
                IShapeMediator objMediator = context.getShapeMediator();
                if (objMediator != null) {
                    int status = objMediator.getView().getEditMode();
                    // Edit mode 1 deletes the selected text in the first text object's view and
                    // repaints those objects. Mode 4 clears the content of the object being
                    // edited. Other modes do nothing.
                    if (status == 1) {
                        ISolidObject selected[] = SelectionUtil.getTextObjects(objMediator.getSelectedObjects());
                        if (selected != null) {
                            if (selected[0] != null) {
                                TextDocumentView shapeEditor = Lookup.getTextView(selected);
                                if (shapeEditor != null) {
                                    shapeEditor.getActions().deleteSelection(shapeEditor);
                                    objMediator.getView().repaint(selected, false);
                                    return;
                                }
                            }
                        }
                    } else if (status == 4) {
                        objMediator.getView().getEditObject().getDataByPointer().clearContent();
                    }
                }
            }
        }
    }

    /**
     * Removes comments from the workbook's selected ranges as one undoable step. The removal
     * command is wrapped in a CompoundEdit, which is ended and embedded under the given label only
     * when a command was produced. Any pending cut is cancelled unless the selection is null.
     */
    private void clearComments() {
        IWorkbook wb = context.getDoorManager().getActiveDocument().getWorkbook();
        Vector sel = wb.getSelectedRanges();
        if (sel == null) {
            return;
        }
        // The compound edit must be ended before it is embedded; a null command leaves it unused
        // and records nothing in the undo history.
        CompoundEdit ce = new CompoundEdit();
        CellCommand temp = LayoutUtils.removeCommentsCommand(wb, sel);
        if (temp != null) {
            ce.addEdit(temp);
            ce.end();
            EmbedHelper.embedInto(ce, wb, "清除单元格批注");
        }
        ClipPasteHelper.cancelCut(context);
    }

    /**
     * Selects all in whichever target is active: an editing equation or shape text (state 65536),
     * chart text or chart objects (state 16384), or otherwise the whole sheet view. Nothing
     * happens while the formula bar combo is expanded.
     */
    private void selectAllContent() {
        if (((FormulaBar) context.selectionCache).editorCombo.isExpanded()) {
            return;
        }
        if (context.getActionRouter().hasState(65536)) {
            if (context.getSelectionInfo().selectSize == 1
                    && context.getSelectionInfo().selectEquation != -1
                    && context.getEquationEditor().isEditing()) {
                EquationActions.selectAll(context);
                return;
            }
            IShapeMediator objMediator = context.getShapeMediator();
            if (objMediator != null
                    && objMediator.getView().getEditMode() == 1) {
                // Only shape edit mode 1 selects text; in other modes under state 65536 nothing is
                // selected, apart from the equation case above.
                ISolidObject selected[] = SelectionUtil.getTextObjects(objMediator.getSelectedObjects());
                if (selected[0] != null) {
                    TextDocumentView shapeEditor = Lookup.getTextView(selected);
                    if (shapeEditor != null) {
                        shapeEditor.getActions().selectAll(shapeEditor);
                    }
                }
            }
        } else if (context.getActionRouter().hasState(16384)) {
            IShapeMediator chartMediator = context.getShapeMediator();
            // The chart path acts only when the shape view's edit mode is 0. A chart control that
            // is editing text gets all of its title text selected. When there is no chart control
            // or its selected element is negative, the mediator selects all objects. A
            // ChartEditorMediator does so only if it returns a selection array.
            if (((BaseShapeView) chartMediator.getView()).getEditMode() == 0) {
                ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
                if (chartControl != null && chartControl.isTextEditing()) {
                    TextDocumentView titleEditor = chartControl.getTextView();
                    if (titleEditor != null) {
                        titleEditor.getActions().selectAll(titleEditor);
                    }
                } else if (chartControl == null || chartControl.getSelectedElement() < 0) {
                    if (chartMediator instanceof ChartEditorMediator) {
                        if (chartMediator.getSelectedObjects() != null) {
                            chartMediator.selectAll();
                        }
                    } else {
                        chartMediator.selectAll();
                    }
                }
            }
        } else {
            ((SheetView) context.getCurrentPage()).selectAll(true, true);
        }
    }

    /**
     * Adds a worksheet. A true flag has the tab bar insert it directly; false opens a NewDialog
     * with the given title. handleMouse passes true when the param is 176 or 8242.
     */
    public void insertWorksheet(boolean insertDirect) {
        if (insertDirect) {
            ((SheetView) context.getCurrentPage()).getTabBar().insertSheet();
        } else {
            new NewDialog(context, context.getFrame(), true, "插入工作表");
        }
    }

    /**
     * The current view's object edit is committed before the tab bar state is reset, so the reset
     * starts from committed objects.
     */
    public void resetEditState() {
        SheetView activeView = (SheetView) context.getCurrentPage();
        activeView.commitObjectEdit();
        activeView.getTabBar().resetState();
    }

    /**
     * Opens the sort dialog when the workbook holds no sort info; otherwise it reapplies the
     * stored sort to the current view without showing a dialog.
     */
    public void showSortDialog() {
        PictureInsertHelper worksheetActions = new PictureInsertHelper();
        SheetView view = (SheetView) context.getCurrentPage();
        IWorkbook wb = context.getDoorManager().getActiveDocument().getWorkbook();
        if (wb.getSortInfo() == null) {
            worksheetActions.openDialog(view, wb, context.getFrame());
        } else {
            worksheetActions.reapply(view, wb);
        }
    }

    public void closeEditor() {
        ((SheetView) context.getCurrentPage()).getTabBar().close();
    }

    /**
     * One exact label string opens a MoveSheetDialog on the active workbook; every other label is
     * forwarded to the tab bar's runCommand. The string must not be null, because equals is called
     * on it.
     */
    public void runMenuCommand(String s) {
        if (s.equals("其他工作表(O)...")) {
            new MoveSheetDialog(context.getFrame(), context.getDoorManager().getActiveDocument().getWorkbook());
        } else {
            ((SheetView) context.getCurrentPage()).getTabBar().runCommand(s);
        }
    }

    public void clearFormat() {
        ((SheetView) context.getCurrentPage()).getTabBar().clearFormat();
    }

    /**
     * Refreshes links for the current view and the active workbook when both are present; no
     * dialog is opened here.
     */
    public void showFilterDialog() {
        IWorkbook wb = context.getDoorManager().getActiveDocument().getWorkbook();
        SheetView sheetView = (SheetView) context.getCurrentPage();
        if (sheetView != null && wb != null) {
            LinkOps.refreshLinksFor(sheetView, wb);
        }
    }

    /**
     * Marks a copy source and then shows the inherited dialog. A selected linked object marks its
     * content host. Otherwise, the first selection range of the current sheet is marked through
     * the workbook's copy marker. If neither applies, nothing is marked, but the dialog still
     * opens.
     */
    @Override
    protected void showPropertiesDialog() {
        IWorkbook wb = context.getDoorManager().getActiveDocument().getWorkbook();
        SheetView sheetView = (SheetView) context.getCurrentPage();
        ISolidObject selected = ObjectLinker.getSelectedObject(context);
        if (selected != null) {
            ContentSource source = (ContentSource) selected.getDataByPointer();
            source.getHost().markCopySource();
        } else if (sheetView != null && wb != null) {
            Sheet sheet = sheetView.getSheet();
            Vector sel = sheet.getSelectionRanges();
            // Only the first range is marked. For example, a first range from row 0, column 0 to
            // row 1, column 1 passes 0, 0, 1, 1; ranges after it are ignored.
            if (sel != null && sel.size() > 0 && sel.get(0) != null) {
                wb.getCopyMarker().mark(sheet, ((CellRange) sel.get(0)).getStartRow(), ((CellRange) sel.get(0)).getStartColumn(),
                        ((CellRange) sel.get(0)).getEndRow(), ((CellRange) sel.get(0)).getEndColumn());
            }
        }
        super.showPropertiesDialog();
    }

    /**
     * Resolves a clip item and chooses which paste dialog to show. The application clipboard is
     * tried first. If its item or data binder is missing, an OLE item from the system clipboard is
     * tried. With no item at all, the call returns. A missing assistant is filled in before the
     * checks below.
     */
    @Override
    protected void showFileDialog() {
        AppDocument document = context.getDoorManager().getActiveDocument();
        ClipItem item = context.getClipboard().getClip(context);
        if (item == null || item.getDataBinder() == null) {
            if (context.getClipboard().hasOleObjectInSystem()) {
                item = context.getClipboard().getOleClipItem(context);
            }
            if (item == null) {
                return;
            }
        }
        if (item.getAssistant() == null) {
            ClipPaster.fillClipItem(context, item);
        }
        SheetView sheetView = (SheetView) context.getCurrentPage();
        // The workbook PasteSpecialDialog opens only when the clip came from this context, its
        // source type is 0, it is not a cut, and the view has no chart editor. Failing any of
        // these defers to the inherited dialog.
        if (item.getMainControl() != context
                || item.getSourceObjectType() != 0
                || ((ClipAssistant) item.getAssistant()).isCut() || ((sheetView != null)
                && sheetView.getChartView().getEditor() != null)) {
            super.showFileDialog();
        } else {
            new PasteSpecialDialog(context.getFrame(), document.getWorkbook());
        }
    }

    /**
     * Answers two command types and always returns null. Type 43 performs a paste special, either
     * into a chart's text editor or selectively into the sheet. Type 58 applies an edit style to
     * linked objects and notifies the shape model of the selection.
     */
    @Override
    public Object queryCommand(Object src, int type, int param) {
        if (type == 43) {
            SheetView view = (SheetView) context.getCurrentPage();
            IWorkbook wb = context.getDoorManager().getActiveDocument().getWorkbook();
            Sheet sheet = wb.getActiveSheet();
            // With a chart editor present, a selected equation takes a plain paste. Otherwise, the
            // editor's document is prepared and refreshed before pasteSpecial receives src.
            if (view != null && view.getChartView().getEditor() != null) {
                if (context.getSelectionInfo().getSelectEquation() != -1) {
                    context.getEquationEditor().paste(context);
                    return null;
                }
                TextDocumentView editor = (TextDocumentView) view.getChartView().getEditor();
                DocumentMenu.prepareDocument(editor.getDocument());
                DocumentMenu.refreshDocument(editor.getDocument());
                editor.getActions().pasteSpecial(editor, view.getObjectMediator(), src);
            } else if (sheet != null && view != null) {
                // In the sheet case, src must be a Vector whose first two entries are Integers;
                // they are unboxed as the two selective-paste options. For example, [3, 0] passes
                // 3 and 0.
                Vector v = (Vector) src;
                int[] pos = wb.getSelectedSheetIndexes();
                Vector filled = sheet.getSelectionRanges();

                ClipPasteHelper.pasteSelective(wb, view.getObjectMediator(), sheet, pos, filled, (Integer)
                        v.get(0), (Integer) v.get(1));
            }
        } else if (type == 58) {
            // Only params 41, 42 and 43 apply a style, each passing its own number. The
            // state-change event fires for any param when the mediator has a selection.
            if (param == 42) {
                ObjectLinker.applyEditStyle(context, src, 42);
            } else if (param == 41) {
                ObjectLinker.applyEditStyle(context, src, 41);
            } else if (param == 43) {
                ObjectLinker.applyEditStyle(context, src, 43);
            }
            IShapeMediator mediator = context.getShapeMediator();
            ISolidObject selected[] = mediator.getSelectedObjects();
            if (selected != null) {
                mediator.getModel().fireStateChangeEvent(ChangeEventFactory.create(mediator.getView(), selected, false));
            }
        }
        return null;
    }

    /**
     * Reached from command 21 when the button item is 3. An editing equation takes a cut, and a
     * qualifying plugin object gets action 21, as in cutContent. Otherwise, the active sheet's
     * selection is pasted with mode 1 and flag true, as copyContent does.
     */
    private void pasteSelection() {
        if (context.getSelectionInfo().selectSize == 1 && context.getSelectionInfo().selectEquation != -1
                && context.getEquationEditor().isEditing()) {
            context.getEquationEditor().cut(context);
            return;
        }
        if (context.getCurrentPage() != null && ((SheetView) context.getCurrentPage()).getObjectMediator() != null) {
            ISolidObject selected[] = ((SheetView) context.getCurrentPage()).getObjectMediator().getSelectedObjects();
            if (selected != null
                    && selected.length == 1
                    && selected[0].getDataByPointer()
                    != null
                    && selected[0].getDataByPointer()
                    .getContentType() > 10000
                    && selected[0].getDataByPointer()
                    .isEditing()) {
                ((IPlugins) selected[0].getDataByPointer()).
                        doAction(21);
                return;
            }
        }
        if (context.getDoorManager().getActiveDocument() == null) {
            return;
        }
        IWorkbook wb = context.getDoorManager().getActiveDocument().getWorkbook();
        if (wb == null) {
            return;
        }
        Sheet sheet = wb.getActiveSheet();
        if (sheet == null) {
            return;
        }

        ClipPasteHelper.paste(wb, sheet, sheet.getSelectionRanges(), 1, true);

        // After the sheet paste, with a non-empty selection, router state 16384 and an unlocked
        // sheet, the shape model fires a state change for all selected objects with code 101, and
        // the mediator resynchronizes with its selection.
        if (context.getSelectionInfo().getSelectSize() > 0 && context.getActionRouter().hasState(16384)) {
            if (!sheet.isLocked()) {
                final IShapeMediator apiInterface = context.getShapeMediator();
                apiInterface.getModel().fireStateChangeEvent(ChangeEventFactory.createForAll(apiInterface.getView(), apiInterface
                        .getSelectedObjects(), true, 101));
                apiInterface.synchronizeState(apiInterface.getSelectedObjects());

            }
        }
    }

    /**
     * Maps command types to actions, returning true for every handled type and false otherwise. wb
     * stays null when there is no active document. Many cases then use wb and sheetView directly,
     * so those cases depend on an active sheet view.
     */
    @Override
    public boolean handleMouse(int type, int param, MenuButton button, int button_item, int param3) {
        Frame frame = context.getFrame();
        SheetView sheetView = (SheetView) context.getCurrentPage();
        AppDocument page = context.getDoorManager().getActiveDocument();
        IWorkbook wb = null;
        if (page != null) {
            wb = page.getWorkbook();
        }
        switch (type) {
            case 18:
                // The insert count defaults to 1 when param3 is zero or negative; for example, 0
                // gives 1 and 3 gives 3. The after-insert case below uses the same rule.
                pasteBeforeSelection(param3 > 0 ? param3 : 1);
                return true;
            case 19:
                pasteAfterSelection(param3 > 0 ? param3 : 1);
                return true;
            case 20:
                copyContent();
                return true;
            case 21:
                // Command 21 cuts, except that button item 3 routes it to pasteSelection.
                if (button_item != 3) {
                    cutContent();
                } else {
                    pasteSelection();
                }
                return true;
            case 22:
                pasteContent();
                return true;
            case 25:
                // The link paste targets the active sheet with flag -1 and the given label as its
                // step name.
                LinkOps.pasteLink(wb,
                        sheetView.getObjectMediator(), wb.getActiveSheet(), -1, "粘贴链接");
                return true;
            case 26:
                showFilterDialog();
                return true;
            case 28:
                SimpleFill.fill(wb, 0);
                return true;
            case 29:
                // Right-to-left sheets swap fill directions 1 and 3: left to right, command 29
                // fills with 1 and command 31 with 3; right to left, 29 fills with 3 and 31 with
                // 1.
                if (sheetView.isRightToLeft()) {
                    SimpleFill.fill(wb, 3);
                } else {
                    SimpleFill.fill(wb, 1);
                }
                return true;
            case 30:
                SimpleFill.fill(wb, 2);
                return true;
            case 31:
                if (sheetView.isRightToLeft()) {
                    SimpleFill.fill(wb, 1);
                } else {
                    SimpleFill.fill(wb, 3);
                }
                return true;
            case 32:
                new CrossSheetFillDialog(frame, wb);
                return true;
            case 33:
                DataSeriesDialog.showSeriesDialog(frame, wb, null);
                return true;
            case 34:
                new FillCommand().execute(wb);
                return true;
            case 35:
                new FillRandomDialog(frame, wb);
                return true;
            case 36:
                // The center fill covers the workbook's selected ranges on its current sheet
                // index, and the cursor is then reset to the default.
                wb.fillCenter(wb.getSheetIndex(), wb.getSelectedRanges());
                sheetView.setCursor(SheetLayout.defaultCursor);
                return true;
            case 37:
                applyFormat(wb);
                return true;
            case 38:
                // In input mode 2, the pending input text is cleared before the delete runs.
                if (context.getEditorManager().getInputMode() == 2) {
                    context.getEditorManager().setInputText("");
                }
                deleteSelection();
                return true;
            case 39:
                clearComments();
                return true;
            case 40:
                selectAllContent();
                return true;
            case 51:
                FindReplaceManager.showFindTab(frame, sheetView);
                return true;
            case 52:
                FindReplaceManager.showReplaceTab(frame, sheetView);
                return true;
            case 53:
                FindReplaceManager.showLocateTab(frame, sheetView);
                return true;
            case 43:
                // A direct insert is requested only when the param is 176 or 8242; any other param
                // opens the dialog.
                insertWorksheet(param == 176 || param == 8242);
                return true;
            case 41:
                // The fill state from router handler 0 decides the action: 0 opens the
                // delete-cells dialog, 1 inserts cells with true as the second flag, and 2 inserts
                // with false. A protected workbook returns before any of these. On a filtered
                // sheet with flagged cells in view, a message is shown and nothing is inserted.
                int state;
                state = ((ObjectStateHandler) context.getActionRouter().getHandler(null,
                        0)).fillState;

                if (wb.isProtected()) {
                    return true;
                }
                if (state == 0) {
                    new DeleteCellDialog(wb, frame, true);
                } else if (state == 1) {
                    if (wb.getActiveSheet().isFiltered()) {
                        if (SelectionHelper.hasFlaggedCellsInView(wb)) {
                            MessageDialog.showTitledMessage("w11394", "行", "");
                            return true;
                        }
                    }
                    wb.insertCells(false, true);
                } else if (state == 2) {
                    if (wb.getActiveSheet().isFiltered()) {
                        if (SelectionHelper.hasFlaggedCellsInView(wb)) {
                            MessageDialog.showTitledMessage("w11394", "列", "");
                            return true;
                        }
                    }
                    wb.insertCells(false, false);
                }
                return true;
            case 42:
                // A nonzero button item resets the edit state. Button item 0 opens a rename dialog
                // for the active sheet when SheetUtil accepts it.
                if (button_item != 0) {
                    resetEditState();
                } else {
                    Sheet sheet = context.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
                    if (SheetUtil.isNotLogSheet(sheet)) {
                        new RenameDialog(context, context.getFrame(), sheet, false);
                    }
                }
                return true;
            case 44:
                sheetView.getTabBar().startRename();
                return true;
            case 45:
                new MoveSheetDialog(frame, wb);
                return true;
            case 46:
                sheetView.getTabBar().hideSheet();
                return true;
            case 47:
                // Command 47 delegates to handleQuery with a null choice, so the active document's
                // workbook is used.
                handleQuery(47, 0, null);
                return true;
            case 48:
                showSortDialog();
                return true;
            case 49:
            case 50:
                // Button item 40 clears the color to null. Any other item is reduced to its low
                // six bits, plus 256, and sent to the window key handler to obtain a Color. For
                // example, 5 and 69 both send 261. Command 50 sets the tab fill color and 49 the
                // tab font color.
                Color color;
                if (button_item == 40) {
                    color = null;
                } else {
                    color = (Color) WindowKeyHandler.sendToHandler(null,
                            (button_item & 0x3f) + 256, null);
                }

                if (type == 50) {
                    sheetView.setTabFillColor(color);
                } else {
                    sheetView.setTabFontColor(color);
                }
                return true;
            // Command 705 is accepted with no action, so it still reports as handled.
            case 705:
                return true;
            case 338:
                ClipPasteHelper.pasteAllClips(wb);
                return true;
            case 339:
                pasteWithMode(button_item);
                return true;
            case 706:
                wb.insertCells(false, true);
                return true;
            case 707:
                wb.insertCells(false, false);
                return true;
            case 708:
                // Finds the drawing object under the cursor through the workbook's LIST property
                // and changes its order with code 5. A missing list or object leaves everything
                // unchanged.
                DrawObjectList list = (DrawObjectList) wb.getProperty("LIST");
                ClickContext datum = null;
                if (list != null) {
                    datum = list.findObjectAtCursor(wb);
                }
                if (datum != null) {
                    datum.changeOrder(5);
                }
                return true;
            case 709:
                // Reuses the list and datum variables declared in case 708, which share the switch
                // scope, and changes the order with code 4 instead.
                list = (DrawObjectList) wb.getProperty("LIST");
                datum = null;
                if (list != null) {
                    datum = list.findObjectAtCursor(wb);
                }
                if (datum != null) {
                    datum.changeOrder(4);
                }
                return true;
            case 822:
                // Builds the special-cell dialog for the current view with flag true and shows it
                // explicitly.
                SpecialCellDialog dlg = new SpecialCellDialog(context.getFrame(),
                        (SheetView) context.getCurrentPage(), true);
                dlg.show();
                return true;
        }
        // Any command type not listed above falls through to false, so the caller can treat it as
        // unhandled.
        return false;
    }

    /**
     * Answers only query type 47. It opens the unhide-sheets dialog when the chosen workbook has
     * hidden sheets and returns this in either case; all other types return null.
     */
    @Override
    public Object handleQuery(int type, int param, Object choice) {
        switch (type) {
            case 47: {
                IWorkbook wb;
                // A AppDocument choice picks its workbook; otherwise the active document is used.
                if (choice instanceof AppDocument) {
                    wb = ((AppDocument) choice).getWorkbook();
                } else {
                    wb = context.getDoorManager().getActiveDocument().getWorkbook();
                }
                // The dialog opens only when at least one sheet is hidden, and the same
                // hidden-sheet list is passed to it.
                if (wb.getHiddenSheets().length > 0) {
                    new UnhideSheetsDialog(context.getFrame(), wb.getHiddenSheets(), wb, context);
                }
                return this;
            }
        }
        return null;
    }
}
