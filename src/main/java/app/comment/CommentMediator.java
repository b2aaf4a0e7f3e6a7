/*
 * Mediates the shape objects of a spreadsheet's drawing layer and adds the handling for cell
 * comments: creating and laying them out, showing them as tips over a cell, toggling their
 * visibility, deleting them and stepping between them. The model is always cast to CellExtension
 * and the view to SheetShapeView, and many methods cast the view's parent to SheetView without
 * checking. Hover state is shared across calls: lastRow and lastColumn let updateCommentFor
 * rebuild a tip only when the cell changes; displayedColumn and commentShown let resetCommentFocus
 * restore a comment's visibility; commentCopy holds the tip that buildCommentObject produced.
 * Inserts, removals and reorders are gathered in ChangeLog or ShapeCommand objects, closed with
 * end() and passed to fireUndoableEditUpdate. Macro recording is switched off around comment
 * commands and back on afterwards, followed by a notifier call.
 */
package app.comment;

import app.sheet.cellvalue.ChartContent;
import emo.chart.control.ChartEditor;
import app.chart.editor.ChartEditorMediator;
import app.solid.image.SolidPictureContent;
import app.solid.image.Palette;
import app.macro.support.SolidObjectSetter;
import app.base.CellRecord;
import app.link.area.EmbeddedObject;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.content.ContentSource;
import app.editor.CellContent;
import app.text.control.CellSource;
import app.model.text.doc.TextFragment;
import app.model.text.edit.CellCopier;
import app.model.text.layout.LayoutNode;
import app.resource.text.edit.UndoLabels;
import app.richtext.action.FormulaDocument;
import app.richtext.attr.CellExtensionHelper;
import b.g.format.CellFormatter;
import app.richtext.attr.TextRunAttributes;
import app.core.layout.style.CellText;
import app.richtext.attr.CellTextBuilder;
import app.richtext.attr.CellTextRun;
import app.richtext.attr.TextRange;
import app.formula2.FormulaEvaluator;
import app.richtext.editor.LayoutEditor;
import app.shape.ShapeEvents;
import app.shape.mediator.CommentInfo;
import shape.ops.CoordinateUtil;
import shape.ops.BaseShapeMediator;
import app.shape.mediator.PendingAction;
import app.shape.mediator.ShapeCommand;
import app.shape.mediator.ShapeFactory;
import shape.ops.ShapeUtils;
import app.draw.shape.line.LineShape;
import app.shape.object.CanvasView;
import app.draw.group.GroupObject;
import app.shape.group.ShapeTypes;
import app.sheet.layout.ReviewController;
import app.editor2.SheetLayout;
import app.spreadsheet.paint.CommentRepainter;
import app.editor2.SheetView;
import app.editor2.EditTaskController;
import app.spreadsheet.tools.CommentText;
import app.spreadsheet.tools.CommentUtil;
import app.spreadsheet.tools.layout.update.SelectionRefresher;
import app.spreadsheet.tools.object.ObjectEditHelper;
import app.paste.SolidObjectCommand;
import app.spreadsheet.tools.undo.CommentChange;
import app.ui.record.macro.ClearRecorder;
import app.ui.record.macro.CommentNavigator;
import app.ui.record.macro.Highlighter;
import app.ui.record.macro.LinkNotifier;
import app.ui.record.macro.ShapeRecorder;
import app.util.AttrUtil;
import emo.ss1.cellops.CellUtils;
import app.style2.format.FormatUtil;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.sheet.util.SheetUtil;
import app.util.ShapeUtilsX;
import emo.file.print.UnitConverter;

import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditHelper;
import emo.chart.dialog.wizard.WizardSupport;
import emo.commonkit.image.ContentCodec;
import emo.doors.AttrStore;
import app.paste.CellRange;
import emo.doors.ChangeLogEntry;
import emo.doors.Disposable;
import emo.doors.undo.Change;
import emo.doors.undo.ChangeLog;
import emo.graphics.wordart.WordArtShape;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.IToolbarInfo;
import emo.interfaces.graphics.ShapeModel;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.ChartSheet;
import app.system.Application;
import app.desktop.ContextMenu;
import app.system.DragDropHandler;
import app.system.MessageDialog;
import app.system.DocumentWindow;
import emo.system.link.ClipItem;
import app.cells.model.PasteState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;

/**
 * As a Disposable, the mediator drops its references to the last object, the tip copy and the last
 * comment text in dispose before the base class disposes.
 */
public class CommentMediator extends BaseShapeMediator implements Disposable {
    /**
     * Column number (the model's object index) of the comment whose tip showComment is showing, or
     * -1 when the tip is built from text only or no tip is shown; resetCommentFocus and
     * clearDisplayedComment read it.
     */
    private int displayedColumn = -1;
    /**
     * Text that CommentText.getText returned for the cell last passed to showCellComment or
     * updateCommentFor.
     */
    private String lastCommentText;
    /**
     * Tip object that buildCommentObject leaves here: a clone of the cell's comment, a new comment
     * object built from text, or the comment itself when it is already visible or selected;
     * showComment passes it to showTipObject.
     */
    private transient ISolidObject commentCopy = null;
    /**
     * Cell that updateCommentFor last handled; both fields are -1 after clearLastPosition, after
     * resetCommentFocus drops a tip, or while the view is in an edit mode. showComment skips a
     * call for this same cell unless it is forced.
     */
    int lastRow;
    int lastColumn;
    /**
     * Visibility the displayed comment had before its tip was shown; showComment and
     * resetCommentFocus put it back with setCommentVisible, and showSelectComment sets it to the
     * toggled state.
     */
    private boolean commentShown;
    /**
     * Last object added by addGraphObject or addWordArtObject, or set by setLastObject or
     * activate; stopEditingView passes it to ShapeRecorder.record.
     */
    private ISolidObject lastObject;

    /**
     * The model must be a CellExtension, or the cast throws ClassCastException; the mediator
     * registers itself with it through setMediatorAttached(true), which registerModel reverses
     * when the model changes.
     */
    public CommentMediator(ShapeModel paramShapeModel, app.system.AppSystem paramApplication) {
        super(paramApplication, paramShapeModel);
        ((CellExtension) paramShapeModel).setMediatorAttached((IShapeMediator) this, true);
    }

    /**
     * Application type 0 is the one this mediator works with: getView only returns a view of type
     * 0, and setDefaultOthers and addObject(int) give objects type 0.
     */
    @Override
    public int getAppType() {
        return 0;
    }

    /**
     * After the base class clears the selection, the status bar panel gets the fixed status text
     * that other methods here also set once a comment is no longer selected.
     */
    @Override
    public void deSelectAll(boolean paramBoolean) {
        super.deSelectAll(paramBoolean);
        this.app.getStatusBar().panel.setStatus("\u5c31\u7eea");
    }

    /**
     * Same as the one-argument form: the base deselect keeps the given object out of it, then the
     * status text is reset.
     */
    @Override
    public void deSelectAll(boolean paramBoolean, ISolidObject paramISolidObject) {
        super.deSelectAll(paramBoolean, paramISolidObject);
        this.app.getStatusBar().panel.setStatus("\u5c31\u7eea");
    }

    @Override
    public int getDefaultColumn() {
        return 1;
    }

    /**
     * Returns null whenever the view's application type is not 0, so callers that cast and
     * dereference getView() depend on the view being of type 0.
     */
    @Override
    public ShapeView getView() {
        if (this.view != null && this.view.getAppType() == 0) {
            return this.view;
        }
        return null;
    }

    /**
     * Returns the change log of the model's sheet, or null when there is no model or the model has
     * no sheet.
     */
    @Override
    public emo.doors.ChangeLog getActiveCellSheet() {
        if (this.model == null || ((CellExtension) this.model).getSheet() == null) {
            return null;
        }
        return ((CellExtension) this.model).getSheet().getChangeLog();
    }

    /**
     * Only acts when focus is gained and the view sits inside a SheetView: the grid takes the
     * keyboard focus, and unless command 360 is checked the action router is refreshed, except on
     * a chart sheet.
     */
    @Override
    public void parentGainFocus(boolean paramBoolean) {
        if (paramBoolean && ((SheetShapeView) getView()).getParent() instanceof SheetView) {
            SheetView editTaskController = (SheetView) ((SheetShapeView) getView()).getParent();
            if (editTaskController != null) {
                editTaskController.requestGridFocus();
            }

            if (!this.app.getCommandState().isChecked(360)) {
                if (editTaskController.getSheet().isChartSheet()) {
                    return;
                }
                this.app.getActionRouter().refresh();
            }
        }
    }

    /**
     * Brings the application state in line with a new selection. It returns at once for a null
     * array while a bean is current, and, when the document is not editable, for a selection whose
     * first object is not type 10, the type insertCommentAt creates. Otherwise one of three
     * branches runs, then updateCommentState, the status bar's cell info and the chart wizard or
     * chart mediator are updated.
     */
    @Override
    public void synchronizeState(ISolidObject[] paramArrayOfISolidObject) {
        if ((paramArrayOfISolidObject == null && getCurrentBean() != null)
                || (!this.app.getOptions().isEditable(this.app) && paramArrayOfISolidObject != null
                && paramArrayOfISolidObject.length > 0 && paramArrayOfISolidObject[0].getObjectType() != 10)) {
            return;
        }

        // bool records whether a chart sheet is involved: with no view it comes from the first
        // object's parent sheet, otherwise from the active sheet of the view's workbook.
        SheetShapeView shapeView2 = (SheetShapeView) getView();
        SheetView editTaskController = null;
        boolean bool = false;
        if (shapeView2 == null && paramArrayOfISolidObject != null && paramArrayOfISolidObject[0] != null
                && paramArrayOfISolidObject[0].getCellObjectSheet().getParentSheet() instanceof Sheet) {
            bool = ((Sheet) paramArrayOfISolidObject[0].getCellObjectSheet().getParentSheet()).isChartSheet();
        } else {
            editTaskController = (SheetView) shapeView2.getParent();
            if (editTaskController != null && editTaskController.getWorkbook() != null
                    && editTaskController.getWorkbook().getActiveSheet() != null) {
                bool = editTaskController.getWorkbook().getActiveSheet().isChartSheet();
            }
        }
        // On a chart sheet with nothing selected, a CommentInfo flagged as a sheet chart goes to
        // the auto shape manager under the single id 32 instead of the base synchronization.
        if (bool && (paramArrayOfISolidObject == null || (paramArrayOfISolidObject != null && paramArrayOfISolidObject.length <= 0))) {
            CommentInfo commentInfo = new CommentInfo(this);
            commentInfo.setSheetChart(true);
            getMainControl().getAutoShapeManager().setSelectedObject(new int[] { 32 }, (IToolbarInfo) commentInfo);
        } else if (((SheetShapeView) getView()).getEditObject() == null
                && (paramArrayOfISolidObject == null || (paramArrayOfISolidObject != null && paramArrayOfISolidObject.length <= 0))
                && !this.app.getCommandState().isChecked(360)) {
            ((SheetShapeView) getView()).setPictureClip(false);
            this.app.getActionRouter().refresh();
        } else {
            // A lone type 8 object, which addObject(int) attaches a macro to, is synchronized as
            // an empty selection while command 341 is unchecked.
            if (!this.app.getCommandState().isChecked(341) && paramArrayOfISolidObject != null
                    && paramArrayOfISolidObject.length == 1 && paramArrayOfISolidObject[0].getObjectType() == 8) {
                paramArrayOfISolidObject = (ISolidObject[]) null;
            }
            // Selecting a type 10 object sets both sheet flags; any other selection clears
            // commentSelected but leaves commentsPresent as it was.
            if (paramArrayOfISolidObject != null && paramArrayOfISolidObject[0] != null
                    && paramArrayOfISolidObject[0].getObjectType() == 10) {
                this.app.getSheetState().commentsPresent = true;
                this.app.getSheetState().commentSelected = true;
            } else {
                this.app.getSheetState().commentSelected = false;
            }
            super.synchronizeState(paramArrayOfISolidObject);
        }
        // Runs on every branch, so the status bar and the property window follow the new selection
        // even when the base call was skipped.
        updateCommentState(paramArrayOfISolidObject);
        if (paramArrayOfISolidObject != null) {
            this.app.getStatusBar().setCellInfo("");
        }
        if (editTaskController != null) {
            // With no selection while command 360 is checked, the chart wizard is refreshed unless
            // getChartInfo returns an array whose second element is set.
            if (paramArrayOfISolidObject == null && this.app.getCommandState().isChecked(360)) {
                Object[] arrayOfObject = editTaskController.getChartInfo();
                if (arrayOfObject == null || arrayOfObject[1] == null) {
                    WizardSupport.refresh(editTaskController.getWizardTarget());
                }
            }

            // For one selected type 3 object, a ChartEditorMediator with its own selection gets
            // this mediator as its parent and re-synchronizes that inner selection, so the chart's
            // own tools follow.
            IShapeMediator iShapeMediator = editTaskController.getChartMediator();
            if (paramArrayOfISolidObject != null && paramArrayOfISolidObject.length == 1
                    && paramArrayOfISolidObject[0].getObjectType() == 3 && iShapeMediator != null
                    && iShapeMediator instanceof ChartEditorMediator && iShapeMediator.getSelectedObjects() != null) {
                if (iShapeMediator instanceof ChartEditorMediator) {
                    ((ChartEditorMediator) iShapeMediator).setParentMediator(this);
                }
                iShapeMediator.synchronizeState(iShapeMediator.getSelectedObjects());
            }
        }
    }

    /**
     * Several objects only refresh the property window, and only when the document is editable;
     * one object goes to refreshCommentFor unless the document is read-only and it is not type 10.
     * An empty array does nothing, and null refreshes the property window only while command 360
     * is checked.
     */
    public void updateCommentState(ISolidObject[] paramArrayOfISolidObject) {
        if (paramArrayOfISolidObject != null && paramArrayOfISolidObject.length > 0) {
            if (paramArrayOfISolidObject.length > 1) {
                if (!this.app.getOptions().isEditable(this.app)) {
                    return;
                }
                refreshPropertyWindow();
            } else {
                if (!this.app.getOptions().isEditable(this.app) && paramArrayOfISolidObject[0].getObjectType() != 10) {
                    return;
                }
                refreshCommentFor(paramArrayOfISolidObject[0]);
            }
        } else if (paramArrayOfISolidObject == null && this.app.getCommandState().isChecked(360)) {
            refreshPropertyWindow();
        }
    }

    /**
     * A type 10 object shows the author of its comment cell on the status bar. Any other object
     * resets the status text unless the view is editing or the input mode is 1. Both cases end
     * with a property window refresh.
     */
    public void refreshCommentFor(ISolidObject paramISolidObject) {
        if (!this.app.getOptions().isEditable(this.app) && paramISolidObject.getObjectType() != 10)
            return;
        if (paramISolidObject == null)
            return;
        if (paramISolidObject.getObjectType() == 10) {
            this.app.getStatusBar().showCommentAuthor(paramISolidObject.getCommentRow(), paramISolidObject.getCommentColumn());
        } else if (!this.view.isEditing() && FormatUtil.getInputMode() != 1) {
            this.app.getStatusBar().panel.setStatus("\u5c31\u7eea");
        }

        refreshPropertyWindow();
    }

    /** Refreshes the property window (AppSystem.macroPanel) while it is open. */
    private void refreshPropertyWindow() {
        if (this.app.macroPanel instanceof app.dialog.PropertyWindow) {
            ((app.dialog.PropertyWindow) this.app.macroPanel).refresh(0);
        }
    }

    /**
     * Deletes the selection, with three paths that differ from the base behaviour. For a single
     * comment on a cell where checkProtection reports 1, it returns null and deletes nothing. When
     * the first object is a comment and the view's edit mode is 0, toggleComment removes it under
     * its own undo entry, and null is returned so the caller records nothing more.
     */
    @Override
    public Change deleteSelectObjects() {
        ISolidObject[] arrayOfISolidObject = getSelectedObjects();
        IWorkbook workbook2 = ((CellExtension) this.model).getWorkbook();
        Sheet sheet = ((CellExtension) this.model).getSheet();
        if (arrayOfISolidObject != null) {
            if (arrayOfISolidObject.length == 1 && arrayOfISolidObject[0].getObjectType() == 10
                    && workbook2.checkProtection(sheet, arrayOfISolidObject[0].getCommentRow(),
                    arrayOfISolidObject[0].getCommentColumn(), 1, 1) == 1) {
                return null;
            }
            if (arrayOfISolidObject[0].getObjectType() == 10 && this.view.getEditMode() == 0) {
                synchronizeState((ISolidObject) null);
                toggleComment(false, (SheetView) ((SheetShapeView) getView()).getParent());
                return null;
            }
        }

        // In edit mode 1 the text being edited is deleted instead of the object; a group is first
        // expanded, and the first object of the expansion supplies the editor.
        if (this.view.getEditMode() == 1) {
            ISolidObject iSolidObject = arrayOfISolidObject[0];
            if (iSolidObject.isGroup()) {
                iSolidObject = (SelectionUtil.expand(new ISolidObject[] { arrayOfISolidObject[0] }))[0];
            }
            LayoutEditor layoutEditor = ((ContentSource) iSolidObject.getDataByPointer()).getEditor();
            layoutEditor.getActionHandler().deleteText(layoutEditor);
            return null;
        }

        // The base deletion produces the undoable change that is returned to the caller; the
        // property window and the tools are refreshed afterwards.
        Change change = super.deleteSelectObjects();
        refreshPropertyWindow();
        // nothing is selected now: the tools are told the cells have the selection again, as Esc and a click on a cell tell them
        this.app.updateSelection();

        // The status bar is updated for the sheet only on an ordinary sheet, with no current
        // canvas and command 360 unchecked.
        Sheet sheet1 = ((CellExtension) getModel()).getSheet();
        if (!sheet1.isChartSheet() && getCurrentCanvas() == null && !this.app.getCommandState().isChecked(360)) {
            this.app.getStatusBar().updateStatus(sheet1);
        }
        return change;
    }

    /**
     * Objects get cell position 0 and application type 0 on top of the base defaults;
     * layoutCommentText later sets cell position 2 on comment objects.
     */
    @Override
    public void setDefaultOthers(ISolidObject paramISolidObject) {
        super.setDefaultOthers(paramISolidObject);
        paramISolidObject.setCellPosition(0);
        paramISolidObject.setApplicationType(0);
    }

    public void resetAllViews() {
        resetViews(true);
    }

    /**
     * While the view is editing, the sheet view's tracker is released at the current mouse
     * location, ending a drag that is in progress before the selection is cleared. Commands 20 and
     * 21, which select disables for comments, are enabled again, and each view is re-registered as
     * a listener, laid out again and refreshed. With paramBoolean set, command 288 is unselected
     * when it is enabled and checked.
     */
    public void resetViews(boolean paramBoolean) {
        if (this.view.isEditing()) {
            if (((SheetShapeView) this.view).getSheetView() != null
                    && ((SheetShapeView) this.view).getSheetView().getTracker() != null) {
                ((SheetShapeView) this.view).getSheetView().getTracker().release(MouseInfo.getPointerInfo().getLocation());
            }
        }

        super.deSelectAll();
        this.app.getCommandState().setEnabled(20, true);
        this.app.getCommandState().setEnabled(21, true);

        int i = this.viewList.size();
        if (i != 0) {
            for (int b = 0; b < i; b++) {
                SheetShapeView shapeView2 = (SheetShapeView) this.viewList.get(b);
                this.model.addStateChangeListener(shapeView2);
                shapeView2.resetLayout();
                shapeView2.refreshView(true, false);
            }
        }
        if (paramBoolean && this.app.getCommandState().isEnabled(288) && this.app.getCommandState().isChecked(288)) {
            this.app.getCommandState().setSelected(288, false);
        }
    }

    /**
     * Creates a comment for row paramInt1 and column paramInt2 without recording an undo entry,
     * unlike insertCommentObject, and leaves it selected. The comment is shown when the comment
     * display mode is 2 and hidden otherwise.
     */
    public ISolidObject insertCommentAt(Sheet paramSheet, int paramInt1, int paramInt2) {
        ((CellExtension) this.model).setTipObject(null);
        ISolidObject iSolidObject = getSolidObject(10);

        if (this.app.getOptions().getCommentDisplayMode() == 2) {
            iSolidObject.setCommentVisible(1);
        } else {
            iSolidObject.setCommentVisible(0);
        }
        // The bold first line is the user name followed by a colon and a line break; the body
        // starts as a single line break.
        String str = this.app.getOptions().getUserName() + ":";
        // The 130 by 80 size is set before layout because layoutCommentText uses the width to
        // mirror the position on a right-to-left sheet.
        iSolidObject.setSize(130.0F, 80.0F);
        layoutCommentText(paramSheet.getWorkbook(), paramSheet.getIndex(), iSolidObject, str.concat("\n"), "\n", paramInt1, paramInt2);
        select(iSolidObject, true);
        this.model.addObject(iSolidObject);
        // CommentUtil.addComment runs after model.addObject and gets the object's column number as
        // it is at that point.
        CommentUtil.addComment(paramSheet.getWorkbook(), paramSheet.getIndex(), paramInt1, paramInt2,
                iSolidObject.getColumnNumber());
        this.app.getSheetState().commentsPresent = true;
        CommentRepainter.repaintCells(paramInt1, paramInt2, 1, 1, paramSheet);

        return iSolidObject;
    }

    /**
     * Removes the comment of one cell without an undo entry and returns the object that was there
     * before removal, which can be null.
     */
    public ISolidObject clearCommentAt(Sheet paramSheet, int paramInt1, int paramInt2) {
        ISolidObject iSolidObject = paramSheet.getObjectAt(paramInt1, paramInt2);
        // The removal covers the 1 by 1 range of this cell with flag 0; toggleComment uses flag 5
        // for its removals.
        CommentUtil.removeComments(paramSheet, paramInt1, paramInt2, paramInt1, paramInt2, 0);
        // A view event with no object makes the views drop the tip they show.
        getModel().fireStateChangeEvent(ShapeEvents.createViewEvent((SheetShapeView) getView(), null));
        CommentRepainter.repaintCells(paramInt1, paramInt2, 1, 1, paramSheet);
        // When the sheet has no comments left, commands 389 and 410 are disabled and the flag that
        // comments are present is cleared.
        if (!CommentUtil.hasComments(paramSheet)) {
            this.app.getCommandState().setEnabled(389, false);
            this.app.getCommandState().setEnabled(410, false);
            this.app.getSheetState().commentsPresent = false;
        }
        this.app.getSheetState().commentSelected = false;
        this.app.getStatusBar().panel.setStatusFor(((CellExtension) getModel()).getSheet(), "\u5c31\u7eea");
        this.app.getActionRouter().refresh();
        ((CellExtension) this.model).setTipObject(null);

        return iSolidObject;
    }

    /**
     * Undoable comment insertion: paramInt1 is the sheet index, paramInt2 the row and paramInt3
     * the column. It ends by putting the view into edit mode on the new comment, so typing fills
     * its body.
     */
    private void insertCommentObject(IWorkbook paramWorkbook2, int paramInt1, int paramInt2, int paramInt3) {
        // Recording is suspended so the inner steps are not recorded one by one; at the end it is
        // switched back on and a single insert notification is sent.
        boolean bool = this.app.isMacroRecording();
        if (bool) {
            this.app.setMacroRecording(false);
        }

        ((CellExtension) this.model).setTipObject(null);
        ISolidObject iSolidObject = getSolidObject(10);

        if (this.app.getOptions().getCommentDisplayMode() == 2) {
            iSolidObject.setCommentVisible(1);
        } else {
            iSolidObject.setCommentVisible(0);
        }
        String str = this.app.getOptions().getUserName() + ":";
        iSolidObject.setSize(130.0F, 80.0F);
        layoutCommentText(paramWorkbook2, paramInt1, iSolidObject, str.concat("\n"), "\n", paramInt2, paramInt3);
        Sheet sheet = paramWorkbook2.getSheet(paramInt1);
        // On a hidden or very hidden sheet the comment gets hide state 2.
        if (sheet.isHidden() || sheet.isVeryHidden()) {
            iSolidObject.setHide(2);
        }
        // The ShapeCommand holds the previous selection and the new object, so undo can restore
        // the selection; the model insertion and the comment registration go into the same entry.
        ChangeLog changeLog = new ShapeCommand(this, getSelectedObjects(), new ISolidObject[] { iSolidObject }, false);
        changeLog.add(this.model.addObject(iSolidObject));
        changeLog.add(CommentUtil.addComment(paramWorkbook2, paramInt1, paramInt2, paramInt3,
                iSolidObject.getColumnNumber()));

        // The log is closed before it is handed to fireUndoableEditUpdate below.
        changeLog.end();

        select(iSolidObject, true);
        CommentRepainter.repaintCells(paramInt2, paramInt3, 1, 1, sheet);

        this.model.fireUndoableEditUpdate(changeLog, "\u63d2\u5165\u6279\u6ce8");

        this.app.getSheetState().commentsPresent = true;

        if (bool) {
            this.app.setMacroRecording(true);
            LinkNotifier.notifyInsert(this.app);
        }

        // Object event 1 is fired for the new comment before editing begins on it.
        getModel().fireStateChangeEvent(ShapeEvents.createObjectEvent(this.view, iSolidObject, 1));
        this.view.beginEdit(iSolidObject);
    }

    /**
     * Fills a comment object with two text runs, paramString1 in bold and paramString2 plain, both
     * at 9 points. It also gives the object its shadow, fill, cell position, owning book and
     * sheet, comment cell and bounds, then updates it in the model. paramInt1 is the sheet index,
     * paramInt2 the row and paramInt3 the column.
     */
    private void layoutCommentText(IWorkbook paramWorkbook2, int paramInt1, ISolidObject paramISolidObject, String paramString1, String paramString2, int paramInt2, int paramInt3) {
        int i, j;
        Sheet sheet = paramWorkbook2.getSheet(paramInt1);

        // a merged cell anchors the comment at its right edge and top row
        CellRange cellRange = sheet.getMergedRange(paramInt2, paramInt3);
        if (cellRange != null) {
            i = CellUtils.getColumnX(sheet, 0, cellRange.getEndColumn());
            j = CellUtils.getRowY(sheet, 0, cellRange.getStartRow() - 1);
        } else {
            i = CellUtils.getColumnX(sheet, 0, paramInt3);
            j = CellUtils.getRowY(sheet, 0, paramInt2 - 1);
        }

        // The comment sits 15 right of the cell's right edge and 10 above the top of its row,
        // using getRowY of the row before; a value of 0 or less becomes 2. For a right edge at 200
        // and a row top at 30, it is placed at x 215 and y 20.
        i = (i <= 0) ? 2 : (i + 15);
        j = (j <= 0) ? 2 : (j - 10);
        ContentSource contentSource = (ContentSource) paramISolidObject.getDataByPointer();
        CellContent cellContent = contentSource.getEditor().getDocument();

        // One run object serves both styles: the plain 9 point attributes are taken first, then
        // bold is added and the bold attributes are taken, so arrayOfShort1 is plain and
        // arrayOfShort2 is bold.
        CellTextRun cellTextRun = new CellTextRun();
        TextRunAttributes cellStyle = CellTextBuilder.getStyle(cellContent);
        cellStyle.setFontSize(cellTextRun, 9.0F);
        short[] arrayOfShort1 = cellTextRun.toAttributes(cellContent);

        cellStyle.setBold(cellTextRun, true);
        short[] arrayOfShort2 = cellTextRun.toAttributes(cellContent);
        // bold author line followed by the plain comment body
        CellSource[][] arrayOfCellSource = {
                { CellTextBuilder.createRange(cellContent, cellTextRun, 0L, 1L),
                        new CellText(CellTextBuilder.createStyle(cellContent, arrayOfShort2, 268435470), paramString1, cellContent) },
                { CellTextBuilder.createRange(cellContent, cellTextRun, paramString1.length(), (paramString1.length() + 1)),
                        new CellText(CellTextBuilder.createStyle(cellContent, arrayOfShort1, 268435470), paramString2, cellContent) } };

        // Content type 12 is the one buildCommentObject also sets on a cloned comment's content;
        // the editor is sized to the object's width, height and rotation.
        contentSource.setContent(CellTextBuilder.build(12, cellContent, paramISolidObject.getCellObjectSheet(), arrayOfCellSource),
                (int) paramISolidObject.getWidth(), (int) paramISolidObject.getHeight(), paramISolidObject.getRotateAngle());

        // A new shadow attribute row is filled with fixed values, black among them, and committed
        // over the object's current shadow row and library; the returned library index replaces
        // the old one.
        AttrStore attrStore = paramISolidObject.getShareAttLib();
        int k = paramISolidObject.getShadowAttRow();
        int m = paramISolidObject.getShadowAttLib();
        int n = attrStore.createRow(5);
        attrStore.setValue(n, -445, 1);
        attrStore.setValue(n, -444, 13);
        attrStore.setValue(n, -491, 1);
        attrStore.setValue(n, -440, Color.black.getRGB());
        attrStore.setValue(n, -439, 255);
        paramISolidObject.setShadowAttLib(attrStore.commit(n, k, m));
        // The fill is set to the color 255, 255, 225 through the fill info's applyColor.
        paramISolidObject.setFillAttLib(paramISolidObject.getFillInfo().applyColor(attrStore,
                paramISolidObject.getFillAttRow(), paramISolidObject.getFillAttLib(), new Color(255, 255, 225)));
        paramISolidObject.setCellPosition(2);
        // Book name, sheet index and view id tie the shape to its sheet, as addObject(int) and
        // processContentAfterClone also do.
        paramISolidObject.getShapeByPointer().setBookName(paramWorkbook2.getName());
        paramISolidObject.getShapeByPointer().setSheetID(paramInt1);
        paramISolidObject.getShapeByPointer().setSheetViewID(paramWorkbook2.getViewId());
        paramISolidObject.setCommentRow(paramInt2);
        paramISolidObject.setCommentColumn(paramInt3);

        // On a right-to-left sheet x is mirrored from the sheet's total width. For a total width
        // of 1000, an x of 215 and a width of 130, the left edge becomes 1000 - 215 - 130 = 655.
        if (sheet.isRightToLeft()) {
            paramISolidObject.setBounds(sheet.getTotalWidth() - i - paramISolidObject.getWidth(), j,
                    paramISolidObject.getWidth(), paramISolidObject.getHeight());
        } else {
            paramISolidObject.setBounds(i, j, paramISolidObject.getWidth(), paramISolidObject.getHeight());
        }
        ((CellExtension) this.model).updateObject(paramISolidObject);
    }

    /**
     * After grouping, the property window is refreshed to show the new group.
     */
    @Override
    public void setGroup() {
        super.setGroup();
        refreshPropertyWindow();
    }

    /**
     * After ungrouping, the property window is refreshed for the objects that result.
     */
    @Override
    public void setUnGroup() {
        super.setUnGroup();
        refreshPropertyWindow();
    }

    /**
     * Applies only when the view sits in a SheetView. With one window over the workbook, the base
     * class changes the background. With several, each window whose editor is an
     * EditTaskController is visited: a different mediator changes its own view's background, and a
     * window whose mediator is this one uses the base method. Each of those mediators is cast to
     * CommentMediator.
     */
    @Override
    public void changeEditorBackground() {
        if (((SheetShapeView) this.view).getParent() instanceof SheetView) {
            DocumentWindow[] arrayOfViewFrame = SheetLayout.getWindows(((CellExtension) this.model).getWorkbook());
            int i = arrayOfViewFrame.length;
            if (i > 1) {
                for (int b = 0; b < i; b++) {
                    if (arrayOfViewFrame[b].getEditor() instanceof EditTaskController) {
                        SheetView editTaskController = ((EditTaskController) arrayOfViewFrame[b].getEditor()).getTarget();

                        CommentMediator commentMediator = (CommentMediator) editTaskController.getShapeView().getMediator();
                        int b1 = editTaskController.getSheet().getViewMode();
                        if (b1 == 1 && b1 == 2) {
                            this.view.changeEditorBackground();
                        } else if (commentMediator != this) {
                            commentMediator.view.changeEditorBackground();
                        } else {
                            super.changeEditorBackground();
                        }
                    }
                }
                return;
            }

            super.changeEditorBackground();
        }
    }

    /**
     * Same window walk as changeEditorBackground, applied to the editor bounds.
     */
    @Override
    public void resetEditorBounds() {
        if (((SheetShapeView) this.view).getParent() instanceof SheetView) {
            DocumentWindow[] arrayOfViewFrame = SheetLayout.getWindows(((CellExtension) this.model).getWorkbook());
            int i = arrayOfViewFrame.length;
            if (i > 1) {
                for (int b = 0; b < i; b++) {
                    if (arrayOfViewFrame[b].getEditor() instanceof EditTaskController) {
                        SheetView editTaskController = ((EditTaskController) arrayOfViewFrame[b].getEditor()).getTarget();

                        CommentMediator commentMediator = (CommentMediator) editTaskController.getShapeView().getMediator();
                        int b1 = editTaskController.getSheet().getViewMode();
                        if (b1 == 1 && b1 == 2) {
                            this.view.resetEditorBounds();
                        } else if (commentMediator != this) {
                            commentMediator.view.resetEditorBounds();
                        } else {
                            super.resetEditorBounds();
                        }
                    }
                }
                return;
            }

            super.resetEditorBounds();
        }
    }

    /**
     * Returns false for a null view or object; otherwise it scrolls the object's start and end
     * rows and columns into the active pane and returns scrollBy's result.
     */
    @Override
    public boolean scrollShapeToVisible(ShapeView paramShapeView, ISolidObject paramISolidObject) {
        if (paramISolidObject == null || paramShapeView == null) {
            return false;
        }
        return scrollCommentIntoView(paramShapeView, paramISolidObject.getStartRow(),
                paramISolidObject.getStartColumn(), paramISolidObject.getEndRow(), paramISolidObject.getEndColumn());
    }

    /**
     * Works out how many rows (j) and columns (k) the active pane must scroll to show the given
     * range, then calls scrollBy once. With visible rows 10 to 30: rows 5 to 7 give j = -5; rows
     * 28 to 35 give j = 6; rows 12 to 50 would first give 21, but that would push row 12 out of
     * view, so j becomes 12 - 10 = 2 and the range's first row ends up at the top.
     */
    private boolean scrollCommentIntoView(ShapeView paramShapeView, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        SheetShapeView shapeView2 = (SheetShapeView) paramShapeView;
        SheetView editTaskController = (SheetView) shapeView2.getParent();
        if (editTaskController == null) {
            return false;
        }
        int j = 0, k = 0, m = editTaskController.getActivePaneIndex();
        int n = editTaskController.getFirstRow(m), i1 = editTaskController.getFirstColumn(m),
                i2 = editTaskController.getLastRow(m), i3 = editTaskController.getLastColumn(m);

        // A range above the pane scrolls up by the gap, so its first row becomes the pane's first
        // row.
        if (n > paramInt1) {
            j = paramInt1 - n;
        } else if (i2 < paramInt3) {
            j = paramInt3 - i2 + 1;

            // When the range is taller than the pane, its first row wins over its last.
            if (n > paramInt1 - j) {
                j = paramInt1 - n;
            }
        }
        // Columns use the same rule, with the first and last visible columns of the pane.
        if (i1 > paramInt2) {
            k = paramInt2 - i1;
        } else if (i3 < paramInt4) {
            k = paramInt4 - i3 + 1;

            if (i1 > paramInt2 - k) {
                k = paramInt2 - i1;
            }
        }

        return editTaskController.scrollBy(m, j, k);
    }

    /**
     * Does nothing on a protected sheet whose protection flags lack 0x2000, the same test that
     * select, selectAll and nudgeObjects use. Otherwise focus moves, the newly focused first
     * object is scrolled into view, the views repaint if scrolling happened, and the comment state
     * is updated.
     */
    @Override
    public void focusNext(boolean paramBoolean) {
        Sheet sheet = ((SheetView) ((SheetShapeView) this.view).getParent()).getSheet();
        if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0)
            return;
        super.focusNext(paramBoolean);
        ISolidObject[] arrayOfISolidObject = getSelectedObjects();
        if (arrayOfISolidObject != null && arrayOfISolidObject[0] != null) {
            if (scrollShapeToVisible((SheetShapeView) getView(), arrayOfISolidObject[0])) {
                repaintViews();
            }
            updateCommentState(arrayOfISolidObject);
        }
    }

    /**
     * Puts the tools into object mode and clears the active chart's selected part (-1) before
     * adding. On a chart sheet a type 8 object is refused with warning w11121 and null is
     * returned. Otherwise the base change is returned after action router update 8388608.
     */
    @Override
    public Change addObject(ISolidObject paramISolidObject, boolean paramBoolean) {
        SheetView editTaskController = (SheetView) ((SheetShapeView) this.view).getParent();

        ObjectEditHelper.setObjectMode(this.app, true);
        if (editTaskController.getActiveChart() != null)
            editTaskController.getActiveChart().setSelectedIndex(-1);
        if (editTaskController.getSheet().isChartSheet() && paramISolidObject.getObjectType() == 8) {
            MessageDialog.showWarning("w11121");
            return null;
        }
        Change change = super.addObject(paramISolidObject, paramBoolean);
        this.app.getActionRouter().update(8388608);
        return change;
    }

    /**
     * Restores the object stored under column number paramInt and returns a CommentChange that can
     * reverse it. Type 8 objects, and type 8 members of a composite, get their macro attached
     * again for the sheet. The object then gets application type 0, its column number and its
     * book, sheet and view identity, is attached to the sheet, and is announced to the views.
     */
    @Override
    public Change addObject(int paramInt) {
        CellExtension cellExtension = (CellExtension) this.model;
        int i = cellExtension.restoreObject(paramInt);
        ISolidObject iSolidObject = cellExtension.getObjectByColumn(paramInt);
        Sheet sheet = cellExtension.getSheet();
        app.system.AppSystem application = sheet.getDocument().getApplication();
        if (iSolidObject.getObjectType() == 8) {
            SolidObjectSetter.attachMacro(application, sheet, iSolidObject);
        } else if (iSolidObject.isComposite()) {
            ISolidObject[] arrayOfISolidObject = ((GroupObject) iSolidObject).getObjects();
            for (int b1 = 0; b1 < arrayOfISolidObject.length; b1++) {
                if (arrayOfISolidObject[b1].getObjectType() == 8) {
                    SolidObjectSetter.attachMacro(application, sheet, arrayOfISolidObject[b1]);
                }
            }
        }
        iSolidObject.setApplicationType(0);
        iSolidObject.setColumnNumber(paramInt);

        IBaseShape iBaseShape = iSolidObject.getShapeByPointer();
        iBaseShape.setBookName(sheet.getWorkbook().getName());
        iBaseShape.setSheetID(sheet.getIndex());
        iBaseShape.setSheetViewID(sheet.getWorkbook().getViewId());

        CoordinateUtil.attachToSheet(iSolidObject, sheet);
        cellExtension.fireEvent(ShapeEvents.createViewEvent(this.view, iSolidObject));
        refreshCommentFor(iSolidObject);

        application.getActionRouter().update(8388608);

        // The CommentChange kind is 0 for a type 8 object and 2 for any other; removeObject uses
        // kind 1. Each also carries the index the model returned.
        if (iSolidObject.getObjectType() == 8) {
            return new CommentChange(0, -1, sheet, i, paramInt);
        }
        return new CommentChange(2, -1, sheet, i, paramInt);
    }

    /**
     * Removes the object at column number paramInt from the model and returns a kind 1
     * CommentChange with the index the model gave back.
     */
    @Override
    public Change removeObject(int paramInt) {
        int i = ((CellExtension) this.model).removeObjectAt(paramInt);
        return new CommentChange(1, 0, ((CellExtension) this.model).getSheet(), i, paramInt);
    }

    /**
     * Places a new graphic object and adds it with undo label paramString, then selects it (or
     * hides it in hidden mode), remembers it as the last object and refreshes the sheet's objects
     * and the selection tools. A null object is ignored.
     */
    @Override
    public void addGraphObject(ISolidObject paramISolidObject, String paramString) {
        if (paramISolidObject == null) {
            return;
        }
        SheetView editTaskController = (SheetView) ((SheetShapeView) this.view).getParent();

        Rectangle2D rectangle2D = paramISolidObject.getRectBounds();
        CanvasView canvasView = getCurrentCanvas();
        // A current canvas that is wider and taller than the object takes it as one undoable
        // change, and the sheet placement below is skipped.
        if (canvasView != null && canvasView.getWidth() > rectangle2D.getWidth()
                && canvasView.getHeight() > rectangle2D.getHeight()) {
            this.model.fireUndoableEditUpdate(ShapeFactory.addToCanvas(this, canvasView, paramISolidObject), paramString);
        } else if (editTaskController != null) {
            Sheet sheet = editTaskController.getSheet();
            // On a chart sheet the corners are pulled into the view's visible bounds with a margin
            // of 2. For a visible range x 0 to 500 and an object from -20 with width 100, x
            // becomes 2 and the right corner 102; a right corner past 500 is cut to 498, which
            // narrows the object rather than moving it.
            if (sheet.isChartSheet()) {
                float f1 = paramISolidObject.getX();
                float f2 = paramISolidObject.getY();
                float f3 = paramISolidObject.getX2();
                float f4 = paramISolidObject.getY2();

                Rectangle2D.Float float_ = ViewVisibleBounds.getVisibleBounds((SheetShapeView) getView());

                if (f1 < float_.x) {
                    f1 = float_.x + 2.0F;
                    f3 = f1 + paramISolidObject.getWidth();
                }

                if (f3 > float_.x + float_.width) {
                    f3 = float_.x + float_.width - 2.0F;
                }
                if (f2 < float_.y) {
                    f2 = float_.y + 2.0F;
                    f4 = f2 + paramISolidObject.getHeight();
                }

                if (f4 > float_.y + float_.height) {
                    f4 = float_.y + float_.height - 2.0F;
                }

                // The four clamped values are passed to setBounds as they are.
                paramISolidObject.setBounds(f1, f2, f3, f4);
            } else {
                // On an ordinary sheet the object goes to the active cell's top-left corner,
                // clamped to be at least 0.
                double d1 = editTaskController.getColumnX(editTaskController.getActivePaneIndex(),
                        editTaskController.getActiveColumn(), false);
                double d2 = editTaskController.getRowY(editTaskController.getActivePaneIndex(),
                        editTaskController.getActiveRow(), false);

                float f1 = sheet.getTotalWidth();
                float f2 = sheet.getTotalHeight();

                d1 = (d1 < 0.0D) ? 0.0D : d1;
                d2 = (d2 < 0.0D) ? 0.0D : d2;

                // An object that would run past the sheet's total width or height is moved back by
                // the overflow. For a cell at x 900, a width of 200 and a sheet width of 1000, x
                // becomes 900 - 100 = 800, then is clamped at 0 again.
                if (d1 + rectangle2D.getWidth() > f1) {
                    d1 += f1 - (d1 + rectangle2D.getWidth());
                }

                if (d2 + rectangle2D.getHeight() > f2) {
                    d2 += f2 - (d2 + rectangle2D.getHeight());
                }

                d1 = (d1 < 0.0D) ? 0.0D : d1;
                d2 = (d2 < 0.0D) ? 0.0D : d2;
                // Right-to-left sheets mirror x from the total width, as in layoutCommentText.
                if (sheet.isRightToLeft()) {
                    paramISolidObject.setBounds((float) (f1 - d1 - rectangle2D.getWidth()), (float) d2,
                            (float) rectangle2D.getWidth(), (float) rectangle2D.getHeight());
                } else {
                    paramISolidObject.setBounds((float) d1, (float) d2, (float) rectangle2D.getWidth(),
                            (float) rectangle2D.getHeight());
                }
            }
        }
        // The object is highlighted before it is added; an object that already has a parent, such
        // as one added to a canvas above, is not added to the model a second time.
        Highlighter.highlight(this, paramISolidObject);
        if (paramISolidObject.getParentObject() == null) {
            this.model.fireUndoableEditUpdate(addObject(paramISolidObject, true), paramString);

            getModel().fireStateChangeEvent(ShapeEvents.createObjectEvent(this.view, paramISolidObject, 100));
        }

        // In hidden mode the object is not selected; it gets hide state 2 and is deselected in
        // this view.
        if (!((SheetShapeView) getView()).isHiddenMode()) {
            select(paramISolidObject, true, false, true);
        } else {
            paramISolidObject.setHide(2);
            paramISolidObject.setSelected(this.view, false);
        }

        this.lastObject = paramISolidObject;
        editTaskController.refreshObjects();

        SelectionRefresher.refresh(null, -1, -1);

        refreshCommentFor(paramISolidObject);
    }

    /**
     * Places a WordArt object in the visible part of the view, adds it with the fixed undo label
     * unless it already has a parent, selects it (or hides it in hidden mode), and refreshes the
     * tools and the status text.
     */
    @Override
    public void addWordArtObject(ISolidObject paramISolidObject) {
        Rectangle2D rectangle2D1 = getViewRect();
        Rectangle2D rectangle2D2 = paramISolidObject.getRectBounds();
        CanvasView canvasView = getCurrentCanvas();
        if (canvasView != null && canvasView.getWidth() > rectangle2D2.getWidth()
                && canvasView.getHeight() > rectangle2D2.getHeight()) {
            this.model.fireUndoableEditUpdate(ShapeFactory.addToCanvas(this, canvasView, paramISolidObject),
                    "\u63d2\u5165\u827a\u672f\u5b57");
        } else if (rectangle2D1 != null) {
            // The object is first centered. For a view rectangle starting at x 100 with width 600
            // and an object of width 200, x = 100 + (600 - 200) / 2 = 300.
            double d1 = rectangle2D1.getX() + (rectangle2D1.getWidth() - rectangle2D2.getWidth()) / 2.0D;
            double d2 = rectangle2D1.getY() + (rectangle2D1.getHeight() - rectangle2D2.getHeight()) / 2.0D;
            d1 = (d1 < 0.0D) ? 0.0D : d1;
            d2 = (d2 < 0.0D) ? 0.0D : d2;
            // text made only of line breaks fills the whole visible area
            boolean bool = true;
            String str = ((WordArtShape) paramISolidObject.getShapeByPointer()).getText();
            // bool stays true only when every character is a line break, which includes empty
            // text; such an object fills the whole view rectangle and its anchor is updated.
            for (int b = 0; b < str.length(); b++) {
                if (str.charAt(b) != '\n') {
                    bool = false;
                }
            }

            if (bool) {
                paramISolidObject.setBounds((float) rectangle2D1.getX(), (float) rectangle2D1.getY(),
                        (float) rectangle2D1.getWidth(), (float) rectangle2D1.getHeight());
                CoordinateUtil.updateAnchor(paramISolidObject);
            } else {
                // Otherwise an object running past the view's right or bottom edge is moved back
                // by the overflow, clamped at 0, and mirrored on a right-to-left sheet.
                if (d1 + rectangle2D2.getWidth() > rectangle2D1.getX() + rectangle2D1.getWidth()) {
                    d1 += rectangle2D1.getX() + rectangle2D1.getWidth() - (d1 + rectangle2D2.getWidth());
                }
                if (d2 + rectangle2D2.getHeight() > rectangle2D1.getY() + rectangle2D1.getHeight()) {
                    d2 += rectangle2D1.getY() + rectangle2D1.getHeight() - (d2 + rectangle2D2.getHeight());
                }

                d1 = (d1 < 0.0D) ? 0.0D : d1;
                d2 = (d2 < 0.0D) ? 0.0D : d2;
                SheetView editTaskController = (SheetView) ((SheetShapeView) this.view).getParent();
                if (editTaskController.isRightToLeft()) {
                    paramISolidObject.setBounds((float) (editTaskController.getSheet().getTotalWidth() - d1 - rectangle2D2.getWidth()),
                            (float) d2, (float) rectangle2D2.getWidth(), (float) rectangle2D2.getHeight());
                } else {
                    paramISolidObject.setBounds((float) d1, (float) d2, (float) rectangle2D2.getWidth(),
                            (float) rectangle2D2.getHeight());
                }
            }
            // Both placements end by fitting the object into the view's visible bounds.
            ShapeFactory.fitInto(ViewVisibleBounds.getVisibleBounds(this.view), paramISolidObject);
        }

        if (paramISolidObject != null) {
            if (paramISolidObject.getParentObject() == null) {
                this.model.fireUndoableEditUpdate(addObject(paramISolidObject, true), "\u63d2\u5165\u827a\u672f\u5b57");
            }

            if (!((SheetShapeView) getView()).isHiddenMode()) {
                select(paramISolidObject, true, false, true);
            } else {
                paramISolidObject.setHide(2);
            }
            getModel().fireStateChangeEvent(ShapeEvents.createObjectEvent(this.view, paramISolidObject, 100));
        }

        this.lastObject = paramISolidObject;
        ((SheetView) ((SheetShapeView) this.view).getParent()).refreshObjects();

        SelectionRefresher.refresh((SheetView) ((SheetShapeView) this.view).getParent(), -1, -1);

        refreshCommentFor(paramISolidObject);
        this.app.getStatusBar().panel.setStatus("\u5c31\u7eea");
    }

    /**
     * Both bar code overloads ignore their flags and the long argument; the object is centered in
     * the view and false is returned.
     */
    @Override
    public boolean setBarCodePos(ISolidObject paramISolidObject, boolean paramBoolean1, boolean paramBoolean2) {
        return placeAtCenter(paramISolidObject);
    }

    @Override
    public boolean setBarCodePos(ISolidObject paramISolidObject, long paramLong, boolean paramBoolean1, boolean paramBoolean2) {
        return placeAtCenter(paramISolidObject);
    }

    /**
     * Centers the object in the chart sheet's visible bounds, or in the view rectangle on other
     * sheets, and always returns false. For a rectangle at x 0 with width 800 and an object of
     * width 200, x = 300; on a right-to-left sheet with total width 2000 it becomes 2000 - 300 -
     * 200 = 1500.
     */
    private boolean placeAtCenter(ISolidObject paramISolidObject) {
        SheetView editTaskController = (SheetView) ((SheetShapeView) this.view).getParent();
        Sheet sheet = editTaskController.getSheet();
        Rectangle2D rectangle2D = sheet.isChartSheet() ? (Rectangle2D) ViewVisibleBounds.getVisibleBounds((SheetShapeView) getView())
                : getViewRect();

        float f1 = (float) (rectangle2D.getX() + (rectangle2D.getWidth() - paramISolidObject.getWidth()) / 2.0D);
        float f2 = (float) (rectangle2D.getY() + (rectangle2D.getHeight() - paramISolidObject.getHeight()) / 2.0D);

        if (editTaskController.isRightToLeft()) {
            paramISolidObject.setBounds(sheet.getTotalWidth() - f1 - paramISolidObject.getWidth(), f2,
                    paramISolidObject.getWidth(), paramISolidObject.getHeight());
        } else {
            paramISolidObject.setBounds(f1, f2, paramISolidObject.getWidth(), paramISolidObject.getHeight());
        }
        return false;
    }

    /**
     * Returns the active pane's visible area in unscaled sheet units. Outside a SheetView it is
     * the view's own size at the origin, and with no view it is an empty rectangle.
     */
    public Rectangle2D getViewRect() {
        Rectangle2D rectangle2D = null;
        SheetShapeView shapeView2 = (SheetShapeView) getView();
        if (shapeView2 != null) {
            if (shapeView2.getParent() instanceof SheetView) {
                SheetView editTaskController = (SheetView) shapeView2.getParent();
                int i = editTaskController.getActivePaneIndex();
                double d1 = this.view.getViewScale();
                double d2 = this.view.getWHScale();

                // The horizontal edges are divided by the view scale and the vertical edges by the
                // view scale over the width-to-height scale. With a view scale of 2 and a ratio of
                // 1, a left edge of 400 becomes 200; with a ratio of 2 the vertical divisor is 1,
                // so the top edge stays as it is.
                double d3 = d1 / d2;
                double d4 = editTaskController.getViewLeft(i);

                d4 /= d1;
                double d5 = editTaskController.getViewTop(i);

                d5 /= d3;
                double d6 = editTaskController.getViewRight(i);

                d6 /= d1;
                double d7 = editTaskController.getViewBottom(i);

                d7 /= d3;
                rectangle2D = new Rectangle2D.Double(d4, d5, d6 - d4, d7 - d5);
            } else {
                rectangle2D = new Rectangle2D.Float(0.0F, 0.0F, shapeView2.getWidth(), shapeView2.getHeight());
            }
        } else {
            rectangle2D = new Rectangle2D.Float(0.0F, 0.0F, 0.0F, 0.0F);
        }
        return rectangle2D;
    }

    /**
     * After regrouping, the comment state is refreshed for the new selection.
     */
    @Override
    public void regroup() {
        super.regroup();
        updateCommentState(getSelectedObjects());
    }

    /**
     * After the shape type changes, the comment state is refreshed for the selection.
     */
    @Override
    public void changeType(int paramInt) {
        super.changeType(paramInt);
        updateCommentState(getSelectedObjects());
    }

    /**
     * Applies the editor's current selection again: a non-empty range is selected anew, and an
     * empty one only places the caret at its position. It does nothing unless the view is a
     * SheetShapeView.
     */
    public void toggleEditorSelection() {
        if (this.view instanceof SheetShapeView) {
            LayoutEditor layoutEditor = (LayoutEditor) ((SheetShapeView) this.view).getEditor();
            long l1 = layoutEditor.getSelectionStart(), l2 = layoutEditor.getSelectionEnd();
            if (l1 != l2) {
                layoutEditor.selectRange(l1, l2);
            } else {
                layoutEditor.getCaret().setPosition(l1);
            }
        }
    }

    /**
     * Delegates to the model, which decides whether the sheet holds any auto shape.
     */
    @Override
    public boolean isHasAutoShape() {
        return ((CellExtension) this.model).hasAutoShape();
    }

    /**
     * Returns the view's size at the origin, or an empty rectangle when the view is not a
     * SheetShapeView or either side is not positive.
     */
    @Override
    public Rectangle getViewPortSize() {
        if (this.view instanceof SheetShapeView) {
            SheetShapeView shapeView2 = (SheetShapeView) this.view;
            if (shapeView2.getWidth() > 0 && shapeView2.getHeight() > 0) {
                return new Rectangle(0, 0, shapeView2.getWidth(), shapeView2.getHeight());
            }
        }
        return new Rectangle(0, 0, 0, 0);
    }

    /**
     * Returns the area that nudgeObjects keeps objects inside. On a chart sheet it is the visible
     * bounds. On other sheets it runs, in sheet coordinates, from the far edge of the row and
     * column before the active pane's first visible ones to the far edge of its last visible row
     * and column.
     */
    public Rectangle getSheetBounds() {
        if (this.view instanceof SheetShapeView) {
            SheetShapeView shapeView2 = (SheetShapeView) this.view;
            if (shapeView2.getParent() instanceof SheetView) {
                SheetView editTaskController = (SheetView) shapeView2.getParent();
                int i = editTaskController.getActivePaneIndex();
                Sheet sheet = editTaskController.getSheet();
                if (sheet.isChartSheet()) {
                    return ViewVisibleBounds.getVisibleBounds(this.view).getBounds();
                }
                int j = SheetLayout.getRowY(sheet, 0, editTaskController.getFirstRow(i) - 1);
                int k = SheetLayout.getColumnX(sheet, 0, editTaskController.getFirstColumn(i) - 1);

                int n = shapeView2.getWidth();
                int i1 = shapeView2.getHeight();
                if (editTaskController.getLastRow(i) == 1048575) {
                    int m = SheetLayout.getRowY(sheet, 0, editTaskController.getLastRow(i));
                    int i4 = (m < j + i1) ? (m - j) : i1;
                }
                if (editTaskController.getLastColumn(i) == 16383) {
                    int m = SheetLayout.getColumnX(sheet, 0, editTaskController.getLastColumn(i));
                    int i4 = (m < k + n) ? (m - k) : n;
                }
                // The width and height come from the last visible column and row minus the start,
                // not from the view's pixel size.
                int i2 = SheetLayout.getRowY(sheet, 0, editTaskController.getLastRow(i));
                int i3 = SheetLayout.getColumnX(sheet, 0, editTaskController.getLastColumn(i));
                return new Rectangle(k, j, i3 - k, i2 - j);
            }
            return new Rectangle(0, 0, shapeView2.getWidth(), shapeView2.getHeight());
        }
        return new Rectangle(0, 0, 0, 0);
    }

    @Override
    public void changeConnector(int paramInt) {
        super.changeConnector(paramInt);
        updateCommentState(getSelectedObjects());
    }

    /**
     * Looks up an object by column number in the model, returning null when the model is not a
     * CellExtension.
     */
    public ISolidObject getObjectAt(int paramInt) {
        if (this.model instanceof CellExtension) {
            return ((CellExtension) this.model).getObjectByColumn(paramInt);
        }
        return null;
    }

    /**
     * Moves a comment object next to its cell using the offsets layoutCommentText uses, then calls
     * the sheet's object handler with code 16. It only sets the position, not the size, and a
     * non-positive coordinate becomes 0 rather than 2.
     */
    public static void placeCommentObject(Sheet paramSheet, ISolidObject paramISolidObject, int paramInt1, int paramInt2) {
        int i, j, k;
        CellRange cellRange = paramSheet.getMergedRange(paramInt1, paramInt2);
        if (cellRange != null) {
            i = CellUtils.getColumnX(paramSheet, 0, cellRange.getEndColumn());
            j = CellUtils.getRowY(paramSheet, 0, cellRange.getStartRow() - 1);
        } else {
            i = CellUtils.getColumnX(paramSheet, 0, paramInt2);
            j = CellUtils.getRowY(paramSheet, 0, paramInt1 - 1);
        }

        // The right-to-left position folds the 15 offset into the mirror. For a total width of
        // 1000, a column edge at 200 and a width of 130, x = 1000 - 200 - 15 - 130 = 655, the same
        // as layoutCommentText gives; this branch applies no lower bound.
        if (paramSheet.isRightToLeft()) {
            k = (int) (paramSheet.getTotalWidth() - i - 15 - paramISolidObject.getWidth());
        } else {
            k = (i <= 0) ? 0 : (i + 15);
        }
        int m = (j <= 0) ? 0 : (j - 10);
        paramISolidObject.setXY(k, m);
        paramSheet.getObjectHandler().call(16, paramISolidObject);
    }

    /**
     * Switches the mediator to another model, doing nothing when it is the same one. The old model
     * loses the view as a listener and is told the mediator is detached, the current bean is
     * removed, and the new model is activated and attached before the views are rebuilt.
     */
    @Override
    public void registerModel(ShapeModel paramShapeModel) {
        if (this.model == paramShapeModel) {
            return;
        }

        if (this.model != null) {
            this.model.removeStateChangeListener((SheetShapeView) getView());
            ((CellExtension) this.model).setMediatorAttached((IShapeMediator) this, false);
        }
        removeBean();
        this.model = paramShapeModel;
        ((CellExtension) this.model).setActive(true);
        ((CellExtension) this.model).setMediatorAttached((IShapeMediator) this, true);

        int i = this.viewList.size();
        if (i != 0) {
            for (int b = 0; b < i; b++) {
                SheetShapeView shapeView2 = (SheetShapeView) this.viewList.get(b);
                this.model.addStateChangeListener(shapeView2);
                shapeView2.rebuild(true);
                // Pane information comes from the model's sheet cast to ChartSheet, so this loop
                // needs the sheet to be a ChartSheet; each view's sheet view also gets the view's
                // location as its origin.
                shapeView2.getSheetView().setPaneInfo(
                        ((ChartSheet) ((CellExtension) this.model).getSheet()).getPane(shapeView2.getPaneIndex()).getInfo());
                shapeView2.getSheetView().setOrigin(shapeView2.getViewLocation());

                ISolidObject[] arrayOfISolidObject = getSelectedObjects();
                if (arrayOfISolidObject != null) {
                    for (int b1 = 0; b1 < arrayOfISolidObject.length; b1++) {
                        // Each selected object is marked as having changed bounds, and a selected
                        // chart whose source ImageUtils.lookup still finds is reloaded in its
                        // editor.
                        arrayOfISolidObject[b1].setShowBoundsChanged(true);
                        if (arrayOfISolidObject[b1].getObjectType() == 3) {
                            SolidContentInterface solidContentInterface = arrayOfISolidObject[b1].getDataByPointer();
                            if (solidContentInterface instanceof ChartContent) {
                                ChartContent chartContent = (ChartContent) solidContentInterface;
                                if (ImageUtils.lookup(chartContent.getSourceName(), chartContent.getSourceId(), false) != null)
                                    ((ChartEditor) chartContent.getChartControl().getEditor()).reload();
                            }
                        }
                    }
                }
                // Event 101 with the whole selection is fired for each view.
                this.model.fireStateChangeEvent(ShapeEvents.createObjectsEvent(this.view, arrayOfISolidObject, 101));
            }
            // After the views are rebuilt, a read-only document whose status bar is not locked has
            // its selection cleared.
            if (!this.app.getOptions().isEditable(this.app) && !this.app.getStatusBar().isLockedState()) {
                deSelectAll();
            }
        }
    }

    /**
     * Returns the mediator's own viewList, so changes made by a caller affect the mediator.
     */
    public Vector getViewList() {
        return this.viewList;
    }

    public void repaintViews() {
        int i = this.viewList.size();
        if (i != 0) {
            for (int b = 0; b < i; b++) {
                SheetShapeView shapeView2 = (SheetShapeView) this.viewList.get(b);
                shapeView2.repaint();
            }
        }
    }

    /**
     * Clears the selection's content. It does nothing unless the view sits in a SheetView, apart
     * from clearing the object-selected flag at the end. Charts get their own handling, and a
     * single chart may be deleted as a whole under one undo entry.
     */
    @Override
    public void clearContent() {
        SheetView editTaskController = (SheetView) ((SheetShapeView) getView()).getParent();
        if (editTaskController != null) {
            ChangeLog changeLog = new ChangeLog();
            ISolidObject[] arrayOfISolidObject = getSelectedObjects();
            boolean bool = false;
            // For a single selected chart, prepareEdit runs first. Editing part -2 means nothing
            // is done. A part above 0 deletes either the chart's text being edited or its selected
            // element, and the chart itself stays. Any other part stops chart editing and deletes
            // the chart object.
            if (arrayOfISolidObject != null && arrayOfISolidObject.length == 1 && arrayOfISolidObject[0].getObjectType() == 3) {
                if (arrayOfISolidObject[0].getDataByPointer() instanceof ChartContent) {
                    ChartControl chartControl = ((ChartContent) arrayOfISolidObject[0].getDataByPointer()).getChartControl();
                    chartControl.prepareEdit();
                    int j = chartControl.getEditingPart();
                    if (j == -2)
                        return;
                    if (j > 0) {
                        if (chartControl.isTextEditing()) {
                            chartControl.getTextEditor().getActionHandler().deleteText(chartControl.getTextEditor());
                        } else {
                            ChartEditHelper.deleteSelection(chartControl);
                        }
                        return;
                    }
                    ((SheetShapeView) getView()).stopChartEdit();
                    changeLog.add(deleteSelectObjects());
                    editTaskController.setActiveChart(null);
                    bool = true;
                }
            } else if (arrayOfISolidObject == null || arrayOfISolidObject.length == 0) {
                // With nothing selected on a chart sheet, the active chart's text or selected
                // element is deleted in the same way.
                if (editTaskController.getWorkbook().getActiveSheet().isChartSheet()) {
                    ChartControl chartControl = editTaskController.getActiveChart();
                    chartControl.prepareEdit();
                    if (chartControl.isTextEditing()) {
                        chartControl.getTextEditor().getActionHandler().deleteText(chartControl.getTextEditor());
                    } else {
                        ChartEditHelper.deleteSelection(chartControl);
                    }
                    return;
                }
            }
            // A deleted chart gets the undo label names[6]; a pending action is finished instead
            // of deleting; otherwise the selection is deleted with the fixed clear label.
            if (bool) {
                changeLog.end();
                fireUndoableEditUpdate(changeLog, UndoLabels.names[6]);
            } else if (PendingAction.isPending()) {
                PendingAction.finish(true);
            } else {
                fireUndoableEditUpdate(deleteSelectObjects(), "\u6e05\u9664");
            }
        }
        setObjectSelected(false);
        if (editTaskController != null) {
            editTaskController.restoreFocus(true);
            editTaskController.repaint();
        }
    }

    public void setLastObject(ISolidObject paramISolidObject) {
        this.lastObject = paramISolidObject;
    }

    /**
     * Shows the comment of the given cell even when it is the cell handled last (forced), passing
     * false for the second flag of showTipObject; updateCommentFor passes true.
     */
    public void showCellComment(int paramInt1, int paramInt2) {
        this.lastCommentText = CommentText.getText(((CellExtension) this.model).getSheet(), paramInt1, paramInt2);
        showComment(this.lastCommentText, paramInt1, paramInt2, true, false);
    }

    /**
     * Forgets the last cell, so the next updateCommentFor treats any cell as new.
     */
    public void clearLastPosition() {
        this.lastRow = -1;
        this.lastColumn = -1;
    }

    /**
     * Shows the tip for the given cell when it differs from the last one handled. While the view
     * is in any edit mode the last cell is forgotten and nothing is shown.
     */
    public void updateCommentFor(int paramInt1, int paramInt2) {
        boolean bool = false;
        if (this.lastRow != paramInt1) {
            bool = true;
        }
        if (this.lastColumn != paramInt2) {
            bool = true;
        }
        if (this.view.getEditMode() != 0) {
            this.lastColumn = -1;
            this.lastRow = -1;
            return;
        }
        if (bool) {
            SheetView editTaskController = (SheetView) ((SheetShapeView) getView()).getParent();
            int i = (editTaskController != null) ? editTaskController.getMouseMode() : -1;

            Sheet sheet = ((CellExtension) this.model).getSheet();
            // The status bar is updated when leaving a cell that has a comment. It is also updated
            // when entering a commented cell with no previous cell, if the mouse mode is -1 (also
            // the value when there is no sheet view) and the status text contains neither of two
            // fixed phrases. In both cases the status bar must not be busy.
            if ((CommentUtil.hasComment(sheet, this.lastRow, this.lastColumn)
                    || (CommentUtil.hasComment(sheet, paramInt1, paramInt2) && this.lastRow == -1 && this.lastColumn == -1 && i == -1
                    && ((ReviewController) this.app.getStatusBar()).panel.getStatusText().indexOf("\u5faa\u73af\u5f15\u7528") == -1
                    && ((ReviewController) this.app.getStatusBar()).panel.getStatusText().indexOf("\u6761\u8bb0\u5f55\u4e2d\u627e\u5230") == -1))
                    && !this.app.getStatusBar().isBusy()) {
                this.app.getStatusBar().updateStatus(sheet);
            }

            // showComment runs before lastRow and lastColumn change, so its same-cell check
            // compares against the previous cell and lets the new one through.
            this.lastCommentText = CommentText.getText(sheet, paramInt1, paramInt2);
            showComment(this.lastCommentText, paramInt1, paramInt2, false, true);
            this.lastRow = paramInt1;
            this.lastColumn = paramInt2;
        }
    }

    /**
     * Core of the tip: finds the comment object of cell (paramInt1, paramInt2) on the active sheet
     * and either hides the tip or builds and shows a tip object. Unless paramBoolean1 forces it, a
     * call for the last handled cell returns at once; paramBoolean2 is passed on to showTipObject.
     */
    private void showComment(String paramString, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2) {
        if (!paramBoolean1 && paramInt1 == this.lastRow && paramInt2 == this.lastColumn) {
            return;
        }
        IWorkbook workbook2 = ((CellExtension) this.model).getWorkbook();
        int k = CommentUtil.getCommentIndex(workbook2.getActiveSheet(), paramInt1, paramInt2);

        ISolidObject iSolidObject = CommentUtil.getCommentObject(workbook2, workbook2.getActiveSheet(), k);

        // With neither a comment object nor text, any shown tip is removed, and displayedColumn
        // becomes -1.
        if (iSolidObject == null && paramString == null) {
            if (((CellExtension) this.model).getTipObject() != null) {
                ((CellExtension) this.model).showTipObject(null, paramBoolean2);
                getModel().fireStateChangeEvent(ShapeEvents.createViewEvent((SheetShapeView) getView(), null));
            }
            this.displayedColumn = -1;
        } else {
            // restore the visibility of the previously shown comment of this cell
            ISolidObject[] arrayOfISolidObject = this.model.getCurrentObjects();
            // If the model's type 10 object with column number k is the comment whose tip was
            // displayed and it is not selected, it gets back the visibility saved in commentShown.
            if (arrayOfISolidObject != null) {
                for (int b = 0; b < arrayOfISolidObject.length; b++) {
                    if (arrayOfISolidObject[b].getColumnNumber() == k && arrayOfISolidObject[b].getObjectType() == 10) {
                        if (arrayOfISolidObject[b].getColumnNumber() == this.displayedColumn
                                && !arrayOfISolidObject[b].isSelected()) {
                            arrayOfISolidObject[b].setCommentVisible(this.commentShown ? 1 : 0);
                        }
                        break;
                    }
                }
            }
            if (iSolidObject != null) {
                // Display mode 0 shows no tip for an existing comment; any other mode saves the
                // comment's visibility, builds commentCopy and shows it as the tip, and records k
                // as the displayed column.
                if (this.app.getOptions().getCommentDisplayMode() != 0) {
                    this.commentShown = (iSolidObject.getCommentVisible() == 1);
                    buildCommentObject(paramString, iSolidObject, ((CellExtension) this.model).getSheet(), paramInt1, paramInt2);
                    ((CellExtension) this.model).updateObject(this.commentCopy);
                    // removeBean sets commands 342 and 343 back to state -5 before the tip is
                    // shown.
                    removeBean();
                    ((CellExtension) this.model).showTipObject(this.commentCopy, paramBoolean2);
                    this.displayedColumn = k;
                    getModel().fireStateChangeEvent(ShapeEvents.createViewEvent((SheetShapeView) getView(), this.commentCopy));
                } else {
                    if (((CellExtension) this.model).getTipObject() != null) {
                        ((CellExtension) this.model).showTipObject(null, paramBoolean2);
                        getModel().fireStateChangeEvent(ShapeEvents.createViewEvent((SheetShapeView) getView(), null));
                    }
                    this.displayedColumn = -1;
                }
            } else {
                // With text but no comment object, a new object is built from the text alone, so
                // displayedColumn stays -1.
                buildCommentObject(paramString, null, ((CellExtension) this.model).getSheet(), paramInt1, paramInt2);

                removeBean();
                // The status text is read before showTipObject and set again, trimmed, afterwards,
                // so showing the tip leaves the status bar's text as it was apart from the
                // trimming.
                String str = ((ReviewController) this.app.getStatusBar()).panel.getStatusText();

                ((CellExtension) this.model).showTipObject(this.commentCopy, paramBoolean2);

                this.app.getStatusBar().panel.setStatus(str.trim());
                getModel().fireStateChangeEvent(ShapeEvents.createViewEvent((SheetShapeView) getView(), this.commentCopy));
                this.displayedColumn = -1;
            }
        }
    }

    /**
     * Builds commentCopy for the tip of cell (paramInt1, paramInt2). Undo recording is off for the
     * whole build and the finally block restores the earlier setting even if a step throws, so
     * none of these edits enter the undo history. showComment only calls this with a null object
     * when it has text.
     */
    private void buildCommentObject(String paramString, ISolidObject paramISolidObject, Sheet paramSheet, int paramInt1, int paramInt2) {
        boolean bool = paramSheet.getWorkbook().getUndoManager().isRecording();
        paramSheet.getWorkbook().getUndoManager().setRecording(false);
        try {
            if (paramISolidObject != null) {
                // The clone is taken with flag 536870912; its text is then replaced by a copy of
                // the original's text range.
                this.commentCopy = (ISolidObject) paramISolidObject.clone(paramISolidObject.getCellObjectSheet(),
                        paramISolidObject.getCellObjectSheet(), 536870912, false);
                SolidContentInterface solidContentInterface2 = paramISolidObject.getDataByPointer();

                if (solidContentInterface2 != null && solidContentInterface2 instanceof ContentSource) {
                    ContentSource contentSource = (ContentSource) solidContentInterface2;
                    TextRange textRange = contentSource.getRange();
                    CellContent cellContent = contentSource.getEditor().getDocument();
                    // The paste state is active from the copy through the paste, and turned off
                    // before layout.
                    paramSheet.getWorkbook().getPasteState().setActive(true);
                    TextFragment textFragment = (TextFragment) cellContent.copy(
                            (new ClipItem(paramSheet.getDocument().getApplication())).getDataBinder(), textRange);

                    ContentSource contentSource2 = (ContentSource) this.commentCopy.getDataByPointer();
                    contentSource2.setContentType(12);
                    contentSource2.setFlags((byte) -1);
                    TextRange textRange2 = contentSource2.getRange();
                    CellContent cellContent2 = contentSource2.getEditor().getDocument();

                    // The clone's editor is cleared before the copied fragment is pasted, so its
                    // text is exactly the original's.
                    contentSource2.getEditor().clear();
                    if (textFragment != null) {
                        cellContent2.paste((CellRecord) textFragment, textRange2);
                    }

                    paramSheet.getWorkbook().getPasteState().setActive(false);

                    // After layout and normalization, the text box is recalculated in the current
                    // page's shape view if there is a current page.
                    CellExtensionHelper.layout(cellContent2);
                    CellExtensionHelper.normalize(cellContent2);

                    if (this.app.getCurrentPage() != null) {
                        ((SheetView) this.app.getCurrentPage()).getShapeView().recalcTextBox(this.commentCopy, 1);
                    }
                }

                // Column number -1 marks the copy as an object that is not indexed in the model;
                // it keeps the comment's cell and is visible.
                this.commentCopy.setColumnNumber(-1);
                this.commentCopy.setCommentRow(paramInt1);
                this.commentCopy.setCommentColumn(paramInt2);
                this.commentCopy.setCommentVisible(1);

                if (paramString != null) {
                    // Given text is split at its first line break: str3 is the first line, and
                    // str2 is the rest starting with that break, or empty when there is no break.
                    // For "A:\nbody", str3 is "A:" and str2 is "\nbody".
                    int i = paramString.indexOf("\n");
                    String str3 = paramString;
                    if (i >= 0) {
                        str3 = paramString.substring(0, i);
                    }
                    String str2 = (i >= 0) ? paramString.substring(i, paramString.length()) : "";
                    String str1 = "\n\n[\u5355\u5143\u683c\u6279\u6ce8]\n";
                    ContentSource contentSource = (ContentSource) this.commentCopy.getDataByPointer();
                    LayoutEditor layoutEditor = contentSource.getEditor();
                    layoutEditor.beginUpdate();
                    CellContent cellContent = layoutEditor.getDocument();

                    CellTextRun cellTextRun = new CellTextRun();
                    TextRunAttributes cellStyle = CellTextBuilder.getStyle(cellContent);
                    cellStyle.setFontSize(cellTextRun, 9.0F);
                    long l = contentSource.getRange().getStartOffset(cellContent);
                    // Both parts go in at the same offset l: the plain rest with the fixed label
                    // appended first, then the bold first line in front of it, so the text reads
                    // first line, rest, label.
                    cellContent.insertString(l, str2.concat(str1), cellTextRun);
                    cellStyle.setBold(cellTextRun, true);
                    cellContent.insertString(l, str3, cellTextRun);
                    layoutEditor.endUpdate();

                    // The width is the measured width of the bold first line with the 9 point
                    // fonts (Latin and East Asian) plus the text's left and right margins scaled
                    // by UnitConverter.scale; the height is 160.
                    int j = CellUtils.measureWidth(str3,
                            SheetUtil.getFontMetrics(SheetUtil.createScaledFont(cellStyle.getFontName(cellTextRun), 1, cellStyle.getFontSize(cellTextRun), 1.0F)),
                            SheetUtil.getFontMetrics(SheetUtil.createScaledFont(cellStyle.getEastAsianFontName(cellTextRun), 1, cellStyle.getFontSize(cellTextRun), 1.0F)));

                    j += (int) ((AttrUtil.getLeftMargin(this.commentCopy.getShareAttLib(), this.commentCopy.getTextAttRow(),
                            this.commentCopy.getTextAttLib())
                            + AttrUtil.getRightMargin(this.commentCopy.getShareAttLib(), this.commentCopy.getTextAttRow(),
                            this.commentCopy.getTextAttLib())) * UnitConverter.scale);

                    this.commentCopy.setSize(j, 160.0F);
                    placeCommentObject(paramSheet, this.commentCopy, paramInt1, paramInt2);
                } else if (paramISolidObject.getCommentVisible() == 1 || paramISolidObject.isSelected()) {
                    // When the comment is visible or selected, the unused clone is cleared with
                    // code 49 and the comment itself becomes the tip, keeping its own position.
                    ChangeLogEntry changeLogEntry = (ChangeLogEntry) this.commentCopy;
                    changeLogEntry.clear(this.commentCopy.getCellObjectSheet(), 49, -1);
                    this.commentCopy = paramISolidObject;
                } else {
                    // A hidden, unselected comment's clone is moved next to its cell.
                    placeCommentObject(paramSheet, this.commentCopy, paramInt1, paramInt2);
                }

                this.app.getStatusBar().showCommentAuthor(paramISolidObject.getCommentRow(), paramISolidObject.getCommentColumn());
            } else {
                IWorkbook workbook2 = paramSheet.getWorkbook();
                int i = paramSheet.getIndex();
                // Without a comment object a new type 10 object is built; str4 is the text up to
                // and including its first line break. Without a break j is -1, so str4 and str5
                // are both the whole text.
                this.commentCopy = getSolidObject(10);
                this.commentCopy.setCommentRow(paramInt1);
                this.commentCopy.setCommentColumn(paramInt2);
                this.commentCopy.setCommentVisible(1);

                int j = paramString.indexOf("\n");
                String str4 = paramString;
                if (j >= 0) {
                    str4 = paramString.substring(0, j + 1);
                }
                ContentSource contentSource2 = (ContentSource) this.commentCopy.getDataByPointer();
                CellContent cellContent = contentSource2.getEditor().getDocument();
                CellTextRun cellTextRun = new CellTextRun();
                TextRunAttributes cellStyle = CellTextBuilder.getStyle(cellContent);

                int m = CellUtils.measureWidth(str4,
                        SheetUtil.getFontMetrics(SheetUtil.createScaledFont(cellStyle.getFontName(cellTextRun), 1, cellStyle.getFontSize(cellTextRun), 1.0F)),
                        SheetUtil.getFontMetrics(SheetUtil.createScaledFont(cellStyle.getEastAsianFontName(cellTextRun), 1, cellStyle.getFontSize(cellTextRun), 1.0F)));

                m += (int) ((AttrUtil.getLeftMargin(this.commentCopy.getShareAttLib(), this.commentCopy.getTextAttRow(),
                        this.commentCopy.getTextAttLib())
                        + AttrUtil.getRightMargin(this.commentCopy.getShareAttLib(), this.commentCopy.getTextAttRow(),
                        this.commentCopy.getTextAttLib())) * UnitConverter.scale);

                // Height 80 is only a starting value for layoutCommentText; the real height is set
                // after the text is laid out.
                this.commentCopy.setSize(m, 80.0F);

                // An empty body becomes a single space, so the second run holds at least one
                // character.
                String str5 = paramString.substring(j + 1, paramString.length());
                if (str5.equals("")) {
                    str5 = " ";
                }
                layoutCommentText(workbook2, i, this.commentCopy, str4, str5, paramInt1, paramInt2);

                LayoutNode layoutNode = contentSource2.getRootNode();

                // The height starts from the top and bottom margins, scaled like the width.
                float f = (AttrUtil.getTopMargin(this.commentCopy.getShareAttLib(), this.commentCopy.getTextAttRow(), this.commentCopy.getTextAttLib())
                        + AttrUtil.getBottomMargin(this.commentCopy.getShareAttLib(), this.commentCopy.getTextAttRow(), this.commentCopy.getTextAttLib()))
                        * UnitConverter.scale;

                // height of at most five laid-out lines; missing lines repeat the last line height
                LayoutNode layoutNode2 = layoutNode.getFirstChild();
                int b = 0;
                float f1 = 0.0F;
                int b1 = 5;
                while (b < b1 && layoutNode2 != null) {
                    LayoutNode layoutNode1 = layoutNode2.getFirstChild();
                    while (b < b1 && layoutNode1 != null) {
                        f1 = layoutNode1.getHeight((byte) 1);
                        f += f1;
                        b++;
                        layoutNode1 = layoutNode1.getNextSibling();
                    }
                    layoutNode2 = layoutNode2.getNextSibling();
                }
                // The height counts exactly five lines: each line laid out adds its own height,
                // and missing lines repeat the last height seen. Two lines of 12 with margins
                // totalling 4 give 4 + 24 + 3 × 12 = 64; with no lines at all, f1 is 0 and only
                // the margins count.
                if (b < b1) {
                    f += (b1 - b) * f1;
                }
                this.commentCopy.setSize(m, f);
            }

            // Every tip built here ends with hide state 0.
            this.commentCopy.setHide(0);
        } finally {
            paramSheet.getWorkbook().getUndoManager().setRecording(bool);
        }
    }

    /**
     * Drops the hover tip and restores the displayed comment's visibility, unless a comment is
     * selected or the view is in an edit mode. The last cell is forgotten only when a tip was
     * actually removed, so the next updateCommentFor builds a new one.
     */
    public void resetCommentFocus() {
        ISolidObject[] arrayOfISolidObject = getSelectedObjects();
        if (arrayOfISolidObject != null && arrayOfISolidObject[0].getObjectType() == 10) {
            return;
        }
        if (((SheetShapeView) this.view).getEditMode() != 0) {
            return;
        }
        if (this.displayedColumn != -1) {
            ISolidObject iSolidObject = getObjectAt(this.displayedColumn);
            if (iSolidObject != null) {
                iSolidObject.setCommentVisible(this.commentShown ? 1 : 0);
            }
        }

        if (((CellExtension) this.model).getTipObject() != null) {
            ((CellExtension) this.model).setTipObject(null);

            this.lastColumn = -1;
            this.lastRow = -1;
        }
    }

    /**
     * Removes the tip only while a comment tip is displayed over a comment that was hidden before
     * (commentShown false), and only outside edit mode; a comment that was already visible keeps
     * its tip.
     */
    public void clearDisplayedComment() {
        if (((SheetShapeView) this.view).getEditMode() != 0) {
            return;
        }
        if (this.displayedColumn != -1 && !this.commentShown && ((CellExtension) this.model).getTipObject() != null) {
            ((CellExtension) this.model).setTipObject(null);
        }
    }

    /**
     * Sets the visibility that the next restore in showComment or resetCommentFocus gives back.
     */
    public void setCommentShown(boolean paramBoolean) {
        this.commentShown = paramBoolean;
    }

    /**
     * Looks up the object index for a cell. Attribute 32709 is resolved through the model first,
     * then 32716 is used as is. Returns -1 when neither is valid. The sheet keeps the cell's
     * attributes (CommentUtil.addComment sets 32716 there), also for a cell without a value.
     */
    private int findCommentIndex(Sheet paramSheet, int paramInt1, int paramInt2) {
        int i = paramSheet.getExtAttrIndex(paramInt1, paramInt2, 32709);
        if (CellUtils.isValidIndex(i)) {
            return ((CellExtension) this.model).resolveCommentIndex(i, paramInt1, paramInt2);
        }

        i = paramSheet.getExtAttrIndex(paramInt1, paramInt2, 32716);
        if (CellUtils.isValidIndex(i)) {
            return i;
        }
        return -1;
    }

    /**
     * A character typed while a comment or a text box is edited goes into its text at the caret of its
     * text view (Enter's '\n' a paragraph end; Backspace's and Delete's take out the character before
     * or after the caret); a character typed on the selection starts the edit and goes in too (Enter's
     * only starts it; Esc's, Backspace's and Delete's start none).
     */
    @Override
    public void inputAction(java.awt.event.KeyEvent event) {
        char typed = event.getKeyChar();
        boolean first = this.view == null || !this.view.isEditing();
        // Only printable characters (space and above, except 127) reach the base handler, and only
        // when no edit is running.
        if (first && typed >= ' ' && typed != 127) {
            super.inputAction(event);
        }
        // The edit may have been started by the base handler just above, so the edited object is
        // read afterwards.
        ISolidObject edited = this.view != null && this.view.isEditing() ? ((SheetShapeView) this.view).getEditObject() : null;
        // Only comments and text boxes are edited here; control characters other than line break
        // and backspace, and undefined characters, stop at this check.
        if (edited == null || edited.getObjectType() != 10 && !ImageUtils.isTextBox(edited)
                || typed < ' ' && typed != '\n' && typed != '\b'
                || typed == java.awt.event.KeyEvent.CHAR_UNDEFINED) {
            return;
        }
        ContentSource content = (ContentSource) edited.getDataByPointer();
        app.base.text.caret.TextCaret caret = content.getView().getCaret();
        // The caret position is made relative to the content's range start and kept within 0 and
        // the text length. With a range start of 5, a caret at 8 and a length of 10, at is 3.
        long start = content.getRange() == null ? 0L : content.getRange().getStartOffset(null);
        long at = Math.max(0L, Math.min(caret.getPosition() - start, content.getTextDocument().length()));
        if (typed == '\b' || typed == 127) {
            // Backspace removes from at - 1 to at, and from 0 to 0 at the start of the text;
            // Delete removes from at to at + 1. The caret moves back by the number of characters
            // before it that were removed, 0 or 1.
            long from = typed == '\b' ? Math.max(0L, at - 1) : at;
            content.getTextDocument().remove(from, typed == '\b' ? at : at + 1);
            caret.setPosition(caret.getPosition() - (at - from));
        } else {
            content.getTextDocument().insertString(at, String.valueOf(typed), null);
            caret.setPosition(caret.getPosition() + 1L);
        }
        // changeTextAction runs after the text and caret are updated.
        changeTextAction(edited);
        // the comment shows its new text
        ((SheetShapeView) this.view).repaint();
    }

    /**
     * Starts editing a comment. With a selection, cell editing stops and the first selected object
     * is edited if it is a comment; without one, the active cell's comment is edited unless its
     * row or column is hidden. Macro recording is suspended, and it is restored on every return
     * path; the edit notification is sent only when editing began.
     */
    public void editCommentAtCursor() {
        boolean bool = this.app.isMacroRecording();
        if (bool) {
            this.app.setMacroRecording(false);
        }
        SheetShapeView shapeView2 = (SheetShapeView) getView();
        ((CellExtension) this.model).setTipObject(null);
        ISolidObject[] arrayOfISolidObject = getSelectedObjects();
        if (arrayOfISolidObject != null) {
            ((SheetView) shapeView2.getParent()).stopCellEditing();
            if (arrayOfISolidObject[0].getObjectType() != 10) {
                if (bool) {
                    this.app.setMacroRecording(true);
                }
                return;
            }
            select(arrayOfISolidObject[0], true);
            shapeView2.beginEdit(arrayOfISolidObject[0]);
            if (bool) {
                this.app.setMacroRecording(true);

                LinkNotifier.notifyEdit(this.app);
            }
            return;
        }
        SheetView editTaskController = (SheetView) shapeView2.getParent();

        Sheet sheet = editTaskController.getSheet();
        int i = editTaskController.getActiveRow();
        int j = editTaskController.getActiveColumn();
        // j is reused for the comment's object index, -1 when the active cell has none.
        j = findCommentIndex(sheet, i, j);
        if (j >= 0) {
            ISolidObject iSolidObject = getObjectAt(j);
            if (sheet.isRowHidden(iSolidObject.getCommentRow()) || sheet.isColumnHidden(iSolidObject.getCommentColumn())) {
                if (bool) {
                    this.app.setMacroRecording(true);
                }
                return;
            }
            select(iSolidObject, true);
            shapeView2.beginEdit(iSolidObject);
            if (bool) {
                this.app.setMacroRecording(true);

                LinkNotifier.notifyEdit(this.app);
            }
        } else if (bool) {
            this.app.setMacroRecording(true);
        }
    }

    /**
     * Toggles comment visibility. A selected comment is deselected and hidden, and commentShown
     * gets the opposite of its previous visibility. A non-comment selection does nothing.
     */
    @Override
    public void showSelectComment() {
        ISolidObject[] arrayOfISolidObject = getSelectedObjects();

        SheetView editTaskController = (SheetView) ((SheetShapeView) getView()).getParent();
        if (arrayOfISolidObject != null) {
            if (arrayOfISolidObject[0].getObjectType() == 10) {
                boolean bool = (arrayOfISolidObject[0].getCommentVisible() == 1);
                deSelectAll();
                this.commentShown = !bool;
                LinkNotifier.notifyVisibility(this.app, this.commentShown);
                // The selected comment gets visibility 0 whatever it was, and event 140 tells the
                // views.
                arrayOfISolidObject[0].setCommentVisible(0);
                getModel().fireStateChangeEvent(ShapeEvents.createObjectEvent(this.view, arrayOfISolidObject[0], 140));

                this.app.getStatusBar().panel.setStatus("\u5c31\u7eea");

                editTaskController.requestGridFocus();
            }
            return;
        }
        int i = editTaskController.getActiveRow();
        int j = editTaskController.getActiveColumn();
        // With nothing selected, the active cell's comment flips its visibility, unless its row or
        // column is hidden.
        j = findCommentIndex(editTaskController.getSheet(), i, j);
        if (j >= 0) {
            ISolidObject iSolidObject = getObjectAt(j);
            Sheet sheet = editTaskController.getSheet();
            if (sheet.isRowHidden(iSolidObject.getCommentRow()) || sheet.isColumnHidden(iSolidObject.getCommentColumn())) {
                return;
            }
            boolean bool = (iSolidObject.getCommentVisible() == 1);
            this.commentShown = !bool;
            LinkNotifier.notifyVisibility(this.app, this.commentShown);
            iSolidObject.setCommentVisible(!bool ? 1 : 0);

            // Command 391 gets state 0 when the comment is now shown and 1 when it is hidden.
            this.app.getCommandState().setState(391, this.commentShown ? 0 : 1);

            getModel().fireStateChangeEvent(ShapeEvents.createViewEvent((SheetShapeView) getView(), iSolidObject));
            scrollShapeToVisible((SheetShapeView) getView(), iSolidObject);
        }
        repaintViews();
    }

    /**
     * With paramBoolean false it removes comments, either the selected comment or those in every
     * selected range; with true it inserts a comment at the active cell of
     * paramEditTaskController. Removals use flag 5 and get the fixed clear label in the undo
     * history.
     */
    public void toggleComment(boolean paramBoolean, SheetView paramEditTaskController) {
        IWorkbook workbook2 = ((CellExtension) this.model).getWorkbook();
        int i = workbook2.getActiveSheetIndex();

        if (!paramBoolean) {
            ISolidObject[] arrayOfISolidObject = getSelectedObjects();
            if (arrayOfISolidObject != null) {
                if (arrayOfISolidObject[0].getObjectType() == 10) {
                    int j = arrayOfISolidObject[0].getCommentRow();
                    int k = arrayOfISolidObject[0].getCommentColumn();
                    ((SheetShapeView) getView()).stopEdit();

                    Sheet sheet = workbook2.getSheet(i);
                    // The ShapeCommand keeps the sheet's object at the comment cell, read before
                    // removal, so undo can put it back; editing was stopped just before.
                    ChangeLog changeLog = new ShapeCommand(this, new ISolidObject[] { sheet.getObjectAt(j, k) }, null, false);

                    changeLog.add(CommentUtil.removeComments(sheet, j, k, j, k, 5));
                    changeLog.end();
                    // the comment taken off is no longer the selection, for the tools too
                    deSelectAll(false);
                    this.app.updateSelection();
                    getModel().fireStateChangeEvent(ShapeEvents.createViewEvent((SheetShapeView) getView(), null));
                    // The tip object is repainted before the model's tip is set to null.
                    this.view.repaint(new ISolidObject[] { ((CellExtension) this.model).getTipObject() }, false);
                    ((CellExtension) this.model).setTipObject(null);

                    this.model.fireUndoableEditUpdate(changeLog, "\u6e05\u9664\u5355\u5143\u683c\u6279\u6ce8");
                    ClearRecorder.recordClear(this.app);

                    // When the sheet has no comments left, commands 389 and 410 are disabled and
                    // the comments-present flag is cleared.
                    if (!CommentUtil.hasComments(workbook2.getSheet(i))) {
                        this.app.getCommandState().setEnabled(389, false);
                        this.app.getCommandState().setEnabled(410, false);
                        this.app.getSheetState().commentsPresent = false;
                    }
                    // Synchronizing with no selection clears the comment-related tool state;
                    // commands 20 and 21 are enabled again afterwards.
                    synchronizeState((ISolidObject) null);
                    paramEditTaskController.restoreFocus(false);
                    this.app.getStatusBar().panel.setStatusFor(((CellExtension) getModel()).getSheet(), "\u5c31\u7eea");

                    this.app.getCommandState().setEnabled(20, true);
                    this.app.getCommandState().setEnabled(21, true);
                }
                // A selection that is not a comment removes nothing.
                return;
            }
            Vector vector = paramEditTaskController.getWorkbook().getSelectionRanges();
            int j = vector.size();
            if (j == 0) {
                return;
            }
            // Without a selection, every selected range is cleared and the bounding box of all
            // ranges is kept for a single repaint. For ranges (2,3)-(4,5) and (6,1)-(7,2) the box
            // is rows 2 to 7 and columns 1 to 5, so 6 rows by 5 columns are repainted.
            CellRange cellRange = (CellRange) vector.elementAt(0);
            int k = cellRange.getStartRow();
            int m = cellRange.getStartColumn();

            int n = cellRange.getEndRow();
            int i1 = cellRange.getEndColumn();
            ChangeLog changeLog1 = new ChangeLog();
            for (int b = 0; b < j; b++) {
                CellRange cellRange1 = (CellRange) vector.elementAt(b);
                changeLog1.add(CommentUtil.removeComments(workbook2.getSheet(i), cellRange1.getStartRow(),
                        cellRange1.getStartColumn(), cellRange1.getEndRow(), cellRange1.getEndColumn(), 5));
                k = (cellRange1.getStartRow() < k) ? cellRange1.getStartRow() : k;
                m = (cellRange1.getStartColumn() < m) ? cellRange1.getStartColumn() : m;
                n = (cellRange1.getEndRow() > n) ? cellRange1.getEndRow() : n;
                i1 = (cellRange1.getEndColumn() > i1) ? cellRange1.getEndColumn() : i1;
            }
            changeLog1.end();
            getModel().fireStateChangeEvent(ShapeEvents.createViewEvent(getView(), null));

            CommentRepainter.repaintCells(k, m, n - k + 1, i1 - m + 1, workbook2.getSheet(i));
            // The range removals go into the undo history through FormatUtil.fireUndo with the
            // workbook, not through the model.
            FormatUtil.fireUndo(changeLog1, workbook2, "\u6e05\u9664\u5355\u5143\u683c\u6279\u6ce8");
            ClearRecorder.recordClear(this.app);

            if (!CommentUtil.hasComments(workbook2.getSheet(i))) {
                this.app.getCommandState().setEnabled(389, false);
                this.app.getCommandState().setEnabled(410, false);
                this.app.getSheetState().commentsPresent = false;
            }
            this.app.getSheetState().commentSelected = false;
            this.app.getStatusBar().panel.setStatusFor(((CellExtension) getModel()).getSheet(), "\u5c31\u7eea");

            this.app.getActionRouter().refresh();
            ((CellExtension) this.model).setTipObject(null);

            return;
        }
        int j = paramEditTaskController.getActiveRow();
        int k = paramEditTaskController.getActiveColumn();
        // Inserting is skipped when the active cell already has a comment.
        if (CommentUtil.getCommentIndex(workbook2.getActiveSheet(), j, k) != -1) {
            return;
        }

        // Cell editing is cancelled and object mode set before the sheet is selected and the
        // comment inserted under an undo entry.
        ObjectEditHelper.cancelCellEdit(this.app);
        ObjectEditHelper.setObjectMode(this.app, true);

        getMainControl().getAutoShapeManager().resetButton();
        paramEditTaskController.selectSheet(i);

        insertCommentObject(workbook2, i, j, k);
    }

    /**
     * Moves to the next comment in row order, then column order, within the range getCommentRange
     * returns: [0] and [1] are the first row and column to scan, [2] and [3] the last. Past the
     * end, a confirmation asks to wrap to the start, and any answer other than 0 stops. Macro
     * recording is suspended and turned back on, with a next notification, at the end.
     */
    public void selectNextComment() {
        Sheet sheet1 = ((CellExtension) this.model).getSheet();
        if (sheet1 == null)
            return;
        IWorkbook workbook2 = sheet1.getWorkbook();
        if (workbook2 == null)
            return;
        boolean bool = this.app.isMacroRecording();
        if (bool) {
            this.app.setMacroRecording(false);
        }
        ISolidObject[] arrayOfISolidObject = ((CellExtension) this.model).getCommentSelection();
        SheetView editTaskController = (SheetView) ((SheetShapeView) getView()).getParent();
        int i, j;
        // A selected comment starts the search at the column after it. Otherwise the active cell
        // is the start, moved one column on when it has a comment and checkProtection reports 1,
        // since such a comment is shown as a tip rather than selected.
        if (arrayOfISolidObject != null && (arrayOfISolidObject.length <= 0 || arrayOfISolidObject[0].getObjectType() == 10)) {
            i = arrayOfISolidObject[0].getCommentRow();
            j = arrayOfISolidObject[0].getCommentColumn() + 1;
        } else {
            i = editTaskController.getActiveRow();
            j = editTaskController.getActiveColumn();
            if (workbook2.checkProtection(sheet1, i, j, 1, 1) == 1 && findCommentIndex(sheet1, i, j) != -1) {
                j++;
            }
        }
        // A null range means there are no comments: the message is shown and nothing moves.
        int[] arrayOfInt = ((CellExtension) this.model).getCommentRange();
        if (arrayOfInt == null) {
            MessageDialog.showConfirm("q50191", "\u6587\u6863", "\u6587\u6863", true);
            if (bool) {
                this.app.setMacroRecording(true);
            }
            return;
        }
        if (i > arrayOfInt[2] || (i == arrayOfInt[2] && j > sheet1.getColumnCount(i) - 1)) {
            int m = MessageDialog.showConfirm("q50191", "\u6587\u6863", "\u6587\u6863", true);
            if (m != 0) {
                if (bool) {
                    this.app.setMacroRecording(true);
                }
                return;
            }
            // When the user agrees to wrap, any tip is hidden (showComment with cell -1, -1) and
            // the scan restarts at the range's first cell.
            showComment(null, -1, -1, false, true);
            i = arrayOfInt[0];
            j = arrayOfInt[1];
            if (workbook2.checkProtection(sheet1, i, j, 1, 1) == 1) {
                this.app.getSheetState().protectionNoticed = true;
            }
        }
        for (int m = i; m <= arrayOfInt[2]; m++) {
            int i1 = 0;
            boolean bool1 = sheet1.isRowHidden(m);
            // n is one past the last column to check: the row's last used column capped by the
            // range's last column, plus 1.
            int n = Math.min(sheet1.getColumnCount(m) - 1, arrayOfInt[3]) + 1;
            for (int i2 = j; i2 <= n; i2++) {
                int i3;
                // Cells in hidden rows or columns are skipped, as are cells without a comment
                // index.
                if (!bool1 && (i3 = findCommentIndex(sheet1, m, i2)) != -1 && !sheet1.isColumnHidden(i2)) {
                    ISolidObject iSolidObject = getObjectAt(i3);
                    int i4 = editTaskController.getActivePaneIndex();
                    // A comment on a cell where checkProtection reports 1 cannot be selected: a
                    // hidden one is shown as a tip at its cell with the pane scrolled there, and a
                    // visible one is scrolled into view.
                    if (workbook2.checkProtection(sheet1, m, i2, 1, 1) == 1) {
                        this.app.getSheetState().protectionNoticed = true;

                        if (iSolidObject.getCommentVisible() == 0) {
                            showComment(null, m, i2, false, true);
                            editTaskController.scrollToCell(i4, m, i2);
                        } else {
                            scrollShapeToVisible((SheetShapeView) getView(), iSolidObject);
                        }
                    } else {
                        // An unprotected comment is selected after the tip is hidden and object
                        // handler code 16 is called, then scrolled into view.
                        showComment(null, -1, -1, false, true);
                        sheet1.getObjectHandler().call(16, iSolidObject);
                        select(iSolidObject, true);
                        scrollShapeToVisible((SheetShapeView) getView(), iSolidObject);
                    }
                    refreshCommentFor(iSolidObject);

                    i1 = 1;
                    break;
                }
                // Reaching column getColumnCount on the last row of the range without a hit asks
                // again to wrap; on agreement the search starts over by recursion. The inner call
                // sees recording already off, so only this outer call turns it back on.
                if (m == arrayOfInt[2] && i2 == sheet1.getColumnCount(m)) {
                    int i5 = MessageDialog.showConfirm("q50191", "\u6587\u6863", "\u6587\u6863", true);

                    if (i5 != 0) {
                        if (bool) {
                            this.app.setMacroRecording(true);
                        }
                        return;
                    }
                    selectNextComment();

                    break;
                }
            }

            if (i1 != 0) {
                break;
            }

            if (m == arrayOfInt[2] && j >= n) {
                m = arrayOfInt[0];
            }
            // Every row after the first is scanned from the range's first column.
            j = arrayOfInt[1];
        }
        if (bool) {
            this.app.setMacroRecording(true);

            CommentNavigator.notifyNext(this.app);
        }
    }

    /**
     * Mirror of selectNextComment: rows are scanned upward and columns right to left, starting one
     * column before the selected comment or from the active cell. A start before the range's first
     * cell asks, with message q50192, to wrap to its last cell.
     */
    public void selectPreviousComment() {
        Sheet sheet = ((CellExtension) this.model).getSheet();
        if (sheet == null)
            return;
        IWorkbook workbook2 = sheet.getWorkbook();
        if (workbook2 == null)
            return;
        boolean bool = this.app.isMacroRecording();
        if (bool) {
            this.app.setMacroRecording(false);
        }
        ISolidObject[] arrayOfISolidObject = ((CellExtension) this.model).getCommentSelection();
        SheetView editTaskController = (SheetView) ((SheetShapeView) getView()).getParent();
        int i, j;
        // With no comment selected the active cell is the start, moved one column back when it has
        // a comment and checkProtection reports 1.
        if (arrayOfISolidObject == null || (arrayOfISolidObject.length != 0 && arrayOfISolidObject[0].getObjectType() != 10)) {
            i = editTaskController.getActiveRow();
            j = editTaskController.getActiveColumn();
            if (workbook2.checkProtection(sheet, i, j, 1, 1) == 1 && findCommentIndex(sheet, i, j) != -1) {
                j--;
            }
        } else {
            i = arrayOfISolidObject[0].getCommentRow();
            j = arrayOfISolidObject[0].getCommentColumn() - 1;
        }
        int[] arrayOfInt = ((CellExtension) this.model).getCommentRange();
        if (arrayOfInt == null) {
            MessageDialog.showConfirm("q50191", "\u6587\u6863", "\u6587\u6863", true);
            if (bool) {
                this.app.setMacroRecording(true);
            }
            return;
        }
        if (i < arrayOfInt[0] || (i == arrayOfInt[0] && j < arrayOfInt[1])) {
            int m = MessageDialog.showConfirm("q50192", "\u6587\u6863", "\u6587\u6863", true);
            if (m != 0) {
                if (bool) {
                    this.app.setMacroRecording(true);
                }
                return;
            }
            showComment(null, -1, -1, false, true);
            i = arrayOfInt[2];
            j = arrayOfInt[3];
        }

        for (int k = i; k >= arrayOfInt[0]; k--) {
            int i2 = 0;
            boolean bool1 = sheet.isRowHidden(k);
            // Each row starts at the lower of j and the row's last used column; on the range's
            // first row, an empty row (-1) starts at the range's first column instead.
            int n = Math.min(sheet.getColumnCount(k) - 1, j);
            if (k == arrayOfInt[0]) {
                n = (n == -1) ? arrayOfInt[1] : n;
            }

            // The per-cell handling matches selectNextComment: comments on protected cells are
            // shown as tips or scrolled into view, other comments are selected.
            for (int i4 = n; i4 >= arrayOfInt[1]; i4--) {
                int i5;
                if (!bool1 && (i5 = findCommentIndex(sheet, k, i4)) != -1 && !sheet.isColumnHidden(i4)) {
                    ISolidObject iSolidObject = getObjectAt(i5);
                    int i6 = editTaskController.getActivePaneIndex();
                    if (workbook2.checkProtection(sheet, k, i4, 1, 1) == 1) {
                        this.app.getSheetState().protectionNoticed = true;

                        if (iSolidObject.getCommentVisible() == 0) {
                            showComment(null, k, i4, false, true);
                            editTaskController.scrollToCell(i6, k, i4);
                        } else {
                            scrollShapeToVisible((SheetShapeView) getView(), iSolidObject);
                        }
                    } else {
                        showComment(null, -1, -1, false, true);
                        sheet.getObjectHandler().call(16, iSolidObject);
                        select(iSolidObject, true);
                        scrollShapeToVisible((SheetShapeView) getView(), iSolidObject);
                    }
                    refreshCommentFor(iSolidObject);

                    i2 = 1;
                    break;
                }
                // On the range's first row a column equal to getColumnCount asks again to wrap and
                // recurses on agreement.
                if (k == arrayOfInt[0] && i4 == sheet.getColumnCount(k)) {
                    int i7 = MessageDialog.showConfirm("q50192", "\u6587\u6863", "\u6587\u6863", true);

                    if (i7 != 0) {
                        return;
                    }
                    selectPreviousComment();

                    break;
                }
            }

            if (i2 != 0) {
                break;
            }

            // Every row after the first starts one past the range's last column, and is then
            // capped by that row's last used column.
            j = arrayOfInt[3] + 1;
        }
        if (bool) {
            this.app.setMacroRecording(true);

            CommentNavigator.notifyPrevious(this.app);
        }
    }

    /**
     * Finds the next comment object without touching the view: it scans the comment range in row
     * order from the column after the selected comment, or from the sheet's active cell, and
     * returns the first comment on a visible row and column. It does not wrap, so it returns null
     * past the range's last cell.
     */
    public ISolidObject findNextCommentObject() {
        IWorkbook workbook2;
        int i, j;
        Sheet sheet = ((CellExtension) this.model).getSheet();
        if (sheet == null)
            return null;
        if ((workbook2 = sheet.getWorkbook()) == null) {
            return null;
        }
        ISolidObject[] arrayOfISolidObject = ((CellExtension) this.model).getCommentSelection();
        if (arrayOfISolidObject != null && (arrayOfISolidObject.length <= 0 || arrayOfISolidObject[0].getObjectType() == 10)) {
            i = arrayOfISolidObject[0].getCommentRow();
            j = arrayOfISolidObject[0].getCommentColumn() + 1;
        } else {
            i = sheet.getActiveRow();
            j = sheet.getActiveColumn();
            if (workbook2.checkProtection(sheet, i, j, 1, 1) == 1 && findCommentIndex(sheet, i, j) != -1) {
                j++;
            }
        }
        int[] arrayOfInt = ((CellExtension) this.model).getCommentRange();
        // A start already beyond the range's last cell gives null at once.
        if (arrayOfInt == null || i > arrayOfInt[2] || (i == arrayOfInt[2] && j > arrayOfInt[3])) {
            return null;
        }
        for (int k = i; k <= arrayOfInt[2]; k++) {
            boolean bool = sheet.isRowHidden(k);
            for (int m = j; m <= arrayOfInt[3]; m++) {
                int n;
                if (!bool && !sheet.isColumnHidden(m) && (n = findCommentIndex(sheet, k, m)) != -1) {
                    return getObjectAt(n);
                }
                // Reaching the range's last cell without a hit ends the search with null.
                if (k == arrayOfInt[2] && m == arrayOfInt[3]) {
                    return null;
                }
            }
            j = arrayOfInt[1];
        }

        return null;
    }

    /**
     * Mirror of findNextCommentObject: scans upward and leftward from the column before the
     * selected comment or from the active cell, and returns null when it passes the range's first
     * cell.
     */
    public ISolidObject findPreviousCommentObject() {
        int i, j;
        Sheet sheet = ((CellExtension) this.model).getSheet();
        if (sheet == null)
            return null;
        IWorkbook workbook2 = sheet.getWorkbook();
        if (workbook2 == null) {
            return null;
        }
        ISolidObject[] arrayOfISolidObject = ((CellExtension) this.model).getCommentSelection();
        if (arrayOfISolidObject != null && (arrayOfISolidObject.length == 0 || arrayOfISolidObject[0].getObjectType() == 10)) {
            i = arrayOfISolidObject[0].getCommentRow();
            j = arrayOfISolidObject[0].getCommentColumn() - 1;
        } else {
            i = sheet.getActiveRow();
            j = sheet.getActiveColumn();
            if (workbook2.checkProtection(sheet, i, j, 1, 1) == 1 && findCommentIndex(sheet, i, j) != -1) {
                j--;
            }
        }

        int[] arrayOfInt = ((CellExtension) this.model).getCommentRange();
        if (arrayOfInt == null || i < arrayOfInt[0] || (i == arrayOfInt[0] && j < arrayOfInt[1])) {
            return null;
        }
        for (int k = i; k >= arrayOfInt[0]; k--) {
            int b = 0;
            boolean bool = sheet.isRowHidden(k);
            for (int m = j; m >= arrayOfInt[1]; m--) {
                int n;
                if (!bool && !sheet.isColumnHidden(m) && (n = findCommentIndex(sheet, k, m)) != -1) {
                    return getObjectAt(n);
                }
                // Reaching the range's first cell without a hit ends the search with null.
                if (k == arrayOfInt[0] && m == arrayOfInt[1]) {
                    return null;
                }
            }

            if (b != 0) {
                return null;
            }
            // Rows above the first are scanned from one past the range's last column, leftward.
            j = arrayOfInt[3] + 1;
        }
        return null;
    }

    /**
     * Selecting with the two-flag form passes true for both remaining flags.
     */
    @Override
    public void select(ISolidObject paramISolidObject, boolean paramBoolean) {
        select(paramISolidObject, paramBoolean, true, true);
    }

    /**
     * Only comments can be selected in a read-only document. On a protected sheet without
     * protection flag 0x2000 nothing is selected, and the grid gets the focus back instead.
     * Otherwise the grid gives up the focus, unless the shape view already has it, before the
     * shape view requests it.
     */
    @Override
    public void select(ISolidObject paramISolidObject, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3) {
        if (!this.app.getOptions().isEditable(this.app) && paramISolidObject.getObjectType() != 10) {
            return;
        }
        SheetShapeView shapeView2 = (SheetShapeView) getView();
        Container container = shapeView2.getParent();
        if (shapeView2 != null && container instanceof SheetView) {
            SheetView editTaskController = (SheetView) container;
            Sheet sheet = editTaskController.getSheet();
            if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
                editTaskController.restoreFocus(false);
                editTaskController.repaint();
                return;
            }
            if (!shapeView2.hasFocus()) {
                editTaskController.setGridFocus(false);
                editTaskController.repaint();
            }
        }
        // Selecting a comment disables commands 20, 21 and -50 and sets the sheet's
        // comment-selected flag; selecting another object enables command -50 again.
        if (paramISolidObject.getObjectType() == 10) {
            this.app.getCommandState().setEnabled(20, false);
            this.app.getCommandState().setEnabled(21, false);
            this.app.getCommandState().setEnabled(-50, false);
            this.app.getSheetState().commentSelected = true;
        } else {
            this.app.getCommandState().setEnabled(-50, true);
        }
        shapeView2.requestFocus();
        super.select(paramISolidObject, paramBoolean1, paramBoolean2, paramBoolean3);
    }

    /**
     * True when any registered view has an edit mode other than 0.
     */
    public boolean isAnyViewEditing() {
        int i = this.viewList.size();
        if (i != 0) {
            for (int b = 0; b < i; b++) {
                if (((ShapeView) this.viewList.get(b)).getEditMode() != 0) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /**
     * Stops the edit in every editing view and the chart edit in every sheet shape view, refreshes
     * the property window, then records the last object through ShapeRecorder when there is one.
     */
    @Override
    public void stopEditingView() {
        int i = this.viewList.size();
        if (i != 0) {
            for (int b = 0; b < i; b++) {
                ShapeView shapeView = (ShapeView) this.viewList.get(b);
                if (shapeView.getEditMode() != 0) {
                    shapeView.stopEdit();
                }
                if (shapeView instanceof SheetShapeView) {
                    ((SheetShapeView) shapeView).stopChartEdit();
                }
            }
        }

        refreshPropertyWindow();
        if (this.lastObject != null) {
            ShapeRecorder.record(this.app, this.lastObject, true);
        }
    }

    /**
     * Changes the stacking order of the given objects, or of the selection when the array is null.
     * Codes 1 to 4 pick the undo label; any other code leaves it empty. If
     * ShapeFactory.handleCanvasOrder returns false, the order is recorded, the reorder is applied
     * under one undo entry, and a selection event is fired.
     */
    @Override
    public void changePosition(int paramInt, ISolidObject[] paramArrayOfISolidObject) {
        String str = "";
        if (paramInt == 3) {
            str = "\u7f6e\u4e8e\u5e95\u5c42";
        } else if (paramInt == 2) {
            str = "\u4e0a\u79fb\u4e00\u5c42";
        } else if (paramInt == 1) {
            str = "\u4e0b\u79fb\u4e00\u5c42";
        } else if (paramInt == 4) {
            str = "\u7f6e\u4e8e\u9876\u5c42";
        }

        if (paramArrayOfISolidObject == null) {
            paramArrayOfISolidObject = getSelectedObjects();
        }

        if (!ShapeFactory.handleCanvasOrder(this, paramArrayOfISolidObject, paramInt, str)) {
            ShapeRecorder.recordOrder(this.app, paramInt);
            this.model.fireUndoableEditUpdate(buildLayerChange((CellExtension) this.model, paramArrayOfISolidObject, paramInt), str);

            getModel().fireStateChangeEvent(ShapeEvents.createSelectionEvent(this.view, getSelectedObjects()));
        }
    }

    /**
     * Builds the reorder as one ShapeCommand whose inner log removes each object (mode 2) and
     * inserts it again at a new layer. Each object's ID is read before removal and set again
     * before reinsertion, so it keeps its ID.
     */
    private Change buildLayerChange(CellExtension paramCellExtension, ISolidObject[] paramArrayOfISolidObject, int paramInt) {
        // When the objects number as many as the model's current objects, the method returns null
        // and no reorder is applied.
        if (paramCellExtension.getCurrentObjects().length == paramArrayOfISolidObject.length) {
            return null;
        }

        ChangeLog shapeCommand = new ShapeCommand(this, paramArrayOfISolidObject, paramArrayOfISolidObject);

        ChangeLog changeLog = new ChangeLog();

        // Code 3 walks the array from last to first, inserting each at layer 0, so their relative
        // order survives at the bottom. For [A, B], B goes to 0 and then A goes to 0, leaving A, B
        // at the bottom.
        if (paramInt == 3) {
            for (int b = paramArrayOfISolidObject.length - 1; b >= 0; b--) {
                int i = paramArrayOfISolidObject[b].getObjectID();
                changeLog.add(paramCellExtension.removeObject(paramArrayOfISolidObject[b], 2));
                paramArrayOfISolidObject[b].setObjectID(i);
                changeLog.add(paramCellExtension.insertObject(0, paramArrayOfISolidObject[b], 1, true));
            }
            changeLog.end();
        } else if (paramInt == 2) {
            for (int b = 0; b < paramArrayOfISolidObject.length; b++) {
                int k;
                int i = paramCellExtension.getLayer(paramArrayOfISolidObject[b]);
                int j = paramArrayOfISolidObject[b].getObjectID();
                changeLog.add(paramCellExtension.removeObject(paramArrayOfISolidObject[b], 2));
                paramArrayOfISolidObject[b].setObjectID(j);
                ISolidObject[] arrayOfISolidObject = paramCellExtension.getCurrentObjects();
                if (arrayOfISolidObject != null) {
                    int m = arrayOfISolidObject.length;
                    if (i < m - 1) {
                        k = i + 1;
                    } else {
                        k = m;
                    }
                } else {
                    k = 0;
                }
                changeLog.add(paramCellExtension.insertObject(k, paramArrayOfISolidObject[b], 1, true));
            }
            changeLog.end();
        } else if (paramInt == 1) {
            for (int b = paramArrayOfISolidObject.length - 1; b >= 0; b--) {
                int k, i = paramCellExtension.getLayer(paramArrayOfISolidObject[b]);
                int j = paramArrayOfISolidObject[b].getObjectID();
                changeLog.add(paramCellExtension.removeObject(paramArrayOfISolidObject[b], 2));
                paramArrayOfISolidObject[b].setObjectID(j);
                if (i > 0) {
                    k = i - 1;
                } else {
                    k = 0;
                }
                changeLog.add(paramCellExtension.insertObject(k, paramArrayOfISolidObject[b], 1, true));
            }
            changeLog.end();
        } else if (paramInt == 4) {
            for (int b = 0; b < paramArrayOfISolidObject.length; b++) {
                int i = paramArrayOfISolidObject[b].getObjectID();
                changeLog.add(paramCellExtension.removeObject(paramArrayOfISolidObject[b], 2));
                paramArrayOfISolidObject[b].setObjectID(i);
                changeLog.add(paramCellExtension.insertObject(paramCellExtension.getLayers().length, paramArrayOfISolidObject[b], 1, true));
            }
            changeLog.end();
        }

        // The inner log is closed before it is added to the ShapeCommand, and the command is
        // closed last.
        shapeCommand.add(changeLog);
        shapeCommand.end();

        return shapeCommand;
    }

    /**
     * A lone selected comment stays the only selection. On a protected sheet without flag 0x2000,
     * objects that cannot be selected under protection are deselected again after the base
     * select-all.
     */
    @Override
    public void selectAll() {
        ISolidObject[] arrayOfISolidObject = getSelectedObjects();
        if (arrayOfISolidObject != null && arrayOfISolidObject.length == 1 && arrayOfISolidObject[0].getObjectType() == 10) {
            return;
        }
        super.selectAll();
        Sheet sheet = ((CellExtension) this.model).getSheet();
        if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
            arrayOfISolidObject = getSelectedObjects();
            for (int i = arrayOfISolidObject.length - 1; i >= 0; i--) {
                if (!arrayOfISolidObject[i].isCanSelectInProtect())
                    arrayOfISolidObject[i].setSelected(this.view, false);
            }
        }
    }

    /**
     * Moves the selection one step in direction paramInt: 1 up, 2 down, 3 left, 4 right. The step
     * is 1 with paramBoolean set and 5 otherwise. The move is 0 when any selected object already
     * lies past that edge of getSheetBounds by the 3 margin. Nothing happens while the status bar
     * is busy or nothing is selected.
     */
    @Override
    public void nudgeObjects(int paramInt, boolean paramBoolean) {
        if (this.app.getStatusBar().isBusy()) {
            return;
        }
        ISolidObject[] arrayOfISolidObject = getSelectedObjects();
        if (arrayOfISolidObject == null) {
            return;
        }
        Rectangle rectangle = getSheetBounds();
        float f1 = rectangle.x;
        float f2 = rectangle.y;
        float f3 = f1 + rectangle.width;
        float f4 = f2 + rectangle.height;

        // flags: some object already touches the left, top, right or bottom edge; n: some object is hidden
        int i = 0, j = 0, k = 0, m = 0, n = 0;
        Sheet sheet = ((CellExtension) this.model).getSheet();
        // On a protected sheet without flag 0x2000, a single object that cannot be selected under
        // protection cancels the whole nudge.
        boolean bool = (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0);

        for (int b = 0; b < arrayOfISolidObject.length; b++) {
            if (bool && !arrayOfISolidObject[b].isCanSelectInProtect()) {
                return;
            }

            // n notes whether any object is hidden; the hide state is then updated in the same
            // undo entry.
            if (n == 0 && arrayOfISolidObject[b].getHide() > 0)
                n = 1;
            Rectangle2D.Float float_ = arrayOfISolidObject[b].getRectBounds(false);

            float f5 = float_.x;
            float f6 = float_.y;
            float f7 = float_.width;
            float f8 = float_.height;

            // An object at a vertical rotation is measured by its turned box, which has the same
            // center. Bounds x 100, y 100, width 40, height 20 become x 110, y 90, width 20,
            // height 40.
            if (ShapeUtilsX.isVerticalAngle(arrayOfISolidObject[b].getViewRotateAngle())) {
                f5 = float_.x + float_.width / 2.0F - float_.height / 2.0F;
                f6 = float_.y + float_.height / 2.0F - float_.width / 2.0F;
                f7 = float_.height;
                f8 = float_.width;
            }

            // The box is widened by 3 on each side; the far edges are truncated to int before
            // adding 3.
            float f9 = f5 - 3.0F;
            float f10 = f6 - 3.0F;
            float f11 = (int) (f5 + f7) + 3;
            float f12 = (int) (f6 + f8) + 3;

            // With the top edge of the sheet bounds at 50, an object at y 52 gives 49, below 50,
            // so the upward move becomes 0.
            if (i == 0) {
                i = (f9 < f1 || f11 < f1) ? 1 : 0;
            }

            if (j == 0) {
                j = (f10 < f2 || f12 < f2) ? 1 : 0;
            }

            if (k == 0) {
                k = (f9 > f3 || f11 > f3) ? 1 : 0;
            }

            if (m == 0) {
                m = (f10 > f4 || f12 > f4) ? 1 : 0;
            }
        }

        float f5 = 0.0F;
        float f6 = 0.0F;

        if (paramInt == 1) {
            f6 = (j != 0) ? 0.0F : (paramBoolean ? -1.0F : -5.0F);
        } else if (paramInt == 2) {
            f6 = (m != 0) ? 0.0F : (paramBoolean ? 1.0F : 5.0F);
        } else if (paramInt == 3) {
            f5 = (i != 0) ? 0.0F : (paramBoolean ? -1.0F : -5.0F);
        } else if (paramInt == 4) {
            f5 = (k != 0) ? 0.0F : (paramBoolean ? 1.0F : 5.0F);
        }
        ((SheetShapeView) this.view).stopEdit();

        // The nudge and the optional hide-state update are closed in one log and take the fixed
        // undo label.
        ChangeLog changeLog = new ChangeLog();

        changeLog.add(nudgeObjectByValue(arrayOfISolidObject, f5, f6, paramInt));

        if (n != 0) {
            changeLog.add(((CellExtension) this.model).getHideState().createUpdateEdit());
        }

        changeLog.end();
        fireUndoableEditUpdate(changeLog, "\u5fae\u79fb\u5bf9\u8c61");
    }

    /**
     * Inserts the given object at the selected cell of the active pane under one undo entry, after
     * stopping cell and workbook editing and clearing the selection. Nothing happens without a
     * sheet view, a CellExtension model or a workbook.
     */
    @Override
    public void displayOLE(ISolidObject paramISolidObject) {
        IWorkbook workbook2;
        SheetView editTaskController = (SheetView) ((SheetShapeView) getView()).getParent();
        if (editTaskController == null || !(this.model instanceof CellExtension)
                || (workbook2 = ((CellExtension) this.model).getWorkbook()) == null) {
            return;
        }

        editTaskController.stopCellEditing();
        workbook2.stopEditing();

        deSelectAll(true);
        ChangeLog changeLog = new ChangeLog();

        Rectangle rectangle = editTaskController.getCellBounds(editTaskController.getActivePaneIndex(),
                workbook2.getSelectedRow(), workbook2.getSelectedCol(), false);
        float f1 = rectangle.x;
        float f2 = rectangle.y;
        float f3 = rectangle.x + paramISolidObject.getWidth();
        float f4 = rectangle.y + paramISolidObject.getHeight();

        Rectangle2D.Float float_ = ViewVisibleBounds.getVisibleBounds((SheetShapeView) getView());

        // The corners are pulled into the visible bounds with the margin of 2 used in
        // addGraphObject's chart sheet branch.
        if (f1 < float_.x) {
            f1 = float_.x + 2.0F;
            f3 = f1 + paramISolidObject.getWidth();
        }

        if (f3 > float_.x + float_.width) {
            f3 = float_.x + float_.width - 2.0F;
        }
        if (f2 < float_.y) {
            f2 = float_.y + 2.0F;
            f4 = f2 + paramISolidObject.getHeight();
        }

        if (f4 > float_.y + float_.height) {
            f4 = float_.y + float_.height - 2.0F;
        }

        // On a right-to-left sheet both x corners are mirrored from the active sheet's total
        // width. With a width of 1000, corners at 100 and 300 become 900 and 700.
        if (editTaskController.isRightToLeft()) {
            int j = workbook2.getActiveSheet().getTotalWidth();

            f1 = j - f1;
            f3 = j - f3;
        }

        paramISolidObject.setStartEnd(f1, f2, f3, f4, true);
        // The object gets a white fill and a black line color before it is selected and added.
        paramISolidObject.setFillAttLib(paramISolidObject.getFillInfo().applyColor(paramISolidObject.getShareAttLib(),
                paramISolidObject.getFillAttRow(), paramISolidObject.getFillAttLib(), Color.white));
        paramISolidObject.setLineOtherLib(paramISolidObject.getLineInfo().applyColor(paramISolidObject.getShareAttLib(),
                paramISolidObject.getFillAttRow(), paramISolidObject.getLineOtherLib(), Color.black));
        paramISolidObject.setSelected(this.view, true);
        changeLog.add(addObjects(new ISolidObject[] { paramISolidObject }));
        select(paramISolidObject, true, false, true);

        changeLog.end();

        getModel().fireStateChangeEvent(ShapeEvents.createObjectEvent(this.view, paramISolidObject, 100));

        this.app.getActionRouter().update(8388608);
        this.model.fireUndoableEditUpdate(changeLog, "\u63d2\u5165\u5bf9\u8c61");
    }

    /**
     * Leaves the format command to the base class except while a single chart is editing one of
     * its parts, a part of 0 or more or -2.
     */
    @Override
    public void formatAutoShape() {
        ISolidObject[] arrayOfISolidObject = getSelectedObjects();

        if (arrayOfISolidObject != null && arrayOfISolidObject.length == 1 && arrayOfISolidObject[0].getObjectType() == 3
                && arrayOfISolidObject[0].getDataByPointer() instanceof ChartContent) {
            int i = ((ChartContent) arrayOfISolidObject[0].getDataByPointer()).getChartControl().getEditingPart();

            if (i >= 0 || i == -2) {
                return;
            }
        }
        super.formatAutoShape();
    }

    @Override
    public void dispose() {
        this.lastObject = null;
        this.commentCopy = null;
        this.lastCommentText = null;
        super.dispose();
    }

    /**
     * Shows the context menu for paramObject, or for the active cell when it is null.
     */
    @Override
    public void popupMenu(Object paramObject, int paramInt, Point paramPoint, boolean paramBoolean1, boolean paramBoolean2, Component paramComponent) {
        ISolidObject iSolidObject = (ISolidObject) paramObject;
        if (iSolidObject != null) {
            ISolidObject[] arrayOfISolidObject = getSelectedObjects();

            // While a selected chart edits a part above 0, or -2, no menu is shown.
            if (arrayOfISolidObject != null && arrayOfISolidObject[0] != null && arrayOfISolidObject[0].getObjectType() == 3
                    && arrayOfISolidObject[0].getDataByPointer() instanceof ChartContent) {
                ChartControl chartControl = ((ChartContent) arrayOfISolidObject[0].getDataByPointer()).getChartControl();
                if (chartControl != null && (chartControl.getEditingPart() > 0 || chartControl.getEditingPart() == -2)) {
                    return;
                }
            }
            // In line editing with paramInt from 21 to 24, the line menu (id 18) is shown with the
            // line's head, tail and dash styles.
            if (this.view.isLineEdit() && paramInt > 20 && paramInt < 25) {
                LineShape lineShape = (LineShape) iSolidObject.getShapeByPointer();

                ContextMenu contextMenu = new ContextMenu(this.app, lineShape.getHeadStyle(), lineShape.getTailStyle(),
                        lineShape.getDashStyle(), isGroupable(arrayOfISolidObject));

                contextMenu.show(18, (Component) this.view, paramPoint.x, paramPoint.y);
            } else if (arrayOfISolidObject != null && !this.app.getStatusBar().isBusy()) {
                int i = -1;

                if (iSolidObject != null && arrayOfISolidObject.length == 1) {
                    i = iSolidObject.getObjectType();
                }
                // A single object of type 21 or 27, any type above 10000, or an object with a plug
                // id above 0 uses the base menu with the view's component.
                if (i == 21 || i == 27 || i > 10000 || (iSolidObject != null && iSolidObject.getPlugID() > 0)) {
                    super.popupMenu(iSolidObject, paramInt, paramPoint, paramBoolean1, paramBoolean2, this.view.getComponent());
                    return;
                }
                boolean bool = isGroupable(arrayOfISolidObject);

                // Menu 3 is the default; an object with a node type other than 0 uses 87 for
                // connector shapes and 86 for others.
                int j = 3;

                if (iSolidObject != null && iSolidObject.getNodeType() != 0) {
                    j = ShapeTypes.isConnectorType(iSolidObject.getShapeType()) ? 87 : 86;
                }

                ContextMenu contextMenu = new ContextMenu(this.app, (this.view.getEditMode() != 0), bool);

                contextMenu.show(j, (Component) this.view, paramPoint.x, paramPoint.y);
            }
        } else {
            // With no object, the cell menu only appears while command 360 is checked,
            // paramBoolean2 is false, the view sits in a SheetView and no chart is active; it
            // opens at the bottom-right corner of the active cell's rectangle.
            if (!this.app.getCommandState().isChecked(360) || paramBoolean2
                    || !(((SheetShapeView) getView()).getParent() instanceof SheetView)) {
                return;
            }

            SheetView editTaskController = (SheetView) ((SheetShapeView) getView()).getParent();
            if (editTaskController.getActiveChart() == null) {
                int i = editTaskController.getActiveRow();
                int j = editTaskController.getActiveColumn();
                Rectangle rectangle = editTaskController.getCellRect(i, j);
                editTaskController.showCellMenu(i, j, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
            }
        }
    }

    /**
     * Selects the whole text range of an object whose content is a ContentSource; other objects
     * are left alone.
     */
    @Override
    protected void selectAllText(ISolidObject paramISolidObject) {
        SolidContentInterface solidContentInterface = paramISolidObject.getDataByPointer();
        if (solidContentInterface instanceof ContentSource) {
            ContentSource contentSource = (ContentSource) solidContentInterface;
            LayoutEditor layoutEditor = contentSource.getEditor();
            CellSource cellSource = contentSource.getRange();
            long l1 = cellSource.getStartOffset(layoutEditor.getDocument());
            long l2 = cellSource.getEndOffset(layoutEditor.getDocument());

            FormulaDocument.selectRange(layoutEditor, new long[] { 1L, 0L, l1, l2 }, true);
        }
    }

    /**
     * Deletes the text range of every object whose content is a ContentSource and gathers the
     * deletions into one closed log; other objects are skipped. Each deletion is bracketed by
     * beginUpdate and endUpdate, and the objects are repainted once at the end.
     */
    @Override
    protected Change clearText(ISolidObject[] paramArrayOfISolidObject) {
        ChangeLog changeLog = new ChangeLog();

        for (int b = 0; b < paramArrayOfISolidObject.length; b++) {
            SolidContentInterface solidContentInterface = paramArrayOfISolidObject[b].getDataByPointer();
            if (solidContentInterface instanceof ContentSource) {
                ContentSource contentSource = (ContentSource) solidContentInterface;
                LayoutEditor layoutEditor = contentSource.getEditor();
                layoutEditor.beginUpdate();
                CellSource cellSource = contentSource.getRange();
                long l1 = cellSource.getStartOffset(layoutEditor.getDocument());
                long l2 = cellSource.getEndOffset(layoutEditor.getDocument());

                CellCopier cellCopier = new CellCopier();
                changeLog.add(cellCopier.deleteRange(layoutEditor, new long[] { 1L, 0L, l1, l2 }, false));
                contentSource.update();

                layoutEditor.endUpdate();
            }
        }
        this.view.repaint(paramArrayOfISolidObject, false);
        changeLog.end();
        return changeLog;
    }

    @Override
    public DragDropHandler getAutoShapeDrag() {
        SheetView editTaskController = (SheetView) ((SheetShapeView) getView()).getParent();
        return editTaskController.getDragHandler().getAutoShapeDrag();
    }

    /**
     * Prepares pasted clones: gives them and their members new object IDs, applies the palette's
     * shadow, fills text objects from the clipboard's text nodes, and ties each top-level object
     * to this book and sheet with a fresh anchor. The returned log holds the text edits.
     */
    @Override
    public Change processContentAfterClone(ClipItem paramClipItem, ISolidObject[] paramArrayOfISolidObject, int paramInt, Palette paramPalette) {
        CellRecord[] arrayOfCellRecord = paramClipItem.getTextObjectNodes();
        int b1 = 0;
        int i = paramArrayOfISolidObject.length;
        ISolidObject[] arrayOfISolidObject1 = (ISolidObject[]) null;

        ChangeLog changeLog = new ChangeLog();

        for (int b = 0; b < i; b++) {
            ISolidObject[] arrayOfISolidObject;
            // A composite gets an ID of its own and its members are processed; a plain object is
            // processed as a group of one.
            if (paramArrayOfISolidObject[b].isComposite()) {
                paramArrayOfISolidObject[b].setObjectID(((CellExtension) this.model).nextObjectId());
                arrayOfISolidObject = paramArrayOfISolidObject[b].getObjects();
            } else {
                arrayOfISolidObject = new ISolidObject[] { paramArrayOfISolidObject[b] };
            }
            emo.doors.ChangeLog cellSheet = ((CellExtension) getModel()).getSheet().getChangeLog();
            int b2 = 0;
            while (b2 < arrayOfISolidObject.length) {
                arrayOfISolidObject[b2].setObjectID(((CellExtension) this.model).nextObjectId());
                if (paramPalette != null) {
                    ShapeUtils.applyShadowAttributes(arrayOfISolidObject[b2], paramPalette);
                }

                SolidContentInterface solidContentInterface = arrayOfISolidObject[b2].getDataByPointer();

                if (solidContentInterface != null && solidContentInterface instanceof ContentSource) {
                    TextFragment textFragment = null;
                    // Text nodes are taken in order, and b1 only advances when a node is used.
                    // With three objects where the second has no text, nodes 0 and 1 go to the
                    // first and third; a null node is not consumed, and that object gets none.
                    if (arrayOfCellRecord != null && b1 < arrayOfCellRecord.length && arrayOfCellRecord[b1] != null) {
                        textFragment = (TextFragment) arrayOfCellRecord[b1++];
                    }

                    changeLog.add(SolidObjectCommand.createTextEdit((ContentSource) solidContentInterface, (CellRecord) textFragment,
                            arrayOfISolidObject[b2], (arrayOfISolidObject[b2].getApplicationType() != 0),
                            (SheetView) this.app.getCurrentPage()));

                    changeLog.add(new SolidObjectCommand(arrayOfISolidObject[b2], (ContentSource) solidContentInterface, this));
                }

                // Objects without embedded data move on to the next member, after a type 8 object
                // has its macro content cleared for paste.
                if (solidContentInterface == null || !(solidContentInterface instanceof EmbeddedObject)) {
                    if (arrayOfISolidObject[b2].getObjectType() == 8) {
                        ((MacroComponent) arrayOfISolidObject[b2].getDataByPointer())
                                .pasteClear(((CellExtension) getModel()).getSheet().getChangeLog(), arrayOfISolidObject[b2]);
                    }
                    b2++;
                    continue;
                }

                // embedded data is pasted as a picture of the original object
                String str = ContentCodec.encode(ImageUtils.toImage(new ISolidObject[] { paramArrayOfISolidObject[b] }, true));
                // An embedded object replaces the whole top-level object with a picture of it,
                // placed at the same position and stored in the sheet under code 49 with the same
                // column number.
                ISolidObject iSolidObject = getSolidObject(0);
                SolidPictureContent pictureContent = new SolidPictureContent(cellSheet.getDocument().getApplication(), str);
                pictureContent.setSheet(cellSheet);
                iSolidObject.setDataByPointer(pictureContent);
                iSolidObject.setBounds(0.0F, 0.0F, (float) (double) pictureContent.getDisplayWidth(),
                        (float) (double) pictureContent.getDisplayHeight());

                iSolidObject.setXY(paramArrayOfISolidObject[b].getX(), paramArrayOfISolidObject[b].getY());
                cellSheet.putObject(49, paramArrayOfISolidObject[b].getColumnNumber(), iSolidObject);
                iSolidObject.setColumnNumber(paramArrayOfISolidObject[b].getColumnNumber());
                iSolidObject.setIsDefaultName(true);
                iSolidObject.setObjectID(((CellExtension) getModel()).nextObjectId());
                // The picture takes the top-level slot in the array and is selected after the
                // sheet's cell selection is cleared; the break skips the remaining members of that
                // object.
                paramArrayOfISolidObject[b] = iSolidObject;

                ((SheetView) ((SheetShapeView) getView()).getParent()).clearSelection();
                select(iSolidObject, false, false, true);
                break;
            }
            // Each top-level entry, the picture if one replaced it, is tied to this book, sheet
            // and view and gets its location point cleared and its anchor updated.
            IBaseShape iBaseShape = paramArrayOfISolidObject[b].getShapeByPointer();
            iBaseShape.setBookName(((CellExtension) this.model).getWorkbook().getName());
            iBaseShape.setSheetID(((CellExtension) this.model).getSheet().getIndex());
            iBaseShape.setSheetViewID(((CellExtension) this.model).getWorkbook().getViewId());
            paramArrayOfISolidObject[b].clearLocationPoint();
            CoordinateUtil.updateAnchor(paramArrayOfISolidObject[b]);
        }
        changeLog.end();
        return changeLog;
    }

    /**
     * The default cursor is used in viewer mode. With command 360 unchecked and no chart sheet,
     * draw mode gives the crosshair cursor and otherwise the sheet's move cursor; all other cases
     * use the base cursor.
     */
    @Override
    public Cursor getOutSizeCursor(Point paramPoint) {
        if (Application.viewerMode) {
            return Cursor.getDefaultCursor();
        }
        boolean bool = false;

        if (this.view.getComponent().getParent() instanceof SheetView) {
            bool = ((SheetView) this.view.getComponent().getParent()).getWorkbook().getActiveSheet().isChartSheet();
        }
        if (!this.app.getCommandState().isChecked(360) && !bool) {
            if (ImageUtils.isDrawMode(this.app) || ShapeUtilsX.isViewDrawing(this.view)) {
                return Cursor.getPredefinedCursor(1);
            }

            return SheetLayout.moveCursor;
        }

        return super.getOutSizeCursor(paramPoint);
    }

    /**
     * Removing the bean sets commands 343 and 342 to state -5; addBean sets them to 4 while a bean
     * is current.
     */
    @Override
    public void removeBean() {
        super.removeBean();
        this.app.getCommandState().setState(343, -5);
        this.app.getCommandState().setState(342, -5);
    }

    /**
     * Commands 343 and 342 are set, and the property window refreshed, only if the base call left
     * a current bean.
     */
    @Override
    public void addBean(ISolidObject paramISolidObject) {
        super.addBean(paramISolidObject);
        if (getCurrentBean() != null) {
            this.app.getCommandState().setState(343, 4);
            this.app.getCommandState().setState(342, 4);

            refreshPropertyWindow();
        }
    }

    /**
     * The object becomes the one edited (its text or content): it is the last object of the
     * mediator, and a comment becomes the current comment of the layer.
     */
    public void activate(ISolidObject paramISolidObject) {
        this.lastObject = paramISolidObject;
        if (paramISolidObject != null && paramISolidObject.getObjectType() == 10) {
            ((CellExtension) this.model).setCurrent(paramISolidObject);
        }
    }

    /**
     * Returns the macro component set by setMacroHandler, null before that.
     */
    public MacroComponent getMacroHandler() {
        return this.macroPanel;
    }

    /** The macro component (form control) the mediator hands macro calls to. */
    private MacroComponent macroPanel;

    public void setMacroHandler(MacroComponent macroPanel) {
        this.macroPanel = macroPanel;
    }

    /**
     * Sizes the object to 11.69 by 5.85 centimetres converted through UnitConverter.dpi / 2.54; at
     * 96 dpi that is about 441.8 by 221.1. It is then centered, added under the fixed label and
     * selected.
     */
    @Override
    public void addOrganization(ISolidObject paramISolidObject) {
        paramISolidObject.setSize((float) (11.69D * UnitConverter.dpi / 2.54D), (float) (5.85D * UnitConverter.dpi / 2.54D));

        placeAtCenter(paramISolidObject);
        fireUndoableEditUpdate(addObject(paramISolidObject, true), "\u63d2\u5165\u56fe\u793a");
        select(paramISolidObject, true);
    }

    /**
     * Only code 4 is handled, firing a link event for the first argument; every call returns null.
     */
    @Override
    public Object handleLink(int paramInt, Object... paramVarArgs) {
        switch (paramInt) {
            case 4:
                notifyLinkObject((ISolidObject) paramVarArgs[0]);
                break;
        }

        return null;
    }

    /**
     * The link event carries a view event for the object and goes through the model's link
     * channel, not the state change channel.
     */
    private void notifyLinkObject(ISolidObject paramISolidObject) {
        ((CellExtension) getModel()).fireLinkEvent(ShapeEvents.createViewEvent((SheetShapeView) getView(), paramISolidObject));
    }

    private boolean designMode;

    /** True while the sheet's controls are in design mode (they are edited, not used). */
    public boolean isDesignMode() {
        return designMode;
    }

    public void setDesignMode(boolean designMode) {
        this.designMode = designMode;
    }

    // ---- For the app/chart/action handlers: the hyperlink tip shown over a cell, comment deletion and
    // moving between comments (in row, then column order from the active cell).
    private HyperlinkTip hyperlinkTip;

    /**
     * Returns the tip set through setHyperlinkTip, null before any is set.
     */
    public HyperlinkTip getHyperlinkTip() {
        return hyperlinkTip;
    }

    public void setHyperlinkTip(HyperlinkTip tip) {
        this.hyperlinkTip = tip;
    }

    /** The tip of the hyperlink under the mouse: closed with a reason code. */
    public static final class HyperlinkTip {
        /**
         * A tip starts open with close reason -1; close stores the reason and marks it closed, and
         * showTip records the link, opens it and resets the reason to -1.
         */
        private boolean open = true;
        private int closeReason = -1;
        private Object link;
        public void close(int reason) { open = false; closeReason = reason; }
        /** Closes the tip (reason code). */
        public void hideTip(int reason) { close(reason); }
        /** Shows the tip of the link over the component after the delay (ms). */
        public void showTip(java.awt.Component owner, Object link, int delay) { this.link = link; open = true; closeReason = -1; }
        /** The link the tip shows (null before one is shown). */
        public Object getLink() { return link; }
        public boolean isOpen() { return open; }
        public int getCloseReason() { return closeReason; }
    }

    /** Deletes the comments of the selected ranges (all: of the whole sheet) of the view's active sheet. */
    public void deleteComments(boolean all, SheetView view) {
        // A missing view, workbook or active sheet ends the call with nothing removed.
        if (view == null || view.getWorkbook() == null) return;
        Sheet sheet = view.getWorkbook().getActiveSheet();
        if (sheet == null) return;
        if (all) {
            // The whole sheet is rows 0 to 1048575 and columns 0 to 16383, removed with flag 0.
            CommentUtil.removeComments(sheet, 0, 0, 1048575, 16383, 0);
        } else {
            java.util.Vector ranges = view.getWorkbook().getSelectedRanges();
            for (int i = 0, n = ranges == null ? 0 : ranges.size(); i < n; i++) {
                if (!(ranges.get(i) instanceof app.paste.CellRange)) continue;
                app.paste.CellRange r = (app.paste.CellRange) ranges.get(i);
                // Entries that are not CellRange are skipped, and each corner is put in order with
                // min and max, so a range given from (5,7) to (2,3) clears rows 2 to 5 and columns
                // 3 to 7.
                CommentUtil.removeComments(sheet, Math.min(r.getStartRow(), r.getEndRow()), Math.min(r.getStartColumn(), r.getEndColumn()),
                        Math.max(r.getStartRow(), r.getEndRow()), Math.max(r.getStartColumn(), r.getEndColumn()), 0);
            }
        }
        view.repaint();
    }

    /**
     * Moves the active cell to the next comment in row, then column order, wrapping to the first.
     */
    public void nextComment() {
        stepComment(true);
    }

    /**
     * Moves the active cell to the previous comment, wrapping to the last.
     */
    public void previousComment() {
        stepComment(false);
    }

    /**
     * Moves the active cell to the nearest comment after (forward) or before the active cell and
     * shows its tip forcibly. If none lies in that direction, it wraps to the first comment
     * (forward) or the last. It does nothing without an active document or when the sheet's layer
     * has no comments.
     */
    private void stepComment(boolean forward) {
        if (this.app == null || this.app.getDoorManager() == null || this.app.getDoorManager().getActiveDocument() == null) return;
        Sheet sheet = this.app.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
        app.comment.CellExtension layer = sheet == null ? null : sheet.getShapeHandler();
        java.util.Vector comments = layer == null ? null : layer.getComments();
        if (comments == null || comments.isEmpty()) return;
        // Row and column are packed into one key, row shifted left by 20 bits; columns up to 16383
        // fit below bit 20, so key order is row-major order. Row 3, column 5 gives 3 × 1048576 + 5
        // = 3145733.
        long here = ((long) sheet.getActiveRow() << 20) | sheet.getActiveColumn();
        ISolidObject best = null, wrap = null;
        long bestKey = 0, wrapKey = 0;
        for (Object o : comments) {
            ISolidObject c = (ISolidObject) o;
            long key = ((long) c.getCommentRow() << 20) | c.getCommentColumn();
            // Only keys strictly past the active cell qualify for best; the active cell's own
            // comment never does.
            boolean after = forward ? key > here : key < here;
            if (after && (best == null || (forward ? key < bestKey : key > bestKey))) { best = c; bestKey = key; }
            // wrap tracks the smallest key going forward and the largest going backward, so it is
            // the first or last comment. When the active cell holds the only comment, best stays
            // null and the target is that comment itself.
            if (wrap == null || (forward ? key < wrapKey : key > wrapKey)) { wrap = c; wrapKey = key; }
        }
        ISolidObject target = best != null ? best : wrap;
        // The active cell moves before showCellComment, which forces the tip even for the cell
        // handled last.
        sheet.setActiveCell(target.getCommentRow(), target.getCommentColumn());
        showCellComment(target.getCommentRow(), target.getCommentColumn());
    }
}
