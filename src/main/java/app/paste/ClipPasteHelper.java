package app.paste;

import app.chart.editor.ChartEditorMediator;
import app.chart.editor.ChartEditorView;
import app.editor.CellEditor;
import app.editor.ClipAssistant;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.solid.image.SolidPictureContent;
import app.graphics.group.GroupShape;
import shape.ops.SelectionChangeCommand;
import shape.ops.ShapeUtils;
import app.sheet.validation.DataValidator;
import app.editor.keyinput.FormulaBar;
import app.editor2.SheetLayout;
import emo.text.input.CellEditorComponent;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;
import app.editor.toolstate.TextDocumentView;
import app.sheet.util.EmbedHelper;
import app.sheet.util.EmbedUndoManager;
import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditHelper;
import emo.commonkit.image.ImageCodec;
import emo.doors.ChangeLog;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import app.system.ActionTable;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import emo.system.link.object.ObjectLinker;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import app.ui.DocumentMenu;
import app.ui.ThemeManager;

import emo.doors.undo.CellCommand;
import emo.enative.ENativeMethods;
import javax.swing.JComponent;
import app.core.model.CellValidator;
import app.sheet.cellvalue.ChartContent;
import app.sheet.util.SelectionUtil;
import app.dialog3.RangeCodec;
import app.dnd.ChangeEventFactory;
import shape.ops.CoordinateUtil;
import app.comment.CommentMediator;
import app.paste.CellRange;
import emo.ss1.cellops.SheetOps;
import java.awt.geom.Rectangle2D;
import app.cells.model.PasteState;
import app.common.ole.OlePaste;
import app.doors.shift.LinkOps;
import app.calc.DrawUtil;
import shape.ops.BaseShapeMediator;

import app.wp.text.TextEditUtil;
import emo.doors.AppDocument;
import app.sheet.util.SheetUtil;
import app.convert.DocumentIo;
import app.ui.record.macro.LinkNotifier;
import app.find.InsertCellDialog;
import app.door.check.DoorCheck;
import app.spreadsheet.edit.undo.SheetCompoundEdit;
import app.calc.Recalc;
import app.formula2.FormulaEvaluator;
import app.spreadsheet.table.TableManager;
import app.spreadsheet.table.TableObject;
import app.system.ErrorLog;
import java.util.Collection;
import app.convert.clip.ClipContentReader;
import emo.commonkit.image.ImageUtils;
import app.media.EmbeddedMediaObject;
import app.core.content.ContentData;
import app.core.chart.ContentHolder;
import app.core.chart.ContentStyle;
import app.editor.content.ContentSource;
import app.base.CellRecord;
import app.editor.toolstate.AppLookup;
import app.actions.PictureInsertHelper;
import emo.doors.CellOps;
import emo.interfaces.graphics.ISolidContentEvent;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import java.awt.Rectangle;
import app.actions.CellFormatActions;
import app.sheet.layout.CellHelper;
import app.formula.shared.FormulaOps;
import app.formula.shared.SharedFormula;
import app.formula.shared.TextExtractor;
import app.formula.shared.TextRoot;
import app.formula.shared.TextRun;
import app.util.link.HyperlinkRecord;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.solid.image.CellStyle;
import app.style.StyleData;
import emo.file.print.UnitConverter;
import emo.doors.AttrStore;
import emo.sheet.AttributeTable;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.StyleOps;
import emo.ss1.undo.CellChangeRecord;


import app.chart.axis.TextAttributes;
import app.core.layout.text.A11yAware;
import app.core.text.TextObjectNode;
import app.solid.image.ImageContent;
import formula.util.FormulaElement;

import java.util.ArrayList;
import java.util.HashMap;
import app.editor.ActionContext;
import app.door.check.Batch;
import app.door.check.RevisionTracker;
import app.sheet.util.DialogFactory;
import java.util.Iterator;
import app.comment.CellExtension;
import app.editor.cache.CacheChart;
import app.sheet.util.CellAttributeUtil;
import java.awt.Point;
import app.chart.edit.ChartEditSupport;
import app.dnd2.OfficeContext;
import app.editor.EditSession;
import app.format.FormatSet;
import app.sheet.util.ChartFinder;

import app.door.check.TableRefs;
import app.media.ImageEntry;
import app.solid.image.Palette;
import app.text.control.CellSource;
import java.awt.Dimension;
import app.doors.undo.SelectionSnapshot;
import app.media.player.MediaSession;
import app.door.check.LayoutUtils;
import app.dnd.BaseShapeView;
import app.media.MediaInserter;
import emo.doors.CellArea;
import emo.doors.DocumentManager;
import emo.doors.ObjectCopier;
import app.util.format.FormulaException;
import app.media.CloneableValue;
import app.link.area.EmbeddedObject;
import app.editor.RefNVector;

import app.view.EmbeddedShape;
import app.shape.kind.ConnectorShape;
import shape.ops.TextBoxUpdater;
import emo.doors.AttributeHolder;


import java.util.Enumeration;

/**
 * Routes copying and pasting between charts, shape editors, the cell editor, the formula bar and
 * cell areas. All state is held in static fields shared by every caller in the process.
 */
/**
 * These static helpers insert pasted objects, pictures and cell ranges into a sheet. Each returns
 * an undoable command, or null when the paste is refused.
 */
/**
 * 从剪贴板粘贴到表格。
 */
/**
 * Static paste state shared by every workbook; the busy flag decides whether a paste inserts cut
 * or copied cells, and pasteSucceeded is cleared when pasteInternalClip rejects a paste.
 */
/**
 * 剪贴板粘贴实现类
 * 负责把剪贴板中的对象、文本和图片粘贴到表格中
 */
/**
 * 剪贴板粘贴的辅助方法 —— 把剪贴板中的单元格、文本等内容写入目标工作表的指定区域，
 * 并返回对应的可撤销命令。
 *
 * <p>出错时通过 {@link MessageDialog} 提示用户，并返回 {@code null}。</p>
 */
/**
 * All state is static, so it is shared by every workbook and call. accumulatedRows and maxColumns
 * only grow while appendMode is set.
 */
public class ClipPasteHelper {

    public static int getPasteMode(AppSystem appSystem) {
        // A blocked paste moves mode 1 to 2 and mode 3 to 4. Modes 0 and 2 are returned unchanged.
        if (!isPasteAllowed(appSystem) && (pasteMode2 == 3 || pasteMode2 == 1)) {
            return pasteMode2+1;
        }
        return pasteMode2;
    }

    /**
     * True only with an active book and sheet, exactly one selected range, a marquee on the view,
     * a clip that did not come from the system clipboard, and a ClipAssistant that can be cast to
     * CellRange.
     */
    private static boolean isPasteAllowed(AppSystem appSystem) {
        Sheet vSheet = null;
        if(appSystem.getDoorManager().getBookManager().getActiveBook() == null){
            return false;
        }
        vSheet = appSystem.getDoorManager().getBookManager().getActiveBook().getActiveSheet();
        if(vSheet == null){
            return false;
        }
        Vector vRange = vSheet.getSelectedRanges();
        if(vRange == null || (vRange != null && vRange.size() != 1)){ // 只有单个选定区域时才可能粘贴
            return false;
        }else{
            SheetView sv = SheetRangeUtil.getTableView(appSystem, pasteMode);
            if (sv != null && sv.getMarqueeIndex() == -1) {
                return false;
            }
            if(appSystem.getClipboard().isFromSystem()){
                return false;
            }
            ClipItem clip = appSystem.getClipboard().getClip((appSystem));
            if (clip != null && clip.getAssistant() != null && (clip.getAssistant() instanceof ClipAssistant)) {
                ClipAssistant ca = (ClipAssistant) clip.getAssistant();
                CellRange range = (CellRange) vRange.elementAt(0);
                // The names are crossed: column gets the row count and row gets the column count.
                // The whole-row and whole-column test below depends on this pairing.
                int column = range.getRowCount();
                int row = range.getColumnCount();
                boolean inner = false;
                int row1 = ((CellRange) ca).rowCount;
                int col1 = ((CellRange) ca).colCount;
                if(ca.getSheet() == vSheet){
                    inner = true;
                }

                // 全行/列不可粘贴
                if (column == 1048576 || row == 16384) {
                    return false;
                }
                // 同一工作表内剪切粘贴其目标区域不能和源区域相交
                if (busyFlag && inner) {
                    if ((range.getStartRow() == ((CellRange) ca).startRow) && ((row1 == column && col1 >= row) || (row == column	&& column == 1))) {
                        return false;
                    }
                    if ((range.getStartColumn() == ((CellRange) ca).startCol) && ((col1 == row && row1 >= column) || (row == column && row == 1))) {
                        return false;
                    }

                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * pasteMode2 is zeroed before any view is touched. The loop returns at the first instance that
     * has no view, so later instances keep their marquee and handler state.
     */
    public static void resetAllViews(Vector appList) {
        pasteMode2 = 0;
        Vector instances = appList;

        int i1 = instances.size();
        for (int i2 = 0; i2 < i1; i2++){
            AppSystem app = (AppSystem)instances.elementAt(i2);

            SheetView sheetview = SheetRangeUtil.getTableView(app, pasteMode);
            if (sheetview == null) {
                sheetview = (SheetView)app.getCurrentPage();
            }
            if(sheetview == null){
                return;
            }

            int pos =sheetview.getMarqueeIndex();
            // The old index is repainted after the marquee is cleared, so that area is redrawn
            // without it.
            if (pos != -1) {
                sheetview.setMarqueeIndex(-1);
                sheetview.repaint();
                if (EmbedHelper.mode > 0) {
                    sheetview.setCursor(SheetLayout.defaultCursor);
                }
                if (!sheetview.isInactive()) {
                    if( ((sheetview.getBook()) != null) && ( sheetview.getBook().getActiveSheet()) != null) {
                        if (EmbedHelper.getMode() != 1)
                            sheetview.getInputState().showStatus(sheetview.getBook().getActiveSheet(),"就绪");
                    }
                }
            }

           ((ObjectStateHandler) app.getActionRouter().getHandler(null, 0)).clearMode();

        }
    }

    /**
     * Same as one pass of resetAllViews, but it also clears the book's marquee list.
     */
    public static void resetView(AppSystem app) {
        pasteMode2 = 0;

        SheetView sheetview = SheetRangeUtil.getTableView(app, pasteMode);
        if (sheetview == null) {
            sheetview = (SheetView)app.getCurrentPage();
        }
        if(sheetview == null){
            return;
        }

        int pos =sheetview.getMarqueeIndex();
        if (pos != -1) {
            sheetview.setMarqueeIndex(-1);
            sheetview.repaint();
            if (EmbedHelper.mode > 0) {
                sheetview.setCursor(SheetLayout.defaultCursor);
            }
            if (!sheetview.isInactive()) {
                if( ((sheetview.getBook()) != null) && ( sheetview.getBook().getActiveSheet()) != null) {
                    if (EmbedHelper.getMode() != 1)
                        sheetview.getInputState().showStatus(sheetview.getBook().getActiveSheet(),"就绪");
                }
            }
        }
        sheetview.setMarqueeIndex(-1);
        ((ObjectStateHandler) app.getActionRouter().getHandler(null, 0)).clearMode();

    }

    /**
     * Acts only when activeMode is positive. With no marquee, only the cursor, the mode and action
     * 288 are reset. Otherwise the full cut state is cleared.
     */
    public static void cancelCutMode(AppSystem appSystem){
        if (EmbedHelper.mode > 0) {

            SheetView sheetview = SheetRangeUtil.getTableView(appSystem, pasteMode);
            if (sheetview != null && sheetview.getMarqueeIndex() == -1) {
                sheetview.setCursor(SheetLayout.defaultCursor);
                EmbedHelper.setMode((byte) 0);
                appSystem.getToolStates().setEnabled(288, false);
                return;
            } else {
                clearCutState(appSystem);
            }
        }

    }

    /**
     * -5 equals ~4, the complement of the value the other branch adds. The same five actions are
     * switched in both directions.
     */
    public static void updatePasteFlags(AppSystem appSystem, ActionTable control) {
        if (hasCutContent()) {
            ObjectLinker.setPasteLinkEnabled(appSystem, false);
            control.removeFlags(285, 4);
            control.removeFlags(286, 4);
            control.removeFlags(287, 4);
            control.removeFlags(24, 4);
            control.removeFlags(575, 4);
        } else {
            control.removeFlags(285, -5);
            control.removeFlags(286, -5);
            control.removeFlags(287, -5);
            control.removeFlags(24, -5);
            control.removeFlags(575, -5);
        }
    }

    /**
     * The temporary clipboard item is deleted only when a marquee is showing, the clip is internal
     * AppDocument data of type 0, and its assistant is not persistent.
     */
    public static void clearCutState(AppSystem appSystem) {
        SheetView sheetview = SheetRangeUtil.getTableView(appSystem, pasteMode);
        int pos = -1;
        if (sheetview != null) {
            pos = sheetview.getMarqueeIndex();
        }
        if (pos != -1 && !appSystem.getClipboard().isFromSystem() && appSystem.getClipboard().getClip(appSystem) != null
                && appSystem.getClipboard().getClip(appSystem).getData() instanceof emo.doors.AppDocument) {
            if (appSystem.getClipboard().checkClipType(appSystem, 0)) {
                if (!((ClipAssistant) appSystem.getClipboard().getClip(appSystem).getAssistant()).isPersistent()) {
                    appSystem.getClipboard().deleteTempItem(appSystem);
                    cascadeCount = 0;
                }

            }
        }
        if (EmbedHelper.mode > 0) {
            EmbedHelper.setMode((byte) 0);
            appSystem.getToolStates().setEnabled(288, false);
        }
        Vector instances = AppSystem.instances;
        int size = instances.size();
        // Goes through every instance from last to first and clears its book's marquee. Instances
        // with no current page are skipped.
        while (--size >= 0) {
            AppSystem app = (AppSystem) instances.elementAt(size);
            if (app == null) {
                continue;
            }
            CommandReceiver page = app.getCurrentPage();
            if (page == null) {
                continue;
            }
            // The current page is cast to SheetView, so any other page type throws
            // ClassCastException.
            sheetview = (SheetView) page;
            if (sheetview == null) {
                continue;
            }
            if (null != sheetview.getBook()) {
                sheetview.setMarqueeIndex(-1);
            }

        }
        // busyFlag is cleared before the flags are recomputed and the views are reset.
        busyFlag = false;
        updatePasteFlags(appSystem, appSystem.getToolStates());
        // This also sets pasteMode2 back to 0.
        resetAllViews(AppSystem.instances);
    }

    private static String lastClipName = null;

    /**
     * Unlike clearCutState, this needs no marquee and ignores persistence. It also disables the
     * copy and cut links.
     */
    public static void clearCutClip(AppSystem appSystem) {
        if (!appSystem.getClipboard().isFromSystem() && appSystem.getClipboard().getClip(appSystem) != null
                && appSystem.getClipboard().getClip(appSystem).getData() instanceof emo.doors.AppDocument) {
            if (appSystem.getClipboard().checkClipType(appSystem, 0)) {
                appSystem.getClipboard().deleteTempItem(appSystem);
                ObjectLinker.setCopyLinkEnabled(appSystem, false);
                ObjectLinker.setCutLinkEnabled(appSystem,false);
                cascadeCount = 0;
            }
        }

        busyFlag = false;
        updatePasteFlags(appSystem, appSystem.getToolStates());
        resetAllViews(AppSystem.instances);
    }

    /**
     * Actions 22, 24, 25 and 26 change only after an object cut has set clipActive. Actions 285 to
     * 287 and 575 always change.
     */
    public static void enableClipActions(AppSystem sys, boolean z) {
        ActionTable ctl = sys.getToolStates();
        if(clipActive) {
            ctl.setEnabled(22, z);

            ctl.setEnabled(25, z);
            ctl.setEnabled(24, z);
            ctl.setEnabled(26, z);
        }



        ctl.setEnabled(285, z);
        ctl.setEnabled(286, z);
        ctl.setEnabled(287, z);
        ctl.setEnabled(575, z);
    }

    public static void enableClearActions(AppSystem sys, boolean z) {
        ActionTable ctl = sys.getToolStates();
        ctl.setEnabled(25, z);
        ctl.setEnabled(26, z);
    }

    public static void cut(IWorkbook book, Sheet sheet, Vector vector) {
        SheetView sheetView = (SheetView) sheet.getOwner().getAppSystem().getCurrentPage();
        cascadeCount = 0;
        clipActive = false;
        int column = 0;
        int row = 0;
        ChartControl chartControl = getSelectedChart(sheetView);
        IShapeMediator shapeMediator = null;
        if (sheet.isLocked() && sheetView.getActiveChart() != null
                && !sheetView.getActiveChart().isTextEditing()) {
            ISolidObject[] arrayOfObject;
            if ((arrayOfObject = sheetView.getActiveChart().getMediator()
                    .getSelectedObjects()) == null) {
                return;
            }
        }

        // Cutting from the sheet named "日志" is refused with error w11392.
        if (sheet.getName().equals("日志")) {
            MessageDialog.showErrorCode("w11392");
            return;
        }

        // 正在编辑对象内的文字时，先结束编辑
        CommentMediator editMediator = sheetView.getShapeMediator();
        // While text inside an object is being edited, this call only ends that edit and returns.
        // The cut needs another call.
        if (sheetView != null && editMediator.getView().getEditor() != null
                && !(sheet.getOwner().getAppSystem().selectionCache instanceof FormulaBar && ((FormulaBar) sheet.getOwner().getAppSystem().selectionCache).isNameEditing())) {
            if (sheetView.getAppSystem().getAutoShapeManager().getSelectEquation() != -1) {
                sheetView.getAppSystem().getHelpProvider().endEdit(editMediator.getMainControl());
            } else {
                TextDocumentView docView2 = (TextDocumentView) editMediator.getView().getEditor();
                docView2.getController().finishEditing(docView2);
            }
            return;
        }

        // Text editing inside a chart is ended the same way, without cutting.
        if (chartControl != null && chartControl.isTextEditing()) {
            TextDocumentView editor = chartControl.getTextView();
            editor.getController().finishEditing(editor);
            return;
        }
        chartControl = ChartEditHelper.getActiveChart(sheet.getOwner().getAppSystem(), true);
        if (chartControl != null) {
            shapeMediator = chartControl.getMediator();
        }
        IShapeMediator edit = null;
        if (shapeMediator != null) {
            edit = (IShapeMediator) shapeMediator
                    .call(3, null);
        }
        // The chart's inner mediator is used when nothing in the chart is selected (state 0), when
        // state is -2 and has no selection, or when the inner mediator has an object selected.
        boolean canC = chartControl != null
                && (chartControl.getSelectionKind() == 0
                || (chartControl.getSelectionKind() == -2 && chartControl
                .getMediator().getSelectedObjects() == null) || (edit != null && edit
                .isObjectSelect()));
        if (canC) {
            shapeMediator = edit;
        }
        // This path covers cell ranges and editors: nothing is selected on the sheet or in the
        // mediator, or the input bar is editing.
        if (sheetView == null
                || ((!sheetView.getShapeMediator().isObjectSelect()) && (shapeMediator == null || shapeMediator
                .getSelectedObjects() == null))
                || sheet.getOwner().getAppSystem().selectionCache instanceof FormulaBar && ((FormulaBar) sheet.getOwner().getAppSystem().selectionCache).isNameEditing()) {
            DataValidator.resetEditState(sheetView, null, null, false, false);
            if (sheetView != null && sheetView.getDragSource() != null) {
                sheetView.cancelDrag();
            }
            sheetView.getInputState().setModeText("");
            if (sheetView.getInputState().getActiveEditor() != null) {
                CellEditor ce = sheetView.getInputState().getActiveEditor();
                if (ce instanceof CellEditorComponent) {
                    CellEditorComponent ce1 = (CellEditorComponent) ce;
                    ce1.getDocumentView().getController().finishEditing(ce1.getDocumentView());
                    TextDocumentView docView = (TextDocumentView) ce1
                            .getDocumentView();
                    // The caret is read after the edit is finished, so the input bar goes back to
                    // that spot.
                    column = (int) docView.getCaret().getLocation().x;
                    row = (int) docView.getCaret().getLocation().y;
                    String content = docView.getText();
                    SheetRangeUtil.appendTextToCell(docView.getSystem(),
                            content);
                    ((FormulaBar) sheet.getOwner().getAppSystem().selectionCache).select(column, row);
                    if(!sheetView.getInputState().isFromFormulaBar()) {
                        docView.getHighlighter().setActive(false);
                    }
                } else {
                    MessageDialog.showErrorCode("w10629");
                }
            } else if (((FormulaBar) sheet.getOwner().getAppSystem().selectionCache).isNameEditing()) {
                FormulaBar formulaBar = (FormulaBar) sheet.getOwner().getAppSystem().selectionCache;
                TextDocumentView docView = formulaBar.editorCombo.getEditorField();
                docView.getController().finishEditing(docView);
            } else if (((FormulaBar) sheet.getOwner().getAppSystem().selectionCache).isFormulaFieldFocused()) {
                FormulaBar formulaBar = (FormulaBar) sheet.getOwner().getAppSystem().selectionCache;
                TextDocumentView docView = formulaBar.formulaField;
                docView.getController().finishEditing(docView);
            } else {
                // A range cut needs exactly one selected range. checkRange must return "CORRECT".
                if (vector.size() != 1) {
                    MessageDialog.showErrorCode("w10011");
                    return;
                }
                CellRange range = (CellRange) vector
                        .get(0);
                CellRange cellRange = new CellRange(book, sheet,
                        range.getStartRow(), range.getStartColumn(),
                        range.getEndRow(), range.getEndColumn());
                String msg = cellRange.checkRange((byte) -1, false);
                if (msg != "CORRECT") {
                    MessageDialog.showMessage(sheet.getOwner().getAppSystem().getMainFrame(),
                            msg);
                    return;
                }
                // clearCutState sets busyFlag to false and zeroes pasteMode2. So both must be set
                // after this call, never before.
                clearCutState(sheet.getOwner().getAppSystem());

                busyFlag = true;
                storeCopyItem(book, sheet, vector, sheetView, 1, false);
                if (SheetRangeUtil.isFullSpanDoor(vector)) {
                    // A span over full rows or columns gets mode 2, any other range gets mode 1.
                    // getPasteMode and the reset methods read this value.
                    pasteMode2 = 2;
                } else {
                    pasteMode2 = 1;
                }
                sheetView.getInputState().showStatus(sheet,
                        "选定目标区域，然后按 Enter 或选择“粘贴”命令");
                AppSystem appSystem = sheet.getOwner().getAppSystem();
                ((ObjectStateHandler) appSystem.getActionRouter().getHandler(null, 0)).clearMode();
                ObjectLinker.setPasteLinkEnabled(appSystem, false);
                appSystem.getToolStates().removeFlags(285, 4);
                appSystem.getToolStates().removeFlags(286, 4);
                appSystem.getToolStates().removeFlags(287, 4);
                appSystem.getToolStates().removeFlags(24, 4);
                appSystem.getToolStates().removeFlags(575, 4);
            }
            return;
        }
        ISolidObject[] arrayOfObject1 = sheetView.getShapeMediator()
                .getSelectedObjects();
        ISolidObject[] pictureObj = null;
        if (shapeMediator != null) {
            pictureObj = shapeMediator.getSelectedObjects();
        }

        // Same order as the range path: clear the old cut first, then set busyFlag and clipActive.
        clearCutState(sheet.getOwner().getAppSystem());

        busyFlag = true;
        clipActive = true;

        ClipItem clip = null;
        ISolidObject[] arrayOfObject2 = null;
        // Picture objects selected through the chart mediator take priority over the sheet's
        // selected objects.
        if (pictureObj != null) {
            if (pictureObj == null || pictureObj.length == 0) {
                return;
            }
            clip = buildObjectClip(book, sheet, pictureObj, true);
            arrayOfObject2 = pictureObj;
        } else {
            if (arrayOfObject1 == null || arrayOfObject1.length == 0) {
                return;
            }
            clip = createClipForObjects(book, sheet,
                    arrayOfObject1);
        }
        clip.setCanPasteLink(false);

        book.getOwner().getAppSystem().getClipboard().addClip(
                book.getOwner().getAppSystem(), clip);
        ObjectLinker.setPasteLinkEnabled(sheetView.getAppSystem(), false);
        resetAllViews(AppSystem.instances);
        // The action router refreshes only when the sheet is unlocked, action 360 is disabled, and
        // the first selected object has no linked object.
        if (!sheet.isLocked() && !sheet.getOwner().getAppSystem().getToolStates().isEnabled(360)
                && ShapeUtils.getLinkedObject(arrayOfObject1[0]) == null) {
            sheet.getOwner().getAppSystem().getActionRouter().refresh();
        }

        if (arrayOfObject2 != null) {
            // The chart drawing edit ends before its objects are deleted.
            if (shapeMediator instanceof ChartEditorMediator) { // 结束图表中绘图的编辑状态
                ChartEditorView ceView = (ChartEditorView) shapeMediator
                        .getView();
                ceView.stopChartEdit();
            }
            // 删除选定的图片对象
            CompoundEdit cedit = new CompoundEdit();
            SelectionChangeCommand gobj = new SelectionChangeCommand(
                    shapeMediator, arrayOfObject2);
            cedit.addEdit(gobj);
            cedit.addEdit(((BaseShapeMediator) shapeMediator)
                    .deleteSelectObjects());
            cedit.end();
            if (clip == null) {
                EmbedHelper.embedCells(book.getOwner().getAppSystem(), cedit, "剪切",
                        book.getBinderName(), new int[] { book.getEditSequence() }, true, true, false);
            } else {
                // When a clip exists, the undo entry also records the clip's source binder name.
                EmbedHelper.embedCellsRanged(book.getOwner().getAppSystem(), cedit, "剪切",
                        clip.getSourceBinderName(), book.getBinderName(), new int[] { book
                                .getEditSequence() }, new int[] { book.getEditSequence() }, true,
                        false, false);
            }
        } else {
            // 删除被选定的图片等对象
            CompoundEdit cedit = new CompoundEdit();
            SelectionChangeCommand gobj = new SelectionChangeCommand(
                    sheetView.getShapeMediator(), arrayOfObject1);
            cedit.addEdit(gobj);
            cedit.addEdit(sheetView.getShapeMediator()
                    .deleteSelectObjects());
            cedit.end();
            if (clip == null) {
                EmbedHelper.embedCells(book.getOwner().getAppSystem(), cedit, "剪切",
                        book.getBinderName(), new int[] { book.getEditSequence() }, true, true, false);
            } else {
                EmbedHelper.embedCellsRanged(book.getOwner().getAppSystem(), cedit, "剪切",
                        clip.getSourceBinderName(), book.getBinderName(), new int[] { book
                                .getEditSequence() }, new int[] { book.getEditSequence() }, true,
                        false, false);
            }
        }
        // 文档视图的某些部分刷新

        sheetView.refreshObjects();
        sheetView.repaint();
        ((FormulaBar) sheetView.getAppSystem().selectionCache).updateForSelection(0);
        if (sheetView.getActiveChart() != null) {
            if (sheetView.getActiveChart().getMediator().isObjectSelect()) {
                sheetView.getActiveChart().getMediator().setObjectSelected(false);
            }
        }

    }
    /**
     * The sheet view a cell block is dragged from while a drag between views runs (the drag code
     * sets it at the start of the drag and clears it at the end); null otherwise.
     */
    public static Object dragging;

    private static String messageCode = "w10087";
    public static boolean enabled = true;
    private static boolean objectMode;
    private static boolean refreshPending;
    private static Vector clipItems = null;

    /**
     * 粘贴
     */
    public static boolean pasteRange(IWorkbook book, Sheet sheet, Vector range, int index) {
        // Delegates to paste with the last argument false.
        return paste(book, sheet, range, index, false);
    }


    /**
     * 把图片数据存入剪贴板项，并写出 bmp 文件
     */
    public static void saveImageToClip(Image image, ClipItem item, int mult_x, int mult_y) {
        String path = item.getTempBinderFileName();

        if (image != null) {
            String saveFile = ImageCodec.encode(image);
            // 将图片数据保存在剪贴板项内
            item.setData(ClipItem.IMAGE_DATAFLAVOR, saveFile);
            // 将图片数据写到外部 bmp 文件内
            if (mult_x >= 0) {
                path = path + "_" + Integer.toString(mult_x);
            }
            if (mult_y >= 0) {
                path = path + "_" + Integer.toString(mult_y);
            }
            path = path + ".bmp";
            ImageCodec.write(image, path);
            item.setData(ClipItem.BMP_DATAFLAVOR, path);
        }
    }

    /**
     * 复制一个组合对象，并在目标文档中登记各子对象的列号
     */
    protected static ISolidObject copyGroupShape(SheetView sv, ChangeLog log,
                                    ChangeLog log2, String path, GroupShape obj) {
        GroupShape newObj = null;

        ISolidObject[] sourceSubObjs = obj.getObjects();
        String tempFileName = null;
        // 创建一个新的组合对象，以进行复制
        newObj = new GroupShape(log, sourceSubObjs.length);
        ISolidObject[] subObjs = new ISolidObject[sourceSubObjs.length];
        String filePath = path.substring(0, path.lastIndexOf(46));
        // 复制组合对象内的各子对象
        for (int i = 0; i < sourceSubObjs.length; i++) {
            // 当不是图片对象时，通过克隆子对象的方式来复制子对象
            if ((sourceSubObjs[i].getObjectType() != 3)
                    && (sourceSubObjs[i].getObjectType() != 14)
                    && (sourceSubObjs[i].getObjectType() != 9)) {
                subObjs[i] = (ISolidObject) sourceSubObjs[i]
                        .clone(log2, log, 536870912, false);
                // Every copy, cloned or rebuilt, is registered under 49 in the target log and gets
                // the returned column number.
                int column = log.register(49, subObjs[i]);
                subObjs[i].setColumnNumber(column);
            } else {
                // 子图片对象对应的外部文件名
                tempFileName = filePath + "_"
                        + Integer.toString(sourceSubObjs[i].getObjectID())
                        + ".bmp";
                // 复制图片对象
                ISolidObject sourceObj = createPicture(sv.getShapeMediator(), log, tempFileName);
                // The cell anchor and the pixel bounds are both copied, so the rebuilt picture
                // keeps the source position.
                sourceObj.setStartRow(sourceSubObjs[i].getStartRow());
                sourceObj.setStartColumn(sourceSubObjs[i].getStartColumn());
                sourceObj.setEndRow(sourceSubObjs[i].getEndRow());
                sourceObj.setEndColumn(sourceSubObjs[i].getEndColumn());
                // 设置对象的坐标和尺寸值
                sourceObj.setBounds(sourceSubObjs[i].getX(), sourceSubObjs[i]
                        .getY(), sourceSubObjs[i].getWidth(), sourceSubObjs[i]
                        .getHeight());
                // 记录相对于目标文档的列号
                int column = log.register(49, sourceObj);
                sourceObj.setColumnNumber(column);
                subObjs[i] = sourceObj;
            }
        }
        // 将各子对象添加到组合对象内
        newObj.addObjects(subObjs, 0);
        return newObj;
    }


    /**
     * 复制图片，并登记其列号
     */
    protected static ISolidObject copyPictureWithColumn(SheetView sv, ChangeLog log,
                                    String path, ISolidObject obj) {
        // 复制图片
        ISolidObject solidObj = copyPicture(sv.getShapeMediator(), log, obj, path);

        int column = log.register(49, solidObj);
        solidObj.setColumnNumber(column);
        return solidObj;
    }

    /**
     * 复制一个图片对象
     */
    public static ISolidObject copyPicture(IShapeMediator mediator,
                                 ChangeLog targetLog, ISolidObject obj, String path) {
        int id = obj.getObjectID();
        String filePath = path.substring(0, path.lastIndexOf(46));
        // 源图片对象在外部文件内的文件名
        String sourceFileName = filePath + "_" + Integer.toString(id) + ".bmp";
        // 粘贴图片
        ISolidObject solidObj = createPicture(mediator, targetLog, sourceFileName);
        // 设置图片的范围
        solidObj.setStartRow(obj.getStartRow());
        solidObj.setStartColumn(obj.getStartColumn());
        solidObj.setEndRow(obj.getEndRow());
        solidObj.setEndColumn(obj.getEndColumn());
        solidObj.setBounds(obj.getX(), obj.getY(), obj.getWidth(), obj
                .getHeight());
        return solidObj;
    }

    /**
     * 根据图片文件创建一个图片对象
     */
    public static ISolidObject createPicture(IShapeMediator mediator,
                                 ChangeLog targetLog, String file) {
        int dotIdx;
        // 创建图片对象
        ISolidObject camera = mediator.getSolidObject(0);
        // 取得存储图片内容的对象
        SolidPictureContent solidPictureContent = (SolidPictureContent) camera
                .getDataByPointer();
        if (solidPictureContent == null) {
            solidPictureContent = new SolidPictureContent(mediator.getMainControl(), file);
            camera.setDataByPointer(solidPictureContent);
        } else {
            // 重新加载文件内的图片
            solidPictureContent.setImagePath(file);
        }
        camera.setCellPosition(1);

        // A description is set only when there is none. It is the file name without folder and
        // extension: "/tmp/clip_7.bmp" gives "clip_7". With no dot, the name runs to the end of
        // the string.
        if (solidPictureContent.getDescription(targetLog) == null) {
            // 以文件名（不包括扩展名和路径）作为图片的描述性文字
            if ((dotIdx = file.lastIndexOf(".")) == -1) {
                dotIdx = file.length();
            }
            solidPictureContent.setDescription(
                    targetLog,
                    file.substring(
                            file.lastIndexOf(File.separator) + 1,
                            dotIdx));
        }
        // The content is attached to the target log after its description is set.
        solidPictureContent.setSheet(targetLog);
        return camera;
    }


    /**
     * View index recorded from getLastIndex at copy time.
     */
    protected static int pasteMode;

    private static final String OBJ_BUSY = "e10863";
    private static final String OBJ_REJECT = "w10087";
    /**
     * 0 after a shape or multi-area copy, 3 or 4 after a single-area copy.
     */
    private static int pasteMode2;
    /**
     * Set true only after a shape copy.
     */
    private static boolean clipActive;

    /**
     * Builds a clip item from the current selection and puts it on the clipboard. The first
     * matching case wins: an embedded chart with a sheet selection, a shape text editor, an open
     * chart editor, selected shapes, an active cell editor, the formula bar, and finally cell
     * areas. Returns true when handled, including when an editor was only finished. Returns false
     * after showing an error.
     */
    public static boolean paste(IWorkbook workbook, Sheet sheet, Vector areas, int pasteSpecial, boolean asLink) {
        cascadeCount = 0;
        clipActive = false;
        AppSystem system = sheet.getBook().getSystem();
        system.getToolStates().setSelected(86, true);
        // Drops any paste context left from an earlier paste.
        workbook.getPasteState().cancel();
        app.editor2.SheetView view = (app.editor2.SheetView) system.getCurrentPage();
        emo.chart.control.ChartControl chartControl = emo.chart.control.ChartEditHelper.getActiveChart(system, true);

        // Put the embedded chart on the clipboard
        if (!sheet.getSelectionRanges().isEmpty() && view.getActiveChart() != null && view.getActiveChart().getMediator().getSelectedObjects() == null) {
            // An open chart editor takes the request itself and nothing is placed on the
            // clipboard.
            if (chartControl != null && chartControl.isTextEditing()) {
                app.editor.toolstate.TextDocumentView ce = chartControl.getTextView();
                ce.getController().finish(ce);
                return true;
            }
            cancelCutAndReset(system);
            // A special paste leaves embed mode: mode goes to 0 and tool state 288 is cleared. The
            // same pair recurs in each copy path.
            if (pasteSpecial != 0 && EmbedHelper.mode > 0) {
                EmbedHelper.setMode((byte) 0);
                system.getToolStates().setSelected(288, false);
            }
            ClipItem clip = system.getClipboard().createClipItem(system);
            // The same root array supplies the binder id and the two values passed as position to
            // createObjectCell.
            int[][][] roots = new int[][][]{{{0, 65536, sheet.getBinder().getId(), 202, 1, -1, -1}}};
            app.sheet.cellvalue.ChartContent chartContent = (app.sheet.cellvalue.ChartContent) emo.doors.CellOps.createObjectCell(sheet.getBinder(), roots[0][0][3], roots[0][0][4], clip.getDataBinder(), 16777216);
            app.editor.ClipAssistant help = new CellRange(workbook, sheet);
            help.setSourceIndex(0);
            help.setTargetIndex(0);
            help.setFlagged(true);
            clip.setAssistant(help);
            clip.setRoots(roots);
            clip.setSourceObjectType(0);
            clip.setSourceApplicationType(0);
            clip.setSourceBinderName(workbook.getBinderName());
            clip.setSourceSheetID(sheet.getId());
            clip.setShapeType(5);
            app.sheet.cellvalue.ChartContent pasteChartContent = (app.sheet.cellvalue.ChartContent) sheet.getBinder().getChangeLog(0).getEntryValue(roots[0][0][3], roots[0][0][4]);
            Sheet pasteSheet = clip.getDataBinder().getWorkbook().getSheetAt(sheet.getId());
            pasteSheet.getWorkbook().setActiveSheet(pasteSheet.getIndex());
            // The chart image's width and height are stored on the clip range as cell attributes.
            app.sheet.util.CellAttributeUtil.setCellAttr(pasteSheet.getBinder(), chartContent.getCellIndex(), 196608, 16277, pasteChartContent.getChartControl().getChartWidth());
            app.sheet.util.CellAttributeUtil.setCellAttr(pasteSheet.getBinder(), chartContent.getCellIndex(), 196608, 16278, pasteChartContent.getChartControl().getChartHeight());
            ISolidObject solidObject = view.getShapeMediator().getSolidObject(pasteChartContent);
            // Bounds start at the origin with the image size, so a 400 x 300 chart renders a 400 x
            // 300 image.
            solidObject.setBounds(0.0F, 0.0F, pasteChartContent.getChartControl().getChartWidth(), pasteChartContent.getChartControl().getChartHeight());
            Image image = ImageUtils.toImage(new ISolidObject[]{solidObject}, true);
            // Both pointers are read from the object before it is disposed.
            sheet.getChangeLog().removeEntry(48, solidObject.getDataPointer());
            sheet.getChangeLog().removeEntry(26, solidObject.getShapePointer());
            solidObject.dispose();
            solidObject = null;
            saveImageToClip(image, clip, chartContent.getCellIndex(), -1);
            clip.setCanPasteLink(true);
            clip.setCanPasteAsLink(false);
            system.getClipboard().addClip(system, clip);
            busyFlag = false;
            ((ObjectStateHandler) system.getActionRouter().getHandler(null, 0)).updateCounts(null, 0);
            finishPasteAll(AppSystem.instances);
            return true;
        }

        // Finish an open shape text editor
        CommentMediator mediator;
        // An open shape text editor is committed, unless an equation is selected, in which case
        // its edit is aborted.
        if (view != null && (mediator = view.getShapeMediator()) != null && mediator.getView().getEditor() != null && !((app.editor.keyinput.FormulaBar) system.selectionCache).isNameEditing()) {
            int aID = system.getAutoShapeManager().getSelectEquation();
            if (aID != -1) {
                system.getHelpProvider().abortEdit(system);
            } else {
                app.editor.toolstate.TextDocumentView ae = (app.editor.toolstate.TextDocumentView) mediator.getView().getEditor();
                ae.getController().finish(ae);
                if (mediator.getSelectedObjects() != null) {
                    // After committing, a single selected object of type 10 gets linked to a clip
                    // whose source type is 1, and link paste is turned off on that clip.
                    if (mediator.getSelectedObjects().length == 1 && mediator.getSelectedObjects()[0].getObjectType() == 10) {
                        ClipItem clip = system.getClipboard().getClip(system);
                        if (clip.getSourceObjectType() == 1) {
                            clip.setCanPasteLink(false);
                            emo.system.link.object.ObjectLinker.linkTo(mediator.getSelectedObjects()[0], clip);
                        }
                    }
                }
            }
            finishPasteAll(AppSystem.instances);
            return true;
        }

        if (chartControl != null && chartControl.isTextEditing()) {
            app.editor.toolstate.TextDocumentView ce = chartControl.getTextView();
            ce.getController().finish(ce);
            return true;
        }

        view.getInputState().setModeText("");

        ISolidObject[] objects = null;
        if (chartControl != null) {
            IShapeMediator m1 = chartControl.getMediator();
            IShapeMediator m2 = null;
            if (m1 != null) {
                m2 = (IShapeMediator) m1.call(3, null);
            }
            // The nested mediator from call(3) supplies the selection when it is object-selecting.
            if (m2 == null || !m2.isObjectSelect()) {
                if (chartControl.getSelectionKind() == -2 && chartControl.getMediator().getSelectedObjects() == null && !sheet.getSelectionRanges().isEmpty()) {
                    m1 = m2;
                }
            } else {
                m1 = m2;
            }

            if (m1 != null) {
                objects = m1.getSelectedObjects();
            }
            // For chart type 0 with a ChartEditorView child, that view's selection replaces any
            // found above.
            if (chartControl.getSelectionKind() == 0) {
                JComponent childCmp = chartControl.getComponentCount() > 0 ? (JComponent) chartControl.getComponent(0) : null;
                if (childCmp != null && (childCmp instanceof ChartEditorView)) {
                    objects = ((ChartEditorView) childCmp).getMediator().getSelectedObjects();
                }
            }
        }

        // Put the selected shapes on the clipboard
        if (view.getShapeView().isSelected() && !((app.editor.keyinput.FormulaBar) system.selectionCache).isNameEditing() || objects != null) {
            // Read before cancelCutAndReset runs.
            ISolidObject[] selectedObjects = view.getShapeMediator().getSelectedObjects();
            cancelCutAndReset(system);
            pasteMode = system.getViewManager().viewType;
            ClipItem clip;
            // An empty selection returns true without adding a clip.
            if (objects != null) {
                if (objects == null || objects.length == 0) {
                    return true;
                }
                clip = buildObjectClip(workbook, sheet, objects, true);
                system.getClipboard().addClip(system, clip);
            } else {
                if (selectedObjects == null || selectedObjects.length == 0) {
                    return true;
                }
                clip = createClipForObjects(workbook, sheet, selectedObjects);
                system.getClipboard().addClip(system, clip);
            }
            pasteMode2 = 0;
            ((ObjectStateHandler) system.getActionRouter().getHandler(null, 0)).updateCounts(null, 0);

            busyFlag = false;
            clipActive = true;
            return true;
        }

        // Finish an active cell editor
        if (view.getInputState().getActiveEditor() != null) {
            finishPasteAll(AppSystem.instances);
            app.editor.CellEditor ece = view.getInputState().getActiveEditor();
            if (ece instanceof emo.text.input.CellEditorComponent) {
                emo.text.input.CellEditorComponent c = (emo.text.input.CellEditorComponent) ece;
                c.getDocumentView().getController().finish(c.getDocumentView());
                ((ObjectStateHandler) system.getActionRouter().getHandler(null, 0)).updateCounts(null, 0);
                return true;
            }
            app.system.MessageDialog.showErrorCode("w10629");
            return false;
        }

        // Finish editing in the formula bar
        if (((app.editor.keyinput.FormulaBar) system.selectionCache).isNameEditing()) {
            app.editor.toolstate.TextDocumentView fe = ((app.editor.keyinput.FormulaBar) system.selectionCache).editorCombo.getEditorField();
            fe.getController().finish(fe);
            return true;
        } else if (((app.editor.keyinput.FormulaBar) system.selectionCache).isFormulaFieldFocused()) {
            app.editor.toolstate.TextDocumentView fe = ((app.editor.keyinput.FormulaBar) system.selectionCache).formulaField;
            fe.getController().finish(fe);
            return true;
        }

        // Put the selected cell areas on the clipboard
        areas = SheetRangeUtil.splitDoorsByFilter(sheet, areas);
        if (areas.size() == 0) {
            app.system.MessageDialog.showErrorCode("w10629");
            return false;
        }

        // Several areas must form a regular grid, otherwise the copy fails and embed mode ends.
        // The deep copy is what gets checked and turned into the grid.
        if (areas.size() != 1) {
            Vector splitDoorsCopy = (Vector) app.sheet.util.SheetUtil.deepCopy(areas);
            if (!SheetRangeUtil.isRegularGrid(splitDoorsCopy)) {
                app.system.MessageDialog.showErrorCode("w10011");
                if (EmbedHelper.mode > 0) {
                    EmbedHelper.setMode((byte) 0);
                    sheet.getBook().getSystem().getToolStates().setSelected(288, false);
                }
                return false;
            }

            cancelCutAndReset(sheet.getBook().getSystem());
            if (pasteSpecial != 0 && EmbedHelper.mode > 0) {
                EmbedHelper.setMode((byte) 0);
                sheet.getBook().getSystem().getToolStates().setSelected(288, false);
            }
            app.paste.CellRange[][] copiedCells = SheetRangeUtil.toDoorGrid(splitDoorsCopy);
            ClipItem newClipItem = buildDataClip(workbook.getSystem(), workbook, sheet, copiedCells, ENativeMethods.getRuningEIOCount());
            // A special paste puts the clip on the clipboard at once, with a tooltip and the delay
            // flag. A plain copy parks it in pendingItem instead.
            if (pasteSpecial != 0) {
                newClipItem.setDelayFlag(true);
                newClipItem.setTooltip(SheetRangeUtil.getClipboardText(newClipItem));
                // The HTML flavor is added only when osType is 0. It also needs either an explicit
                // link request, or paste-as-link allowed together with pasteSpecial 1.
                if (ThemeManager.osType == 0 && (asLink || system.getLayoutHelper().allowsPasteAsLink() && pasteSpecial == 1)) {
                    newClipItem.setData(ClipItem.HTML_DATAFLAVOR, app.convert.DocumentIo.formatMessage(0, sheet));
                }
                system.getClipboard().addClip(system, newClipItem);
            } else {
                SheetRangeUtil.pendingItem = newClipItem;
                finishPasteAll(AppSystem.instances);
            }
            // Flattens the grid row by row into one array, cloning each range so the view's paste
            // range holds its own copies. For a 2 x 3 grid this gives 6 entries, and cell [1][2]
            // lands at index 1 * 3 + 2 = 5.
            int rowLen = copiedCells.length;
            int colLen = copiedCells[0].length;
            app.paste.CellRange[] ranges = (app.paste.CellRange[]) null;
            if (rowLen > 0) {
                ranges = new app.paste.CellRange[rowLen * colLen];
                int index = 0;
                for (int row = 0; row < rowLen; row++) {
                    for (int col = 0; col < colLen; col++) {
                        ranges[index++] = (app.paste.CellRange) copiedCells[row][col].clone();
                    }
                }
            }
            ((CellRange) newClipItem.getAssistant()).bindPasteFormat(view.getPasteFormat());
            view.setPasteRange(ranges, false);
            view.setActiveSheet(sheet);
            pasteMode = sheet.getBook().getSystem().getViewManager().viewType;
            pasteMode2 = 0;
        } else {
            cancelCutAndReset(sheet.getBook().getSystem());
            if (pasteSpecial != 0 && EmbedHelper.mode > 0) {
                EmbedHelper.setMode((byte) 0);
                sheet.getBook().getSystem().getToolStates().setSelected(288, false);
            }
            busyFlag = false;
            // Same link condition as the multi-area path, but without the osType check.
            storeCopyItem(workbook, sheet, areas, view, pasteSpecial, asLink || system.getLayoutHelper().allowsPasteAsLink() && pasteSpecial == 1);
            // pasteMode2 is 4 for a full-span area and 3 otherwise; the other copy paths set it to
            // 0.
            if (SheetRangeUtil.isFullSpanDoor(areas)) {
                pasteMode2 = 4;
            } else {
                pasteMode2 = 3;
            }
        }

        // Flush pending edit before showing paste hints
        if (view != null && view.isEditing()) {
            view.commitEdit();
        }
        // The first hint is shown when pasteSpecial is 0, the second otherwise.
        view.getInputState().showStatus(sheet, pasteSpecial == 0 ? "使用鼠标对对象应用复制格式" : "选定目标区域，然后按 Enter 或选择“粘贴”命令");
        busyFlag = false;
        ((ObjectStateHandler) sheet.getBook().getSystem().getActionRouter().getHandler(null, 0)).updateCounts(null, 0);
        return true;
    }

    /**
     * Gate for warnOnce, so at most one warning is shown until pasteFromClipboard resets it.
     */
    private static boolean allowPaste = true;

    /**
     * Shows the message only while allowPaste is true, then closes the gate.
     */
    private static void warnOnce(String errorCode) {
        if (allowPaste) {
            app.system.MessageDialog.showErrorCode(errorCode);
            allowPaste = false;
        }
    }

    /**
     * Single-sheet form of pasteClip.
     */
    public static void pasteItem(IWorkbook wk, Sheet sheet, Vector areas, ClipItem clip) {
        int[] selectedSheetIds = new int[]{sheet.getId()};
        pasteClip(wk, sheet, selectedSheetIds, areas, clip);
    }

    /**
     * When true, allowPaste is kept, OBJ_BUSY becomes the error key, and paste-context bookkeeping
     * is skipped.
     */
    private static boolean appendMode;

    /**
     * Dispatches on the clip data's type, and for documents on the source object type: 0 cells, 1
     * multiple, 2 vector, 4 batch, 5 reversed, anything else generic. Results are not kept.
     * cancelCut runs afterwards unless an image or file paste was refused.
     */
    public static void pasteClip(IWorkbook workbook, Sheet activeSheet, int[] selectedSheetIds, Vector areas, ClipItem clip) {
        Object clipData = clip.getData();
        app.editor2.SheetView view = (app.editor2.SheetView) activeSheet.getBook().getSystem().getCurrentPage();

        workbook.getPasteState().clearPending();
        if (clipData instanceof emo.doors.AppDocument) {
            int cType = clip.getSourceObjectType();
            switch (cType) {
                case 0: {
                    pasteCellClip(workbook, activeSheet, selectedSheetIds, areas, clip, (byte) 0, view);
                    break;
                }
                case 2: {
                    pasteIntoSheetsWithVector(clip, workbook, areas, selectedSheetIds, view, true);
                    break;
                }
                case 1: {
                    pasteMultiple(workbook, selectedSheetIds, areas, clip, view);
                    break;
                }
                case 4: {
                    buildPasteBatch(clip, workbook, selectedSheetIds, view);
                    break;
                }
                case 5: {
                    pasteSheetsReversed(workbook, selectedSheetIds, areas, clip, view);
                    break;
                }
                default: {
                    pasteIntoSheets(clip, workbook, selectedSheetIds, view);
                    break;
                }
            }
        } else if (clipData instanceof String) {
            pasteTextIntoCells((String) clipData, clip, workbook, activeSheet, selectedSheetIds, areas, false, view);
        } else if (clipData instanceof Image) {
            // An image or file goes onto one sheet only; a null id array counts as one sheet.
            if (selectedSheetIds != null && selectedSheetIds.length > 1) {
                app.system.MessageDialog.showErrorCode(errorKey);
                return;
            }
            insertImage((Image) clipData, activeSheet, view, false);
        } else if (clipData instanceof File) {
            if (selectedSheetIds != null && selectedSheetIds.length > 1) {
                app.system.MessageDialog.showErrorCode(errorKey);
                return;
            }
            insertImageFile((File) clipData, activeSheet, view, false);
        }

        cancelCut(activeSheet.getBook().getSystem());
    }

    /**
     * Runs the same dispatch as pasteClip but gathers the result into one CompoundEdit and returns
     * it. Source type 1 goes through pasteAll here, not pasteMultiple. Any step returning null
     * makes the whole call return null. Data of any other kind yields an ended, empty edit.
     */
    public static CellCommand pasteAndCollect(IWorkbook wb, int[] sheetIds, Sheet activeSheet, Vector areas, ClipItem clip) {
        Vector disableSheetVec = new Vector();
        for (int i = 0; i < sheetIds.length; i++) {
            Sheet s = wb.getSheetAt(sheetIds[i]);
            if (s != null) {
                disableSheetVec.add(s);
            }
        }
        // Ids that resolve to no sheet are dropped; with none left nothing is pasted.
        if (disableSheetVec.size() < 1) {
            return null;
        }
        Sheet[] disableSheets = new Sheet[disableSheetVec.size()];
        disableSheetVec.toArray(disableSheets);
        // The paste is refused, with an error, when canFillRangesCheck returns true.
        boolean canFillRanges = emo.ss1.cellops.SheetOps.isProtectedWithTip(wb, disableSheets, areas, false);
        if (canFillRanges) {
            app.system.MessageDialog.showErrorCode("W11392");
            return null;
        }
        Object clipData = clip.getData();
        app.editor2.SheetView view = (app.editor2.SheetView) activeSheet.getBook().getSystem().getCurrentPage();

        CompoundEdit mgr = new CompoundEdit();
        wb.getPasteState().clearPending();
        CellCommand edit = null;
        if (clipData instanceof emo.doors.AppDocument) {
            int cType = clip.getSourceObjectType();
            switch (cType) {
                case 0: {
                    edit = pasteCellClip(wb, activeSheet, sheetIds, areas, clip, (byte) 0, view);
                    if (edit == null) {
                        return null;
                    }
                    mgr.add(edit);
                    break;
                }
                case 1: {
                    edit = pasteAll(wb, sheetIds, areas, clip);
                    if (edit == null) {
                        return null;
                    }
                    mgr.add(edit);
                    break;
                }
                case 2: {
                    edit = pasteIntoSheetsWithVector(clip, wb, areas, sheetIds, view, true);
                    if (edit == null) {
                        return null;
                    }
                    mgr.add(edit);
                    break;
                }
                case 4: {
                    edit = buildPasteBatch(clip, wb, sheetIds, view);
                    if (edit == null) {
                        return null;
                    }
                    mgr.add(edit);
                    break;
                }
                case 5: {
                    edit = pasteSheetsReversed(wb, sheetIds, areas, clip, view);
                    if (edit == null) {
                        return null;
                    }
                    mgr.add(edit);
                    break;
                }
                default: {
                    edit = pasteIntoSheets(clip, wb, sheetIds, view);
                    if (edit == null) {
                        return null;
                    }
                    mgr.add(edit);
                    break;
                }
            }
        } else if (clipData instanceof String) {
            edit = pasteTextIntoCells((String) clipData, clip, wb, activeSheet, sheetIds, areas, false, view);
            if (edit == null) {
                return null;
            }
            mgr.add(edit);
        } else if (clipData instanceof Image) {
            if (sheetIds != null && sheetIds.length > 1) {
                app.system.MessageDialog.showErrorCode(errorKey);
                return null;
            }
            edit = insertImage((Image) clipData, activeSheet, view, false);
            if (edit == null) {
                return null;
            }
            mgr.add(edit);
        } else if (clipData instanceof File) {
            if (sheetIds != null && sheetIds.length > 1) {
                app.system.MessageDialog.showErrorCode(errorKey);
                return null;
            }
            edit = insertImageFile((File) clipData, activeSheet, view, false);
            if (edit == null) {
                return null;
            }
            mgr.add(edit);
        }
        mgr.end();
        return mgr;
    }

    /**
     * Pastes the clipboard item into whatever is being edited, checked in this order: shape
     * editor, cell editor, formula bar, open chart editor. Otherwise it pastes OLE content, into a
     * chart, or into cells, and registers the result for undo.
     */
    public static void pasteFromClipboard(IWorkbook workbook, Sheet activeSheet, int[] selectedSheetIds, Vector areas, int types) {
        // In append mode the earlier allowPaste value is kept, so only the first refusal of a run
        // is shown.
        errorKey = appendMode ? OBJ_BUSY : OBJ_REJECT;
        allowPaste = appendMode ? allowPaste : true;
        accumulatedWidth = 0;
        AppSystem system = activeSheet.getBook().getSystem();
        app.editor2.SheetView view = (app.editor2.SheetView) system.getCurrentPage();
        if (view == null) {
            return;
        }
        // Sheet id 0 is refused through warnOnce and clears pasteSucceeded.
        if (activeSheet.getId() == 0) {
            warnOnce("w11392");
            pasteSucceeded = false;
            return;
        }

        // A types value of -1 means the default: clip index 0 is used, and OLE conversion is tried
        // only then.
        if (types != -1) {
            busyFlag = false;
        }
        workbook.getPasteState().clearPending();

        CommentMediator mediator = view.getShapeMediator();
        if (mediator.getView().getEditor() != null) {
            if (types == -1 && system.getClipboard().hasOleObjectInSystem()) {
                OlePaste.pasteOle(system);
                return;
            }
            ClipItem clip = system.getClipboard().getClipItem(system, types == -1 ? 0 : types);
            if (clip == null) {
                return;
            }
            if (clip.getData() instanceof Image) {
                app.system.MessageDialog.showErrorCode(errorKey);
                return;
            }
            int aID = system.getAutoShapeManager().getSelectEquation();
            if (aID != -1) {
                system.getHelpProvider().confirmEdit(system, types);
                return;
            }
            app.editor.toolstate.TextDocumentView ae = (app.editor.toolstate.TextDocumentView) mediator.getView().getEditor();
            TextEditUtil.commitInput(ae.getDocument());
            TextEditUtil.clearInput(ae.getDocument());
            ae.getController().paste(ae, types);

            return;
        }

        view.getInputState().setModeText("");

        emo.chart.control.ChartControl chartControl = findChartFor(view);
        if (view.getInputState().getActiveEditor() != null) {
            if (chartControl != null && chartControl.isTextEditing()) {
                app.editor.toolstate.TextDocumentView ce = chartControl.getTextView();
                ce.getController().paste(ce, types);
                return;
            }
            app.editor.CellEditor ece = view.getInputState().getActiveEditor();
            if (!(ece instanceof emo.text.input.CellEditorComponent)) {
                return;
            }
            emo.text.input.CellEditorComponent c = (emo.text.input.CellEditorComponent) ece;
            c.getDocumentView().getController().paste(c.getDocumentView(), types);
            // A paste while field editing leaves the document marked as unmodified.
            if (((app.editor.keyinput.FormulaBar) system.selectionCache).isFormulaFieldFocused()) {
                c.getDocumentView().getDocument().setModified(false);
            }
            String text = c.getDocumentView().getText();
            // Drops one trailing carriage return before appending, so "abc\r" becomes "abc".
            if (text.length() > 0 && text.charAt(text.length() - 1) == '\r') {
                text = text.substring(0, text.length() - 1);
            }
            SheetRangeUtil.appendTextToCell(system, text);
            int caretXinDoc = (int) c.getDocumentView().getCaret().getLocation().x;
            int caretYinDoc = (int) c.getDocumentView().getCaret().getLocation().y;
            ((FormulaBar) system.selectionCache).select(caretXinDoc, caretYinDoc);
            return;
        }
        // paste in formula field
        if (((app.editor.keyinput.FormulaBar) system.selectionCache).isNameEditing()) {
            app.editor.toolstate.TextDocumentView nbe = ((app.editor.keyinput.FormulaBar) system.selectionCache).editorCombo.getEditorField();
            nbe.getController().paste(nbe, types);
            return;
        }
        if (((app.editor.keyinput.FormulaBar) system.selectionCache).isFormulaFieldFocused()) {
            app.editor.toolstate.TextDocumentView nbe = ((app.editor.keyinput.FormulaBar) system.selectionCache).formulaField;
            nbe.getController().paste(nbe, types);
            return;
        }
        if (chartControl != null && chartControl.isTextEditing()) {
            app.editor.toolstate.TextDocumentView ce = chartControl.getTextView();
            ce.getController().paste(ce, types);
            return;
        }
        if (types == -1 && system.getClipboard().hasOleObjectInSystem()) {
            OlePaste.pasteOle(system);
            return;
        }
        // HTML mode is on only while the clip item is fetched and filled.
        system.getClipboard().pasteWithHtml(true);
        ClipItem clip = system.getClipboard().getClipItem(system, types == -1 ? 0 : types);
        // An item without an assistant is filled in before use.
        if (clip != null && clip.getAssistant() == null) {
            ClipPaster.fillClipItem(system, clip);
        }
        system.getClipboard().pasteWithHtml(false);

        if (clip == null) {
            return;
        }
        // With busyFlag set, a paste onto several areas is refused unless the clip is an autoshape
        // copy.
        if (busyFlag && areas.size() != 1 && !clip.isCopyAutoShape()) {
            warnOnce("w10011");
            pasteSucceeded = false;
            return;
        }
        final CompoundEdit mgr = new CompoundEdit();
        CellCommand edit;

        PasteState pasteInfo = workbook.getPasteState();
        // Paste-context bookkeeping applies only outside append mode and only to clips that are
        // not autoshape copies. With row -1 the context takes the whole sheet extents. A repeated
        // paste (mode 1) shrinks the target to the recorded cell, so row 4, col 2 gives
        // CellRange(4, 2, 4, 2).
        if (pasteInfo != null && !appendMode && !clip.isCopyAutoShape()) {
            if (pasteInfo.getMode() == 1 && pasteInfo.getSource() != null) {
                EmbedHelper.resolveUndoManager(system).anchor(workbook, 1);
            }
            int row = pasteInfo.getRow();
            if (row == -1) {
                Sheet sheet = workbook.getActiveSheet();
                pasteInfo.setRowCount(sheet.getMaxRow());
                pasteInfo.setColCount(sheet.getMaxCol());
            } else if (pasteInfo.getMode() == 1) {
                int col = pasteInfo.getColumn();
                areas = new Vector();
                areas.add(new app.paste.CellRange(row, col, row, col));
            }
            // This local shadows the static pasteMode field, which is left unchanged here.
            int pasteMode = types == -1 ? 0 : types;
            pasteInfo.setType(pasteMode);
        }
        emo.chart.control.ChartControl chartControl2 = (emo.chart.control.ChartControl) app.sheet.util.ChartFinder.find(system, false, false);
        if (view.getActiveChart() != null && view.getActiveChart().getMediator().isObjectSelect()) {
            chartControl2 = view.getActiveChart();
        }
        boolean pasteTochart = false;
        // A chart is the target when it is closed and has a non-negative type or a sheet
        // selection, or when it has selected objects and its text editor is not editing, or
        // whenever its type is -2.
        if (chartControl2 != null && ((chartControl2.getSelectionKind() >= 0 && !chartControl2.isTextEditing())
                || (!activeSheet.getSelectionRanges().isEmpty() && !chartControl2.isTextEditing())
                || (chartControl2.getMediator() != null && chartControl2.getMediator().getSelectedObjects() != null
                        && chartControl2.getTextView() != null && !chartControl2.getTextView().isEditing())
                || chartControl2.getSelectionKind() == -2)) {
            pasteTochart = true;
        }
        if (pasteTochart) {
            // Shapes go into a chart only if the workbook is writable, the layout allows pasting,
            // at most one sheet is selected, and the clip is an autoshape copy. Any other case
            // shows a single warning, and no chart case falls through to the cell paste.
            if (!emo.ss1.cellops.SheetOps.isReadOnly(workbook) && system.getLayoutHelper().canPaste(system) && (selectedSheetIds.length <= 1)) {
                if (clip.isCopyAutoShape()) {
                    edit = createPasteOperation(chartControl2, workbook, activeSheet, clip, view);
                    mgr.add(edit);
                    mgr.end();
                    EmbedHelper.embedCellsRanged(system, mgr, "粘贴", clip.getSourceBinderName(), workbook.getBinderName(),
                            workbook.getSelectedSheetIndexes(), workbook.getSelectedSheetIndexes(), true, false, false);
                    if (pasteInfo != null) {
                        pasteInfo.cancel();
                    }
                    return;
                } else {
                    warnOnce(errorKey);
                }
            } else {
                warnOnce(errorKey);
            }
            return;
        }
        Object clipData = clip.getData();
        if (clipData instanceof emo.doors.AppDocument) {
            view.getShapeView().stopChartEdit();
            // The busy state is lowered while the cell paste is dispatched and raised again once
            // the edit has been added.
            boolean isBusy = system.isBusy();
            if (isBusy) {
                system.setBusy(false);
            }
            int cType = clip.getSourceObjectType();
            switch (cType) {
                case 0: {
                    edit = pasteCellClip(workbook, activeSheet, selectedSheetIds, areas, clip, (byte) -1, view);
                    break;
                }
                case 2: {
                    edit = pasteIntoSheetsWithVector(clip, workbook, areas, selectedSheetIds, view, false);
                    break;
                }
                case 1: {
                    edit = pasteMultiple(workbook, selectedSheetIds, areas, clip, view);
                    break;
                }
                case 4: {
                    edit = buildPasteBatch(clip, workbook, selectedSheetIds, view);
                    break;
                }
                case 5: {
                    edit = pasteSheetsReversed(workbook, selectedSheetIds, areas, clip, view);
                    break;
                }
                default: {
                    edit = pasteIntoSheets(clip, workbook, selectedSheetIds, view);
                    break;
                }
            }
            // A null or empty edit ends the paste with no undo entry, after releasing the paste
            // context.
            if (edit == null || edit.isEmpty()) {
                if (pasteInfo != null) {
                    pasteInfo.cancel();
                }
                return;
            }
            mgr.add(edit);

            // Record the current shape selection in the same edit
            mgr.add(new SelectionChangeCommand(view.getShapeMediator(), view.getShapeMediator().getSelectedObjects()));
            if (isBusy) {
                system.setBusy(true);
            }

        } else if (clipData instanceof String) {
            mgr.add(pasteTextIntoCells((String) clipData, clip, workbook, activeSheet, selectedSheetIds, areas, false, view));
        } else if (clipData instanceof Image) {
            if (selectedSheetIds != null && selectedSheetIds.length > 1) {
                app.system.MessageDialog.showErrorCode(errorKey);
                return;
            }
            mgr.add(insertImage((Image) clipData, activeSheet, view, system.getLayoutHelper().getAttachmentMode() != 2));
        } else if (clipData instanceof File) {
            if (selectedSheetIds != null && selectedSheetIds.length > 1) {
                app.system.MessageDialog.showErrorCode(errorKey);
                return;
            }
            mgr.add(insertImageFile((File) clipData, activeSheet, view, system.getLayoutHelper().getAttachmentMode() != 2));
            mgr.add(new SelectionChangeCommand(view.getShapeMediator(), view.getShapeMediator().getSelectedObjects()));
        }
        mgr.end();
        int[] sourceSheetIds = null;
        // Source sheet ids are given only when the source binder is still open with a workbook;
        // otherwise null is passed.
        if (system.getDoorManager().findBinder(clip.getSourceBinderName()) != null && system.getDoorManager().findBinder(clip.getSourceBinderName()).getWorkbook() != null) {
            sourceSheetIds = system.getDoorManager().findBinder(clip.getSourceBinderName()).getWorkbook().getSelectedSheetIndexes();
        }
        EmbedHelper.embedCellsRanged(system, mgr, "\u7c98\u8d34", clip.getSourceBinderName(), workbook.getBinderName(),
                sourceSheetIds, workbook.getSelectedSheetIndexes(), true, false, false);
        // Takes the newest undo entry, expected to be the edit just registered, and attaches the
        // source areas and paste target. The cast requires that entry to be both a CompoundEdit
        // and an ActionRecord.
        CompoundEdit lastEdit = (CompoundEdit) EmbedHelper.resolveUndoManager(system).peekEdit();
        if (lastEdit != null) {
            ((app.doors.undo.ActionRecord) lastEdit).setPasteSource(areas, workbook.getActiveSheet());
        }

        Sheet sheet = workbook.getActiveSheet();
        if (sheet != null) {
            sheet.markDirty(536870912L);
        }

        // The finished edit, source and view are stored so the paste context describes this paste.
        if (pasteInfo != null && !appendMode && !clip.isCopyAutoShape()) {
            pasteInfo.setEdit(mgr);
            pasteInfo.setSource(workbook.getActiveSheet());
            pasteInfo.setSheet(workbook.getActiveSheet());
            pasteInfo.setActive(false);
            pasteInfo.setView((app.editor2.SheetView) workbook.getSystem().getCurrentPage());
        }
        // The paste options tip stands beside the pasted cells, for this paste's step.
        if (clipData instanceof emo.doors.AppDocument && lastEdit != null && workbook.getActiveSheet() != null) {
            emo.sheet.TipController tip = view.getPasteTip();
            tip.reset();
            tip.setSheet(workbook.getActiveSheet());
            tip.setHints((Vector) workbook.getActiveSheet().getSelectedRanges().clone());
            tip.setCursor(lastEdit);
            tip.setPaused(false);
            tip.updatePosition(view);
        }
    }
    /**
     * This is public static state. dispatchPaste sets it to false when it refuses a paste, and it
     * persists across calls.
     */
    public static boolean pasteSucceeded = true;

    private static CellCommand insertObject(IWorkbook workbook, Sheet sheet,
                                            int[] sheetIndices, Vector targetRanges,
                                            ISolidObject object, SheetView sheetView) {
        // The object is refused on a read-only or locked workbook, when the sheet count is not
        // exactly one, or while a cell is being edited.
        if (SheetOps.isReadOnly(workbook) || workbook.isLocked() || sheetIndices.length != 1
                || sheetView.isEditing()) {
            showWarning(errorKey);
            return null;
        }
        // On a protected sheet, insertion is allowed only when protection flag 0x2000 is set.
        if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
            MessageDialog.showErrorCode("w11393");
            return null;
        }
        CompoundEdit compoundEdit = new CompoundEdit();
        boolean refocusCellCursor = false;
        // This is decided before the new object changes the selection. A null or empty
        // targetRanges is treated the same as a selected grid.
        boolean resetChartSelection = sheetView.isCellFocus() || targetRanges == null || targetRanges.size() == 0;
        // The selection is captured before deSelectAll so the SelectionChangeCommand can restore
        // it on undo.
        ISolidObject[] before = sheetView.getMediator().getSelectedObjects();
        sheetView.getMediator().deSelectAll(false);
        compoundEdit.addEdit(sheetView.getMediator().addObject(object, true));
        sheetView.getMediator().synchronizeState(object);
        sheetView.refreshObjects();
        sheetView.getMediator().getModel().fireStateChangeEvent(ChangeEventFactory.create(sheetView.getMediator().getView(), new ISolidObject[] { object }, true));
        if (resetChartSelection) {
            compoundEdit.addEdit(new SelectionChangeCommand(
                    sheetView.getMediator(), before, sheetView.getMediator().getSelectedObjects()));
            if (sheet.isChartSheet()) {
                ChartControl chart = getSelectedChart(sheetView);
                // Passing -1 clears the chart's element selection after a new object is added.
                if (chart != null) chart.setSelectedIndex(-1);
            }
        } else {
            sheetView.requestGridFocus();
            compoundEdit.addEdit(new SelectionChangeCommand(
                    sheetView.getMediator(), null, sheetView.getMediator().getSelectedObjects()));
        }
        // end() closes the compound edit so later edits are not merged into it.
        compoundEdit.end();
        if (refocusCellCursor) {
            sheetView.setCellFocus(true);
        }
        return compoundEdit;
    }

    /**
     * The lookup tries, in order: a selected type-3 object holding chart content; on a chart
     * sheet, the sheet's control, narrowed to its single selected, ungrouped chart object;
     * otherwise the chart stored in the active cell. It returns null when none is found.
     */
    public static ChartControl getSelectedChart(SheetView sheetView) {
        IWorkbook workbook = sheetView.getWorkbook();
        Sheet sheet = workbook.getActiveSheet();
        ISolidObject selectedObject = null;
        CommentMediator mediator = sheetView.getMediator();
        if (mediator != null && mediator.getSelectedObjects() != null) {
            selectedObject = mediator.getSelectedObjects()[0];
        }
        ChartControl chart = null;
        // A selected type-3 object without chart content yields null and does not fall back to the
        // chart-sheet lookup.
        if (selectedObject != null && selectedObject.getObjectType() == 3) {
            if (selectedObject.getDataByPointer() instanceof ChartContent) {
                chart = ((ChartContent) selectedObject.getDataByPointer()).getChartControl();
            }
        } else if (sheet.isChartSheet()) {
            CellValidator cellValidator = workbook.getCellValidator(sheet.getIndex());
            if (cellValidator != null) {
                chart = (ChartControl) cellValidator.getControl();
                if (chart != null) {
                    ISolidObject[] selected = SelectionUtil.expand(chart.getMediator().getSelectedObjects());
                    if (selected != null && selected.length == 1 && selected[0].getObjectType() == 3
                        && selected[0].isSelected() && selected[0].getGroup() == null
                        && selected[0].getDataByPointer() instanceof ChartContent) {
                        chart = ((ChartContent) selected[0].getDataByPointer()).getChartControl();
                    }
                }
            }
        } else {
            Object content = sheet.getCellContent(sheet.getActiveRow(), sheet.getActiveColumn());
            if (content instanceof ChartContent) {
                chart = ((ChartContent) content).getChartControl();
            }
        }
        return chart;
    }

    private static CellCommand insertImage(Image bitmap, Sheet sheet, SheetView sheetView, boolean inCellFormat) {
        String path = ImageCodec.encode(bitmap);
        File file = new File(path);
        // The picture content refers to this path, so the temp file must outlive the call. It is
        // deleted when the JVM exits normally.
        file.deleteOnExit();
        return insertImageFile(file, sheet, sheetView, inCellFormat);
    }

    private static CellCommand insertImageFile(File file, Sheet sheet, SheetView sheetView, boolean inCellFormat) {
        if (SheetOps.isReadOnly(sheet.getWorkbook()) || sheet.getWorkbook().isLocked()) {
            showWarning(errorKey);
            return null;
        }
        if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
            MessageDialog.showErrorCode("w11393");
            return null;
        }
        ISolidObject[] selected = sheetView != null ? sheetView.getMediator().getSelectedObjects() : null;
        CompoundEdit compoundEdit = new CompoundEdit();
        String path = file.getPath();
        ChangeLog log = sheet.getChangeLog();
        app.solid.image.SolidPictureContent pictureContent =
                new app.solid.image.SolidPictureContent(log.getDocument().getSystem(), path);
        pictureContent.setSheet(log);
        // In cell format, the picture becomes a 1x1 cell object of the active cell. Otherwise it
        // is a floating object placed at that cell.
        if (inCellFormat) {
            int row = sheet.getActiveRow();
            int col = sheet.getActiveColumn();
            app.actions.PictureInsertHelper.applyPictureCellFormat(sheet, row, col, 
                (sheet.getDocument().getSystem().getOptions().getPictureInsertMode() == 1));
            compoundEdit.addEdit(sheet.putCellObject(row, col, 1, 1, pictureContent, 5));
        } else {
            ISolidObject solidObject = sheetView.getMediator().getSolidObject(pictureContent);
            solidObject.setLineOtherLib(solidObject.getLineInfo()
                .mergeLineAttributes(solidObject.getShareAttLib(), solidObject.getFillAttRow(),
                   solidObject.getLineOtherLib(), false));
            // The object starts at the origin with the picture's display size; the cell offset is
            // added afterwards.
            solidObject.setBounds(0.0F, 0.0F, pictureContent.getDisplayWidth(), pictureContent.getDisplayHeight());
            // The cell position stays 0 while the object is placed and is set to 1 only after
            // anchorToCell.
            solidObject.setCellPosition(0);
            compoundEdit.addEdit(((CellExtension) sheet.getExtension()).addObject(solidObject));
            if (sheetView != null) {
                int offsetX = 0;
                // The offset is the sum of the widths of all columns left of the active one. For
                // example, active column 3 with widths of 64 gives 192. Rows work the same way
                // below.
                for (int col = sheet.getActiveColumn() - 1; col >= 0; --col) {
                    offsetX += sheet.getColumnWidth(col);
                }
                int offsetY = 0;
                for (int row = sheet.getActiveRow() - 1; row >= 0; --row) {
                    offsetY += sheet.getRowHeight(row);
                }
                // In right-to-left sheets, x is measured from the far edge. A total width of 1000
                // and an offset of 192 give 808.
                if (sheet.isRightToLeft()) {
                    offsetX = sheet.getTotalWidth() - offsetX;
                }
                solidObject.setXY(solidObject.getX() + offsetX, solidObject.getY() + offsetY);
                sheetView.getMediator().select(solidObject, true, false, true);
                sheetView.setCellFocus(true);
            }
            // If the shown bounds extend past the sheet's total size, the object is moved back by
            // the overshoot. A right edge of 1050 on a 1000-wide sheet gives deltaX -50. It only
            // ever moves left or up.
            Rectangle2D bounds = solidObject.getShowBounds(3).getBounds2D();
            int viewWidth = sheet.getTotalWidth();
            int viewHeight = sheet.getTotalHeight();
            float deltaX = 0;
            float deltaY = 0;
            boolean outOfBounds = false;
            if (bounds.getX() + bounds.getWidth() > viewWidth) {
                deltaX = (float) viewWidth - (float) (bounds.getX() + bounds.getWidth());
                outOfBounds = true;
            }
            if (bounds.getY() + bounds.getHeight() > viewHeight) {
                deltaY = (float) viewHeight - (float) (bounds.getY() + bounds.getHeight());
                outOfBounds = true;
            }
            if (outOfBounds) {
                solidObject.moveByValue(deltaX, deltaY, deltaX, deltaY, 0);
            }
            // Anchoring happens after clamping so the cell anchor matches the final position.
            CoordinateUtil.attachToSheet(solidObject, sheet);
            solidObject.setCellPosition(1);
            compoundEdit.addEdit(new SelectionChangeCommand(
                    sheetView.getMediator(), selected, sheetView.getMediator().getSelectedObjects()));
        }
        compoundEdit.end();
        // Flag bit 29 is the same change flag set after a cell paste.
        sheet.addFlags(1 << 29);
        return compoundEdit;
    }

    private static CellCommand insertString(String filePath, Sheet sheet, SheetView sheetView, boolean inCellFormat) {
        return insertStringAt(filePath, sheet, sheetView, 0, 0, inCellFormat);
    }

    /**
     * This is like insertImageFile but takes a path directly and adds an extra offset. Unlike
     * insertImageFile, it does not check sheet protection.
     */
    private static CellCommand insertStringAt(String filePath, Sheet sheet, SheetView sheetView,
                                              float offsetX, float offsetY, boolean inCellFormat) {
        if (SheetOps.isReadOnly(sheet.getWorkbook()) || sheet.getWorkbook().isLocked()) {
            showWarning(errorKey);
            return null;
        }
        ISolidObject[] selected = null;
        if (sheetView != null) {
            selected = sheetView.getMediator().getSelectedObjects();
        }
        CompoundEdit compoundEdit = new CompoundEdit();
        ChangeLog log = sheet.getChangeLog();
        app.solid.image.SolidPictureContent pictureContent =
                new app.solid.image.SolidPictureContent(log.getDocument().getSystem(), filePath);
        pictureContent.setSheet(log);
        if (inCellFormat) {
            int row = sheet.getActiveRow();
            int col = sheet.getActiveColumn();
            app.actions.PictureInsertHelper.applyPictureCellFormat(sheet, row, col, 
                (sheet.getDocument().getSystem().getOptions().getPictureInsertMode() == 1));
            compoundEdit.addEdit(sheet.putCellObject(row, col, 1, 1, pictureContent, 5));
        } else {
            ISolidObject solidObject = sheetView.getMediator().getSolidObject(pictureContent);
            solidObject.setLineOtherLib(solidObject.getLineInfo()
                .mergeLineAttributes(solidObject.getShareAttLib(), solidObject.getFillAttRow(),
                   solidObject.getLineOtherLib(), false));
            solidObject.setBounds(0.0F, 0.0F, pictureContent.getDisplayWidth(), pictureContent.getDisplayHeight());
            solidObject.setCellPosition(0);
            compoundEdit.addEdit(((CellExtension) sheet.getExtension()).addObject(solidObject));
            if (sheetView != null) {
                int offsetX2 = 0;
                for (int col = sheet.getActiveColumn() - 1; col >= 0; --col) {
                    offsetX2 += sheet.getColumnWidth(col);
                }
                int offsetY2 = 0;
                for (int row = sheet.getActiveRow() - 1; row >= 0; --row) {
                    offsetY2 += sheet.getRowHeight(row);
                }
                if (sheet.isRightToLeft()) {
                    offsetX2 = sheet.getTotalWidth() - offsetX2;
                }
                // The caller's offset is added on top of the cell offset and is not mirrored for
                // right-to-left sheets.
                solidObject.setXY(offsetX + solidObject.getX() + offsetX2,
                        offsetY + solidObject.getY() + offsetY2);
                sheetView.getMediator().select(solidObject, true, false, true);
                sheetView.setCellFocus(true);
            }
            Rectangle2D bounds = solidObject.getShowBounds(3).getBounds2D();
            int viewWidth = sheet.getTotalWidth();
            int viewHeight = sheet.getTotalHeight();
            float deltaX = 0;
            float deltaY = 0;
            boolean outOfBounds = false;
            if (bounds.getX() + bounds.getWidth() > viewWidth) {
                deltaX = (float) viewWidth - (float) (bounds.getX() + bounds.getWidth());
                outOfBounds = true;
            }
            if (bounds.getY() + bounds.getHeight() > viewHeight) {
                deltaY = (float) viewHeight - (float) (bounds.getY() + bounds.getHeight());
                outOfBounds = true;
            }
            if (outOfBounds) {
                solidObject.moveByValue(deltaX, deltaY, deltaX, deltaY, 0);
            }
            CoordinateUtil.attachToSheet(solidObject, sheet);
            solidObject.setCellPosition(1);
            compoundEdit.addEdit(new SelectionChangeCommand(
                    sheetView.getMediator(), selected, sheetView.getMediator().getSelectedObjects()));
        }
        compoundEdit.end();
        sheet.addFlags(1 << 29);
        return compoundEdit;
    }

    public static CellCommand pasteClipItem(IWorkbook workbook, Sheet sheet, ClipItem item,
                                            Vector targetRanges, byte option) {
        // Only source object type 0 is handled; anything else returns null with no message.
        if (item.getSourceObjectType() != 0) {
            return null;
        }
        ClipAssistant assistant = (ClipAssistant) item.getAssistant();
        return pasteAssistant(workbook, sheet, assistant, targetRanges, option);
    }

    public static CellCommand pasteClip(IWorkbook workbook, Sheet sheet, Vector targetRanges, byte option) {
        ClipItem clip = workbook.getDocument().getSystem().getClipboard()
                .getClip(workbook.getDocument().getSystem());
        if (clip.getSourceObjectType() != 0) {
            return null;
        }
        ClipAssistant assistant = (ClipAssistant) clip.getAssistant();
        return pasteAssistant(workbook, sheet, assistant, targetRanges, option);
    }

    private static CellCommand pasteAssistant(IWorkbook workbook, Sheet sheet, ClipAssistant assistant,
                                              Vector targetRanges, byte option) {
        // Pending cell editing is finished before any cells are overwritten, so the copy does not
        // race a half-typed value.
        PasteState editState = workbook.getPasteState().isActive() ? workbook.getPasteState() : null;
        if (editState != null) {
            editState.clearPending();
        }
        workbook.getDocument().stopEditing();
        // Only the first target range is used, so targetRanges must hold at least one CellRange.
        CellRange firstRange = (CellRange) targetRanges.get(0);
        int targetSheetIndex = sheet.getIndex();
        String targetSheetName = workbook.getName();
        int startRow = ((CellRange) assistant).startRow;
        int startCol = ((CellRange) assistant).startCol;
        int rowCount = ((CellRange) assistant).rowCount;
        int colCount = ((CellRange) assistant).colCount;
        // Above 65536 cells the user is asked first, and only a dialog result of 0 continues. For
        // example, 300 rows by 300 columns (90000 cells) prompts.
        if (rowCount * colCount > 65536) {
            int result = MessageDialog.showErrorCode("w21094");
            if (result != 0) {
                return null;
            }
        }
        SheetView sheetView = (SheetView) sheet.getDocument().getSystem().getCurrentPage();
        String sourceSheetName = ((CellRange) assistant).sheetName;
        int sourceSheetIndex = ((CellRange) assistant).sheetIndex;
        boolean sameSheet = sourceSheetName.equals(targetSheetName) && sourceSheetIndex == targetSheetIndex;
        ClipAssistant sourceAssistant = assistant;
        ClipAssistant targetAssistant = null;
        // The target block is rowCount*span[0] rows by colCount*span[1] columns. For example, a
        // 2x3 clip with span {2,1} fills 4x3. A span[0] of 0 means no whole copy fits and is
        // refused with w10005.
        int[] span = SheetRangeUtil.computeRepeat(rowCount, colCount, firstRange, false);
        // Indices at or above 100000 may only be pasted within the same index.
        if ((sourceSheetIndex >= 100000 || targetSheetIndex >= 100000)
                && sourceSheetIndex != targetSheetIndex) {
            MessageDialog.showErrorCode("w10615");
            return null;
        }
        // There are three cases. A multi-cell source that is not merged is tiled over the target.
        // A merged multi-cell source is reduced to its top-left cell. A single-cell source goes
        // through the else branch.
        if (!(rowCount == 1 && colCount == 1)) {
            if (!SheetRangeUtil.isMergedSource(workbook.getDocument().getSystem(), sourceSheetName, sourceSheetIndex,
                    startRow, startCol, rowCount, colCount)) {
                if (span[0] == 0) {
                    MessageDialog.showErrorCode("w10005");
                    return null;
                }
                targetAssistant = createAssistant(workbook.getDocument().getSystem(),
                        targetSheetName, targetSheetIndex, firstRange.getStartRow(), firstRange.getStartColumn(),
                        rowCount * span[0], colCount * span[1]);
                String status = targetAssistant.validate((byte) -2);
                if (status != "CORRECT") {
                    MessageDialog.showErrorCode(status);
                    return null;
                }
                // A checkOverwrite result of 2 cancels quietly, with no further message.
                if (SheetOps.checkTableCells(targetAssistant.getSheet(), firstRange.getStartRow(), firstRange.getStartColumn(),
                        rowCount * span[0], colCount * span[1]) == 2) {
                    return null;
                }
            } else {
                // For a merged source, only its top-left cell is copied. The target is 1x1 when it
                // is merged or a single cell; otherwise the cell is tiled by span as in the
                // unmerged case.
                sourceAssistant = createAssistant(workbook.getDocument().getSystem(), sourceSheetName,
                        sourceSheetIndex, startRow, startCol, 1, 1);
                if (SheetRangeUtil.isMergedTarget(workbook.getDocument().getSystem(), targetSheetName, targetSheetIndex, firstRange)
                        || firstRange.getRowCount() == 1 && firstRange.getColumnCount() == 1) {
                    targetAssistant = createAssistant(workbook.getDocument().getSystem(),
                            targetSheetName, targetSheetIndex, firstRange.getStartRow(), firstRange.getStartColumn(), 1, 1);
                    String status = targetAssistant.validate((byte) -2);
                    if (status != "CORRECT") {
                        MessageDialog.showErrorCode(status);
                        return null;
                    }
                    if (SheetOps.checkTableCells(targetAssistant.getSheet(), firstRange.getStartRow(),
                            firstRange.getStartColumn(), 1, 1) == 2) {
                        return null;
                    }
                } else {
                    if (span[0] == 0) {
                        MessageDialog.showErrorCode("w10005");
                        return null;
                    }
                    targetAssistant = createAssistant(workbook.getDocument().getSystem(),
                            targetSheetName, targetSheetIndex, firstRange.getStartRow(), firstRange.getStartColumn(),
                            rowCount * span[0], colCount * span[1]);
                    String status = targetAssistant.validate((byte) -2);
                    if (status != "CORRECT") {
                        MessageDialog.showErrorCode(status);
                        return null;
                    }
                    if (SheetOps.checkTableCells(targetAssistant.getSheet(), firstRange.getStartRow(),
                            firstRange.getStartColumn(), rowCount * span[0], colCount * span[1]) == 2) {
                        return null;
                    }
                }
            }
        } else {
            if (SheetRangeUtil.isMergedTarget(workbook.getDocument().getSystem(), targetSheetName, targetSheetIndex, firstRange)) {
                targetAssistant = createAssistant(sheet.getDocument().getSystem(),
                        targetSheetName, targetSheetIndex, firstRange.getStartRow(), firstRange.getStartColumn(), 1, 1);
                String status = targetAssistant.validate((byte) -2);
                if (status != "CORRECT") {
                    MessageDialog.showErrorCode(status);
                    return null;
                }
                if (SheetOps.checkTableCells(targetAssistant.getSheet(), firstRange.getStartRow(),
                        firstRange.getStartColumn(), 1, 1) == 2) {
                    return null;
                }
            } else {
                if (span[0] == 0) {
                    MessageDialog.showErrorCode("w10005");
                    return null;
                }
                targetAssistant = createAssistant(sheet.getDocument().getSystem(),
                        targetSheetName, targetSheetIndex, firstRange.getStartRow(), firstRange.getStartColumn(),
                        rowCount * span[0], colCount * span[1]);
                String status = targetAssistant.validate((byte) -2);
                if (status != "CORRECT") {
                    MessageDialog.showErrorCode(status);
                    return null;
                }
                if (SheetOps.checkTableCells(targetAssistant.getSheet(), firstRange.getStartRow(),
                        firstRange.getStartColumn(), rowCount * span[0], colCount * span[1]) == 2) {
                    return null;
                }
            }
        }
        // Bit 0x10 rejects a paste whose source and target overlap on the same sheet. Both name
        // and index must match for sameSheet.
        if ((option & 0x10) > 0 && sameSheet
                && SheetRangeUtil.rangesOverlap(startRow, startCol, rowCount, colCount,
                        firstRange.getStartRow(), firstRange.getStartColumn(), span[0], span[1])) {
            MessageDialog.showErrorCode("w10091");
            return null;
        }
        // Overlap is measured before the copy, because the copy changes the cells it depends on.
        // It decides whether the whole view is refreshed afterwards.
        boolean overlapped = ((CellRange) targetAssistant).overlaps((CellRange) sourceAssistant);
        Vector targetList = new Vector();
        targetList.add(targetAssistant.getRange());
        if ((option & 0x20) > 0) {
            RangeCodec.recordRangeChange(workbook, String.valueOf('Z'),
                    new int[]{targetSheetIndex}, targetList,
                    ((CellRange) sourceAssistant).serialize(), null);
        }
        CellCommand cellCommand = CellDrop.copyCells(sourceAssistant, targetAssistant);
        // Bit 0x08 selects the pasted range, resets the object handler and marks the sheet with
        // flag bit 24.
        if ((option & 0x08) > 0) {
            if (overlapped) {
                refreshView(sheet.getDocument().getSystem());
            }
            sheetView.selectRanges(targetList);
            pasteMode2 = 0;
            ((ObjectStateHandler) sheetView.getAppSystem().getActionRouter().getHandler(null, 0)).resetState();
            sheet.addFlags(1 << 24);
        }
        // Bit 1 records the command as a paste-link undo entry.
        if ((option & 1) > 0) {
            EmbedHelper.embedCellsRanged(workbook.getDocument().getSystem(), cellCommand, "\u7c98\u8d34\u94fe\u63a5",
                    sourceSheetName, workbook.getName(), workbook.getSelectedSheetIndexes(), workbook.getSelectedSheetIndexes(), true, false, false);
        }
        if (workbook.getActiveSheet() != null) {
            // The flag is set on whichever sheet is active, which need not be the sheet argument.
            workbook.getActiveSheet().addFlags(1 << 29);
        }
        return cellCommand;
    }

    public static void pasteFromClipboard(IWorkbook workbook, Sheet sheet, int[] sheetIndices,
                                          Vector targetRanges, int formatType, int specialType,
                                          boolean flagA, boolean flagB) {
        AppSystem system = workbook.getDocument().getSystem();
        PasteState editState = workbook.getPasteState().isActive() ? workbook.getPasteState() : null;
        ClipItem clipItem;
        if (editState != null) {
            // While an edit state exists, the clip is picked by its index rather than taken as the
            // current clipboard item.
            int itemIndex = editState.getClipIndex();
            clipItem = system.getClipboard().getClipItem(system, itemIndex);
        } else {
            clipItem = system.getClipboard().getClip(system);
        }
        // The cast (byte) -1 has every bit set, so all option bits tested in pasteAssistant (0x01,
        // 0x08, 0x10, 0x20) apply to a plain clipboard paste.
        dispatchPaste(workbook, sheet, sheetIndices, targetRanges, formatType, specialType,
                flagA, flagB, (byte) -1, clipItem);
    }

    public static void dispatchPaste(IWorkbook workbook, Sheet sheet, int[] sheetIndices,
                                     Vector targetRanges, int formatType, int specialType,
                                     boolean inCellFormat, boolean flagB, byte option, ClipItem clipItem) {
        // errorKey and allowPaste are static, so they are reset on every dispatch rather than
        // carried over from an earlier paste.
        errorKey = "w10087";
        allowPaste = !workbook.isPasteDisabled();
        // While a cell input is active, the paste is refused with no message. Only pasteSucceeded
        // reports it.
        if (((SheetView) workbook.getSystem().getCurrentPage()).getInputState().getActiveEditor() != null) {
            pasteSucceeded = false;
            return;
        }
        SheetView sheetView = (SheetView) workbook.getDocument().getSystem().getCurrentPage();
        // A clip without a ClipAssistant returns silently and leaves pasteSucceeded unchanged.
        if (clipItem.getAssistant() == null || !(clipItem.getAssistant() instanceof ClipAssistant)) {
            return;
        }
        ClipAssistant firstAssistant = (ClipAssistant) clipItem.getAssistant();
        // A cut from a sheet index of 100000 or more cannot be pasted onto another sheet. Format
        // types 4, 5 and 7 are exempt.
        if (formatType != 4 && formatType != 7 && formatType != 5
                && firstAssistant.isCut() && ((CellRange) firstAssistant).sheetIndex >= 100000
                && ((CellRange) firstAssistant).sheetIndex != sheet.getIndex()) {
            pasteSucceeded = false;
            MessageDialog.showErrorCode(errorKey);
            return;
        }
        // Format type 7 into locked cells is refused unless protection flag 8 is set.
        if (formatType == 7 && SheetOps.isProtectedWithTip(workbook, new Sheet[]{sheet}, targetRanges, false)
                && (sheet.getProtectionFlags() & 8) == 0) {
            MessageDialog.showErrorCode("w11392");
            return;
        }
        int sheetCount = sheetIndices.length;
        int validCount = sheetCount;
        // Chart sheets are dropped from a multi-sheet selection. The caller's array is written in
        // place (chart entries become -1) before being replaced by a compact copy. For example,
        // {0,2,5} with sheet 2 a chart becomes {0,5}. If every sheet is a chart sheet, the result
        // is empty. A single selected sheet is never filtered.
        if (sheetCount > 1) {
            for (int i = 0; i < sheetCount; ++i) {
                Sheet s = workbook.getSheet(sheetIndices[i]);
                if (!s.isChartSheet()) continue;
                --validCount;
                sheetIndices[i] = -1;
            }
            if (validCount != sheetCount) {
                int[] filtered = new int[validCount];
                int idx = 0;
                for (int i = 0; i < sheetCount; ++i) {
                    if (sheetIndices[i] == -1) continue;
                    filtered[idx++] = sheetIndices[i];
                }
                sheetIndices = filtered;
            }
        }
        pasteClipItems(workbook, sheet, sheetIndices, targetRanges, formatType, specialType,
                inCellFormat, flagB, clipItem, option, sheetView);
    }

	private static void pasteClipItems(IWorkbook bk, Sheet sheet, int[] indices, Vector rangeList,
			int mode, int dataMode, boolean shift, boolean trans, ClipItem clip, byte flag,
			SheetView activeSheetView) {

		ClipAssistant ca = (ClipAssistant) clip.getAssistant();

		int clipCount = rangeList.size();
		if (ca.isArrayRange() && clipCount > 1) {
			warnOnce("w10011");
			pasteSucceeded = false;
			return;
		}

		boolean isSmallScale = CellFill.isSmallEnough(clipCount, rangeList, false);
		if ((!isSmallScale) && MessageDialog.showErrorCode("w20493") != 0) {
			pasteSucceeded = false;
			return;
		}
		PasteState pasteState = bk.getPasteState();
		int width = ((CellRange) ca).colCount;
		int height = ((CellRange) ca).rowCount;
		CellRange range = (CellRange) rangeList.get(0);
		int[] result = SheetRangeUtil.getRepeatCounts(width, height, range, trans);
		if (result[0] == 0) {
			MessageDialog.showErrorCode("w10005");
			pasteSucceeded = false;
			return;
		}
		if (pasteState != null) {
			if (EmbedHelper.mode > 0)
				pasteState.clearPending();
			else {
				int type = pasteState.getType();
				if (type == 1 && pasteState.getSource() != null) {
					EmbedUndoManager helper = EmbedHelper.resolveUndoManager(bk.getOwner().getSystem());
					helper.anchor(bk, type);
				}
				int column = pasteState.getColumn();
				int row = -1;
				if (column != -1 && pasteState.getType() == 1) {
					row = pasteState.getRow();
					rangeList = new Vector();
					range = new CellRange(row, column, row, column);
					rangeList.add(range);
				} else {
					Sheet cSheet = bk.getActiveSheet();
					pasteState.setColumn(cSheet.getActiveColumn());
					pasteState.setRow(cSheet.getActiveRow());
				}
			}
		}
		// 粘贴操作的时候，保存当前可能用到的值
		int staColIndex = ((CellRange) ca).startCol;
		int staRowIndex = ((CellRange) ca).startRow;
		String srcBkIndex = ca.getBookName();
		int srcSheetIndex = ca.getSheetIndex();
		String desBkIndex = bk.getName();
		int desSheetIndex = sheet.getIndex();
		int tshs = indices.length;
		Sheet tsheet = null;
		int index = srcSheetIndex;
		int ca_index = -1;

		ClipItem[] clips = null;
		ClipAssistant[] ca_p_s = null;
		bk.getOwner().cancelPending();
		CompoundEdit compoundEdit = new CompoundEdit();
		if (ca.isArrayRange()) {

			int firstColumn = range.getStartColumn();
			int firstRow = range.getStartRow();
			boolean sameSource = ((desBkIndex == srcBkIndex) && (index == sheet.getIndex()))
					&& (!((CellRange) ca).isMultiSheet());
			if (result[0] == 0
					|| (SheetRangeUtil.overlaps(firstColumn, firstRow, width * result[0], height
							* result[1], ((CellRange) ca).ranges) && sameSource)) {
				warnOnce("w10005");
				pasteSucceeded = false;
				return;
			}
			clips = new ClipItem[tshs * result[0] * result[1] * ca.getRangeCount()];
			ca_p_s = new ClipAssistant[tshs * result[0] * result[1] * ca.getRangeCount()];
			for (int i = 0; i < tshs; i++) {

				if (tshs != 1 && ((CellRange) ca).isMultiSheet())
					index = indices[i];

				tsheet = bk.getSheet(indices[i]);

				if (mode != 4 && mode != 7) {
					ClipAssistant cseca;
					if (trans) {
						cseca = new CellRange(bk, tsheet, firstColumn, firstRow, firstColumn
								+ height * result[0] - 1, firstRow + width * result[1] - 1);
					} else {
						cseca = new CellRange(bk, tsheet, firstColumn, firstRow, firstColumn
								+ width * result[0] - 1, firstRow + height * result[1] - 1);
					}
					String warn = cseca.checkPaste(pickStyleCode(mode, false));
					if (warn == "CORRECT") {
						if (trans) {
							if (SheetOps.checkTableCells(tsheet, firstColumn,
									firstRow, height * result[0], width
											* result[1]) == 2)
								return;
						} else {
							if (SheetOps.checkTableCells(tsheet, firstColumn,
									firstRow, width * result[0], height
											* result[1]) == 2)
								return;
						}
					} else {
						MessageDialog.showErrorCode(warn);
						pasteSucceeded = false;
						return;
					}
				}

				int ttFirstColumn = firstColumn;
				CellRange[][] eca = ((CellRange) ca).getSubRanges();
				int eca_size_a = eca.length;
				int eca_size_b = eca[0].length;
				if (trans) { // 行列互转
					for (int nr = 0; nr < result[0]; nr++) {
						int ttFirstRow = firstRow;
						for (int nc = 1; nc <= result[1]; nc++) {
							int tempFirstRow = ttFirstRow;
							int clipIndex = -1;
							for (int sr = 0; sr < eca_size_a; sr++) {
								CellRange subRange = null;
								int cellColumn = ttFirstColumn;
								for (int sc = 0; sc < eca_size_b; sc++) {
									subRange = eca[sr][sc];
									ca_index++;
									ca_p_s[ca_index] = new CellRange(bk, tsheet,
											cellColumn, tempFirstRow, cellColumn
													+ subRange.getHeight() - 1, tempFirstRow
													+ subRange.getWidth() - 1);
									clips[ca_index] = ((CellRange) ca).clipItems[++clipIndex];
									cellColumn += subRange.getHeight();
								}
								tempFirstRow += subRange.getWidth();
							}
							ttFirstRow += ca.getWidth();
						}
						ttFirstColumn += ca.getHeight();
					}
				} else {
					for (int nr = 0; nr < result[0]; nr++) {
						int ttFirstRow = firstRow;
						for (int nc = 1; nc <= result[1]; nc++) {
							int tempFirstColumn = ttFirstColumn;
							int clipIndex = -1;
							for (int sr = 0; sr < eca_size_a; sr++) {
								CellRange subRange = null;
								int cellRow = ttFirstRow;
								for (int sc = 0; sc < eca_size_b; sc++) {
									subRange = eca[sr][sc];
									ca_index++;
									ca_p_s[ca_index] = new CellRange(bk, tsheet,
											tempFirstColumn, cellRow, tempFirstColumn
													+ subRange.getWidth() - 1, cellRow
													+ subRange.getHeight() - 1);
									clips[ca_index] = ((CellRange) ca).clipItems[++clipIndex];
									cellRow += subRange.getHeight();
								}
								tempFirstColumn += subRange.getWidth();
							}
							ttFirstRow += ca.getHeight();
						}
						ttFirstColumn += ca.getWidth();
					}
				}
				if (mode == 3 && desBkIndex == srcBkIndex
						&& (index == sheet.getIndex())
						&& (!SheetRangeUtil.overlaps(firstColumn, firstRow, width * result[0], height * result[1],
								((CellRange) ca).ranges)) && (!bk.getShareInfo().isShared())) {
					compoundEdit.addEdit(tsheet.createAreaEdit(firstColumn, firstRow, width
							* result[0], height * result[1]));
				}
			}
		} else {
			clips = new ClipItem[tshs];
			ca_p_s = new ClipAssistant[tshs];
			int srcf, srcl, srcw, srch;
			srcf = range.getStartColumn();
			srcl = range.getStartRow();
			srcw = range.getWidth();
			srch = range.getHeight();
			int np_width = width;
			int np_height = height;
			for (int i = 0; i < tshs; i++) {
				if (tshs != 1 && ((CellRange) ca).isMultiSheet()) {
					index = indices[i];
				}
				boolean needPasteAsImage = (index == srcSheetIndex ? false : true);
				if (mode == 3) {
					np_width = width;
					np_height = height;
					if (result[0] == 0
							&& ((np_width == 1048576 && np_height == 16384)
									|| (srcf + np_width - 1) > 1048575 || (srcl + np_height - 1) > 16383)) {
						MessageDialog.showErrorCode("w10005");
						pasteSucceeded = false;
						return;
					}
					if (srcw == 1 && srch == 1) {
						if (trans) {
							srcw = height * result[0];
							srch = width * result[1];
						} else {
							srcw = width * result[0];
							srch = height * result[1];
						}
					}
				} else {

					if (SheetRangeUtil.isInSameDocument(bk.getOwner().getSystem(), desBkIndex,
							desSheetIndex, range)
							&& (!bk.getOwner().isEmbedded())) { // 检查被复制的区域是否在相同的文档中
						if (result[0] == 0) {
							MessageDialog.showErrorCode("w10005");
							pasteSucceeded = false;
							return;
						}
						if (width == 1 && height == 1) {
							np_width = width;
							np_height = height;
							srcw = 1;
							srch = 1;
						} else if (SheetRangeUtil.isSourceChanged(bk.getOwner().getSystem(), srcBkIndex,
								index, staColIndex, staRowIndex, width,
								height)) {
							np_width = 1;
							np_height = 1;
							srcw = 1;
							srch = 1;
							needPasteAsImage = true;
						}
					} else { // 当前文件以外
						np_width = width;
						np_height = height;
						if (trans) {
							srcw = height * result[0];
							srch = width * result[1];
						} else {
							srcw = width * result[0];
							srch = height * result[1];
						}
					}
				}

				ca_index++;
				// createAssistant takes the row first (row, column, rows, columns)
				ca_p_s[ca_index] = createAssistant(bk.getOwner().getSystem(), desBkIndex, indices[i], srcl,
						srcf, srch, srcw);
				String warn = ca_p_s[ca_index].checkPaste(pickStyleCode(mode, true));
				if (mode != 4 && mode != 7 && warn != "CORRECT") {
					if (!bk.isSilent())
						MessageDialog.showErrorCode(warn);
					pasteSucceeded = false;
					return;
				}
				clips[ca_index] = (needPasteAsImage) ? buildSheetClip(sheet.getOwner().getSystem(), srcBkIndex,
						index, -1, staRowIndex, staColIndex, np_height, np_width, mode, 1)
						: clip;
				if (mode == 3 && desBkIndex == srcBkIndex
						&& (index == sheet.getIndex())
						&& (!SheetRangeUtil.overlaps(srcf, srcl, width * result[0], height * result[1],
								((CellRange) ca).ranges)) && (!bk.getShareInfo().isShared())) {
					compoundEdit.addEdit(bk.getSheet(indices[i]).createAreaEdit(srcf, srcl,
							width * result[0], height * result[1]));
				}

			}
		}
		Vector eca = new Vector();

		ClipAssistant ca_pp = null;
		boolean canSelectRange = false;
		RangeTransfer.fastPaste = false;
		for (int i = ((clips.length) - 1); i >= 0; i--) {
			RangeTransfer.fastPaste = (i == 0);
			ca = (ClipAssistant) clips[i].getAssistant();

			ca_pp = ca_p_s[i];

			// 不可粘贴到自身
			if (trans) {
				if ((ca.getSourceRanges()[0].overlaps(((CellRange) ca_pp).ranges[0]))
						&& (ca.getBookName() == ca_pp.getBookName())
						&& (((CellRange) ca).sheetIndex == ((CellRange) ca_pp).sheetIndex)) {
					warnOnce("w10005");
					return;
				}
			}
			Sheet csheet = ca_pp.getSheet();

			String passwd = null;
			if ((mode == 0 || mode == 1 || mode == 6) && dataMode == 0) {
				passwd = SheetRangeUtil.getPasswords(bk.getOwner().getSystem(), ((CellRange) ca).sheetName,
						((CellRange) ca).sheetIndex, ((CellRange) ca).startCol, ((CellRange) ca).startRow,
						((CellRange) ca).colCount, ((CellRange) ca).rowCount);
				if (passwd != null) {
					if (bk.getShareInfo().isShared()) {
						// 每 5 个字符一组，首字符标记该组的状态
						for (int ti = 0; ti < (passwd.length() / 5); ti++) {
							if (passwd.charAt(5 * ti) == '\u0002') {
								MessageDialog.showErrorCode("w11031");
								return;
							}
						}
					}

					compoundEdit.addEdit(SheetRangeUtil.createPasswordEdit(((CellRange) ca).startCol,
							((CellRange) ca).startRow, ((CellRange) ca_pp).startCol
									- ((CellRange) ca).startCol, ((CellRange) ca_pp).startRow
									- ((CellRange) ca).startRow,
							((CellRange) ca_pp).colCount, ((CellRange) ca_pp).rowCount, ((CellRange) ca).colCount,
							((CellRange) ca).rowCount, passwd, desBkIndex, csheet, trans));
				}
			}
			compoundEdit.addEdit(pasteItemWithSelection(clips[i], ca_p_s[i], mode, dataMode, shift, trans));
			compoundEdit.addEdit(DrawUtil.createRefreshEdit(csheet, true));
			LinkOps.refreshLinksInRect(((CellRange) ca_pp).startCol, ((CellRange) ca_pp).startRow,
					((CellRange) ca_pp).colCount, ((CellRange) ca_pp).rowCount, bk
							.getSheet(((CellRange) ca_pp).sheetIndex));

			eca.add(ca_pp.getRange());
			if (((CellRange) ca_pp).matches((CellRange) ca)) {
				canSelectRange = true;
			}
		}
		RangeTransfer.fastPaste = true;

		compoundEdit.end();

		Vector newRange = SheetRangeUtil.mergeRanges(eca);

		if ((flag & 8) > 0) {
			if (canSelectRange && activeSheetView.getFocusIndex() != -1
					&& (EmbedHelper.getEmbedLevel() < 2))
				selectPastedArea(sheet.getOwner().getSystem());
			else {
				pasteMode2 = 0;
				SheetView desSheetView = (SheetView) sheet.getOwner().getSystem()
						.getCurrentPage();
				desSheetView.markRefresh(false);
			}
			if (activeSheetView != null) {
				activeSheetView.selectRanges(newRange);
				DataValidator.refreshHint(activeSheetView);
			}
			sheet.markDirty(16777216L);
			if (mode == 3) {
				Recalc.forceRecalc(bk.getOwner().getSystem());
			}
		}

		if ((flag & 1) > 0)
			EmbedHelper.embedCellsRanged(bk.getOwner().getSystem(), compoundEdit, "选择性粘贴", srcBkIndex,
					bk.getName(), bk.getSelectedSheetIndexes(), bk.getSelectedSheetIndexes(),
					true, false, false);

		if ((flag & 2) > 0 && mode != 4) {
			String extendData = String.valueOf((char) mode) + (char) dataMode
					+ (shift ? "0" : "1") + (trans ? "0" : "1");

			RangeCodec.record(bk, String.valueOf('H'), indices, newRange,
					((CellRange) clip.getAssistant()).describe() + extendData, null);
		}

		if (bk.getActiveSheet() != null)
			bk.getActiveSheet().markDirty(536870912L);

		if (pasteState != null) {
			pasteState.setEdit(compoundEdit);
			pasteState.setSheetIndex(bk.getActiveSheetIndex());
			pasteState.setSheet(bk.getActiveSheet());
			pasteState.setActive(false);
			pasteState.setView((SheetView) bk.getOwner().getSystem().getCurrentPage());
		}
	}

	public static String clipToPlainText(ClipItem clip) {
		String text;
		text = null;
		try {
			text = clip.toString();
		} catch (Exception e) {
			return "";
		}

		if (text == null)
			return "";

		char[] textChars = text.toCharArray();
		StringBuffer strippedBuffer = new StringBuffer(textChars.length);
		for (int i = 0; i < textChars.length; i++) {
			switch (textChars[i]) {
			// 这些控制字符直接去掉
			case 0x1:
			case 0x2:
			case 0x5:
			case 0x6:
			case 0x8:
				break;
			// 这些控制字符换成换行
			case 0xB:
			case 0xC:
			case 0xD:
			case 0xE:
			case 0xF:
				strippedBuffer.append('\n');
				break;
			default:
				strippedBuffer.append(textChars[i]);
			}
		}

		return strippedBuffer.toString();
	}

	public static void pasteSelective(IWorkbook wb, BaseShapeMediator view, Sheet sheet,
			final int indices[], Vector rangeList, int mode, int flag) {

		SheetView activeSheetView = (SheetView) sheet.getOwner().getSystem().getCurrentPage();
		if (activeSheetView.getInputState().getActiveEditor() != null) {
			return;
		}
		AppSystem addinSystem = activeSheetView.getSystem();

		wb.getOwner().cancelPending();
		allowPaste = true;
		ClipItem clip = null;

		if (mode == 0) {
			CompoundEdit compoundEdit = new CompoundEdit();
			errorKey = "e10863";
			if (flag == 0) {
				if (rangeList.size() > 1) {
					MessageDialog.showErrorCode("w10011");
					return;
				}
				clip = addinSystem.getClipboard().getClip(addinSystem);

				String attTxt = clipToPlainText(clip);
				int tc = sheet.getActiveColumn();
				int tr = sheet.getActiveRow();
				compoundEdit.addEdit(
						new Attachment(wb.getDocument(), sheet.getIndex(), tc, tr, attTxt, "正在粘贴")
						.createEdit(wb.getOwner().getSystem(), false));
				int[] trange = Attachment.getLastRange();
				if (activeSheetView != null && trange != null) {
					activeSheetView.selectRange(new CellRange(tc, tr, trange[0], trange[1]));
				}
			} else if (flag == 1) {
				addinSystem.getClipboard().pasteWithHtml(true);
				clip = addinSystem.getClipboard().getClip(addinSystem);
				addinSystem.getClipboard().pasteWithHtml(false);
				if (clip.getData() instanceof AppDocument) {
					switch (clip.getSourceObjectType()) {
					case 0:
						compoundEdit.addEdit(pasteClip(wb, sheet,
								indices, rangeList, clip,
								(byte) -1, activeSheetView));
						break;
					case 1:
						compoundEdit.addEdit(pasteMultiple(wb, indices,
								rangeList, clip, activeSheetView));
						break;
					case 2:
						compoundEdit.addEdit(pasteIntoSheetsWithVector(clip,
								wb, rangeList, indices,
								activeSheetView, false));
						break;
					case 4:
						compoundEdit.addEdit(buildPasteBatch(clip, wb, indices, activeSheetView));
						break;
					case 5:
						compoundEdit.addEdit(pasteSheetsReversed(wb,
								indices, rangeList, clip,
								activeSheetView));
						break;
					default:
						compoundEdit.addEdit(pasteIntoSheetsWithVector(clip,
								wb, rangeList, indices,
								activeSheetView, false));
						break;
					}
				} else {
					String attTxt = clipToPlainText(clip);
					int ttc = sheet.getActiveColumn();
					int ttr = sheet.getActiveRow();
					compoundEdit.addEdit(
							new Attachment(wb.getDocument(), sheet.getIndex(),
									sheet.getActiveColumn(), sheet.getActiveRow(), attTxt, "正在粘贴")
							.createEdit(wb.getOwner().getSystem(), false));
					int[] ttrange = Attachment.getLastRange();
					if (activeSheetView != null && ttrange != null) {
						activeSheetView.selectRange(new CellRange(ttc, ttr, ttrange[0], ttrange[1]));
					}
				}
			} else if (flag == 3) { // 以图片格式
				if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
					MessageDialog.showErrorCode("w11393");
					return;
				}
				if (addinSystem.getClipboard().hasOleObjectInSystem()) {
					clip = addinSystem.getClipboard().getOleClipItem(addinSystem);
				} else {
					clip = addinSystem.getClipboard().getClipItem(addinSystem, 0);
				}
				try {
					Object obj = clip.getTransferData(ClipItem.IMAGE_DATAFLAVOR);

					if (obj instanceof Image) {
						compoundEdit.addEdit(insertImage((Image) obj, sheet, activeSheetView,
								addinSystem.getOptions().getImageMode() != 2));
					} else if (obj instanceof String) {
						compoundEdit.addEdit(insertString((String) obj, sheet, activeSheetView,
								addinSystem.getOptions().getImageMode() != 2));
					} else if (obj instanceof File) {
						compoundEdit.addEdit(insertImageFile((File) obj, sheet, activeSheetView,
								addinSystem.getOptions().getImageMode() != 2));
					}
				} catch (Exception e) {
					return;
				}
			} else if (flag == 4 || flag == 6 || flag == 5 || flag == 9 || flag == 8 || flag == 7
					|| flag == 12 || flag == 10 || flag == 9 || flag == 11 || flag == 14
					|| flag == 13 || flag == 16) {
				if (addinSystem.getClipboard().hasOleObjectInSystem()) {
					OlePaste.pasteOle(addinSystem);
				} else {
					clip = addinSystem.getClipboard().getClip(addinSystem);
					switch (clip.getSourceObjectType()) {
					case 0:
						compoundEdit.addEdit(pasteClip(wb, sheet,
								indices, rangeList, clip,
								(byte) -1, activeSheetView));
						break;
					case 1:
						compoundEdit.addEdit(pasteMultiple(wb, indices,
								rangeList, clip, activeSheetView));
						break;
					case 2:
						compoundEdit.addEdit(pasteIntoSheetsWithVector(clip,
								wb, rangeList, indices,
								activeSheetView, false));
						break;
					default:
						compoundEdit.addEdit(pasteIntoSheetsWithVector(clip,
								wb, rangeList, indices,
								activeSheetView, false));
						break;
					}
				}
			}

			compoundEdit.end();
			if (clip == null) {
				EmbedHelper.embedInto(compoundEdit, wb, "选择性粘贴");
			} else {
				EmbedHelper.embedCellsRanged(wb.getOwner().getSystem(), compoundEdit, "选择性粘贴",
						clip.getSourceBinderName(), wb.getName(), wb.getSelectedSheetIndexes(),
						wb.getSelectedSheetIndexes(), true, false, false);
			}
			errorKey = "w10087";
		} else if (mode == 1) {

			LinkOps.pasteLink(wb, view, wb.getActiveSheet(), flag, "选择性粘贴");
			ISolidObject[] ao = (ISolidObject[]) ((CellExtension) wb.getActiveSheet().getExtension())
					.call(8, null);
			if (ao != null && ao.length == 1) {
				view.select(ao[0], false);
			}
		}
		if (wb.getActiveSheet() != null)
			wb.getActiveSheet().markDirty(536870912L);
		PasteState pasteState = wb.getPasteState();
		pasteState.setSheetIndex(wb.getActiveSheetIndex());
		pasteState.setSheet(wb.getActiveSheet());
		pasteState.setActive(false);
		pasteState.setView((SheetView) wb.getOwner().getSystem().getCurrentPage());
	}

	/**
	 * 粘贴所有剪切板
	 */
	public static void pasteAllClips(IWorkbook wb) {
		allowPaste = true;
		errorKey = "e10863";
		SheetView activeSheetView = (SheetView) wb.getOwner().getSystem().getCurrentPage();
		if (activeSheetView == null) {
			return;
		}
		final AppSystem targetSystem = activeSheetView.getSystem();

		// 获得剪切板的数量
		int clipAmount = targetSystem.getClipboard().getClipAmount();

		// 嵌入对象内部的粘贴操作
		IShapeMediator temp = activeSheetView.getShapeMediator();
		if (temp != null && temp.getView() != null
				&& temp.getView().getEditor() != null) {
			for (int a = clipAmount - 1; a >= 0; a--) {
				ClipItem clip = targetSystem.getClipboard().getClipItem(targetSystem, a);
				if (clip == null)
					return;
				Object object = clip.getData();
				if (object instanceof Image) {
					MessageDialog.showErrorCode("w10087");
				} else {
					if (temp.getMainControl().getAutoShapeManager().getSelectEquation() != -1) {
						targetSystem.getHelpProvider().confirmEdit(targetSystem, a);
					}
					TextDocumentView docView = (TextDocumentView) temp.getView().getEditor();
					TextEditUtil.commitInput(docView.getDocument());
					TextEditUtil.clearInput(docView.getDocument());
					docView.getController().paste(docView, a);
				}
			}
			return;
		}

		int column = activeSheetView.getActiveColumn();
		int row = activeSheetView.getActiveRow();

		CellRange range = new CellRange(column, row, column, row);
		Vector rangeList = new Vector();
		rangeList.add(range);
		appendMode = true;
		accumulatedWidth = 0;
		cursorState = 0;
		setSuppressImage(false);

		finishPasteAll(AppSystem.instances);

		PasteState pasteState = wb.getPasteState();
		if (clipAmount == 1 && (pasteState != null)) {
			if (pasteState.getColumn() == -1) {
				Sheet cSheet = wb.getActiveSheet();
				pasteState.setColumn(cSheet.getActiveColumn());
				pasteState.setRow(cSheet.getActiveRow());
			}
		}
		for (int i = clipAmount - 1; i >= 0; i--) {

			// 执行粘贴之前,先去除Sheet中所有的选择型对象.
			activeSheetView.getMediator().deSelectAll(false);
			pasteFromClipboard(wb, wb.getActiveSheet(), wb.getSelectedSheetIndexes(), rangeList, i);
			range = (CellRange) rangeList.get(0);
			rangeList.clear();
			rangeList.add(new CellRange(Math.min(range.getStartColumn() + accumulatedWidth,
					1048575), row, Math.min(range.getStartColumn()
					+ accumulatedWidth, 1048575), row));

		}

		if (accumulatedWidth != 0) {
			Vector newRangeList = new Vector();
			CellRange cr = (CellRange) rangeList.get(0);
			int toColumn = 1048575;
			if (cr.getStartColumn() < 1048575) {
				toColumn = cr.getStartColumn() - 1;
			}
			newRangeList.add(new CellRange(column, row, toColumn, Math.min(row
					+ cursorState - 1, 16383)));

			activeSheetView.clearSelection();

			activeSheetView.selectRanges(newRangeList);
		}
		if (clipAmount == 1) {
			if (pasteState != null) {
				pasteState.setSheetIndex(wb.getActiveSheetIndex());
				pasteState.setSheet(wb.getActiveSheet());
				pasteState.setActive(false);
				pasteState.setView((SheetView) wb.getOwner().getSystem().getCurrentPage());
			}
		}

		appendMode = false;
		accumulatedWidth = 0;
		cursorState = 0;
	}

   private static boolean pasteFlag = true;
   private static int splitResult;

   /**
    * Inserts the clipboard cells at the selection and shifts the existing cells aside. A locked
    * book does nothing, more than one selected range gives w10011, and a clip without a
    * ClipAssistant is ignored.
    */
   public static void pasteFromClipboard(IWorkbook book, Sheet sheet, Vector ranges) {
      if (!book.isLocked()) {
         if (ranges.size() > 1) {
            MessageDialog.showErrorCode("w10011");
         } else {
            ClipItem item = book.getDocument().getSystem().getClipboard().getClip(book.getDocument().getSystem());
            if (item == null || item.getAssistant() == null || !(item.getAssistant() instanceof ClipAssistant)) {
               return;
            }

            // The cell editor is closed before any cells are inserted.
            book.getDocument().closeEditor();
            pasteFlag = true;
            boolean lock = book.isSuspended();
            // Suspension is lifted for the insert and restored in the finally block, so an
            // exception cannot leave the book in a changed suspended state.
            book.setSuspended(false);

            try {
               // The static busyFlag selects the cut path; the methods below have a local of the
               // same name that holds the system busy state instead.
               if (busyFlag) {
                  insertCutCells(item, book, sheet, ranges);
               } else {
                  insertCopiedCells(item, book, sheet, ranges);
               }
            } finally {
               book.setSuspended(lock);
            }
         }
      }
   }

   /**
    * Inserts copied cells at the first selected range. The insertion and the content paste are
    * registered as one undoable edit.
    */
   private static void insertCopiedCells(ClipItem clip, IWorkbook book, Sheet sheet, Vector oldRanges) {
      AppSystem system = sheet.getWorkbook().getSystem();
      // The system busy state is cleared while inserting and set again only after a successful
      // insert.
      boolean busyFlag = system.isBusy();
      if (busyFlag) {
         system.setBusy(false);
      }

      SheetView view = (SheetView)system.getCurrentPage();
      ClipAssistant cc = (ClipAssistant)clip.getAssistant();
      CellRange range = (CellRange)oldRanges.elementAt(0);
      int startRow = range.getStartRow();
      int startCol = range.getStartCol();
      int rowCnt = range.getRowCount();
      int colCnt = range.getColCount();
      int pasteState = 0;
      if (cc != null) {
         int cStartRow = ((CellRange)cc).startRow;
         int cStartCol = ((CellRange)cc).startCol;
         int cRowCnt = ((CellRange)cc).rowCount;
         int cColCnt = ((CellRange)cc).colCount;
         boolean insideSheet = cc.getSheet() == sheet;
         // On the source sheet, an anchor inside the copied block is rejected unless it is the
         // block's own top-left cell and the selection is a single cell, the block's size, one row
         // as wide as the block, or one column as tall as it.
         if (insideSheet && startRow >= cStartRow && startRow < cStartRow + cRowCnt && startCol >= cStartCol && startCol < cStartCol + cColCnt && (startRow != cStartRow || cStartCol != startCol || (rowCnt != 1 || colCnt != 1) && (rowCnt != cRowCnt || colCnt != cColCnt) && (rowCnt != 1 || colCnt != cColCnt) && (colCnt != 1 || rowCnt != cRowCnt))) {
            MessageDialog.showErrorCode("w10005");
         } else if (cRowCnt == 1048576 && rowCnt != 1048576 && startRow != 0 || cColCnt == 16384 && colCnt != 16384 && startCol != 0) {
            MessageDialog.showErrorCode("w10005");
         } else if (startRow + cRowCnt - 1 <= 1048575 && startCol + cColCnt - 1 <= 16383) {
            int undoState = 0;
            Vector ranges = new Vector();
            ranges.add(new CellRange(startRow, startCol, startRow + cRowCnt - 1, startCol + cColCnt - 1));
            CellCommand redo = null;
            CellCommand undo;
            boolean moveFlag;
            // Whole-column and whole-row clips skip the dialog; the insert direction follows from
            // the clip's shape.
            if (cRowCnt == 1048576) {
               if (ranges == null || !SheetOps.checkInsertType(book, 0, ranges)) {
                  return;
               }

               if ((undo = book.createCommand(false, false, ranges)) == null) {
                  book.abortPaste(oldRanges);
                  return;
               }

               moveFlag = false;
            } else if (cColCnt == 16384) {
               if (ranges == null || !SheetOps.checkInsertType(book, 1, ranges)) {
                  return;
               }

               if ((undo = book.createCommand(false, true, ranges)) == null) {
                  book.abortPaste(oldRanges);
                  return;
               }

               moveFlag = true;
            } else {
               // Its outcome is read from the InsertCellDialog static fields, so they must be read
               // only after show() returns.
               new InsertCellDialog(sheet.getWorkbook().getSystem().getFrame(), book, cStartRow, cStartCol, cRowCnt, cColCnt, startRow, startCol, insideSheet).show();
               if (InsertCellDialog.inProgress) {
                  return;
               }

               // If the clipboard now holds something other than a AppDocument, the paste falls back
               // to a normal paste on the view's active book.
               if (system.getClipboard().getClip(system) != null && !(system.getClipboard().getClip(system).getData() instanceof AppDocument)) {
                  IWorkbook book2 = view.getBook();
                  Sheet sheet2 = book2.getActiveSheet();
                  pasteToSelection(book2, sheet2, book2.getSelectedSheets(), sheet2.getRangeList(), -1);
                  return;
               }

               if ((undo = (CellCommand)InsertCellDialog.result) == null) {
                  book.abortPaste(oldRanges);
                  return;
               }

               moveFlag = InsertCellDialog.moveRight;
            }

            // Inserting on the source sheet moves the source block. Its coordinates are corrected
            // so the content is read from where it now sits. For example, a 3-row source at row 10
            // with an insert at row 5 is read from row 13.
            if (insideSheet && moveFlag && startRow <= cStartRow && startCol == cStartCol) {
               cStartRow += cRowCnt;
            }

            if (insideSheet && !moveFlag && startCol <= cStartCol && cStartRow == startRow) {
               cStartCol += cColCnt;
            }

            // If no content command is built, the insertion is undone and the paste aborted, so no
            // empty inserted block is left behind.
            redo = PasteCommands.previewDragCells(cStartRow, cStartCol, cRowCnt, cColCnt, startRow, startCol, cc.getWorkbook(), cc.getSheetIndex(), book);
            if (redo == null && undo != null) {
               undo.undo();
               book.abortPaste(oldRanges);
            } else {
               // The insertion is added before the content, matching the order in which they ran.
               CompoundEdit c = new CompoundEdit();
               c.add(undo);
               c.add(redo);
               c.commit();
               EmbedHelper.embedCellsRanged(book.getDocument().getSystem(), c, "\u63d2\u5165\u590d\u5236\u5355\u5143\u683c", clip.getSourceBinderName(), book.getBinderName(), book.getSelectedSheetIndexes(), book.getSelectedSheetIndexes(), true, false, false);
               // The original selection is attached to the edit just registered; the cast assumes
               // the current edit is a SheetCompoundEdit.
               CompoundEdit cur = (CompoundEdit)EmbedHelper.resolveUndoManager(book.getDocument().getSystem()).getLastEdit();
               if (cur != null) {
                  ((SheetCompoundEdit)cur).attachItems(oldRanges);
               }

               if (busyFlag) {
                  sheet.getWorkbook().getSystem().setBusy(true);
               }
            }
         } else {
            MessageDialog.showErrorCode("w10005");
         }

      }
   }

   /**
    * Inserts cut cells at the first selected range. On the source sheet the vacated block is
    * shifted closed, and all steps form one undoable edit.
    */
   private static void insertCutCells(ClipItem clip, IWorkbook book, Sheet sheet, Vector oldRanges) {
      AppSystem system = sheet.getWorkbook().getSystem();
      boolean busyFlag = system.isBusy();
      if (busyFlag) {
         system.setBusy(false);
      }

      SheetView view = (SheetView)system.getCurrentPage();
      ClipAssistant cc = (ClipAssistant)clip.getAssistant();
      if (cc != null) {
         CellRange range = (CellRange)oldRanges.elementAt(0);
         int startRow = range.getStartRow();
         int startCol = range.getStartCol();
         int rowCnt = range.getRowCount();
         int colCnt = range.getColCount();
         int pasteState = 0;
         int cStartRow = ((CellRange)cc).startRow;
         int cStartCol = ((CellRange)cc).startCol;
         int cRowCnt = ((CellRange)cc).rowCount;
         int cColCnt = ((CellRange)cc).colCount;
         boolean insideSheet = cc.getSheet() == sheet;
         // The anchor-inside-source rule is the same one used for copied cells.
         if (insideSheet && startRow >= cStartRow && startRow < cStartRow + cRowCnt && startCol >= cStartCol && startCol < cStartCol + cColCnt && (startRow != cStartRow || cStartCol != startCol || (rowCnt != 1 || colCnt != 1) && (rowCnt != cRowCnt || colCnt != cColCnt) && (rowCnt != 1 || colCnt != cColCnt) && (colCnt != 1 || rowCnt != cRowCnt))) {
            MessageDialog.showErrorCode("w10005");
         } else if ((!((CellRange)cc).isMultiSheet() || book.getSelectedSheets().length != 1) && book.getSelectedSheets().length <= 1) {
            // Blocks that fall outside the sheet or overlap the source on the same sheet give
            // w10006.
            if (!SheetRangeUtil.isOutOfSheetBounds(((CellRange)cc).rowCount, ((CellRange)cc).colCount, cRowCnt, cColCnt, startRow, startCol) && (!insideSheet || !SheetRangeUtil.isOverlapping(cRowCnt, cColCnt, cStartRow, cStartCol, startRow, startCol, false, true))) {
               // Cutting onto the block's own position is refused with w10700.
               if (insideSheet && cStartRow == startRow && cStartCol == startCol) {
                  MessageDialog.showErrorCode("w10700");
               } else if (cRowCnt == 1048576 && rowCnt != 1048576 && startRow != 0 || cColCnt == 16384 && colCnt != 16384 && startCol != 0) {
                  MessageDialog.showErrorCode("w10005");
               } else if (startRow + cRowCnt - 1 <= 1048575 && startCol + cColCnt - 1 <= 16383) {
                  int undoState = 0;
                  Vector ranges = new Vector();
                  ranges.add(new CellRange(startRow, startCol, startRow + cRowCnt - 1, startCol + cColCnt - 1));
                  IWorkbook sourceBook = cc.getWorkbook();
                  // the cut area may only hold whole tables of the source sheets
                  TableManager tables = (TableManager)sourceBook.getExtension("LIST");
                  if (tables != null) {
                     // With one selected sheet, the clip's own sheet index is checked instead of
                     // the selected one.
                     int[] indices = sourceBook.getSelectedSheetIndexes();
                     if (indices.length == 1) {
                        indices[0] = cc.getSheetIndex();
                     }

                     int length = indices.length;
                     while (--length >= 0) {
                        Sheet sourceSheet = sourceBook.getSheet(indices[length]);
                        Collection collection = tables.getTables(sourceSheet);
                        if (collection != null) {
                           for (TableObject table : (Collection<TableObject>)collection) {
                              if (table == null) {
                                 continue;
                              }

                              int overlap = table.getOverlapType(sourceSheet, cStartRow, cStartCol, cStartRow + cRowCnt, cStartCol + cColCnt);
                              // Every table on the checked sheets must have overlap type 1 or 3
                              // with the cut area; any other type aborts the whole paste with
                              // w11419.
                              if (overlap != 1 && overlap != 3) {
                                 MessageDialog.showErrorCode("w11419");
                                 return;
                              }
                           }
                        }
                     }
                  }

                  CellCommand redo = null;
                  CellCommand undo;
                  boolean moveFlag;
                  if (cRowCnt == 1048576) {
                     if (ranges == null || !SheetOps.checkInsertType(book, 0, ranges)) {
                        return;
                     }

                     if ((undo = book.createCommand(false, false, ranges)) == null) {
                        return;
                     }

                     moveFlag = false;
                  } else if (cColCnt == 16384) {
                     if (ranges == null || !SheetOps.checkInsertType(book, 1, ranges)) {
                        return;
                     }

                     if ((undo = book.createCommand(false, true, ranges)) == null) {
                        return;
                     }

                     moveFlag = true;
                  } else {
                     // A same-row move with matching height, no wider than the source, or a
                     // single-cell selection inserts directly without the dialog. The result goes
                     // into InsertCellDialog.result so that one null check below serves all three
                     // branches.
                     if (insideSheet && startRow == cStartRow && (cRowCnt == rowCnt && cColCnt >= colCnt || colCnt == rowCnt && rowCnt == 1)) {
                        if (ranges == null || !SheetOps.checkInsertType(book, 2, ranges)) {
                           return;
                        }

                        ranges = new Vector();
                        ranges.add(new CellRange(startRow, startCol, startRow + cRowCnt - 1, startCol + cColCnt - 1));
                        InsertCellDialog.result = book.createCommand(true, false, ranges);
                        moveFlag = false;
                     } else if (insideSheet && startCol == cStartCol && (cColCnt == colCnt && cRowCnt >= rowCnt || colCnt == rowCnt && colCnt == 1)) {
                        if (ranges == null || !SheetOps.checkInsertType(book, 3, ranges)) {
                           return;
                        }

                        ranges = new Vector();
                        ranges.add(new CellRange(startRow, startCol, startRow + cRowCnt - 1, startCol + cColCnt - 1));
                        InsertCellDialog.result = book.createCommand(true, true, ranges);
                        moveFlag = true;
                     } else {
                        new InsertCellDialog(sheet.getWorkbook().getSystem().getFrame(), book, cStartRow, cStartCol, cRowCnt, cColCnt, startRow, startCol, insideSheet).show();
                        if (InsertCellDialog.inProgress) {
                           return;
                        }

                        if (system.getClipboard().getClip(system) != null && !(system.getClipboard().getClip(system).getData() instanceof AppDocument)) {
                           IWorkbook book2 = view.getBook();
                           Sheet sheet2 = book2.getActiveSheet();
                           pasteToSelection(book2, sheet2, book2.getSelectedSheets(), sheet2.getRangeList(), -1);
                           return;
                        }

                        moveFlag = InsertCellDialog.moveRight;
                     }

                     if ((undo = (CellCommand)InsertCellDialog.result) == null) {
                        return;
                     }
                  }

                  // Strict comparisons are used because an anchor equal to the source start was
                  // already refused above.
                  if (insideSheet && moveFlag && startRow < cStartRow && startCol == cStartCol) {
                     cStartRow += cRowCnt;
                  }

                  if (insideSheet && !moveFlag && startCol < cStartCol && cStartRow == startRow) {
                     cStartCol += cColCnt;
                  }

                  redo = PasteHelper.moveCellsToSheet(cStartRow, cStartCol, cRowCnt, cColCnt, startRow, startCol, sourceBook, cc.getSheetIndex(), book);
                  // Unlike the copy path, a failed content command undoes the insertion without
                  // calling abortPaste.
                  if (redo == null && undo != null) {
                     undo.undo();
                  } else {
                     CellCommand originalCmd = null;
                     CellRange rangeCopy = (CellRange)range.clone();
                     Vector ranges1 = new Vector();
                     rangeCopy.setEndCol(startRow + cRowCnt - 1);
                     rangeCopy.setEndRow(startCol + cColCnt - 1);
                     CompoundEdit c;
                     // For a cut on the same sheet, originalCmd shifts the vacated source block
                     // closed. For a cut from another sheet, or when neither the row nor the
                     // column matches, it stays null.
                     if (insideSheet) {
                        if (cRowCnt == 1048576) {
                           Vector shiftRanges = new Vector();
                           shiftRanges.add(new CellRange(0, cStartCol, 1048576, cStartCol + cColCnt - 1));
                           originalCmd = book.createShiftCommand(false, false, shiftRanges);
                           if (cStartCol < startCol) {
                              rangeCopy.setStartRow(startCol - cColCnt);
                              rangeCopy.setEndRow(startCol - 1);
                           }
                        } else if (cColCnt == 16384) {
                           Vector shiftRanges = new Vector();
                           shiftRanges.add(new CellRange(cStartRow, 0, cStartRow + cRowCnt - 1, 16384));
                           originalCmd = book.createShiftCommand(false, true, shiftRanges);
                           if (cStartRow < startRow) {
                              rangeCopy.setStartCol(startRow - cRowCnt);
                              rangeCopy.setEndCol(startRow - 1);
                           }
                        } else if (startRow == cStartRow) {
                           if (cStartCol < startCol) {
                              rangeCopy.setStartRow(startCol - cColCnt);
                              rangeCopy.setEndRow(startCol - 1);
                              rangeCopy.setEndCol(startRow + cRowCnt - 1);
                           }

                           Vector shiftRanges = new Vector();
                           shiftRanges.add(new CellRange(cStartRow, cStartCol, cStartRow + cRowCnt - 1, cStartCol + cColCnt - 1));
                           originalCmd = book.createShiftCommand(true, false, shiftRanges);
                        } else if (startCol == cStartCol) {
                           if (cStartRow < startRow) {
                              rangeCopy.setStartCol(startRow - cRowCnt);
                              rangeCopy.setEndCol(startRow - 1);
                              rangeCopy.setEndRow(startCol + cColCnt - 1);
                           }

                           Vector shiftRanges = new Vector();
                           shiftRanges.add(new CellRange(cStartRow, cStartCol, cStartRow + cRowCnt - 1, cStartCol + cColCnt - 1));
                           originalCmd = book.createShiftCommand(true, true, shiftRanges);
                        }
                     }

                     ranges1.add(rangeCopy);
                     // The edit order is insertion, then move, then closing the source gap.
                     c = new CompoundEdit();
                     c.add(undo);
                     c.add(redo);
                     c.add(originalCmd);
                     c.commit();
                     // The new selection is set before the edit is registered.
                     view.setSelection(ranges1);
                     EmbedHelper.embedCellsRanged(book.getDocument().getSystem(), c, "\u63d2\u5165\u526a\u5207\u5355\u5143\u683c", clip.getSourceBinderName(), book.getBinderName(), book.getSelectedSheetIndexes(), book.getSelectedSheetIndexes(), true, false, false);
                     CompoundEdit cur = (CompoundEdit)EmbedHelper.resolveUndoManager(book.getDocument().getSystem()).getLastEdit();
                     if (cur != null) {
                        ((SheetCompoundEdit)cur).attachItems(oldRanges);
                     }

                     if (busyFlag) {
                        sheet.getWorkbook().getSystem().setBusy(true);
                     }

                  }
               } else {
                  MessageDialog.showErrorCode("w10005");
               }
            } else {
               MessageDialog.showErrorCode("w10006");
            }
         } else {
            MessageDialog.showErrorCode("w10005");
         }
      }
   }

   /**
    * Pastes the pending in-app clip only while EmbedHelper.mode is above 0. Every exit taken in
    * mode 1 cancels the cut and resets the mode to 0, so cut mode never outlives the attempt.
    */
   public static void pasteInternalClip(IWorkbook book) {
      ClipItem clip;
      if (EmbedHelper.mode > 0) {
         clip = SheetRangeUtil.pendingItem;
         if (clip != null && clip.getData() instanceof AppDocument && clip.getSourceObjectType() == 0 && clip.getAssistant() != null) {
            ClipAssistant cc = (ClipAssistant)clip.getAssistant();
            // A rowCount of -1 returns without a message.
            if (((CellRange)cc).rowCount == -1) {
               return;
            }

            Vector ranges = book.getSelectedRanges();
            if (ranges.size() <= 1) {
               // A full-row or full-column clip whose split layout starts with 0 for the first
               // range is refused.
               if ((((CellRange)cc).rowCount == 1048576 || ((CellRange)cc).colCount == 16384) && SheetRangeUtil.computeSplitLayoutFor(((CellRange)cc).rowCount, ((CellRange)cc).colCount, (CellRange)ranges.get(0), false)[0] == 0) {
                  if (EmbedHelper.mode == 1) {
                     cancelCut(book.getDocument().getSystem());
                     EmbedHelper.setMode((byte)0);
                  }

                  MessageDialog.showErrorCode("w10005");
                  // pasteSucceeded is only ever cleared here, never set back to true.
                  pasteSucceeded = false;
               } else {
                  Sheet sheet = book.getActiveSheet();
                  dispatchPaste(book, sheet, book.getSelectedSheetIndexes(), sheet.getRangeList(), 3, 0, false, false, (byte)-1, clip);
                  if (EmbedHelper.mode == 1) {
                     cancelCut(book.getDocument().getSystem());
                     EmbedHelper.setMode((byte)0);
                  }

               }
            } else {
               if (EmbedHelper.mode == 1) {
                  cancelCut(book.getDocument().getSystem());
                  EmbedHelper.setMode((byte)0);
               }

               MessageDialog.showErrorCode("w10011");
               pasteSucceeded = false;
            }
         }
      }
   }

   /**
    * Writes a link formula to the active cell that refers to the clipboard block.
    */
   public static void createAreaLink(IWorkbook book) {
      Sheet sheet = book.getActiveSheet();
      int row = sheet.getActiveRow();
      int col = sheet.getActiveCol();
      if (sheet.isLockedCell(row, col)) {
         MessageDialog.showErrorCode("w11392");
      } else {
         ClipItem clipItem = book.getDocument().getSystem().getClipboard().getClip(book.getDocument().getSystem());
         ClipAssistant cc = null;
         if (clipItem != null && clipItem.getAssistant() != null && clipItem.getAssistant() instanceof ClipAssistant) {
            cc = (ClipAssistant)clipItem.getAssistant();
            // A source block containing the target cell in the same binder and sheet is refused,
            // because the formula would refer to its own cell.
            if (book.getBinderName().equals(cc.getSheetName()) && sheet.getIndex() == cc.getSheetIndex() && cc.getStartRow() <= row && cc.getStartRow() + cc.getRowCount() - 1 >= row && cc.getStartCol() <= col && cc.getStartCol() + cc.getColCount() - 1 >= col) {
               MessageDialog.showErrorCode("w10091");
               return;
            }
         }

         if (cc == null) {
            return;
         }

         if (sheet.getIndex() < 100000 || sheet.getIndex() == cc.getSheet().getIndex()) {
            if (cc != null && (cc.getSheet().getIndex() < 100000 || cc.getSheet().getIndex() == sheet.getIndex())) {
               if (DoorCheck.checkDoorRange(book.getDocument().getSystem(), book.getBinderName(), sheet.getIndex(), row, col, row, col)) {
                  if (DoorCheck.checkDoorRemove(book.getDocument().getSystem(), book.getBinderName(), sheet.getIndex(), row, col, row, col)) {
                     book.getDocument().closeEditor();
                     // The formula is "=", the function named by code 800, then "(range)". The
                     // range gets a 'folder[file]sheet'! prefix for another book, a 'sheet'!
                     // prefix for another sheet, and no prefix on the same sheet.
                     StringBuffer formulaString = new StringBuffer();
                     StringBuffer areaString = new StringBuffer();
                     formulaString.append('=');
                     formulaString.append(SheetUtil.codeToName(800));
                     formulaString.append('(');
                     if (book != cc.getWorkbook()) {
                        IWorkbook book2 = cc.getWorkbook();
                        Sheet sheet2 = cc.getSheet();
                        areaString.append('\'');
                        areaString.append(book2.getFolderPath());
                        areaString.append('[');
                        areaString.append(book2.getFileName());
                        areaString.append(']');
                        areaString.append(sheet2.getName());
                        areaString.append('\'');
                        areaString.append('!');
                     } else if (sheet.getIndex() != ((CellRange)cc).sheetIndex) {
                        Sheet sheet3 = cc.getSheet();
                        areaString.append('\'');
                        areaString.append(sheet3.getName());
                        areaString.append('\'');
                        areaString.append('!');
                     }

                     areaString.append(SheetUtil.formatCellRef(cc.getStartRow(), cc.getStartCol()) + ":");
                     areaString.append(SheetUtil.formatCellRef(cc.getStartRow() + cc.getRowCount() - 1, cc.getStartCol() + cc.getColCount() - 1));
                     formulaString.append(areaString);
                     formulaString.append(')');
                     String s = new String(formulaString);
                     Object obj = null;

                     // An evaluation failure is logged and obj stays null, so a null value is
                     // written to the cell.
                     try {
                        obj = FormulaEvaluator.computeSilent(s, sheet, row, col);
                     } catch (Exception e) {
                        ErrorLog.logError("SS004002", e);
                     }

                     CompoundEdit ce = new CompoundEdit();
                     // The cell edit, recalculation, link refresh and change notice run before the
                     // row and block edits are added to the same compound edit.
                     ce.add(sheet.setCellValue(row, col, 1, 1, obj, 5));
                     Recalc.fillRange(book, sheet, row, col, row, col);
                     LinkOps.refreshLinksInRect(row, col, 1, 1, sheet);
                     sheet.addFlags(16777216L);
                     LinkNotifier.notifyChanged(book.getDocument().getSystem(), areaString.toString(), obj);
                     ce.add(sheet.fitRowHeights(row, row, true, 5));
                     ce.add(sheet.createRangeEdit(row, col, row, col));
                     ce.commit();
                     if (clipItem == null) {
                        EmbedHelper.embedInto(ce, book, "\u533a\u57df\u94fe\u63a5");
                     } else {
                        EmbedHelper.embedCellsRanged(book.getDocument().getSystem(), ce, "\u533a\u57df\u94fe\u63a5", clipItem.getSourceBinderName(), book.getBinderName(), book.getSelectedSheetIndexes(), book.getSelectedSheetIndexes(), true, false, false);
                     }

                     book.getView().refresh();
                  } else {
                     MessageDialog.showErrorCode("w10203");
                  }
               } else {
                  MessageDialog.showErrorCode("w10013");
               }
            } else {
               MessageDialog.showErrorCode("w10615");
            }
         } else {
            MessageDialog.showErrorCode("w10615");
         }

      }
   }

   /**
    * Picks the paste command for a clip type; cc is the source and dc the destination. A
    * dtSplitState of 0 takes the unsplit path, and an unknown type returns null.
    */
   protected static CellCommand createCommandByType(ClipItem clip, ClipAssistant dc, int type, int dtSplitState, boolean isPasteSpecial, boolean pasteContinue) {
      ClipAssistant cc = (ClipAssistant)clip.getAssistant();
      switch (type) {
         case 0:
            if (dtSplitState == 0) {
               // Types 0 and 8 use the plain range paste only when the paste is neither special
               // nor continued.
               return !isPasteSpecial && !pasteContinue ? PasteCommands.pasteRange(clip, dc) : PasteOperations.pasteCells(clip, dc, isPasteSpecial, pasteContinue, type);
            }

            return PasteOperations.pasteCellsWithType(cc.getSheet().getWorkbook().getSystem(), clip, dc, dtSplitState, isPasteSpecial, pasteContinue, type);
         case 1:
         case 2:
            return dtSplitState == 0 ? CellClipboardOps.buildPasteCommand(clip, dc, isPasteSpecial, pasteContinue, type) : PasteOperations.pasteCellsWithType(cc.getSheet().getWorkbook().getSystem(), clip, dc, dtSplitState, isPasteSpecial, pasteContinue, type);
         case 3:
            return ClipboardPaste.paste(clip, dc, isPasteSpecial, pasteContinue);
         case 4:
            return SheetPaste.paste(cc, dc, pasteContinue);
         case 5:
            return RangeTransfer.copyRange(cc, dc, pasteContinue);
         case 6:
            if (dtSplitState == 0) {
               return PasteOperations.pasteCells(clip, dc, isPasteSpecial, pasteContinue, type);
            }

            return PasteOperations.pasteCellsWithType(cc.getSheet().getWorkbook().getSystem(), clip, dc, dtSplitState, isPasteSpecial, pasteContinue, type);
         case 7:
            return CellSwap.swapValues(cc, dc, pasteContinue);
         case 8:
            if (dtSplitState == 0) {
               return !isPasteSpecial && !pasteContinue ? PasteCommands.pasteRangeWithMode(clip, dc, type, false) : PasteOperations.pasteCells(clip, dc, isPasteSpecial, pasteContinue, type);
            } else {
               return PasteOperations.pasteCellsWithType(cc.getSheet().getWorkbook().getSystem(), clip, dc, dtSplitState, isPasteSpecial, pasteContinue, type);
            }
         default:
            return null;
      }
   }

   /**
    * Publishes the first range as a clip. A cut is marked by busyFlag, and paste-link is allowed
    * only for a single-sheet copy that is not marked no-link.
    */
   private static void storeCopyItem(IWorkbook book, Sheet sheet, Vector v, SheetView view, int action, boolean html) {
      CellRange range = (CellRange)v.elementAt(0);
      ClipItem clip = buildSheetClip(book.getDocument().getSystem(), book.getBinderName(), sheet.getIndex(), view.getViewIndex(), range.getStartRow(), range.getStartCol(), range.getRowCount(), range.getColCount(), -1, 1);
      clip.setCut(busyFlag);
      clip.setCanPasteLink(!((ClipAssistant)clip.getAssistant()).isNoLink() && !((CellRange)clip.getAssistant()).isMultiSheet() && !busyFlag);
      // A nonzero action goes to the system clipboard with a tooltip, plus HTML only when osType
      // is 0 and html is set. Action 0 keeps the clip in pendingItem instead.
      if (action != 0) {
         clip.setDelayFlag(true);
         clip.setTooltip(SheetRangeUtil.getClipboardText(clip));
         if (ThemeManager.osType == 0 && html) {
            clip.setData(ClipItem.HTML_DATAFLAVOR, DocumentIo.formatMessage(0, sheet));
         }

         book.getDocument().getSystem().getClipboard().addClip(book.getDocument().getSystem(), clip);
      } else {
         SheetRangeUtil.pendingItem = clip;
         finishPasteAll(AppSystem.instances);
      }

      view.setPasteRange(new CellRange[]{(CellRange)range.clone()}, true);
      view.setSheetIndex(sheet.getIndex());
      pasteMode = book.getDocument().getSystem().getViewManager().viewType;
   }

   /**
    * Pastes the clip into each given sheet, last to first. A protected sheet without flag 8192
    * gets w11393 and is skipped while the rest continue; the edit is committed even if no sheet
    * was pasted.
    */
   private static CellCommand buildPasteBatch(ClipItem clip, IWorkbook book, int[] indices, SheetView view) {
      CompoundEdit ce = new CompoundEdit();

      for(int i = indices.length - 1; i >= 0; --i) {
         Sheet targetSheet = book.getSheet(indices[i]);
         if (targetSheet.isProtected() && (targetSheet.getProtectionFlags() & 8192L) == 0L) {
            MessageDialog.showErrorCode("w11393");
         } else {
            CellCommand au = pasteObjectFromItem(clip, targetSheet, view);
            ce.add(au);
            targetSheet.addFlags(16777216L);
         }
      }

      ce.commit();
      if (view != null) {
         // The view's undo manager is enabled again once the batch is committed.
         view.getBook().setUndoEnabled(true);
      }

      return ce;
   }

   /**
    * Shared by every paste in the process and never reset here. Each cascaded paste moves one more
    * 10-unit step, so the third cascaded paste shifts objects by 30 in x and in y.
    */
   private static int cascadeCount = 0;

   private static String messageKey = "w10087";


   /**
    * Sizes the solid object from the clip's content style, adds it to the object layer, places it
    * relative to the active cell and returns one compound edit that also records the selection
    * change.
    */
   private static CellCommand getViewSize(ClipItem item, Sheet sheet, SheetView view) {
      ISolidObject solidObject = view.getObjectManager().getSolidObject(15);
      ContentHolder holder = (ContentHolder)solidObject.getDataByPointer();
      ContentData[] contentData = ClipContentReader.readContentData(item, sheet.getObjectStore());
      ContentStyle style = holder.getChartAttr();
      style.setData(contentData);
      solidObject.setSize(style.getWidth(), style.getHeight());
      CompoundEdit edit = new CompoundEdit();
      edit.addEdit(((CellExtension) sheet.getObjectLayer()).addObject(solidObject));
      ISolidObject[] oldSelection = (ISolidObject[])null;
      if (view != null) {
         oldSelection = view.getObjectManager().getSelectedObjects();
         Rectangle bounds = view.getCellBounds(view.getActivePane(), sheet.getActiveRow(), sheet.getActiveColumn(), false);
         // Adds the active cell's corner, so the object keeps its own offset from that cell.
         solidObject.setXY(solidObject.getX() + bounds.x, solidObject.getY() + bounds.y);
         CoordinateUtil.attachToSheet(solidObject, sheet);
         view.getObjectManager().select(solidObject, true, false, true);
         view.getShapeView().setSelectionState(true);
      }

      sheet.getObjectStore().putEntry(49, solidObject.getColumnNumber(), solidObject);
      edit.addEdit(new SelectionChangeCommand(view.getObjectManager(), oldSelection, view.getObjectManager().getSelectedObjects()));
      edit.end();
      return edit;
   }



   public static CellCommand pasteIntoSheets(ClipItem item, IWorkbook workbook, int[] sheetIndexes, SheetView view) {
      CompoundEdit edit = new CompoundEdit();

      // Sheets are walked from the last index to the first, and the compound edit records them in
      // that order.
      for(int index = sheetIndexes.length - 1; index >= 0; --index) {
         Sheet sheet = workbook.getSheet(sheetIndexes[index]);
         edit.addEdit(pasteRootObjects(item, sheet, view));
         sheet.markChanged(16777216L);
      }

      edit.end();
      return edit;
   }

   protected static CellCommand pasteIntoSheetsWithVector(ClipItem item, IWorkbook workbook, Vector ranges, int[] sheetIndexes, SheetView view, boolean pasteData) {
      CompoundEdit edit = new CompoundEdit();

      for(int index = sheetIndexes.length - 1; index >= 0; --index) {
         Sheet sheet = workbook.getSheet(sheetIndexes[index]);
         // Read-only sheets are skipped and add no edit.
         if (!sheet.isReadOnly()) {
            // The active cell is restored after each sheet so every sheet in the loop starts from
            // the same cell.
            int activeRow = workbook.getActiveRow();
            int activeColumn = workbook.getActiveColumn();
            edit.addEdit(pasteByAssistant(item, ranges, sheet, view, pasteData));
            workbook.setActiveRow(activeRow);
            workbook.setActiveColumn(activeColumn);
            sheet.markChanged(16777216L);
         }
      }

      edit.end();
      return edit;
   }

   private static CellCommand pasteRootObjects(ClipItem item, Sheet sheet, SheetView view) {
      int[][][] roots = item.getRoots();

      // Returns null, not an empty edit, when the clip has no root objects.
      if (roots != null && roots.length != 0) {
         int length = roots.length;        // 粘贴的根对象
         int[] indexes = (int[])null;
         Rectangle bounds = new Rectangle(0, 0, 0, 0);
         ISolidObject[] oldSelection = (ISolidObject[])null;
         CommentMediator manager = view != null ? view.getObjectManager() : null;

         if (view != null) {                                     // 边界计算
            oldSelection = manager.getSelectedObjects();
            bounds = view.getCellBounds(0, view.getCurrentRow(), view.getCurrentColumn(), false);
         }

         // Objects cascade when the drawing pane is selected. Otherwise they are aligned to the
         // current cell's corner.
         boolean cascade = view != null && view.getShapeView().isSelected();
         CompoundEdit edit = new CompoundEdit();
         // Declared outside the root loop, so cascadeCount rises at most once per call and every
         // object across all roots gets the same cascade step.
         boolean offsetDone = false;            // 粘贴多个对象时避免重复递增偏移
         CellRecord[] textObjectNodes = item.getTextObjectNodes();
         int textIndex = 0;    // 文本对象编号索引
         boolean needsEdit = false;            // 需要进入编辑状态的标记

         for(int rootIndex = 0; rootIndex < length; ++rootIndex) {
            int[][] entries = roots[rootIndex];
            int entryCount = entries.length;
            ISolidObject[] sourceObjects = new ISolidObject[entryCount];
            ISolidObject[] pastedObjects = new ISolidObject[entryCount];
            int pastedCount = 0;
            // Cascade is only true when a view exists, so manager is non-null throughout this
            // branch.
            if (cascade) {
               if (view != null) {
                  ISolidObject[] selectedObjects = manager.getSelectedObjects();

                  for(int index = selectedObjects.length - 1; index >= 0; --index) {                // 取消之前选中对象的状态
                     selectedObjects[index].setSelected(manager.getView(), false);
                     if (selectedObjects[index].getObjectType() == 3 && selectedObjects[index].getDataByPointer() instanceof ChartContent) {
                        ((ChartContent)selectedObjects[index].getDataByPointer()).getChartControl().setSelectedIndex(-1);
                     }
                  }
               }

               for(int index = 0; index < entryCount; ++index) {     // 实现粘贴操作：从剪贴板数据创建新的Shape对象到目标位置
                  int[] entry = entries[index];
                  // An entry is pasted only when its masked flag bits equal that exact pattern and
                  // the sheet is unprotected or allows 0x2000. Skipped entries take no slot in
                  // sourceObjects or pastedObjects.
                  if ((entry[1] & 0x1b0000) == 1769472 && (!sheet.isProtected() || (sheet.getProtectionFlags() & 0x2000) != 0)) {
                     if (!offsetDone) {
                        ++cascadeCount;
                     }
                     // The source is stored at the same index as its copy, because copyConnections
                     // and pasteLinks pair objects by position.
                     sourceObjects[pastedCount] = (ISolidObject)item.getRootObject(entry[2], entry[0], entry[3], entry[4]);

                     // 复制对象并取得新对象的指针
                     int pointer = CellOps.copyObject(item.getDataBinder().getEntry(entry[2]), entry[3], entry[4], sheet.getObjectStore(), entry[3], -1, 536870912);
                     // The move delta is the current cell corner minus the copy's position plus
                     // the cascade step. With the cell at (100,40), the copy at (20,20) and
                     // cascadeCount 2, the delta is (100,40) and the copy ends up at (120,60).
                     pastedObjects[pastedCount++] = (ISolidObject)sheet.getObjectStore().getObject(49, pointer);

                     // 按层叠偏移移动新对象
                     edit.addEdit((CellCommand)((CellExtension) sheet.getObjectLayer()).call(15, new float[]{pointer, bounds.x - pastedObjects[pastedCount - 1].getX() + cascadeCount * 10, bounds.y - pastedObjects[pastedCount - 1].getY() + cascadeCount * 10}));
                     ISolidObject object = (ISolidObject)sheet.getObjectStore().getObject(49, pointer);
                     // getColumnNumber is later read back as this object's store pointer, for
                     // example in the layer move calls.
                     object.setColumnNumber(pointer);

                     SolidContentInterface content = object.getDataByPointer();
                     if (content != null && content instanceof ISolidContentEvent) {
                        ((ISolidContentEvent)content).addStateChangeListener(manager);
                     }

                     if (content != null && content instanceof ContentHolder && ((ContentHolder)content).getChartAttr().isEditable()) {
                        needsEdit = true;
                     }

                     if (content != null && content instanceof ContentSource) {
                        CellRecord textNode = null;
                        // Text nodes are handed out in paste order across all roots. textIndex
                        // only moves past non-null slots, and an object gets a null node once the
                        // nodes run out.
                        if (textObjectNodes != null && textIndex < textObjectNodes.length && textObjectNodes[textIndex] != null) {
                           textNode = textObjectNodes[textIndex++];
                        }

                        edit.addEdit(SheetRangeUtil.pasteTextContent((ContentSource)content,
                                                                textNode,
                                                                object,
                                                                false,
                                                                view));
                        if (view != null) {
                           edit.addEdit(new ObjectTextPasteStep(object,
                                                           (ContentSource)content,
                                                           manager));
                        }
                     } else if (object instanceof GroupShape) {
                        ISolidObject[] children = ((GroupShape)object).getObjects();

                        for(int childIndex = 0; childIndex < children.length; ++childIndex) {
                           SolidContentInterface childContent = children[childIndex].getDataByPointer();
                           if (childContent != null && childContent instanceof ContentSource) {
                              CellRecord textNode = null;
                              if (textObjectNodes != null && textIndex < textObjectNodes.length && textObjectNodes[textIndex] != null) {
                                 textNode = textObjectNodes[textIndex++];
                              }

                              edit.addEdit(SheetRangeUtil.pasteTextContent((ContentSource)childContent, textNode, children[childIndex], false, view));
                              if (view != null) {
                                 edit.addEdit(new ObjectTextPasteStep(children[childIndex], (ContentSource)childContent, manager));
                              }
                           }
                        }
                     }

                     pastedObjects[pastedCount - 1].setSelected(manager.getView(), true);
                     pastedObjects[pastedCount - 1].clearOrganizeInfo();
                     offsetDone = true;
                  }
               }
            } else {             // 按目标单元格位置粘贴
               for(int index = 0; index < entryCount; ++index) {
                  int[] entry = entries[index];
                  if ((entry[1] & 0x1b0000) == 1769472 && (!sheet.isProtected() || (sheet.getProtectionFlags() & 0x2000) != 0)) {
                     sourceObjects[pastedCount] = (ISolidObject)item.getRootObject(entry[2], entry[0], entry[3], entry[4]);
                     int pointer = CellOps.copyObject(item.getDataBinder().getEntry(entry[2]), entry[3], entry[4], sheet.getObjectStore(), entry[3], -1, 536870912);
                     ISolidObject object = (ISolidObject)sheet.getObjectStore().getObject(49, pointer);
                     object.setColumnNumber(pointer);

                     SolidContentInterface content = object.getDataByPointer();
                     if (content != null && content instanceof ISolidContentEvent && manager != null) {
                        ((ISolidContentEvent)content).addStateChangeListener(manager);
                     }

                     if (content != null && content instanceof ContentHolder && ((ContentHolder)content).getChartAttr().isEditable()) {
                        needsEdit = true;
                     }

                     if (content != null && content instanceof ContentSource) {
                        CellRecord textNode = null;
                        if (textObjectNodes != null && textIndex < textObjectNodes.length && textObjectNodes[textIndex] != null) {
                           textNode = textObjectNodes[textIndex++];
                        }

                        edit.addEdit(SheetRangeUtil.pasteTextContent((ContentSource)content, textNode, object, false, view));
                     } else if (object instanceof GroupShape) {
                        ISolidObject[] children = ((GroupShape)object).getObjects();

                        // Children are visited last to first here, unlike the cascade branch, so
                        // group children receive text nodes in reverse child order.
                        for(int childIndex = children.length - 1; childIndex >= 0; --childIndex) {
                           if (children[childIndex].getDataByPointer() instanceof ContentSource) {
                              CellRecord textNode = null;
                              if (textObjectNodes != null && textIndex < textObjectNodes.length && textObjectNodes[textIndex] != null) {
                                 textNode = textObjectNodes[textIndex++];
                              }

                              edit.addEdit(SheetRangeUtil.pasteTextContent((ContentSource)children[childIndex].getDataByPointer(),
                                                                      textNode,
                                                                      children[childIndex],
                                                                      false,
                                                                      view));
                           }
                        }
                     }

                     // The position is read from the layer copy, and the delta puts its top-left
                     // on the current cell with no cascade step. With the cell at (100,40) and the
                     // object at (20,20), the delta is (80,20).
                     ISolidObject layerObject = ((CellExtension) sheet.getObjectLayer()).getObjectByColumn(pointer);

                     edit.addEdit((CellCommand)((CellExtension) sheet.getObjectLayer()).call(15, new float[]{pointer, bounds.x - layerObject.getX(), bounds.y - layerObject.getY()}));
                     pastedObjects[pastedCount++] = (ISolidObject)sheet.getObjectStore().getObject(49, pointer);
                     pastedObjects[pastedCount - 1].setSelected(manager.getView(), true);
                     pastedObjects[pastedCount - 1].clearOrganizeInfo();
                  }
               }
            }

            // Trimming to pastedCount keeps null tails out of both arrays while source and copy
            // still share each index.
            if (pastedCount > 0) {
               ISolidObject[] sources = new ISolidObject[pastedCount];
               ISolidObject[] copies = new ISolidObject[pastedCount];
               System.arraycopy(sourceObjects, 0, sources, 0, pastedCount);
               System.arraycopy(pastedObjects, 0, copies, 0, pastedCount);
               CoordinateUtil.pairObjects(sources, copies);
               edit.addEdit(ObjectLinker.copyLinks(item, sources, copies, sheet.getObjectStore()));
               AppLookup.getInstance().replaceObjects(sources, copies);
               if (copies[0] != null && manager != null) {
                  manager.synchronizeState(copies);
                  manager.getModel().fireStateChangeEvent(ChangeEventFactory.create(manager.getView(), copies, true));
               }
            }
         }

         if (view != null) {
            view.getShapeView().setSelectionState(true);
            view.repaint();
            view.getShapeView().requestFocus();
         }

         edit.addEdit(new SelectionChangeCommand(manager, oldSelection, manager.getSelectedObjects()));
         // Editing starts only after object mode and focus are set, and only if some pasted
         // content has an editable style.
         if (view != null && needsEdit) {
            view.getShapeView().beginEdit();
         }

         sheet.markChanged(536870912L);
         edit.end();
         return edit;
      }
      return null;
   }

   private static CellCommand pasteByAssistant(ClipItem item, Vector ranges, Sheet sheet, SheetView view, boolean pasteData) {
      CellRecord assistant = item.getAssistant();
      CompoundEdit edit = new CompoundEdit();
      boolean cascade = view != null && view.getShapeView().isSelected();
      float offsetX = 0.0F;
      float offsetY = 0.0F;
      // Only the first range's start cell is used as the anchor, so ranges must not be empty.
      CellRange range = (CellRange)ranges.get(0);
      int row = range.getStartRow();
      int column = range.getStartColumn();

      if (assistant.hasFlag(0)) {
         // A protected sheet without 0x2000 shows an error and returns null before anything is
         // copied.
         if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
            MessageDialog.showErrorCode("w11393");
            return null;
         }
         if (sheet.getWorkbook().isLocked() || sheet.getWorkbook().isReadOnly()) {
            warnOnce(messageKey);
            return null;
         }

         // The origin is read before copying, so the offset maps the clip's origin onto the
         // current cell.
         float[] origin = SheetRangeUtil.getOrigin(item);
         ISolidObject[][] copied = SheetRangeUtil.copyObjects(item, sheet.getObjectStore(), edit);
         if (copied == null) {
            return null;
         }
         ISolidObject[] objects = copied[1];
         Rectangle bounds = new Rectangle(0, 0, 0, 0);
         if (view != null) {
            bounds = view.getCellBounds(0, view.getCurrentRow(), view.getCurrentColumn(), false);
         }

         boolean offsetDone = false;
         boolean synchronize = true;
         ISolidObject[] oldSelection = (ISolidObject[])null;
         if (view != null) {
            oldSelection = view.getObjectManager().getSelectedObjects();
            view.getObjectManager().deSelectAll();
         }

         if (objects != null) {
            for(int index = 0; index < objects.length; ++index) {
               if (objects[index].isMasterHolder()) {
                  objects[index].setIsMasterHolder(false);
                  CoordinateUtil.resetMasterHolder(objects[index]);
               }

               if (objects[index] != null && objects[index].getObjectType() == 8) {
                  // At or above this sheet id, a type-8 object is rendered to an image and its
                  // data and shape entries are released. It is then pasted as an encoded string,
                  // so it never reaches the layer.
                  if (sheet.getSheetId() >= 465537) {
                     Image image = ImageUtils.toImage(new ISolidObject[]{objects[index]}, true);
                     sheet.getObjectStore().removeEntry(48, objects[index].getDataPointer());
                     sheet.getObjectStore().removeEntry(26, objects[index].getShapePointer());
                     edit.addEdit(insertString(ImageCodec.encode(image), sheet, view, false));
                     synchronize = false;
                     continue;
                  }
                  MacroComponent macro = (MacroComponent)objects[index].getDataByPointer();
                  macro.pasteClear(sheet.getObjectStore(), objects[index]);
                  macro.setParent(sheet);
               }

               SolidContentInterface content = objects[index].getDataByPointer();
               // 对象不能直接粘贴时由替换结果代替
               CellCommand replacement = replaceWithBitmap(copied[0][index], objects[index], sheet, view);
               // A replaced object's slot is nulled, so later link pasting and selection skip it.
               if (replacement != null) {
                  edit.addEdit(replacement);
                  objects[index] = null;
                  synchronize = false;
               } else if (objects[index].getObjectType() != 5 && objects[index].getObjectType() != 6) {
                  // In picture-in-cell mode, pictures other than type 14 go into cells one row
                  // apart from the anchor. Three pictures pasted from B2 fill B2, B3 and B4.
                  if (content instanceof SolidPictureContent && SheetRangeUtil.isPictureInCellMode(sheet.getDocument().getFrame()) && objects[index].getObjectType() != 14) {
                     PictureInsertHelper.applyPictureCellFormat(sheet, row, column, sheet.getDocument().getSystem().getOptions().getPictureInsertMode() == 1);
                     edit.addEdit(sheet.putCellObject(row++, column, 1, 1, content, 5));
                  } else {
                     if (sheet.getSheetId() >= 465537) {
                        objects[index].setHyperLinkByPointer(null);
                     }

                     objects[index].setCellPosition(0);
                     if (cascade) {
                        if (!offsetDone) {
                           ++cascadeCount;
                        }

                        // In cascade mode the copy moves only by the cascade step from its copied
                        // position.
                        edit.addEdit((CellCommand)((CellExtension) sheet.getObjectLayer()).call(15, new float[]{objects[index].getColumnNumber(), cascadeCount * 10, cascadeCount * 10}));
                     } else {
                        // The offset comes from the first moved object and is reused for the rest,
                        // which keeps their relative layout. With an origin of (30,50) and the
                        // cell at (200,100), every object moves by (170,50).
                        if (!offsetDone) {
                           offsetX = bounds.x - origin[0];
                           offsetY = bounds.y - origin[1];
                        }

                        edit.addEdit((CellCommand)((CellExtension) sheet.getObjectLayer()).call(15, new float[]{objects[index].getColumnNumber(), offsetX, offsetY}));
                     }

                     // Charts get their first element selected instead of the object itself.
                     if (objects[index].getObjectType() == 3) {
                        if (objects[index].getDataByPointer() instanceof ChartContent) {
                           ((ChartContent)objects[index].getDataByPointer()).getChartControl().setSelectedIndex(0);
                        }
                     } else if (view != null) {
                        objects[index].setSelected(view.getShapeView(), true);
                     }

                     offsetDone = true;
                  }
               } else {
                  // Types 5 and 6 are removed from the store. Embedded media is re-added as a
                  // cloned cell object on the next row.
                  if (content instanceof EmbeddedMediaObject) {
                     edit.addEdit(sheet.putCellObject(row++, column, 1, 1, ((EmbeddedMediaObject)content).clone(), 5));
                  }

                  CellOps.removeObject(sheet.getObjectStore(), 49, objects[index].getColumnNumber(), 0);
                  objects[index] = null;
                  synchronize = false;
               }
            }
         }

         // objects keeps its nulls and its length, so it stays index-aligned with copied[0].
         edit.addEdit(ObjectLinker.copyLinks(item, copied[0], objects, sheet.getObjectStore()));
         // The view is refreshed only if at least one object was moved as a shape.
         if (view != null && offsetDone) {
            view.refreshView();
            view.getShapeView().requestFocus();
            view.getObjectManager().getModel().fireStateChangeEvent(ChangeEventFactory.create(view.getObjectManager().getView(), objects, true));
            edit.addEdit(new SelectionChangeCommand(view.getObjectManager(), oldSelection, objects));
            view.getShapeView().setSelectionState(true);
         }

         // Synchronizing is skipped whenever any object was replaced, converted or removed.
         if (synchronize) {
            view.getObjectManager().synchronizeState(objects);
         }
      } else if (assistant.hasFlag(7)) {
         ClipItem embeddedItem = SheetRangeUtil.getEmbeddedItem(item);
         // Source type 1 pastes cells and restores the active cell afterward. Type 5 pastes a
         // single range.
         if (embeddedItem.getSourceObjectType() == 1) {
            IWorkbook workbook = sheet.getWorkbook();
            int activeRow = workbook.getActiveRow();
            int activeColumn = workbook.getActiveColumn();
            if (pasteData) {
               edit.addEdit(pasteDataRoots(sheet, ranges, embeddedItem));
            } else {
               edit.addEdit(createPasteOperation(sheet, ranges, embeddedItem, view));
            }

            workbook.setActiveRow(activeRow);
            workbook.setActiveColumn(activeColumn);
         } else if (embeddedItem.getSourceObjectType() == 5) {
            edit.addEdit(pasteSingleRange(sheet, ranges, embeddedItem, view));
         }
      } else if (assistant.hasFlag(8) || assistant.hasFlag(10) || assistant.hasFlag(11)) {
         if (assistant.hasFlag(9)) {
            String text = (String)item.getData(ClipItem.TEXT_DATAFLAVOR);
            // Null or empty text adds nothing.
            if (text != null && text.length() != 0) {
               int[] sheetIds = new int[]{sheet.getSheetId()};
               edit.addEdit(pasteTextIntoCells(text, item, sheet.getWorkbook(), sheet, sheetIds, ranges, false, view));
            }
         } else {
            // A failure while reading the transfer data is ignored and leaves the edit without an
            // insert. Data of any other type adds a null edit.
            try {
               Object transferData = item.getTransferData(ClipItem.IMAGE_DATAFLAVOR);
               CellCommand insertEdit = null;
               if (transferData instanceof Image) {
                  insertEdit = insertImage((Image)transferData, sheet, view, false);
               } else if (transferData instanceof String) {
                  insertEdit = insertString((String)transferData, sheet, view, false);
               } else if (transferData instanceof File) {
                  insertEdit = insertImageFile((File)transferData, sheet, view, false);
               }

               edit.addEdit(insertEdit);
            } catch (Exception e) {
            }
         }
      }

      edit.end();
      // Organize info is cleared and connectors are updated for every object on the layer, not
      // only the pasted ones.
      ISolidObject[] objects = (ISolidObject[])((CellExtension) sheet.getObjectLayer()).call(8, null);
      if (objects != null) {
         for(int index = 0; index < objects.length; ++index) {
            objects[index].clearOrganizeInfo();
         }
      }

      ShapeUtils.updateConnectorPathsEx(objects, true);
      // The name box shows a name only when the layer holds exactly one object.
      if (objects != null && objects.length == 1) {
         ((FormulaBar) sheet.getDocument().getSystem().selectionCache).editorCombo.setText(SelectionUtil.getObjectName(objects[0]));
      } else {
         ((FormulaBar) sheet.getDocument().getSystem().selectionCache).editorCombo.setText("");
      }

      if (view != null) {
         view.getObjectManager().getModel().fireStateChangeEvent(ChangeEventFactory.create(view.getObjectManager().getView(), objects, true));
      }

      sheet.markChanged(536870912L);
      return edit;
   }

   protected static CellCommand pasteSheetsReversed(IWorkbook workbook, int[] sheetIndexes, Vector ranges, ClipItem item, SheetView view) {
      CompoundEdit edit = new CompoundEdit();
      int length = sheetIndexes.length;
      // Walks the sheets from last to first and skips read-only ones.
      while (--length >= 0) {
         Sheet sheet = workbook.getSheet(sheetIndexes[length]);
         if (sheet.isReadOnly()) {
            continue;
         }
         edit.addEdit(pasteSingleRange(sheet, ranges, item, view));
      }

      edit.end();
      return edit;
   }

    /**
     * 追加粘贴时累计写入的行数。
     */
    private static int accumulatedWidth;

    /**
     * 追加粘贴时记录的最大列数。
     */
    private static int cursorState;

    /**
     * 单区域粘贴。
     *
     * <p>目标区域不止一个时提示错误并返回 {@code null}；满足条件时把剪贴板内容作为图形粘贴，
     * 否则把单元格数据连同格式写入目标区域。</p>
     *
     * @param sheet   目标工作表
     * @param ranges  目标范围（必须只有 1 个）
     * @param item    剪贴板项
     * @param view    目标视图，可为 {@code null}
     * @return 撤销命令，出错时返回 {@code null}
     */
    private static CellCommand pasteSingleRange(Sheet sheet, Vector ranges, ClipItem item, SheetView view) {
        if (ranges.size() != 1) {
            MessageDialog.showErrorCode("w10011");
            return null;
        } else if (item == null) {
            return null;
        } else if ((!sheet.getDocument().isOptionSet(16384) || view == null || view.getShapeMediator().getSelectedObjects() == null || item.isCopyAutoShape() || item.getShapeType() == 9) && (!sheet.isProtected() || item.isCopyAutoShape())) {
            CellRange range = (CellRange)ranges.get(0);
            int startRow = range.getStartRow();
            int startColumn = range.getStartColumn();

            int[][][] roots = item.getRoots();
            if (roots == null) {
                return null;
            } else {
                int[] root = roots[0][0];
                if (root == null) {
                    return null;
                } else {
                    int endRow = startRow + root[5];
                    int endColumn = startColumn + root[6];
                    CompoundEdit edit = new CompoundEdit();
                    if (root[1] == 2818048) {
                        Sheet source = (Sheet)item.getDataBinder().getObject(root[2]);
                        Vector mergedRanges = source.getMergedRanges();
                        CellContentSnapshot[][] snapshots = new CellContentSnapshot[root[5] - root[3] + 1][root[6] - root[4] + 1];
                        StyleData sheetFormat = buildCellFormat(source);
                        int sheetStyleIndex = source.getStyleIndex();
                        if (sheetStyleIndex != -1) {
                            sheetStyleIndex = AttrStore.copyAttribute(item.getDataBinder().getAttrStore(), sheet.getDocument().getAttrStore(), 268435484, sheetStyleIndex, 0);
                        }

                        CellStyle sheetStyle = sheet.getBook().getStyleTable().getStyle(sheetStyleIndex);

                        for(int row = root[3]; row <= root[5]; ++row) {
                            for(int column = root[4]; column <= root[6]; ++column) {
                                CellContentSnapshot snapshot = new CellContentSnapshot();
                                snapshots[row][column] = snapshot;
                                Object cellSource = getCellSource(source, row, column);
                                boolean firstColumn = column == root[4];
                                boolean lastColumn = column == root[6];
                                boolean firstRow = row == root[3];
                                boolean lastRow = row == root[5];
                                int cellStyleIndex = source.getStyleIndex(row, column);
                                if (cellStyleIndex != -1) {
                                    cellStyleIndex = AttrStore.copyAttribute(item.getDataBinder().getAttrStore(), sheet.getDocument().getAttrStore(), 268435484, cellStyleIndex, 0);
                                }

                                CellStyle cellStyle = sheet.getBook().getStyleTable().getStyle(cellStyleIndex);
                                CellStyle combined;
                                if (cellStyle == null) {
                                    combined = null;
                                } else {
                                    combined = (CellStyle)cellStyle.clone();
                                }

                                if (sheetStyle != null) {
                                    CellStyle base = (CellStyle)sheetStyle.clone();
                                    if (combined != null) {
                                        base.merge(combined);
                                    }

                                    combined = base;
                                }

                                CellStyle result = SheetRangeUtil.mergeEdgeBorders(combined, sheetFormat, firstColumn, lastColumn, firstRow, lastRow);
                                snapshot.setFormat(result);
                                if (result != null && result.merged) {
                                    int[] span = SheetRangeUtil.getMergeSpan(mergedRanges, row, column);
                                    if (span[0] != 1 || span[1] != 1) {
                                        snapshot.setRowSpan(span[0]);
                                        snapshot.setColumnSpan(span[1]);
                                    }
                                }

                                if (cellSource instanceof SharedFormula) {
                                    SheetRangeUtil.copyFormula(sheet, item, source, (SharedFormula)cellSource, snapshot);
                                }
                            }
                        }

                        SheetRangeUtil.adjustBorders(snapshots, sheet.getDocument().getAttrStore());
                        int[] extent = SheetRangeUtil.getExtent(snapshots);
                        endRow = startRow + extent[0] - 1;
                        endColumn = startColumn + extent[1] - 1;
                        String check = SheetRangeUtil.checkPasteRange(sheet, startRow, startColumn, endRow, endColumn);
                        if (!"CORRECT".equals(check)) {
                            if (!"w20060".equals(check)) {
                                MessageDialog.showErrorCode(check);
                                return null;
                            }

                            if (MessageDialog.showErrorCode(check) == 2) {
                                return null;
                            }
                        }

                        if (SheetOps.checkTableCells(sheet, startRow, startColumn, endRow - startRow + 1, endColumn - startColumn + 1) == 2) {
                            return null;
                        }

                        // 截断到工作表的最后一行 / 最后一列
                        if (endRow > 1048575) {
                            endRow = 1048575;
                        }

                        if (endColumn > 16383) {
                            endColumn = 16383;
                        }

                        edit.addEdit(new CellChangeRecord(sheet, startRow, startColumn, endRow, endColumn, 1));
                        edit.addEdit(DoorCheck.getConflictView(sheet.getWorkbook()));
                        edit.addEdit(RangeEditor.clearRange(sheet, startRow, startColumn, endRow, endColumn, false));
                        int lastRow = SheetRangeUtil.writeCells(sheet, startRow, startColumn, snapshots, edit)[0];
                        edit.addEdit(sheet.fitRowHeights(startRow, lastRow, true, 5));
                    }

                    CellCommand objectCommand = pasteClipItems(sheet, item, view);
                    edit.addEdit(objectCommand);
                    if (view != null) {
                        accumulatedWidth = appendMode ? accumulatedWidth + endRow - startRow + 1 : 0;
                        cursorState = appendMode ? (cursorState < endColumn - startColumn + 1 ? endColumn - startColumn + 1 : cursorState) : 0;
                        if (!appendMode) {
                            Vector selection = new Vector();
                            CellRange pasted = new CellRange(startRow, startColumn, endRow, endColumn);
                            selection.add(pasted);
                            view.setSelection(selection);
                        }

                        LinkOps.refreshLinksInRect(startRow, startColumn, endRow - startRow + 1, endColumn - startColumn + 1, sheet);
                        Recalc.fillRange(sheet.getWorkbook(), sheet, startRow, startColumn, endRow, endColumn);
                        sheet.markChanged(16777216L);
                    }

                    edit.end();
                    return edit;
                }
            }
        } else {
            return SheetRangeUtil.pasteAsObjects(sheet, view.getShapeView(), item);
        }
    }

    protected static Object getCellSource(Sheet sheet, int row, int column){
        int index = sheet.getAttributeIndex(row, column, 32708);
        return index == -1 ? null : sheet.getChangeLog().getObject(23, index);
    }

    protected static CellCommand pasteAll(IWorkbook book, int[] sheetIndexes, Vector ranges, ClipItem item) {
        CompoundEdit edit = new CompoundEdit();
        for(int index = sheetIndexes.length; --index >= 0;) {
            Sheet sheet = book.getSheet(sheetIndexes[index]);
            CellCommand command = pasteDataRoots(sheet, ranges, item);
            edit.addEdit(command);
        }
        edit.end();
        return edit;
    }

    protected static StyleData buildCellFormat(Sheet sheet) {
        StyleData format = new StyleData();
        CellStyle style = sheet.getDocument().getBook().getStyleTable().getStyle(sheet.getStyleIndex());
        ChangeLog changeLog = sheet.getChangeLog();
        if (style != null) {
            format.topStyle = style.topStyle;
            format.topColor = style.topColor;
            format.topWidth = style.topWidth;
            format.bottomStyle = style.bottomStyle;
            format.bottomColor = style.bottomColor;
            format.bottomWidth = style.bottomWidth;
            format.leftStyle = style.leftStyle;
            format.leftColor = style.leftColor;
            format.leftWidth = style.leftWidth;
            format.rightStyle = style.rightStyle;
            format.rightColor = style.rightColor;
            format.rightWidth = style.rightWidth;
            format.innerHorizontalStyle = style.innerHorizontalStyle;
            format.innerHorizontalColor = style.innerHorizontalColor;
            format.innerHorizontalWidth = style.innerHorizontalWidth;
            format.innerVerticalStyle = style.innerVerticalStyle;
            format.innerVerticalColor = style.innerVerticalColor;
            format.innerVerticalWidth = style.innerVerticalWidth;
            Object downStyle = changeLog.getValue(203, 18);
            Object downColor = changeLog.getValue(203, 19);
            Object downWidth = changeLog.getValue(203, 20);
            Object upStyle = changeLog.getValue(203, 21);
            Object upColor = changeLog.getValue(203, 22);
            Object upWidth = changeLog.getValue(203, 23);
            format.diagonalDownStyle = downStyle != null ? (Integer)downStyle : -1;
            format.diagonalDownColor = downColor != null ? new java.awt.Color((Integer)downColor) : null;
            format.diagonalDownWidth = downWidth != null ? (Float)downWidth : 0.5F;
            format.diagonalUpStyle = upStyle != null ? (Integer)upStyle : -1;
            format.diagonalUpColor = upColor != null ? new java.awt.Color((Integer)upColor) : null;
            format.diagonalUpWidth = upWidth != null ? (Float)upWidth : 0.5F;
        } else {
            format.topStyle = 0;
            format.topColor = null;
            format.topWidth = 0.5F;
            format.bottomStyle = 0;
            format.bottomColor = null;
            format.bottomWidth = 0.5F;
            format.leftStyle = 0;
            format.leftColor = null;
            format.leftWidth = 0.5F;
            format.rightStyle = 0;
            format.rightColor = null;
            format.rightWidth = 0.5F;
            format.innerHorizontalStyle = -1;
            format.innerVerticalStyle = -1;
            format.diagonalDownStyle = 0;
            format.diagonalDownColor = null;
            format.diagonalDownWidth = 0.5F;
            format.diagonalUpStyle = 0;
            format.diagonalUpColor = null;
            format.diagonalUpWidth = 0.5F;
        }
        return format;
    }

    private static CellCommand pasteDataRoots(Sheet sheet, Vector targetRanges, ClipItem clipItem) {
        if (clipItem == null) return null;
        int[][][] roots = clipItem.getRoots();
        if (roots == null) return null;

        Vector elements = new Vector();
        int rowCount = 0;
        int prevIdx = 0;
        int length = roots.length;
        int[] prevPos = null;
        long rowOffset = 0;
        int rowIndex = 0;
        int maxCols = 0;
        int currentCols = 1;

        CalcContext ctx = SheetUtil.getSheetInfo(sheet);
        HyperlinkRecord hyperlink = null;

        for (int i = 0; i < length; i++) {
            int[][] row = roots[i];
            if (row != null) {
                boolean flag = false;
                for (int[] cell : row) {
                    if (cell[1] == 4259840) {
                        if (flag) { flag = false; elements.remove(prevIdx); rowIndex--; rowCount--; }
                        rowIndex++;
                        if (maxCols < currentCols) maxCols = currentCols;
                        currentCols = 1;
                        TextRoot tr = (TextRoot)clipItem.getRootObject(cell[2], cell[0], cell[3], cell[4]);
                        long pos;
                        if (rowCount != 0) {
                            pos = tr.getOffset(ctx) - rowOffset;
                            prevIdx = elements.size();
                            elements.add(TextExtractor.createRowStart(ctx, null, pos, pos + 1L));
                        } else {
                            rowOffset = tr.getOffset(ctx);
                            pos = tr.getOffset(ctx) - rowOffset;
                            prevIdx = elements.size();
                            elements.add(TextExtractor.createRowStart(ctx, null, pos, pos + 1L));
                        }
                        rowCount++;
                    } else if (cell[1] == 4325376) {
                        TextRun r = (TextRun)clipItem.getRootObject(cell[2], cell[0], cell[3], cell[4]);
                        HyperlinkRecord hl = SheetRangeUtil.findHyperlink(r, clipItem.getDataBinder().getChangeLog(cell[2]), sheet);
                        if (hyperlink != null && hl != null) hyperlink = null;
                        else if (hl != null) hyperlink = hl;

                        char ch = r.getText().charAt(0);
                        if (ch == '\b' || ch == '\u0007' || ch == '\u0001') {
                            flag = false;
                            short[] attrCodes = new short[0];
                            char[] newLine = new char[1];
                            newLine[0] = '\n';
                            currentCols++;
                            elements.add(new TextRun(sheet.getDocument().getAttrStore().addAttributes(attrCodes, 268435470), newLine, null, ctx));
                        } else if (SheetRangeUtil.isHiddenText(r) || SheetRangeUtil.isFilteredText(r, clipItem.getDataBinder().getAttrStore(), (CellRecord)((ClipAssistant) clipItem.getAssistant()).query(34, Short.valueOf((short)0)))) {
                            flag = true;
                            continue;
                        } else {
                            flag = false;
                            TextRun run = (TextRun)r.copyTo(clipItem.getDataBinder().getObject(cell[2]), -1, sheet, -1, 0, SheetRangeUtil.attrCodes);
                            currentCols++;
                            elements.add(run);
                        }
                    }
                }
            }
            if (maxCols < currentCols) maxCols = currentCols;
        }

        if (elements != null && elements.size() > 0 && !(elements.lastElement() instanceof TextRoot)) {
            short[] attrCodes = new short[0];
            char[] newLine = new char[1];
            newLine[0] = '\n';
            maxCols++;
            elements.add(new TextRun(sheet.getDocument().getAttrStore().addAttributes(attrCodes, 268435470), newLine, null, ctx));
        }

        SharedFormula sf;
        if (rowCount != 0) {
            CellText[][] grid = new CellText[rowIndex][maxCols];
            int size = elements.size();
            rowIndex = -1;
            int col = 0;
            for (int j = 0; j < size; j++) {
                CellText t = (CellText)elements.get(j);
                if (t instanceof TextRoot) {
                    rowIndex++;
                    col = 0;
                    grid[rowIndex][col] = t;
                } else if (t instanceof TextRun) {
                    col++;
                    grid[rowIndex][col] = t;
                }
            }
            if (grid[rowIndex][1] == null) {
                CellText[][] resized = new CellText[rowIndex][col];
                System.arraycopy(grid, 0, resized, 0, rowIndex);
                grid = resized;
            }
            sf = TextExtractor.createGroup(7, ctx, ctx.getDefaultStyle(), grid);
            FormulaOps.attach(ctx, sf, sf.getStartOffset(ctx));
        } else {
            sf = CellHelper.createGroupFromItems(sheet, (TextRun[])elements.toArray(new TextRun[0]));
            FormulaOps.attach(ctx, sf, sf.getStartOffset(ctx));
        }

        CompoundEdit compoundEdit = new CompoundEdit();
        CellText info = SheetRangeUtil.getFirstText(sf);
        AttrStore attrStore = sheet.getDocument().getAttrStore();
        int textAttrIndex = attrStore.addAttributes(attrStore.getAttributes(268435470, info.getStyleIndex()), 268435470);
        int rangeCount = targetRanges.size();

        for (int k = 0; k < rangeCount; k++) {
            CellRange range = (CellRange)targetRanges.get(k);
            for (int r = range.getStartRow(); r <= range.getEndRow(); r++) {
                for (int cIdx = range.getStartColumn(); cIdx <= range.getEndColumn(); cIdx++) {
                    compoundEdit.addEdit(new CellChangeRecord(sheet, r, cIdx, r, cIdx, 1));
                    CellStyle style = sheet.getCellStyle(r, cIdx);
                    if (style != null) {
                        style = (CellStyle)style.clone();
                        style.clearFont();
                    }
                    int styleIdx = sheet.getBook().getStyleTable().indexOf(style);
                    int newStyleIdx = ((AttributeTable)sheet.getBook().getStyleTable()).mergeAttributes(styleIdx, textAttrIndex);
                    compoundEdit.addEdit(sheet.setCellStyle(r, cIdx, sheet.getBook().getStyleTable().getStyle(newStyleIdx), 1029));
                    compoundEdit.addEdit(sheet.setCellValue(r, cIdx, 1, 1, sf, 5));
                    if (rowIndex > 0) {
                        compoundEdit.addEdit(StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, r, cIdx, r, cIdx, new CellStyle(sheet), 1029));
                    }
                    if (hyperlink != null) {
                        sheet.setHyperlink(r, cIdx, hyperlink, 1);
                        compoundEdit.addEdit(CellFormatActions.applyHyperlinkStyle(sheet, r, cIdx, r, cIdx, true, 5));
                    }
                }
            }
            compoundEdit.addEdit(sheet.fitRowHeights(range.getStartRow(), range.getEndRow(), true, 5));
            sheet.addFlags(16777216L);
        }
        compoundEdit.end();
        return compoundEdit;
    }

    protected static CellCommand pasteMultiple(IWorkbook book, int[] sheetIndexes, Vector ranges, ClipItem item, SheetView view) {
        int activeSheet = book.getActiveSheetIndex();
        int viewState = book.getViewState();
        int count = sheetIndexes.length;
        if (count > 1 && item.isCopyAutoShape()) {
            MessageDialog.showErrorCode(errorKey);
            return null;
        } else {
            CompoundEdit edit = new CompoundEdit();
            Sheet sheet;
            CellCommand command;

            for(int index = count - 1; index >= 0; --index) {
                sheet = book.getSheet(sheetIndexes[index]);
                if (!sheet.isProtected()) {

                    command = createPasteOperation(sheet, ranges, item, view);
                    edit.addEdit(command);
                }
            }

            book.setActiveSheet(activeSheet);
            book.setViewState(viewState);
            edit.end();
            return edit;
        }
    }
    protected static int pasteType;
    private static int offsetSteps;
    private static boolean pasting;
    private static int appendedRows;
    private static int appendedColumns;
    private static String readOnlyMessage = "w10087";

    private static CellCommand pasteClipItem(Sheet sheet, Vector selections, ClipItem item, SheetView sheetView) {
        if (selections.size() > 1) {
            MessageDialog.showMessage("w10011");
            return null;
        }
        if (selections.size() == 0) {
            selections.add(new CellRange(0, 0, 0, 0));
        }
        if (item == null) {
            return null;
        }
        int availableBits = 0;
        if (sheetView != null && sheetView.getShapeMediator().getSelectedObjects() != null) {
            availableBits = sheetView.getShapeMediator().getSelectedObjects().length;
        }

        if (((sheet.getDocument().isOptionSet(16384) && availableBits != 0
                && !item.isCopyAutoShape() && item.getShapeType() != 9)
                || (sheet.isProtected() && !item.isCopyAutoShape()))) {
            return (SheetRangeUtil.createChartCommand(sheet, sheetView.getEditor(), item));
        }

        CellRange currentRange = (CellRange) selections.get(0);
        int currentRow = currentRange.getStartRow();
        int currentCol = currentRange.getStartColumn();

        int nextRow = currentRow;
        int nextCol = currentCol;

        Rectangle cellBounds = new Rectangle(0, 0, 0, 0);
        ISolidObject[] allShapeBeforePaste = null;
        if (sheetView != null) {
            allShapeBeforePaste = sheetView.getShapeMediator().getSelectedObjects();
            cellBounds = sheetView.getCellBounds(0, currentRow, currentCol, false);
        }
        CompoundEdit ce = new CompoundEdit();
        int[][][] copyItems = item.getRoots();
        if (copyItems == null) {
            return null;
        }
        boolean needSetDraw = false;

        int itemLen = copyItems.length;
        Vector toPaste = new Vector();
        Vector content = new Vector();
        HashMap shapeObjHyperlinkMap = new HashMap();
        Vector shapes = new Vector();
        HyperlinkRecord link = null;
        int pasteMode = 0;
        boolean drawingSelected = sheetView != null && sheetView.getShapeView().isSelected();
        // 偏移量在后续图形中沿用
        float dx = 0.0F;
        float dy = 0.0F;
        TextObjectNode[] textboxs = textNodesOf(item);
        int tIndex = 0;
        ArrayList shapeArray = (ArrayList) ((ClipAssistant) item.getAssistant()).query(50);
        int shapeIndx = 0;
        if (shapeArray != null) {
            shapeIndx = shapeArray.size();
        }

        int pastedCount = 0;
        boolean isNeedLayout = item.isCopyAutoShape();
        float[] shapeBounds = SheetRangeUtil.getMinRootOffset(item);
        boolean isShapeRangeCreated = false;
        boolean autoLayout = false;
        for (int i = 0; i < itemLen; i++) {
            int[][] single = copyItems[i];
            if (single != null) {
                int singleLen = single.length;
                ISolidObject[] sobjAll = new ISolidObject[singleLen];
                ISolidObject[] cloneObjAll = new ISolidObject[singleLen];
                int sIndex = 0;
                for (int j = 0; j < singleLen; j++) {
                    int[] subRoot = single[j];
                    if (subRoot[1] == 4259840) {
                        Object shapeRecord = null;
                        if (pastedCount < shapeIndx) {
                            shapeRecord = shapeArray.get(pastedCount++);
                        }
                        if (pasteMode != 0) {
                            mergeLineSegments(sheet, content, toPaste, shapes, shapeObjHyperlinkMap);
                            content.clear();
                            shapeObjHyperlinkMap.clear();
                            link = null;
                            Object rootObj = item.getRootObject(subRoot[2],
                                    subRoot[0], subRoot[3], subRoot[4]);
                            Object cb = SheetRangeUtil.findAttachedData(item.getDataBinder(),
                                    item.getDataBinder().getContainer(subRoot[2]), rootObj);
                            Object embedded = SheetRangeUtil.findBinderObject(item.getDataBinder(),
                                    item.getDataBinder().getContainer(subRoot[2]), rootObj);
                            if (cb != null) {
                                toPaste.add(cb);
                                pastedCount = pastedCount + ((CellRange) cb).getRowCount() * ((CellRange) cb).getColumnCount() - 1;
                                shapes.add(link);
                            } else if (embedded != null && embedded instanceof EmbeddedObject) {
                                ce.add(exportShapeAsBitmap(sheet, (EmbeddedObject) embedded, sheetView, item));
                                needSetDraw = isNeedLayout;
                            } else if (shapeRecord != null && shapeRecord instanceof TextRun) {
                                content.add((TextRun) ((TextRun) shapeRecord).copyTo(
                                        item.getDataBinder().getContainer(subRoot[2]), -1, sheet, -1, 0,
                                        SheetRangeUtil.copyOptions));
                            }
                        } else {
                            content.clear();
                            shapeObjHyperlinkMap.clear();
                            link = null;
                            Object rootObj = item.getRootObject(subRoot[2],
                                    subRoot[0], subRoot[3], subRoot[4]);
                            Object cb = SheetRangeUtil.findAttachedData(item.getDataBinder(),
                                    item.getDataBinder().getContainer(subRoot[2]), rootObj);
                            Object embedded = SheetRangeUtil.findBinderObject(item.getDataBinder(),
                                    item.getDataBinder().getContainer(subRoot[2]), rootObj);
                            if (cb != null) {
                                toPaste.add(cb);
                                pastedCount = pastedCount + ((CellRange) cb).getRowCount() * ((CellRange) cb).getColumnCount() - 1;
                                shapes.add(link);
                            } else if (embedded != null && embedded instanceof EmbeddedObject) {
                                ce.add(exportShapeAsBitmap(sheet, (EmbeddedObject) embedded, sheetView, item));
                                needSetDraw = isNeedLayout;
                            } else if (shapeRecord != null && shapeRecord instanceof TextRun) {
                                content.add((TextRun) ((TextRun) shapeRecord).copyTo(
                                        item.getDataBinder().getContainer(subRoot[2]), -1, sheet, -1, 0,
                                        SheetRangeUtil.copyOptions));
                            }
                            pasteMode = 1;
                        }
                    } else if (subRoot[1] == 4325376) {
                        TextRun crs = (TextRun) item.getRootObject(subRoot[2], subRoot[0], subRoot[3], subRoot[4]);
                        if (crs.getText().charAt(0) != '\u0007') {
                            link = SheetRangeUtil.findHyperlink(crs,
                                    item.getDataBinder().getChangeLog(subRoot[2]), sheet);
                            if (sheetView != null) {
                                int bit = crs.getAttrs() instanceof short[] ? CellOps.indexOf((short[]) crs.getAttrs(), 16370) : -1;
                                if (bit > 0) {
                                    if (SheetOps.isReadOnly(sheet.getWorkbook())) {
                                        MessageDialog.showMessage("w10087");
                                        return null;
                                    }
                                    CellCommand command = SheetRangeUtil.findLinkedCommand(sheet.getBinder(),
                                            sheetView.getEditor(), item.getDataBinder().getContainer(subRoot[2]), bit);
                                    if (command != null) {
                                        ce.add(command);
                                        needSetDraw = isNeedLayout;
                                        continue;
                                    }
                                }
                            }
                            char firstlyChar = crs.getText().charAt(0);
                            if (firstlyChar != '\b' && firstlyChar != '\u0007' && firstlyChar != '\u0002'
                                    && firstlyChar != '\u000e' && firstlyChar != '\f' && firstlyChar != '\u0001'
                                    && !SheetRangeUtil.hasMergeFlag(crs)
                                    && !SheetRangeUtil.hasSolidObjectType(crs, item.getDataBinder().getAttrStore(),
                                            (TextObjectNode) ((ClipAssistant) item.getAssistant()).query(34, (short) 0))) {
                                TextRun copied = (TextRun) crs.copyTo(item.getDataBinder().getContainer(subRoot[2]), -1,
                                        sheet, -1, 0, SheetRangeUtil.copyOptions);
                                content.add(copied);
                                shapeObjHyperlinkMap.put(copied, link);
                            } else if (crs.getText().charAt(0) == '\u0002') {
                                CalcContext attr = SheetUtil.getSheetInfo(sheet);
                                TextRun copied = new TextRun(
                                        sheet.getDocument().getAttrStore().addAttributes(new short[0], 268435470),
                                        new char[] { ' ' }, null, attr);
                                content.add(copied);
                                shapeObjHyperlinkMap.put(copied, link);
                            }
                        }
                    } else if (subRoot[1] == 1769472) {
                        if (subRoot[3] == 65) {
                            continue;
                        }
                        IWorkbook workbook = sheet.getWorkbook();
                        if (SheetOps.isReadOnly(workbook) || workbook.getShareInfo().isShared()) {
                            warnOnce(readOnlyMessage);
                            return null;
                        }
                        if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
                            autoLayout = true;
                            continue;
                        }
                        sobjAll[sIndex] = (ISolidObject) item.getRootObject(subRoot[2], subRoot[0], subRoot[3], subRoot[4]);
                        int ni;
                        ISolidObject sobj;
                        if ((sobjAll[sIndex].getObjectType() == 3
                                || sobjAll[sIndex].getObjectType() == 14
                                || sobjAll[sIndex].getObjectType() == 9)
                                && item.isFromSystem()) {
                            sobj = copyObjectWithColumn(sheetView, sheet.getBinder(), item.getBinderFileName(),
                                    sobjAll[sIndex]);
                            ni = sheet.getBinder().addObject(49, sobj);
                        } else if ((sobjAll[sIndex] instanceof GroupShape) && item.isFromSystem()) {
                            sobj = copyGroupWithColumn(sheetView, sheet.getBinder(),
                                    item.getDataBinder().getBinder(subRoot[2]), item.getBinderFileName(),
                                    (GroupShape) (sobjAll[sIndex]));
                            ni = sheet.getBinder().addObject(49, sobj);
                        } else {
                            ni = CellOps.copyObject(
                                    item.getDataBinder().getBinder(subRoot[2]).getChangeLog(), subRoot[3],
                                    subRoot[4], sheet.getBinder(), 49, -1, 0x20000000);
                            sobj = (ISolidObject) (sheet.getBinder().getObject(49, ni));
                        }
                        sobj.setColumnNumber(ni);
                        sobj.setIsDefaultName(true);
                        sobj.setLayoutType((byte) 5);
                        short[] old = ((emo.doors.AttributeHolder) sobj).getAttributes();
                        short[] nw = CellOps.filterAttributes(old, 16311);
                        ((emo.doors.AttributeHolder) sobj).setAttributes(nw);

                        if (sobj != null && sobj.getObjectType() == 8) {
                            if (sheet.getChangeLog().getVersion() >= 465537) {
                                Image img = ImageUtils.toImage(new ISolidObject[] { sobj }, true);
                                CellOps.removeObject(sheet.getBinder(), 49, sobj.getColumnNumber(), 0);
                                CellCommand cs = insertString(ImageCodec.encode(img), sheet, sheetView, false);
                                ce.add(cs);
                                needSetDraw = true;
                                continue;
                            } else {
                                MacroComponent flex = (MacroComponent) sobj.getDataByPointer();
                                flex.pasteClear(sheet.getChangeLog(), sobj);
                                flex.setParent(sheet);
                            }
                        }
                        if (sheet.getChangeLog().getVersion() >= 465537 && sobj != null && sobj.getObjectType() == 14) {
                            Image img = ImageUtils.toImage(new ISolidObject[] { sobj }, true);
                            CellOps.removeObject(sheet.getBinder(), 49, sobj.getColumnNumber(), 0);
                            CellCommand cs = insertString(ImageCodec.encode(img), sheet, sheetView, false);
                            ce.add(cs);
                            needSetDraw = true;
                            continue;
                        }

                        // smartLayout begin
                        if (containsEmbeddedContent(sobj)) {
                            ISolidObject[] objs = ((GroupShape) sobj).getObjects();
                            for (int k = 0; k < objs.length; k++) {
                                SolidContentInterface content1 = objs[k].getDataByPointer();
                                if (content1 != null && (content1 instanceof A11yAware)) {
                                    if (objs[k].getObjectType() == 28) {
                                        objs[k].setObjectType(7);
                                    }
                                    TextObjectNode node = null;
                                    if (null != textboxs && tIndex < textboxs.length
                                            && textboxs[tIndex] != null) {
                                        node = textboxs[tIndex++];
                                    }
                                    SheetRangeUtil.createFlowCommand((A11yAware) content1, node, objs[k], true,
                                            sheetView);
                                }
                            }
                        }
                        CellCommand command = replaceWithBitmap(sobjAll[sIndex], sobj, sheet, sheetView);
                        if (command != null) {
                            ce.add(command);
                        }
                        else {
                            sobj.clearLocationPoint();
                            sobj.setCellPosition(0);
                            SolidContentInterface content1 = sobj.getDataByPointer();
                            if (content1 != null && content1 instanceof ISolidContentEvent && sheetView != null) {
                                ((ISolidContentEvent) content1).addStateChangeListener(sheetView.getEditor());
                            }
                            if (content1 instanceof FormulaElement) {
                                toPaste.add(((FormulaElement) content1).clone());
                                HyperlinkRecord hp = (HyperlinkRecord) (sobj.getHyperLinkByPointer());
                                if (hp != null) {
                                    hp = (HyperlinkRecord) (hp.clone(item.getDataBinder().getBinder(subRoot[2]), 30,
                                            sheet.getBinder(), 30, 0));
                                }
                                shapes.add(hp);
                                link = null;
                                CellOps.removeObject(sheet.getBinder(), 49, ni, sheet.getChangeLog().getVersion());
                                sobj.dispose();
                                sobj = null;

                            } else {
                                if (content1 instanceof ImageContent) {
                                    if (SheetRangeUtil.canEditSheet(sheet.getDocument().getOptions())
                                            && sobj.getObjectType() != 14) {
                                        toPaste.add(content1);
                                        HyperlinkRecord hp = (HyperlinkRecord) (sobj.getHyperLinkByPointer());
                                        if (hp != null) {
                                            hp = (HyperlinkRecord) (hp.clone(item.getDataBinder().getBinder(subRoot[2]), 30,
                                                    sheet.getBinder(), 30, 0));
                                        }
                                        shapes.add(hp);
                                        link = null;
                                        continue;
                                    }
                                    sobj.setCellPosition(1);
                                }
                                cloneObjAll[sIndex++] = sobj;
                                if (sheet.getChangeLog().getVersion() >= 465537) {
                                    sobj.setHyperLinkByPointer(null);
                                }
                                if (drawingSelected) {
                                    if (!isShapeRangeCreated) {
                                        ISolidObject[] shapeArr = sheetView.getShapeMediator().getSelectedObjects();
                                        for (int m = shapeArr.length - 1; m >= 0; m--) {
                                            shapeArr[m].setSelected(sheetView.getShapeView(), false);
                                            if (shapeArr[m].getObjectType() == 3
                                                    && (shapeArr[m].getDataByPointer() instanceof ChartContent)) {
                                                ((ChartContent) shapeArr[m].getDataByPointer()).getChartControl()
                                                        .setSelectedElement(-1);
                                            }
                                        }
                                        isShapeRangeCreated = true;
                                    }

                                    if (!needSetDraw) {
                                        offsetSteps++;
                                    }

                                    float[] coordinate = new float[3];
                                    coordinate[0] = ni;
                                    coordinate[1] = offsetSteps * 10;
                                    coordinate[2] = offsetSteps * 10;
                                    ce.add((CellCommand) ((CellExtension) sheet.getExtension()).call(15, coordinate));
                                } else {
                                    if (!needSetDraw) {
                                        dx = cellBounds.x - shapeBounds[0];
                                        dy = cellBounds.y - shapeBounds[1];
                                    }

                                    float[] coordinate = new float[3];
                                    coordinate[0] = ni;
                                    coordinate[1] = dx;
                                    coordinate[2] = dy;
                                    ce.add((CellCommand) ((CellExtension) sheet.getExtension()).call(15, coordinate));

                                }

                                if (content1 != null && (content1 instanceof A11yAware)) {
                                    if (sobj.getObjectType() == 28) {
                                        sobj.setObjectType(7);
                                    }
                                    TextObjectNode node = null;
                                    if (null != textboxs && tIndex < textboxs.length
                                            && textboxs[tIndex] != null) {
                                        node = textboxs[tIndex++];
                                    }
                                    ce.add(SheetRangeUtil.createFlowCommand((A11yAware) content1, node, sobj, true,
                                            sheetView));
                                    if (sheetView != null) {
                                        ce.add(new SolidObjectCommand(sobj, (A11yAware) content1,
                                                sheetView.getShapeMediator()));
                                    }
                                } else if (sobj instanceof GroupShape) {
                                    ISolidObject[] objs = ((GroupShape) sobj).getObjects();
                                    for (int k = 0; k < objs.length; k++) {
                                        SolidContentInterface content3 = objs[k].getDataByPointer();
                                        if (content3 != null && (content3 instanceof A11yAware)) {
                                            if (objs[k].getObjectType() == 28) {
                                                objs[k].setObjectType(7);
                                            }
                                            TextObjectNode node = null;
                                            if (null != textboxs && tIndex < textboxs.length
                                                    && textboxs[tIndex] != null) {
                                                node = textboxs[tIndex++];
                                            }
                                            ce.add(SheetRangeUtil.createFlowCommand((A11yAware) content3, node,
                                                    objs[k], true, sheetView));
                                            if (sheetView != null) {
                                                ce.add(new SolidObjectCommand(objs[k],
                                                        (A11yAware) content3, sheetView.getShapeMediator()));
                                            }
                                        }
                                    }

                                }
                                if (sobj.getObjectType() == 21 && !sobj.isOrganization()) {
                                    TextBoxUpdater.update(sheetView.getShapeMediator(), (GroupShape) sobj,
                                            ((GroupShape) sobj).getDirectChild());
                                }
                                if (isNeedLayout) {
                                    cloneObjAll[sIndex - 1].setSelected(sheetView.getShapeView(), true);
                                }

                                cloneObjAll[sIndex - 1].clearOrganizeInfo();
                                needSetDraw = true;
                            }
                        }
                    }
                }
                mergeLineSegments(sheet, content, toPaste, shapes, shapeObjHyperlinkMap);
                shapes.add(link);
                if (sIndex > 0) {
                    ISolidObject[] soAfterSort = new ISolidObject[sIndex];
                    ISolidObject[] soAfterName = new ISolidObject[sIndex];

                    System.arraycopy(sobjAll, 0, soAfterSort, 0, sIndex);
                    System.arraycopy(cloneObjAll, 0, soAfterName, 0, sIndex);
                    CoordinateUtil.pairObjects(soAfterSort, soAfterName);
                    ce.add(ObjectLinker.copyLinks(item, soAfterSort, soAfterName,
                            sheet.getBinder()));
                    ObjectLinker.copyLinks(item, soAfterSort, soAfterName, sheet.getBinder());
                    if (sheetView != null && soAfterName[0] != null) {
                        sheetView.getShapeMediator().synchronizeState(soAfterName);
                    }
                    sheetView.getShapeMediator().getModel().fireStateChangeEvent(
                            ChangeEventFactory.create(sheetView.getShapeMediator().getView(), soAfterName, true));
                }
            }
            content.clear();
            shapeObjHyperlinkMap.clear();
            link = null;
        }
        int shapeLen = toPaste.size();
        if (autoLayout && shapeLen == 0) {
            ((ObjectStateHandler) sheet.getOwner().getSystem().getActionRouter().getHandler(null, 0)).clearMode();
            MessageDialog.showMessage("w11393");
            return null;
        }

        for (int i = 0; i < shapeLen; i++) {
            if (toPaste.get(i) instanceof CellRange && i + 1 < shapeLen) {
                Object o = toPaste.get(i + 1);
                if ((o instanceof TextRun) && !SheetRangeUtil.isValidText(((TextRun) o).getText())) {
                    toPaste.remove(o);
                    shapeLen--;
                }
            }
        }

        // 获取 item 循环次数和扩大的复制区域
        int[] pasteAreas = SheetRangeUtil.countPasteCells(sheet, item, currentRow, currentCol, toPaste);

        // 检查 领域溢出 和 单元格更新 问题
        String correctState = SheetRangeUtil.checkPasteError(sheet, currentRow, currentCol, pasteAreas[0],
                pasteAreas[1]);
        if (!"CORRECT".equals(correctState)) {
            if (!"w20060".equals(correctState)) {
                MessageDialog.showMessage(correctState);
                return null;
            } else {
                int flag = MessageDialog.showMessage(correctState);
                if (flag == 2) {
                    return null;
                }
            }
        }

        // 粘贴时区域有公式 需要提示用户的操作
        int tipEvent = SheetOps.checkTableCells(sheet, currentRow, currentCol,
                pasteAreas[0] - currentRow + 1, pasteAreas[1] - currentCol + 1);
        if (tipEvent == 2) {
            return null;
        }

        IWorkbook book = sheet.getWorkbook();
        ce.add(DoorCheck.getConflictView(book));
        // 被粘贴的区域 用来计算单元格格式 之间区别
        ce.add(sheet.createRangeEdit(currentRow, currentCol, pasteAreas[0], pasteAreas[1]));

        // 粘贴过程中暂时关闭该状态，结束后恢复原值
        int objLen = toPaste.size();
        boolean o = book.isLayoutFrozen();
        // 强制设为 false
        book.setLayoutFrozen(false);

        try {
            ce.add(new CellChangeRecord(sheet, currentRow, currentCol, pasteAreas[0], pasteAreas[1]));
            for (int i = currentRow; i <= pasteAreas[0]; i++) {
                for (int j = currentCol; j <= pasteAreas[1]; j++) {
                    sheet.setCell(i, j, null);
                }
            }
            for (int i = 0; i < objLen; i++) {
                if (currentRow > 1048575) {
                    currentRow = 1048575;
                    break;
                }
                if (currentCol > 16383) {
                    currentCol = 16383;
                    break;
                }
                Object value = toPaste.get(i);
                HyperlinkRecord link2 = (HyperlinkRecord) shapes.get(i);
                if (value instanceof TextRun) {
                    String text = ((TextRun) value).getText();
                    if (text.length() == 1 && (text.charAt(0) == '\b'
                            || text.charAt(0) == '\n' || text.charAt(0) == '\u0006')) {
                        continue;
                    }
                    AttrStore style = sheet.getDocument().getAttrStore();
                    short[] sattrs = style.getAttributes(268435470, ((TextRun) value).getAttrIndex());
                    int attrIndex = style.addAttributes(sattrs, 268435470);
                    int formatIndex = sheet.getStyleIndex(currentRow, currentCol);
                    int mergedIndex = book.getStyleTable().mergeFormat(formatIndex, attrIndex);
                    CellStyle cellStyle = book.getStyleTable().getStyle(mergedIndex);
                    if (cellStyle == null) {
                        ce.add(new CellChangeRecord(sheet, currentRow, currentCol, currentRow, currentCol, 1));
                        sheet.setStyleIndex(currentRow, currentCol, -2, 1);
                    }
                    ce.add(sheet.setCellStyle(currentRow, currentCol, cellStyle, 5));
                    if (CellOps.indexOf(sattrs, 152) >= 0) {
                        CalcContext attr = SheetUtil.getSheetInfo(sheet);
                        TextRun newTr = new TextRun(sheet.getDocument().getAttrStore().addAttributes(new short[0], 268435470),
                                new char[] { '\n' }, null, attr);
                        ce.add(sheet.setCellValue(currentRow, currentCol, 1, 1,
                                CellHelper.createGroupFromItems(sheet, new TextRun[] { (TextRun) value, newTr }), 5));
                    } else {
                        text = text.replaceAll("\n", "").replaceAll("\r", "");
                        while (text.length() > 0 && text.charAt(text.length() - 1) == '\u000b') {
                            text = text.substring(0, text.length() - 1);
                        }
                        boolean colChanged = false;
                        if (text.indexOf(11) != -1) {
                            text = text.replaceAll("\u000b", "\n");
                            colChanged = true;
                        }
                        Object formula = parseCellValue(text, sheet, currentRow, currentCol);
                        if (formula != text) {
                            CellStyle cellStyle1 = FormulaEvaluator.getStateOfCell(sheet);
                            if (colChanged) {
                                if (cellStyle1 == null) {
                                    cellStyle1 = new CellStyle(book.getDocument());
                                }
                                cellStyle1.setWrapText(true);
                            }
                            ce.add(sheet.setCellStyle(currentRow, currentCol, cellStyle1, 5));
                        } else if (colChanged) {
                            if (cellStyle == null) {
                                cellStyle = new CellStyle(book.getDocument());
                            }
                            cellStyle.setWrapText(true);
                            ce.add(sheet.setCellStyle(currentRow, currentCol, cellStyle, 5));
                        }
                        ce.add(sheet.setCellValue(currentRow, currentCol, 1, 1, formula, 5));
                    }
                    currentRow++;
                } else if (value instanceof CellRange) {
                    CellRange cb = ((CellRange) value);
                    // 需要得到该区域拓展后的目标范围
                    int cbSr = cb.getStartRow();
                    int cbSc = cb.getStartColumn();
                    int cbEr = cb.getEndRow();
                    int cbEc = cb.getEndColumn();
                    int sheetIdx = cb.getSheetIndex();
                    Sheet sheet2 = (Sheet) item.getDataBinder().getSheet(sheetIdx);

                    Vector mergedRegions = sheet2.getMergedRegions();
                    StyleData tableStyle = buildCellFormat(sheet2);
                    int defaultIndex2 = sheet2.getStyleIndex();
                    if (defaultIndex2 != -1) {
                        defaultIndex2 = AttrStore.mapIndex(item.getDataBinder().getAttrStore(),
                                sheet.getDocument().getAttrStore(), 268435484, defaultIndex2, 0);
                    }
                    CellStyle dformat = book.getStyleTable().getStyle(defaultIndex2);
                    PasteCell[][] clearObjs = new PasteCell[cb.getRowCount()][cb.getColumnCount() - 1];
                    for (int m = cbSr; m <= cbEr; m++) {
                        nextCol = Math.max(nextCol, currentCol);
                        for (int n = cbSc; n < cbEc; n++) {
                            PasteCell clearObj = new PasteCell();
                            clearObjs[m][n] = clearObj;
                            Object fillData = getCellSource(sheet2, m, n);
                            boolean isFirstCol = (n == cbSc);
                            boolean isEndCol = (n == cbEc - 1);
                            boolean isFirstRow = (m == cbSr);
                            boolean isEndRow = (m == cbEr);
                            int cellStyleIdx2 = sheet2.getStyleIndex(m, n);
                            if (cellStyleIdx2 != -1) {
                                cellStyleIdx2 = AttrStore.mapIndex(item.getDataBinder().getAttrStore(),
                                        sheet.getDocument().getAttrStore(), 268435484, cellStyleIdx2, 0);
                            }
                            CellStyle dformat2 = book.getStyleTable().getStyle(cellStyleIdx2);
                            CellStyle dformat3 = dformat2 != null ? (CellStyle) dformat2.clone() : null;
                            if (dformat != null) {
                                CellStyle cf = (CellStyle) dformat.clone();
                                if (dformat3 != null) {
                                    cf.merge(dformat3);
                                }
                                dformat3 = cf;
                            }
                            CellStyle cf = SheetRangeUtil.mergeCellStyle(dformat3, tableStyle, isFirstCol,
                                    isEndCol, isFirstRow, isEndRow);
                            clearObj.setFormat(cf);

                            if (cf != null && cf.merged) {
                                int[] mergeAttr = SheetRangeUtil.findDoorAttr(mergedRegions, m, n);
                                if (mergeAttr[0] != 1 || mergeAttr[1] != 1) {
                                    clearObj.setRowSpan(mergeAttr[0]);
                                    clearObj.setColumnSpan(mergeAttr[1]);
                                }
                            }
                            if ((fillData instanceof SharedFormula)) {
                                SheetRangeUtil.pasteRangeCells(sheet, item, sheet2, (SharedFormula) fillData, clearObj);
                            }
                        }
                    }
                    SheetRangeUtil.normalizeCellRefs(clearObjs, sheet.getDocument().getAttrStore());
                    int[] gtRange = SheetRangeUtil.computeBounds(clearObjs);

                    ce.add(new CellChangeRecord(sheet, currentRow, currentCol, currentRow + gtRange[0],
                            currentCol + gtRange[1], 1));
                    int[] clRange = SheetRangeUtil.computeGridSize(sheet, currentRow, currentCol, clearObjs, ce);
                    currentRow = clRange[0];
                    nextCol = Math.max(nextCol, clRange[1]);
                } else if (value instanceof FormulaElement) {
                    ce.add(sheet.setCellValue(currentRow, currentCol, 1, 1, value, 5));
                    currentRow++;
                } else if (value instanceof ImageContent) {
                    PictureInsertHelper.applyPictureCellFormat(sheet, currentRow, currentCol,
                            sheet.getDocument().getSystem().getOptions().getPictureInsertMode() == 1);
                    CellCommand ca = sheet.setCellValue(currentRow, currentCol, 1, 1, value, 5);
                    ce.add(ca);
                    currentRow++;
                } else if (link2 != null) {
                    // 在这种情况下粘贴超链格式
                    ce.add(sheet.setCellValue(currentRow, currentCol, 1, 1, ((SharedFormula) value).getText(), 5));
                    currentRow++;
                } else {
                    CellText ct = SheetRangeUtil.getFirstText((SharedFormula) value);
                    AttrStore style = sheet.getDocument().getAttrStore();
                    short[] sattrs = style.getAttributes(268435470, ct.getStyleIndex());
                    int attrIndex = style.addAttributes(sattrs, 268435470);
                    int formatIndex = sheet.getStyleIndex(currentRow, currentCol);
                    int mergedIndex = book.getStyleTable().mergeFormat(formatIndex, attrIndex);
                    CellStyle cellStyle = book.getStyleTable().getStyle(mergedIndex);
                    if (cellStyle == null) {
                        ce.add(new CellChangeRecord(sheet, currentRow, currentCol, currentRow, currentCol, 1));
                        sheet.setStyleIndex(currentRow, currentCol, -2, 1);
                    }
                    ce.add(sheet.setCellStyle(currentRow, currentCol, cellStyle, 5));
                    if (isNumericValue(sheet, (SharedFormula) value)
                            || ((SharedFormula) value).hasFormatting()) {
                        String text = ((SharedFormula) value).getText();
                        if (text.length() == 1
                                && (text.charAt(0) == '\b' || text.charAt(0) == '\n'
                                        || text.charAt(0) == '\u0006')) {
                            continue;
                        }
                        if (CellOps.indexOf(sattrs, 152) >= 0) {
                            CalcContext attr = SheetUtil.getSheetInfo(sheet);
                            TextRun newTr = new TextRun(sheet.getDocument().getAttrStore().addAttributes(new short[0], 268435470),
                                    new char[] { '\n' }, null, attr);
                            ce.add(sheet.setCellValue(currentRow, currentCol, 1, 1,
                                    CellHelper.createGroupFromItems(sheet,
                                            new TextRun[] { (TextRun) value, newTr }), 5));
                        } else {
                            text = text.replaceAll("\n", "").replaceAll("\r", "");
                            while (text.length() > 0 && text.charAt(text.length() - 1) == '\u000b') {
                                text = text.substring(0, text.length() - 1);
                            }
                            boolean colChanged = false;
                            if (text.indexOf(11) != -1) {
                                text = text.replaceAll("\u000b", "\n");
                                colChanged = true;
                            }
                            Object formula = parseCellValue(text, sheet, currentRow, currentCol);
                            if (formula != text) {
                                CellStyle cellStyle1 = FormulaEvaluator.getStateOfCell(sheet);
                                if (colChanged) {
                                    if (cellStyle1 == null) {
                                        cellStyle1 = new CellStyle(book.getDocument());
                                    }
                                    cellStyle1.setWrapText(true);
                                }
                                ce.add(sheet.setCellStyle(currentRow, currentCol, cellStyle1, 5));
                            } else if (colChanged) {
                                if (cellStyle == null) {
                                    cellStyle = new CellStyle(book.getDocument());
                                }
                                cellStyle.setWrapText(true);
                                ce.add(sheet.setCellStyle(currentRow, currentCol, cellStyle, 5));
                            }
                            ce.add(sheet.setCellValue(currentRow, currentCol, 1, 1, formula, 5));
                        }
                        currentRow++;
                    } else {
                        String text = ((SharedFormula) value).getText();
                        if ((text.length() == 1
                                && (text.charAt(0) == '\b' || text.charAt(0) == '\n'))
                                || (text.length() == 2
                                        && (text.charAt(0) == ' ' || text.charAt(0) == '\0'
                                                || text.charAt(0) == '\u0001')
                                        && text.charAt(1) == '\n')) {
                            continue;
                        }
                        ce.add(sheet.setCellValue(currentRow, currentCol, 1, 1, value, 5));
                        currentRow++;
                    }
                }
                if (link2 != null) {
                    sheet.setHyperlink(currentRow - 1, currentCol, link2, 1);
                    ce.add(CellFormatActions.applyHyperlinkStyle(sheet, currentRow - 1, currentCol, currentRow - 1,
                            currentCol, true, 5));
                }
            }
            ce.add(sheet.fitRowHeights(nextRow, currentRow, true, 5));
            if (sheetView != null) {
                if (needSetDraw) {
                    if (isNeedLayout) {
                        sheetView.refresh();
                        sheetView.getShapeView().requestFocus();
                    }
                    sheetView.getShapeView().setSelectionState(true);
                    ISolidObject[] sols = (ISolidObject[]) ((CellExtension) sheet.getExtension()).call(8, null);
                    if (null != sols) {
                        if (sols.length == 1) {
                            ((FormulaBar) sheetView.getAppSystem().selectionCache).editorCombo
                                    .setText(SelectionUtil.getObjectName(sols[0]));
                        } else {
                            ((FormulaBar) sheetView.getAppSystem().selectionCache).editorCombo.setText("");
                        }
                    } else {
                        Vector srs = new Vector();
                        int endRow = currentRow == nextRow ? currentRow : currentRow - 1;
                        int endCol = currentCol == nextCol ? nextCol : nextCol - 1;

                        appendedRows = appendMode ? appendedRows + endRow - nextRow + 1 : 0;
                        appendedColumns = appendMode ? (appendedColumns < (endCol - currentCol + 1)
                                ? (endCol - currentCol + 1) : appendedColumns) : 0;
                        if (!appendMode) {
                            srs.add(new CellRange(nextRow, currentCol, endRow, endCol));
                            sheetView.setSelection(srs);
                        }
                        Recalc.resetFor(book);
                        LinkOps.refreshLinksInRect(nextRow, currentCol,
                                endRow - nextRow + 1, endCol - currentCol + 1, sheet);
                        Recalc.fillRange(book, sheet, nextRow, currentCol, endRow,
                                endCol);
                    }
                    sheetView.getShapeMediator().getModel().fireStateChangeEvent(
                            ChangeEventFactory.create(sheetView.getShapeMediator().getView(), sols, true));
                    ce.add(new SelectionChangeCommand(sheetView.getEditor(), allShapeBeforePaste, sols));
                } else {
                    Vector srs = new Vector();
                    int endRow = currentRow == nextRow ? currentRow : currentRow - 1;
                    int endCol = currentCol == nextCol ? nextCol : nextCol - 1;
                    appendedRows = appendMode ? appendedRows + endRow - nextRow + 1 : 0;
                    appendedColumns = appendMode ? (appendedColumns < (endCol - currentCol + 1)
                            ? (endCol - currentCol + 1) : appendedColumns) : 0;
                    if (!appendMode) {
                        srs.add(new CellRange(nextRow, currentCol, endRow, endCol));
                        sheetView.setSelection(srs);
                    }
                    Recalc.resetFor(book);
                    LinkOps.refreshLinksInRect(nextRow, currentCol,
                            endRow - nextRow + 1, endCol - currentCol + 1, sheet);
                    Recalc.fillRange(book, sheet, nextRow, currentCol, endRow,
                            endCol);
                }
            }
            ce.end();
            return ce;
        } finally {
            // 恢复原来的值
            book.setLayoutFrozen(o);
        }
    }

    private static void mergeLineSegments(Sheet sheet, Vector textRuns, Vector outRuns,
                                           Vector outLinks, HashMap linkMap)
    {
        if (textRuns == null || textRuns.size() <= 0)
        {
            return;
        }
        Vector pending = new Vector();
        HyperlinkRecord activeLink = null;
        Iterator iter = textRuns.iterator();
        while (iter.hasNext())
        {
            TextRun run = (TextRun) iter.next();
            Vector segments = splitAtLineBreaks(sheet, run);
            if (segments == null)
            {
                continue;
            }
            HyperlinkRecord currentLink = (HyperlinkRecord) linkMap.get(run);
            if (run.length() == 1 && (run.charAt(0) == '\u000b' || run.charAt(0) == '\n' || run.charAt(0) == '\r'))
            {
                currentLink = null;
            }
            if (currentLink != null)
            {
                activeLink = (activeLink != null) ? null : currentLink;
            }

            TextRun first = (TextRun) segments.firstElement();
            String text = first.getText();
            int len = text.length();
            if (len > 0)
            {
                if (text.charAt(len - 1) == 11 || text.charAt(len - 1) == '\n' || text.charAt(len - 1) == '\r')
                {
                    first.delete(len - 1, 1);
                    if (pending.size() > 0)
                    {
                        pending.add(first);
                        outRuns.add(CellHelper.createGroupFromItems(sheet, (TextRun[]) pending.toArray(new TextRun[0])));
                    }
                    else
                    {
                        outRuns.add(first);
                    }
                    outLinks.add(activeLink);
                    pending.clear();
                    activeLink = null;
                }
                else
                {
                    pending.add(first);
                }
            }

            segments.removeElementAt(0);
            int count = segments.size();
            if (count == 0)
            {
                continue;
            }

            TextRun last = (TextRun) segments.lastElement();
            segments.removeElement(last);
            count--;

            for (int i = 0; i < count; i++)
            {
                TextRun seg = (TextRun) segments.get(i);
                if (seg.length() > 0)
                {
                    seg.delete(seg.length() - 1, 1);
                }
                outRuns.add(seg);
                outLinks.add(currentLink);
            }

            if (last.length() > 0 && (last.charAt(last.length() - 1) == 11 || last.charAt(last.length() - 1) == '\n' || last.charAt(last.length() - 1) == '\r'))
            {
                last.delete(last.length() - 1, 1);
                outRuns.add(last);
                outLinks.add(currentLink);
            }
            else
            {
                pending.add(last);
            }
        }

        if (pending.size() > 0)
        {
            String lastText = ((TextRun) pending.lastElement()).getText();
            if (lastText.length() > 0 && lastText.charAt(lastText.length() - 1) != '\n' && lastText.charAt(lastText.length() - 1) != '\r')
            {
                pending.add(CellHelper.createTextItem(sheet, "", false));
            }
            if (pending.size() > 1)
            {
                outRuns.add(CellHelper.createGroupFromItems(sheet, (TextRun[]) pending.toArray(new TextRun[0])));
            }
            else
            {
                outRuns.add(pending.elementAt(0));
            }
            outLinks.add(activeLink);
        }
    }

    private static Vector splitAtLineBreaks(Sheet sheet, TextRun run)
    {
        if (run == null)
        {
            return null;
        }
        String text = run.getText();
        if (text == null)
        {
            return null;
        }

        Vector result = new Vector();
        if (text.indexOf(11) >= 0)
        {
            // one run per piece, each vertical tab (11) kept at the end of its piece
            int len = text.length();
            int searchFrom = 0;
            for (int pos = 0; pos >= 0 && pos < len; pos = searchFrom)
            {
                int brk = text.indexOf(11, pos);
                String segment;
                if (brk >= 0)
                {
                    segment = text.substring(pos, ++brk);
                }
                else
                {
                    segment = text.substring(pos);
                }
                TextRun segRun = (TextRun) run.copyTo(sheet, -1, sheet, -1, 0, SheetRangeUtil.copyOptions);
                segRun.setChars(segment.toCharArray());
                result.add(segRun);
                searchFrom = brk;
            }
        }
        else
        {
            result.add(run);
        }

        return result;
    }

    public static Object parseCellValue(String input, Sheet sheet, int col, int row)
    {
        if (input == null || input.length() == 0)
        {
            return null;
        }
        if (sheet.getCell(col, row) != null && sheet.getCell(col, row).getType() == 9)
        {
            return input;
        }
        Object result = FormulaEvaluator.computeQuiet(input, sheet, col, row);
        if (result == null)
        {
            return input;
        }
        return result;
    }

    public static CellCommand pasteTextIntoCells(String text, ClipItem item, IWorkbook wb,
                                                  Sheet activeSheet, int[] allowedFlags,
                                                  Vector clipRanges, boolean skipEmpty,
                                                  SheetView sheetView)
    {
        ((SheetView) wb.getSystem().getCurrentPage()).stopEditing();

        boolean locked = activeSheet.getOwner().getDocument().isOptionSet(16384);
        if (locked && sheetView != null)
        {
            return SheetRangeUtil.pasteAsObjects(activeSheet,
                    sheetView.getShapeView(), item);
        }

        if (clipRanges == null || clipRanges.size() > 1)
        {
            warnOnce("w10011");
            return null;
        }

        int startRow = ((CellRange) clipRanges.get(0)).getStartRow();
        int startCol = ((CellRange) clipRanges.get(0)).getStartColumn();
        CompoundEdit compound = new CompoundEdit();

        boolean trackingEnabled = (wb.getShareInfo().isShared() ? dirty : SheetOps.isTrackingChanges(wb)) &&
                (!EmbedHelper.suspended);

        if (text == null || text.length() == 0)
        {
            for (int i = 0; i < allowedFlags.length; i++)
            {
                if (trackingEnabled)
                {
                    Sheet target = wb.getSheet(allowedFlags[i]);
                    ActionContext aRec = (ActionContext)
                            DialogFactory.create("b.a3.j.m.p",
                                    "\u4fee\u8ba2\u5355\u5143\u683c", target.getSheetId(),
                                    target.getCellValue(startRow, startCol), null, startRow, startCol, wb);
                    int recordIndex = RevisionTracker.appendRecord(wb, aRec);
                    if (recordIndex >= 0)
                        target.setCellAttribute(startRow, startCol, 16249, recordIndex);
                    Batch be = new Batch(wb, RevisionTracker.revisionCount);
                    compound.add(be);
                    RevisionTracker.revisionCount = 0;
                    RevisionTracker.limitReached = false;
                }
                CellCommand cmd = wb.getSheet(allowedFlags[i]).setCellValue(startRow, startCol, 1, 1, null, 5);
                compound.add(cmd);
                LinkOps.refreshLinksInRect(startRow, startCol, 1, 1, wb.getSheet(allowedFlags[i]));
                Recalc.fillRange(wb, wb.getSheet(allowedFlags[i]), startRow, startCol, startRow, startCol);
            }
            compound.end();
            return compound;
        }

        int[] bounds = null;
        int index = allowedFlags.length;
        while (--index >= 0)
        {
            if (!wb.getSheet(allowedFlags[index]).isProtected())
            {
                compound.add(new Attachment(wb.getDocument(), allowedFlags[index],
                        startRow, startCol, text, "\u6b63\u5728\u7c98\u8d34")
                        .execute(sheetView, skipEmpty));
                bounds = Attachment.getLastBounds();
            }
        }
        if (bounds == null)
        {
            return null;
        }
        accumulatedWidth += bounds[0] - startRow + 1;
        cursorState = cursorState < bounds[1] - startCol + 1
                ? bounds[1] - startCol + 1 : cursorState;
        if (sheetView != null)
        {
            Vector selRanges = new Vector();
            selRanges.add(new CellRange(startRow, startCol,
                    Math.min(bounds[0], 1048575),
                    Math.min(bounds[1], 16383)));
            sheetView.setSelection(selRanges);
        }
        activeSheet.addState(16777216L);
        compound.end();
        return compound;
    }

	/**
	 * Message shown for read-only, locked or multi-range targets and for charts pasted into a big
	 * table.
	 */
	private static String errorKey = "w10087";

	/**
	 * Pastes the shapes and charts of a clip item into the sheet and returns one compound edit
	 * holding every step, or null when the paste is refused before any object is copied: read-only
	 * or locked book, anything other than exactly one target range, a protected sheet without
	 * option bit 8192, or a chart bound for a big table.
	 */
	private static CellCommand pasteClipItem(IWorkbook book, Sheet sheet,
			int[] rangeArray, Vector compressedRanges, ClipItem clipItem,
			SheetView view) {
		ClipAssistant oldClipAsis = (ClipAssistant) clipItem.getAssistant();
		if (emo.ss1.cellops.SheetOps.isReadOnly(book) || book.isLocked()
				|| rangeArray.length != 1) {
			warnOnce(ClipPasteHelper.errorKey);
			return null;
		}
		if (sheet.isProtected() && (sheet.getProtectionOptions() & 8192) == 0) {
			MessageDialog.showErrorCode("w11393");
			return null;
		}
		// 大表中不能粘贴图表
		int[][][] roots = clipItem.getRoots();
		for (int[][] rootGroup : roots) {
			for (int[] root : rootGroup) {
				if (root[1] == 65536) {
					if (sheet.isBigTable()) {
						warnOnce(ClipPasteHelper.errorKey);
						return null;
					}
				}
			}
		}
		CompoundEdit compoundEdit = new CompoundEdit();

		boolean postJudgeNeed = false;
		CellRecord[] objectTextList = clipItem.getTextObjectNodes();
		int textObjectInfo = 0;
		// A null or empty range list forces pure mode, which the else branch relies on when it
		// calls compressedRanges.get(0).
		boolean purePasteMode = view.getShapeView().isSelected()
				|| compressedRanges == null || compressedRanges.size() == 0;
		// Read before deSelectAll, which would otherwise clear it. It is later recorded as the
		// prior selection of the SelectionChangeCommand.
		ISolidObject[] selectedObjs = view.getShapeMediator().getSelectedObjects();
		view.getShapeMediator().deSelectAll(false);
		ISolidObject[] oldObjects;
		ISolidObject[] newObjects;
		if (purePasteMode) {
			for (int[][] roots1 : roots) {
				int rootSize = roots1.length;
				oldObjects = new ISolidObject[rootSize];
				newObjects = new ISolidObject[rootSize];
				((CellExtension) sheet.getExtension()).prepare(rootSize);
				for (int k = 0; k < rootSize; k++) {
					int[] subRoot = roots1[k];
					if (subRoot[1] == 1769472) {
						int columnHolder = -1;
						// cascadeCount is static and rises at most once per call, only before the
						// first object lands, because postJudgeNeed turns true afterwards. Nothing
						// here resets it, so successive pastes step further: the third paste
						// offsets by 10 * 3 = 30 on both axes.
						if (postJudgeNeed == false) {
							cascadeCount++;
						}
						ChangeLog changeLog = clipItem.getDataBinder().getChangeLog(subRoot[2]);
						oldObjects[k] = (ISolidObject) changeLog.getObject(subRoot[3], subRoot[4]);
						// Charts and types 14 and 9 from the system clipboard are rebuilt from the
						// binder file and registered under code 49 to get their column. Other
						// objects are copied entry by entry.
						if ((oldObjects[k].getObjectType() == 3 || oldObjects[k].getObjectType() == 14
										|| oldObjects[k].getObjectType() == 9) && clipItem.isFromSystem()) {
							newObjects[k] = copyObjectWithColumn(view,
									sheet.getChangeLog(), clipItem.getBinderFileName(),
									oldObjects[k]);
							columnHolder = sheet.getChangeLog()
									.register(49, newObjects[k]);
						} else {
							if (oldObjects[k] instanceof GroupShape
									&& clipItem.isFromSystem()) {
								newObjects[k] = copyGroupShape(view,
										sheet.getChangeLog(), changeLog,
										clipItem.getBinderFileName(),
										(GroupShape) oldObjects[k]);
								columnHolder = sheet.getChangeLog().register(
										49, newObjects[k]);
							} else {
								columnHolder = CellOps.copyObject(changeLog,
										subRoot[3], subRoot[4],
										sheet.getChangeLog(), subRoot[3], -1,
										536870912);
								// 重新取对数据，因为上面的命令操作会导致此处的pointer更新
								newObjects[k] = (ISolidObject) sheet.getChangeLog()
										.getObject(subRoot[3], columnHolder);
							}
						}
						if (newObjects[k] != null) {
							newObjects[k].setColumnNumber(columnHolder);
							// From version 465537 on, pasted objects lose their hyperlinks.
							if (sheet.getChangeLog().getVersion() >= 465537) {
								newObjects[k].setHyperLinkByPointer(null);
							}
							if (sheet.getChangeLog().getVersion() >= 465537 || sheet.isBigTable()) {
								boolean imageClipOut = false;
								// 导出图片时需要检测这些图形是否有图片
								if (newObjects[k].getObjectType() == 8) {
									imageClipOut = true;
								} else if (newObjects[k] instanceof GroupShape) {
									ISolidObject[] grpsolids = ((GroupShape) newObjects[k]).getObjects();
									for (int n = 0; n < grpsolids.length; n++) {
										if (grpsolids[n].getObjectType() == 8) {
											imageClipOut = true;
											break;
										}
									}
								}
								// An object holding a picture (type 8, directly or as a group
								// child) is rendered to an image, its data (48) and shape (26)
								// entries are released, and it is pasted as an encoded string
								// instead. The continue skips selection, placement and the
								// postJudgeNeed flag for this slot.
								if (imageClipOut) {
									Image imageClip = ImageUtils.toImage(new ISolidObject[] { newObjects[k] }, true);
									sheet.getChangeLog().removeEntry(48,
											newObjects[k].getDataPointer());
									sheet.getChangeLog().removeEntry(26,
											newObjects[k].getShapePointer());
									compoundEdit.addEdit(insertString(ImageCodec.encode(imageClip),sheet, view, false));
									continue;
								}
							}

							// Child shapes of type 28 become type 7 before their content flow is
							// built.
							if (containsEmbeddedContent(newObjects[k])) {
								ISolidObject[] grpsolids = ((GroupShape) newObjects[k]).getObjects();
								for (int n = 0; n < grpsolids.length; n++) {
									SolidContentInterface sci2 = grpsolids[n].getDataByPointer();
									if (sci2 != null && sci2 instanceof ContentSource) {
										if (grpsolids[n].getObjectType() == 28) {
											grpsolids[n].setObjectType(7);
										}
										ContentSource alOneCell = (ContentSource) sci2;
										CellRecord oneCellData = null;
										// textObjectInfo is one cursor shared by every object and
										// group child in the whole paste, so text records are
										// handed out in traversal order. A null entry is never
										// skipped, so from there on every later content object
										// gets null.
										if (objectTextList != null && textObjectInfo < objectTextList.length && objectTextList[textObjectInfo] != null) {
											oneCellData = objectTextList[textObjectInfo++];
										}
										SheetRangeUtil.createFlowCommand(alOneCell, oneCellData, grpsolids[n], true, view);
									}
								}
							}

							// When a bitmap replacement is made, it takes the place of the normal
							// selection, placement and content handling for this object.
							CellCommand insertCmd = replaceWithBitmap(oldObjects[k], newObjects[k], sheet, view);
							if (insertCmd != null) {
								compoundEdit.addEdit(insertCmd);
								continue;
							}

							newObjects[k].setSelected(view.getShapeView(), true);
							newObjects[k].clearOrganizeInfo();
							if (newObjects[k].getObjectType() == 3&& newObjects[k].getDataByPointer() instanceof ChartContent) {
								ChartContent cc = (ChartContent) newObjects[k].getDataByPointer();
								// The first chart element is preselected only when the group has a
								// single root.
								if(rootSize==1){
									cc.getChartControl().setSelectedElement(0);
								}
								if(clipItem.isFromSystem()){
									emo.chart.dialog.wizard.ChartWizardHelper.linkChart(sheet, sheet, cc.getCellIndex());
								}
							}
							// Call 15 places the object at the cascade offset on both axes; with
							// cascadeCount 2 that is 20.0F.
							compoundEdit.addEdit((CellCommand) ((CellExtension) sheet.getExtension()).call(
									15,new float[] { (float) columnHolder, 10.0F * (float) cascadeCount,10.0F * (float) cascadeCount }));
							SolidContentInterface sci0 = newObjects[k].getDataByPointer();
							if (sci0 != null && sci0 instanceof ISolidContentEvent && view != null) {
								((ISolidContentEvent) sci0).addStateChangeListener(view.getShapeMediator());
							}
							if (sci0 != null && sci0 instanceof ContentSource) {
								ContentSource alOneCell = (ContentSource) sci0;
								CellRecord oneCellData = null;
								if (objectTextList != null	&& textObjectInfo < objectTextList.length && objectTextList[textObjectInfo] != null) {
									oneCellData = objectTextList[textObjectInfo++];
								}
	
								compoundEdit.addEdit(SheetRangeUtil.createFlowCommand(alOneCell, oneCellData, newObjects[k], false, view));
								if (view != null) {
									compoundEdit.addEdit(new SolidObjectCommand(newObjects[k],(ContentSource)sci0, view.getShapeMediator()));
								}
							} else if (newObjects[k] instanceof GroupShape) {
								ISolidObject[] grpsolids = ((GroupShape) newObjects[k]).getObjects();
								for (int n = 0; n < grpsolids.length; n++) {
									SolidContentInterface sci1 = grpsolids[n].getDataByPointer();
									if (sci1 != null && sci1 instanceof ContentSource) {
										ContentSource alOneCell = (ContentSource) sci1;
										CellRecord oneCellData = null;
										if (objectTextList != null	&& textObjectInfo < objectTextList.length && objectTextList[textObjectInfo] != null) {
											oneCellData = objectTextList[textObjectInfo++];
										}
										compoundEdit.addEdit(SheetRangeUtil.createFlowCommand(alOneCell, oneCellData, grpsolids[n], false, view));
										if (view != null) {
											compoundEdit.addEdit(new SolidObjectCommand(grpsolids[n],(ContentSource)sci1, view.getShapeMediator()));
										}
									}
								}
							}
	
							newObjects[k].clearOrganizeInfo();
							postJudgeNeed = true;
						}
					} else if (subRoot[1] == 65536) {
						ChangeLog changeLog = clipItem.getDataBinder().getChangeLog(subRoot[2]);
						ChartContent rootContent = (ChartContent) changeLog.getObject(subRoot[3], subRoot[4]);
						oldObjects[k] = view.getShapeMediator().getSolidObject(rootContent);
						int actColumn = CellOps.copyObject(changeLog, subRoot[3], subRoot[4], sheet.getChangeLog(), subRoot[3], -1, 0);

						ChartContent contentNew = (ChartContent) sheet.getChangeLog().getObject(subRoot[3], actColumn);
						newObjects[k] = view.getShapeMediator().getSolidObject(contentNew);

						int w = CellAttributeUtil.getAttribute(sheet,
								contentNew.getCellIndex(), 196608, 16197);
						int h = CellAttributeUtil.getAttribute(sheet,
								contentNew.getCellIndex(), 196608, 16198);
						// 源为大表时沿用缓存图表的尺寸
						if (oldClipAsis.getSourceSheet() != null && oldClipAsis.getSourceSheet().isBigTable()) {
							CacheChart eawChart = oldClipAsis.getBook()
									.getCachedChart(
											oldClipAsis.getSheetIndex());
							if (eawChart != null) {
								ChartControl cc = (ChartControl) eawChart
										.getControl();
								w = cc.getWidth();
								h = cc.getHeight();
							}
						}
						if (clipItem.isFromSystem()) {
							emo.chart.dialog.wizard.ChartWizardHelper.linkChart(sheet, sheet, contentNew.getCellIndex());
						}
						newObjects[k].setBounds(0F, 0F, w, h);
						newObjects[k].setSelected(view.getShapeView(),true);
						compoundEdit.addEdit(((CellExtension) sheet.getExtension()).addObject(newObjects[k]));
						// fitToSheet runs after the cascade move, so it sees the final position.
						newObjects[k].moveByValue(10 * cascadeCount,10 * cascadeCount, 10 * cascadeCount,10 * cascadeCount, 0);
						CoordinateUtil.attachToSheet(newObjects[k], sheet);
						((ChartContent) newObjects[k].getDataByPointer()).getChartControl().setSelectedElement(0);
						postJudgeNeed = true;
					}
				}
				// Pairing goes by index k, so oldObjects and newObjects must stay aligned slot for
				// slot. Pure mode relinks every group even when nothing was pasted.
				CoordinateUtil.pairObjects(oldObjects,newObjects);
				compoundEdit.addEdit(ObjectLinker.copyLinks(clipItem, oldObjects, newObjects, sheet.getChangeLog()));
				AppLookup.getInstance().replaceObjects(oldObjects,newObjects);
				// Only slot 0 is checked; later slots may still be null.
				if (newObjects[0] != null) {
					view.getShapeMediator().synchronizeState(newObjects);
				}
				view.getShapeMediator().getModel().fireStateChangeEvent(ChangeEventFactory.create(view.getShapeMediator().getView(), newObjects, true));
			}

			compoundEdit.addEdit(new SelectionChangeCommand(view.getShapeMediator(),selectedObjs, view.getShapeMediator().getSelectedObjects()));

			// In a big table the selected chart is left with no selected element (-1).
			if (sheet.isBigTable()) {
				ChartControl chart = getSelectedChart(view);
				if (chart != null) {
					chart.setSelectedElement(-1);
				}
			}
		} else {
			// 按目标单元格位置粘贴
			Rectangle atStarRect = new Rectangle(0, 0, 0, 0);

			app.paste.CellRange row_col = (app.paste.CellRange) compressedRanges.get(0);
			float appX = 0;
			float appY = 0;
			// In dirty mode every object moves by one shared offset that puts the top-left-most
			// root on the active cell. Example: cell x = 120 and smallest root x = 40 give appX =
			// 80.
			if (((CellRange) oldClipAsis).isDirty()) {
				float[] minRoot = SheetRangeUtil.getMinRootOffset(clipItem);
				if (view != null)
					atStarRect = view.getCellRect(view.getActiveRow(),view.getActiveColumn());

				appX = atStarRect.x - minRoot[0];
				appY = atStarRect.y - minRoot[1];
			}
			for (int[][] roots1 : roots) {
				int rootSize = roots1.length;
				oldObjects = new ISolidObject[rootSize];
				newObjects = new ISolidObject[rootSize];
				((CellExtension) sheet.getExtension()).prepare(rootSize);
				for (int k = 0; k < rootSize; k++) {
					int[] subRoot = roots1[k];
					if (subRoot[1] == 1769472) {
						int columnHolder = -1;
						ChangeLog changeLog = clipItem.getDataBinder().getChangeLog(subRoot[2]);
						oldObjects[k] = (ISolidObject) changeLog.getObject(subRoot[3], subRoot[4]);
						if ((oldObjects[k].getObjectType() == 3 || oldObjects[k].getObjectType() == 14
								|| oldObjects[k].getObjectType() == 9)
								&& clipItem.isFromSystem()) {
							newObjects[k] = copyObjectWithColumn(view,sheet.getChangeLog(), clipItem.getBinderFileName(),oldObjects[k]);
							columnHolder = sheet.getChangeLog().register(49, newObjects[k]);
						} else {
							if(oldObjects[k] instanceof GroupShape&& clipItem.isFromSystem()){
								newObjects[k] = copyGroupShape(view,sheet.getChangeLog(), changeLog,clipItem.getBinderFileName(),(GroupShape) oldObjects[k]);
								columnHolder = sheet.getChangeLog().register(49, newObjects[k]);
							}else{
								columnHolder = CellOps.copyObject(changeLog, subRoot[3], subRoot[4], sheet.getChangeLog(), subRoot[3], -1, 536870912);
								// 重新取对数据，因为上面的命令操作会导致此处的pointer更新
								newObjects[k] = (ISolidObject) sheet.getChangeLog().getObject(subRoot[3], columnHolder);
							}
						}
						if (newObjects[k] != null) {
							newObjects[k].setColumnNumber(columnHolder);
							if (sheet.getChangeLog().getVersion() >= 465537) {
								newObjects[k].setHyperLinkByPointer(null);
							}
							if (sheet.getChangeLog().getVersion() >= 465537|| sheet.isBigTable()) {
								boolean imageClipOut = false;
								// 导出图片时需要检测这些图形是否有图片
								if(newObjects[k].getObjectType()==8){
									imageClipOut = true;
								}else if(newObjects[k] instanceof GroupShape){
									ISolidObject[] grpsolids = ((GroupShape) newObjects[k]).getObjects();
									for (int n=0;n<grpsolids.length;n++) {
										if(grpsolids[n].getObjectType()==8){
											imageClipOut = true;
											break;
										}
									}
								}
								if(imageClipOut){
									Image imageClip = ImageUtils.toImage(new ISolidObject[] { newObjects[k] }, true);
									sheet.getChangeLog().removeEntry(48,newObjects[k].getDataPointer());
									sheet.getChangeLog().removeEntry(26,newObjects[k].getShapePointer());
									compoundEdit.addEdit(insertString(ImageCodec.encode(imageClip),sheet, view, false));
									continue;
								}
							}
							newObjects[k].setSelected(view.getShapeView(), true);
							newObjects[k].clearOrganizeInfo();
							if (newObjects[k].getObjectType() == 3 && newObjects[k].getDataByPointer() instanceof ChartContent) {
                                ChartContent cc = (ChartContent) newObjects[k].getDataByPointer();
                                if (rootSize == 1) {
                                    cc.getChartControl().setSelectedElement(0);
                                }
                                if (clipItem.isFromSystem()) {
                                	emo.chart.dialog.wizard.ChartWizardHelper.linkChart(sheet, sheet, cc.getCellIndex());
                                }
                            }

							if (((CellRange) oldClipAsis).isDirty()) {
								compoundEdit.addEdit((CellCommand) ((CellExtension) sheet.getExtension()).call(15,new float[] { (float) columnHolder,appX, appY }));

							} else {
								// Shift by whole rows and columns from the source to the target
								// cell. Example: target row 10, column 4 with sourceIndex 2 and
								// targetIndex 1 moves the shape 8 rows down and 3 columns right.
								int[] moveRow = new int[4];
								moveRow[0] = columnHolder;
								moveRow[1] = row_col.getRow() - ((CellRange) oldClipAsis).sourceIndex;
								moveRow[2] = row_col.getColumn() - ((CellRange) oldClipAsis).targetIndex;
								moveRow[3] = 1;
								compoundEdit.addEdit(
										(CellCommand) ((CellExtension) sheet.getExtension())
												.call(17,moveRow));
							}

							SolidContentInterface sci0 = newObjects[k].getDataByPointer();
							if (sci0 != null && sci0 instanceof ISolidContentEvent && view != null) {
								((ISolidContentEvent) sci0).addStateChangeListener(view.getShapeMediator());
							}

							if (sci0 != null && sci0 instanceof ContentSource) {
								ContentSource alOneCell = (ContentSource) sci0;
								CellRecord oneCellData = null;
								if (objectTextList != null	&& textObjectInfo < objectTextList.length && objectTextList[textObjectInfo] != null) {
									oneCellData = objectTextList[textObjectInfo++];
								}

								compoundEdit.addEdit(SheetRangeUtil.createFlowCommand(alOneCell,oneCellData, newObjects[k], false, view));
								if (view != null) {
									compoundEdit.addEdit(new SolidObjectCommand(
													newObjects[k],
													(ContentSource) sci0,
													view.getShapeMediator()));
								}
							} else if (newObjects[k] instanceof GroupShape) {
								ISolidObject[] grpsolids = ((GroupShape) newObjects[k])
										.getObjects();
								for (int n = 0; n < grpsolids.length; n++) {
									if (grpsolids[n].getDataByPointer() instanceof ContentSource) {
										ContentSource alOneCell = (ContentSource) grpsolids[n]
												.getDataByPointer();
										CellRecord oneCellData = null;
										if (objectTextList != null
												&& textObjectInfo < objectTextList.length
												&& objectTextList[textObjectInfo] != null) {
											oneCellData = objectTextList[textObjectInfo++];
										}
										compoundEdit.addEdit(SheetRangeUtil.createFlowCommand(alOneCell,oneCellData,grpsolids[n],false, view));
										if (view != null) {
											compoundEdit.addEdit(new SolidObjectCommand(grpsolids[n],(ContentSource) grpsolids[n].getDataByPointer(),view.getShapeMediator()));
										}
									}
								}
							}

							// Applies the same row and column deltas once more, after the content
							// commands are built, and only when not dirty.
							if (!((CellRange) oldClipAsis).isDirty()) {
								((CellExtension) sheet.getExtension()).moveObject(columnHolder,row_col.getRow() - ((CellRange) oldClipAsis).sourceIndex,row_col.getColumn() - ((CellRange) oldClipAsis).targetIndex,false);
							}
							newObjects[k].clearOrganizeInfo();
							postJudgeNeed = true;
						}

					} else if (subRoot[1] == 65536) {
						// Charts are silently skipped here, and a skipped slot leaves
						// postJudgeNeed unchanged.
						if (sheet.isChartPasteDisabled()) {
							continue;
						}
						ChangeLog changeLog = clipItem.getDataBinder().getChangeLog(subRoot[2]);
						ChartContent rootContent = (ChartContent) changeLog.getObject(subRoot[3], subRoot[4]);
						int w;
						int h;
						if (clipItem.isFromSystem()) {
							oldObjects[k] = view.getShapeMediator().getSolidObject(rootContent);
							int index = rootContent.getCellIndex();
							String clipFile = clipItem.getBinderFileName();
							// The bitmap file name comes from the binder name minus its extension,
							// plus the chart id: "clip.dat" with id 5 gives "clip_5.bmp". The name
							// must contain a dot, or substring throws.
							clipFile = clipFile.substring(0,clipFile.lastIndexOf('.'));
							clipFile = clipFile + "_" + Integer.toString(index) + ".bmp";

							newObjects[k] = createPicture(view.getShapeMediator(), sheet
							.getChangeLog(), clipFile);
							w = rootContent.getChartControl().getChartWidth();
							h = rootContent.getChartControl().getChartHeight();
						} else {
							oldObjects[k] = view.getShapeMediator().getSolidObject(rootContent);
							int actColumn = CellOps.copyObject(changeLog, subRoot[3], subRoot[4], sheet.getChangeLog(), subRoot[3], -1, 0);
							ChartContent contentNew = (ChartContent) sheet.getChangeLog().getObject(subRoot[3], actColumn);
							newObjects[k] = view.getShapeMediator().getSolidObject(contentNew);
							w = contentNew.getChartControl().getChartWidth();
							h = contentNew.getChartControl().getChartHeight();
						}

						newObjects[k].setBounds(0F, 0F, w, h);
						newObjects[k].setSelected(view.getShapeView(), true);
						compoundEdit.addEdit(((CellExtension) sheet.getExtension()).addObject(newObjects[k]));
						Point point = SheetRangeUtil.computeOffsetPoint(oldClipAsis.getSourceSheet(),sheet, ((CellRange) oldClipAsis).sourceIndex,((CellRange) oldClipAsis).targetIndex, row_col.getRow(),row_col.getColumn());
						newObjects[k].moveByValue(point.x, point.y, point.x,point.y, 0);
						CoordinateUtil.attachToSheet(newObjects[k], sheet);

						if (newObjects[k].getDataByPointer() instanceof ChartContent) {
							ChartContent cc = (ChartContent) newObjects[k].getDataByPointer();
							cc.getChartControl().setSelectedElement(0);
						}

						// Each pasted chart's key is added to the editor's shapeLog.
						view.getEditor().shapeLog.add(SelectionUtil.toKey(newObjects[k]));

						newObjects[k].clearOrganizeInfo();
						postJudgeNeed = true;
					}
				}
				// postJudgeNeed is never reset between groups, so once any earlier group pasted an
				// object, every later group is relinked and refreshed too.
				if (postJudgeNeed == true) {
					CoordinateUtil.pairObjects(oldObjects,newObjects);
					compoundEdit.addEdit(ObjectLinker.copyLinks(clipItem, oldObjects, newObjects, sheet.getChangeLog()));
					if (newObjects[0] != null) {
						view.getShapeMediator().synchronizeState(newObjects);
					}

					view.updateView();

					view.getShapeView().requestFocus();
					view.getShapeMediator().getModel().fireStateChangeEvent(ChangeEventFactory
							.create(view.getShapeMediator().getView(), newObjects, true));
				}
			}
			// Positioned mode records no prior selection, unlike pure mode.
			compoundEdit.addEdit(new SelectionChangeCommand(view.getShapeMediator(), null,view.getShapeMediator().getSelectedObjects()));
		}

		compoundEdit.end();

		// The canvas is marked modified only when at least one object was placed; pastes turned
		// entirely into images or bitmaps leave it untouched.
		if (postJudgeNeed == true) {

			view.getShapeView().setChanged(true);
			
		}
		return compoundEdit;
	}

    private static boolean cutMode;
    private static boolean useSourceWorkbook;
    private static String cutPasteMode;
    private static Vector pendingCutRanges;

    private static emo.doors.undo.CellCommand pasteIntoControl(emo.chart.control.ChartControl view, app.editor.IWorkbook wb, Sheet sheet, ClipItem clip, app.editor2.SheetView sv) {
        if (sheet.isProtected() && (sheet.getProtectionFlags() & 8192) == 0) {
            app.system.MessageDialog.showErrorCode("w11393");
            return null;
        }

        CompoundEdit undo = new CompoundEdit();

        IShapeMediator iSm = view.getMediator();
        CellRecord[] paraNodes = null;
        int curParaSeq = 0;

        paraNodes = clip.getTextObjectNodes();
        int[][][] ids = clip.getRoots();
        int len0 = ids.length;
        CellRecord shapeNode = clip.getAssistant();
        ClipItem item = clip;

        AppSystem system = sheet.getWorkbook().getAppSystem();
        int i;
        for (i = 0; i < len0; i++) {
            int[][] roots = ids[i];
            int len = roots.length;

            ISolidObject[] shapes4reapint = new ISolidObject[len];
            ISolidObject[] cshapes = new ISolidObject[len];
            for (int j = 0; j < len; j++) {
                int[] root = roots[j];
                // Each root carries a log index at [2] and object keys at [3] and [4], so it needs
                // at least five entries. Any kind other than these two rejects the whole paste.
                if (root[1] != 1769472 && root[1] != 1777664) {
                    app.system.MessageDialog.showErrorCode("w10087");
                    return null;
                }

                ChangeLog clp = item.getDataBinder().getLog(root[2]);
                shapes4reapint[j] = (ISolidObject) clp.getObject(root[3], root[4]);
                // isContainerUnpastable shows its own error dialog, so no second message is needed
                // here.
                if (isContainerUnpastable(shapes4reapint[j])) {
                    return null;
                }

                if (emo.system.link.object.ObjectLinker.isLinked(shapes4reapint[j])) {
                    app.system.MessageDialog.showErrorCode("w10087");
                    return null;
                }

                if (shapes4reapint[j] != null) {
                    if (shapes4reapint[j].getDataByPointer() != null
                            && shapes4reapint[j].getDataByPointer().getContentType() > 10000) {
                        app.system.MessageDialog.showErrorCode("w10087");
                        return null;
                    }
                }

                // In mode 2 the palette named by attribute 22 is applied to the shape, or to each
                // part of a composite, before it is placed.
                if (shapeNode.getMode() == 2) {
                    Palette inntp = (Palette) clp.getObject(36,
                            (Integer) shapeNode.getAttr(22));
                    if (shapes4reapint[j].isComposite()) {
                        ISolidObject[] objs = shapes4reapint[j].getObjects();
                        for (ISolidObject solidObject : objs) {
                            ShapeUtils.applyShadowAttributes(solidObject, inntp);
                        }
                    } else {
                        ShapeUtils.applyShadowAttributes(shapes4reapint[j], inntp);
                    }
                }

                // The copy is placed into the sheet's binder. Its returned id becomes the shape's
                // column number.
                int newId = CellOps.placeCell(clp, root[3], root[4], sheet
                        .getBinder(), root[3], -1, 536870912);
                cshapes[j] = (ISolidObject) sheet.getBinder().getObject(
                        root[3], newId);
                cshapes[j].setColumnNumber(newId);
                cshapes[j].setLayoutType((byte) 5);

                if (cshapes[j].getObjectType() == 21) {
                    cshapes[j].setSelected(sv.getShapeView(), false);
                    cshapes[j].clearLocationPoint();
                    ISolidObject[] bubbles = ((GroupShape) cshapes[j])
                            .getChildren();
                    for (int k = 0; k < bubbles.length; k++) {
                        int glNum;
                        // Children without an object id get their table-49 index as column number.
                        // The others have their object id reset to -1 so that no child keeps its
                        // old identity.
                        if (bubbles[k].getObjectID() == -1) {
                            glNum = sheet.getBinder().findIndex(49, bubbles[k]);
                            bubbles[k].setColumnNumber(glNum);
                        } else {
                            bubbles[k].setObjectID(-1);
                        }
                        bubbles[k].clearOrganizeInfo();
                    }

                    // Regroup the children into a fresh group stored under a new id
                    GroupShape objTemp = new GroupShape(sheet.getBinder(), bubbles.length);
                    objTemp.addChildren(bubbles, 0);

                    int iNum = cshapes[j].getShapePointer();
                    sheet.getBinder().put(26, iNum, null);
                    sheet.getBinder().put(49, newId, null);

                    // Both old entries are cleared before the new group is indexed. newId is then
                    // reassigned, and every later use (the put, the shape edits) refers to the
                    // regrouped shape.
                    newId = sheet.getBinder().findIndex(49, objTemp);
                    cshapes[j] = (ISolidObject) sheet.getBinder().getObject(
                            49, newId);
                    cshapes[j].setColumnNumber(newId);
                } else if (cshapes[j].getObjectType() == 18) {
                    // Type 18 shapes are pasted as type 7 with every lock cleared.
                    cshapes[j].setObjectType(7);
                    cshapes[j].setPositionLock(0);
                    cshapes[j].setSizeLock(0);
                    cshapes[j].setContentLock(0);
                }

                float _cw = cshapes[j].getWidth();
                float _ch = cshapes[j].getHeight();
                boolean tag = false;
                // Each dimension is clamped on its own to 6 less than the control maximum. With a
                // maximum width of 400, a 450-wide shape becomes 394 and its height is kept.
                // setSize is called only when something was clamped.
                if (_cw > view.getChartWidth() - 6) {
                    tag = true;
                    _cw = view.getChartWidth() - 6;
                }
                if (_ch > view.getChartHeight() - 6) {
                    tag = true;
                    _ch = view.getChartHeight() - 6;
                }
                if (tag) {
                    cshapes[j].setSize(_cw, _ch);
                }

                if (cshapes[j] != null) {
                    // These shape types are pasted as a rendered picture
                    if ((cshapes[j] != null &&
                            cshapes[j].getObjectType() == 8) ||
                            cshapes[j].getObjectType() == 17 ||
                            cshapes[j].getObjectType() == 5 ||
                            cshapes[j].getObjectType() == 6 ||
                            cshapes[j].getObjectType() == 3 ||
                            cshapes[j].getObjectType() == 13) {
                        // The shape is rendered while its original content is still attached. Only
                        // afterwards is that content released from table 48 and replaced by the
                        // picture.
                        String realName = ImageCodec.encode(ImageUtils.toImage(
                                new ISolidObject[]{cshapes[j]}, true));

                        sheet.getChangeLog().removeEntry(48,
                                cshapes[j].getDataPointer());

                        SolidPictureContent spc = new SolidPictureContent(
                                system, realName);
                        cshapes[j].setDataByPointer(spc);
                        spc.setSheet(view.changeLog);

                        Dimension dim = new Dimension(
                                spc.getDisplayWidth(),
                                spc.getDisplayHeight());
                        if (view != null) {
                            if (dim.width > view.getWidth()) {
                                dim.width = view.getWidth() - 10;
                            }
                            if (dim.height > view.getHeight()) {
                                dim.height = view.getHeight() - 10;
                            }
                        }

                        sheet.getBinder().put(49, newId, cshapes[j]);
                        // A single shape gets its own edit. Several shapes are recorded together
                        // by createShapesEdit after the loop.
                        if (len == 1) {
                            iSm.call(6, null);
                            undo.add(((ChartEditSupport) view.getEditSupport()).createShapeEdit(newId));
                        }
                    } else {
                        SolidContentInterface cinf = cshapes[j]
                                .getDataByPointer();

                        if (cinf != null
                                && cinf instanceof ISolidContentEvent
                                && sv != null) {
                            ((ISolidContentEvent) cinf)
                                    .addStateChangeListener(sv.getShapeMediator());
                        }

                        if (cinf != null && cinf instanceof ContentSource) {
                            CellSource loc = null;
                            // Text nodes are taken in clip order, one for each text-bearing shape
                            // or group child. The cursor advances only when a node exists at that
                            // position.
                            if (paraNodes != null && curParaSeq < paraNodes.length && paraNodes[curParaSeq] != null) {
                                loc = (CellSource) paraNodes[curParaSeq++];
                            }
                            // Text that is empty, linked, hidden or masked rejects the whole
                            // paste.
                            if (loc.isEmptyText() || loc.isLinked() || loc.isHidden() || loc.isMasked(1)) {
                                app.system.MessageDialog.showErrorCode("w10087");
                                return null;
                            }
                            undo.add(SheetRangeUtil.createFlowCommand((ContentSource) cinf, (CellRecord) loc, cshapes[j], false, sv));
                        } else if (cshapes[j] instanceof GroupShape) {
                            GroupShape gObj = (GroupShape) cshapes[j];
                            gObj.clearLocationPoint();
                            ISolidObject[] shapes = gObj.getObjects();
                            for (int k = 0; k < shapes.length; k++) {
                                if (shapes[k].getDataByPointer() instanceof ContentSource) {
                                    CellSource loc = null;
                                    if (paraNodes != null && curParaSeq < paraNodes.length && paraNodes[curParaSeq] != null) {
                                        loc = (CellSource) paraNodes[curParaSeq++];
                                    }
                                    if (loc.isEmptyText() || loc.isLinked() || loc.isHidden() || loc.isMasked(1)) {
                                        app.system.MessageDialog.showErrorCode("w10087");
                                        return null;
                                    }

                                    if (shapes[k] != null) {
                                        if (shapes[k].getDataByPointer() != null &&
                                                shapes[k].getDataByPointer()
                                                        .getContentType() > 10000) {
                                            app.system.MessageDialog
                                                    .showErrorCode("w10087");
                                            return null;
                                        }
                                    }
                                    undo.add(SheetRangeUtil.createFlowCommand(
                                            (ContentSource) shapes[k].getDataByPointer(),
                                            (CellRecord) loc, shapes[k], false, sv));
                                }
                            }
                        }

                        iSm.call(6, null);
                        cshapes[j].setSelected(sv.getShapeView(), true);
                        cshapes[j].clearOrganizeInfo();

                        if (len == 1) {
                            undo.add(((ChartEditSupport) view.getEditSupport()).createShapeEdit(newId));
                            iSm.getMainControl().getActionRouter().refresh();
                        }
                    }
                }
            }
            if (len > 1) {
                // cshapes and shapes4reapint are parallel by index j. updateObjects below pairs
                // each original with its copy.
                undo.add(((ChartEditSupport) view.getEditSupport()).createShapesEdit(cshapes));
            }
            undo.add(new SelectionChangeCommand((BaseShapeMediator) view.getMediator(),
                    null, cshapes));
            // The state is synchronized only when the first copy exists.
            if (cshapes[0] != null) {
                view.getMediator().synchronizeState(cshapes);
            }

            CoordinateUtil.pairObjects(shapes4reapint, cshapes);
            view.getMediator()
                    .getModel()
                    .fireStateChangeEvent( ChangeEventFactory.create(view.getMediator().getView(), cshapes, true));

            view.requestFocus();
        }
        // After all roots are pasted, the control leaves its current mode and drops object
        // selection before the undo is closed.
        view.select(-1, -1, -2);
        view.getMediator().setObjectSelected(false);

        undo.finish();
        return undo;
    }

    /**
     * Recurses through direct children, so nested groups are checked to any depth. Non-group
     * shapes always pass. The error dialog is shown here before true is returned.
     */
    private static boolean isContainerUnpastable(ISolidObject shape) {
        if (shape instanceof GroupShape) {
            if (emo.system.link.object.ObjectLinker.isLinked(shape) || shape.getObjectType() == 3) {
                app.system.MessageDialog.showErrorCode("w10087");
                return true;
            }
            ISolidObject[] shapes = ((GroupShape) shape)
                    .getDirectChild();
            if (shapes != null) {
                int len = shapes.length;
                for (int j = 0; j < len; j++) {
                    if (emo.system.link.object.ObjectLinker.isLinked(shapes[j])
                            || shapes[j].getObjectType() == 3) {
                        app.system.MessageDialog.showErrorCode("w10087");
                        return true;
                    }
                    if (isContainerUnpastable(shapes[j])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected static emo.doors.undo.CellCommand pasteClip(app.editor.IWorkbook wb, Sheet sheet, int[] targetSheetIndexs, Vector targetRangeVec,
                                                        ClipItem sourceClip, byte atts, SheetView sv) {
        boolean tag = wb.isLocked();
        AppSystem system = wb.getActionContext().getAppSystem();
        // The workbook lock is lifted for the whole paste and restored in finally, including on
        // every early return.
        wb.setLocked(false);
        // a clip made by Cut is moved (its source cleared), any other copied
        cutMode = sourceClip.isCut();
        try {
            app.editor.ClipAssistant region = (app.editor.ClipAssistant) sourceClip.getAssistant();
            CompoundEdit edit = new CompoundEdit();
            // A clip with a source index but no row count is pasted as a clip item. The edit
            // session is released first.
            if (((CellRange) region).sourceIndex != -1 && ((CellRange) region).rowCount == -1 && sv != null) {
                EditSession session = wb.getEditSession();
                if (session != null)
                    session.release();
                return pasteClipItem(wb, sheet, targetSheetIndexs, targetRangeVec, sourceClip, sv);
            }

            // Outside desktop mode this state always pastes into the chart. In desktop mode it
            // does so only while shapes are selected.
            if (system.getActionRouter().hasProperty(16384) && sv != null) {
                if (!OfficeContext.isDesktopMode())
                    return SheetRangeUtil.createChartCommand(sheet, sv.getShapeMediator(), sourceClip);
                if (sv != null && sv.getShapeMediator() != null) {
                    ISolidObject[] obs = sv.getShapeMediator().getSelectedObjects();
                    if (obs != null && obs.length > 0)
                        return SheetRangeUtil.createChartCommand(sheet, sv.getShapeMediator(), sourceClip);
                }
            }

            // && binds tighter than ||, so an unlocked sheet rejects a restricted region in two
            // cases: when there is a single target sheet, or when a cut goes to a different sheet.
            if (!sheet.isLocked() && (((CellRange) region).isFlagged() && targetSheetIndexs.length == 1 ||
                    cutMode && ((CellRange) region).isFlagged() &&
                            region.getSheetIndex() != sheet.getIndex())) {
                app.system.MessageDialog.showErrorCode("w10005");
                return null;
            }

            // A multi-range source cannot be spread over more than one target range.
            if (region.isMultiRange() && targetRangeVec.size() > 1) {
                app.system.MessageDialog.showErrorCode("w10011");
                return null;
            }
            app.editor.ClipAssistant assistant = (app.editor.ClipAssistant) sourceClip.getAssistant();
            // Full-range pastes are refused when the source and target sheet indexes fall on
            // opposite sides of 465537.
            if (((((CellRange) assistant).sheetIndex >= 465537 && sheet.getIndex() < 465537) ||
                    (sheet.getIndex() >= 465537 && ((CellRange) assistant).sheetIndex < 465537)) && assistant.isFullRange()) {
                warnOnce(errorKey);
                return null;
            }

            if (sv != null
                    && wb.getSheetName().equals(region.getSheetName())
                    && region.getSheetIndex() == sheet.getIndex()
                    && !system.sessionState.hasFlag(4) && atts != 0
                    && !region.isMultiRange()) {
                // A whole sheet pasted onto its own first cell or onto the whole sheet only selects it
                if (region.isWholeSheet() && targetSheetIndexs.length == 1 && targetRangeVec.size() == 1) {
                    CellRange dstRegion = (CellRange) targetRangeVec.get(0);
                    // The target is either the single first cell or the full 1048576 x 16384 grid.
                    // In either case the whole sheet, rows 0..1048575 and columns 0..16383, is
                    // selected and nothing is pasted.
                    if ((dstRegion.getStartRow() == 0 &&
                            dstRegion.getStartColumn() == 0 &&
                            dstRegion.getRowCount() == 1 &&
                            dstRegion.getColumnCount() == 1) ||
                            ((dstRegion.getRowCount() == 1048576 &&
                                    dstRegion.getColumnCount() == 16384))) {
                        if (cutMode) {
                            cancelCut(system);
                            finishPasteAll(AppSystem.instances);
                        }
                        Recalc.onSelect(system, wb);
                        sv.selectRange(new CellRange(0, 0, 1048575, 16383));
                        return null;
                    }
                }
                // Nothing to paste when every target range matches an image entry of the view
                FormatSet formatSet = sv.getFormatSet();
                ImageEntry[] images = null;
                if (formatSet != null) {
                    images = formatSet.getImageEntries();
                }

                if (formatSet != null &&
                        images != null && targetRangeVec.size() == images.length) {
                    // Each target range, taken from last to first, must equal some image entry
                    // exactly. A range with no match sets s to -1 and ends the search. Reaching s
                    // == 0 means every range matched. Two ranges matching the same entry still
                    // count as matched, because only the counts are compared.
                    for (int s = targetRangeVec.size(); --s >= 0; ) {
                        CellRange range = (CellRange) targetRangeVec.get(s);
                        int startRow = range.getStartRow();
                        int startCol = range.getStartColumn();
                        int endRow = range.getEndRow();
                        int endCol = range.getEndColumn();

                        for (int g = images.length; --g >= 0; ) {
                            ImageEntry entry = images[g];
                            if (startRow == entry.startRow &&
                                    startCol == entry.startColumn &&
                                    endRow == entry.endRow &&
                                    endCol == entry.endColumn) {
                                break;
                            } else if (g == 0) {
                                s = -1;
                                break;
                            }
                        }
                        if (s == -1) {
                            break;
                        }
                        if (s == 0) {
                            if (cutMode) {
                                cancelCut(system);
                                finishPasteAll(AppSystem.instances);
                            }
                            Recalc.onSelect(system, wb);
                            return null;
                        }
                    }
                }
            }
            int runingEIOCount = ENativeMethods.getRuningEIOCount();
            Object[] array = null;

            // Operator precedence makes this !cutMode || (different sheet && (either index >=
            // 100000)). Copies, and cuts across sheets where either index reaches 100000, take
            // this path; every other cut goes through prepareTargets.
            if (!cutMode || region.getSheetIndex() != sheet.getIndex()
                    && (region.getSheetIndex() >= 100000 || sheet.getIndex() >= 100000)) {
                array = buildPasteTargets(wb, sheet, targetSheetIndexs, targetRangeVec, sourceClip, runingEIOCount);
                if (array == null) {
                    return null;
                }
                edit.add(DoorCheck.getConflictView(wb));
                edit.add(buildPasteCommands(wb, sheet, targetSheetIndexs, sourceClip, array, atts, runingEIOCount, sv, false));

                for (int k = 0; k < targetSheetIndexs.length; k++) {
                    Sheet modSheet = wb.getSheetAt(targetSheetIndexs[k]);

                    // array[2] holds the target ranges and array[1] the target regions. Each range
                    // is recalculated on every target sheet. A missing sheet skips the
                    // recalculation but still gets a selection edit.
                    Vector rangeVector = (Vector) array[2];
                    int rangeVectorSize = rangeVector.size();
                    for (int j = 0; j < rangeVectorSize; j++) {
                        CellRange dr = (CellRange) rangeVector.get(j);
                        if (modSheet != null) {
                            Recalc.fillRange(wb, modSheet, dr.getStartRow(), dr.getStartColumn(), dr.getEndRow(), dr.getEndColumn());
                        }
                    }
                    ClipAssistant[] targetClipRegions = (ClipAssistant[]) array[1];
                    for (int x = 0; x < targetClipRegions.length; x++) {
                        edit.add(SheetRangeUtil.createSelectionFromCopy(modSheet, targetClipRegions[x]));
                    }
                }
            } else {
                array = prepareTargets(wb, sheet, targetSheetIndexs, targetRangeVec, sourceClip, atts, runingEIOCount);
                if (array == null) {
                    return null;
                }

                edit.add(DoorCheck.getConflictView(wb));
                edit.add(buildPasteResult(wb, sheet, targetSheetIndexs, sourceClip, array, atts, sv));
            }

            edit.finish();
            return edit;
        } finally {
            wb.setLocked(tag);
        }
    }

    /**
     * array has the layout {ClipItem[], ClipAssistant[], String[] texts, Vector cutRanges}, as
     * built by prepareTargets, with all arrays indexed alike.
     */
    private static emo.doors.undo.CellCommand buildPasteResult(app.editor.IWorkbook wb, Sheet sheet, int[] targetSheetIndexs, ClipItem sourceClip, Object[] array, byte att, SheetView sv) {
        if (array == null) {
            return null;
        }
        ClipItem[] sc = (ClipItem[]) array[0];
        app.editor.ClipAssistant[] targetClipRegions = (app.editor.ClipAssistant[]) array[1];
        String[] results = (String[]) array[2];

        Vector cutRanges = (Vector) array[3];
        // These statics record the cut state for later use. They are overwritten on every call.
        cutPasteMode = String.valueOf('I');
        pendingCutRanges = cutRanges;
        app.editor.ClipAssistant region = (app.editor.ClipAssistant) sourceClip.getAssistant();

        int x = ((CellRange) region).startRow, y = ((CellRange) region).startCol;

        CompoundEdit edits = new CompoundEdit();
        AppSystem system = wb.getActionContext().getAppSystem();
        for (int i = 0; i < sc.length; i++) {
            String value = results[i];

            CellCommand valEdit = null;
            app.editor.ClipAssistant region1 = (app.editor.ClipAssistant) sc[i].getAssistant();
            app.editor.ClipAssistant targetClipRegion = targetClipRegions[i];

            if (region1.getSheetRef() == targetClipRegion.getSheetRef()) {
                edits.add(TableRefs.createRefView(system, region1.getSheetName(), region1.getSheetIndex(), region1.getRow(),
                        region1.getColumn(), targetClipRegion.getRow(),
                        targetClipRegion.getColumn(), targetClipRegion.getRowCount() , targetClipRegion.getColumnCount() ));
            }
            if (value != null && value.length() > 0 && !region1.isWholeSheet()) {
                if (emo.ss1.cellops.SheetOps.isReadOnly(wb)) {
                    // Returning null here drops the edits already gathered for earlier items.
                    app.system.MessageDialog.showErrorCode("w11031");
                    return null;
                }
                // Offsets are the target start minus the source start. A source at row 2, column 3
                // pasted to row 10, column 3 gives a row offset of 8 and a column offset of 0.
                valEdit = SheetRangeUtil.createCellCommand(system, ((CellRange) region1).sheetName, ((CellRange) region1).sheetIndex,
                        ((CellRange) targetClipRegion).startRow - x, ((CellRange) targetClipRegion).startCol - y, value,
                        wb.getSheetName(), ((CellRange) targetClipRegion).sheetIndex);
            }

            edits.add(PasteHelper.pasteItem(sc[i], targetClipRegion, att));
            // The text edit, which may be null, is added after the item paste, so it applies on
            // top of the pasted cells.
            edits.add(valEdit);
        }
        edits.finish();
        // Bit 8 finishes the cut: it hands the ranges to the view, cancels the cut state and marks
        // the sheet dirty.
        if ((att & 8) > 0) {
            sv.setCutRanges(cutRanges);
            cancelCut(system);
            ((ObjectStateHandler) system.getActionRouter().getHandler(null, 0)).updateCounts(null, 0);

            DataValidator.hideHint(sv);
            sheet.addFlags(16777216L);

        }
        // Bit 0x20 also encodes the pasted ranges with the serialized source region.
        if ((att & 0x20) > 0) {
            RangeCodec.encode(wb, String.valueOf('I'), targetSheetIndexs, cutRanges, ((CellRange) sourceClip.getAssistant()).serialize(), null);
        }
        return edits;
    }

    private static Object[] prepareTargets(app.editor.IWorkbook wb, Sheet sheet, int[] targetSheetIndexs, Vector targetRangeVec,
                                           ClipItem sourceClip, byte Att,int RUNING_EIO_COUNT) {

        int i, j;

        app.editor.ClipAssistant region = (app.editor.ClipAssistant) sourceClip.getAssistant();
        int x = ((CellRange) region).startRow, y = ((CellRange) region).startCol;
        int t = ((CellRange) region).rowCount, z = ((CellRange) region).colCount;
        String src = region.getSheetName(), src1 = wb.getSheetName();
        int srcSheet = region.getSheetIndex();
        int targetSheet = sheet.getIndex();
        // A move within the same sheet is cancelled when the source overlaps the first target
        // range. Moves to another sheet use only the current sheet as target.
        if (src.equals(src1) && srcSheet == targetSheet) {

            CellRange v = (CellRange) targetRangeVec.get(0);
            if (((CellRange) region).overlaps(v)) {
                cancelCut(wb.getActionContext().getAppSystem());
                return null;
            }
        } else {
            targetSheetIndexs = new int[] { sheet.getIndex() };
        }

        int x_len = targetSheetIndexs.length;
        int y_len = targetRangeVec.size();

        // The result arrays hold one slot per (range, sheet) pair, filled range-major, so index =
        // i * x_len + j. With 2 sheets and 3 ranges there are 6 slots, and range 1 on sheet 0
        // lands at index 2.
        ClipItem[] sc = new ClipItem[x_len * y_len];
        app.editor.ClipAssistant[] targetClipRegions = new app.editor.ClipAssistant[x_len * y_len];
        String[] values = new String[x_len * y_len];
        final String CORRECT_CODE = "CORRECT";
        int w;
        Vector cutRanges = new Vector();
        String errorCode = CORRECT_CODE, errorCode1 = CORRECT_CODE;
        int index = -1;
        w = srcSheet;

        for (i = 0; i < y_len; i++) {
            CellRange v = (CellRange) targetRangeVec.get(i);

            int v_x = v.getStartRow();
            int v_y = v.getStartColumn();
            // Bit 0x10 requests a bounds check of the t x z block at each target start.
            if ((Att & 0x10) > 0) {
                if (SheetRangeUtil.isOutOfSheetBounds(t, z, v.getRowCount(), v.getColumnCount(), v_x, v_y)) {
                    app.system.MessageDialog.showErrorCode("w10006");
                    pasteSucceeded = false;
                    return null;
                }
            }
            for (j = 0; j < x_len; j++) {
                // With one target sheet, w stays at the source sheet. Otherwise it follows the
                // target sheet j.
                if (x_len != 1) {
                    w = targetSheetIndexs[j];
                }
                if (useSourceWorkbook) {
                    app.editor.IWorkbook swb = region.getWorkbook();
                    Sheet ssheet = (swb == null) ? null : swb.getSheetAt(w);
                    sc[++index] = buildAssistantClip(wb.getActionContext().getAppSystem(), swb, ssheet, x, y, t, z, true);
                } else {
                    // The given clip is reused when the source sheet is unchanged. Any other sheet
                    // gets a freshly built clip of the same t x z block.
                    sc[++index] = (w == srcSheet) ? sourceClip :
                            buildRangeClip(wb.getActionContext().getAppSystem(), src, w, x, y, t, z, RUNING_EIO_COUNT);
                }

                targetClipRegions[index] = createAssistant(wb.getActionContext().getAppSystem(), src1, targetSheetIndexs[j], v_x, v_y, t, z);
                // The checked rectangle spans t rows and z columns from the target start. With v_x
                // = 5 and t = 3, that is rows 5..7.
                if ((wb.checkPaste(new Sheet[]{sheet}, new CellRange[]{new CellRange(v_x, v_y,
                                v_x + t - 1, v_y + z - 1)}, region, 15, 0)) == false) {
                    pasteSucceeded = false;
                    return null;
                }
                // A source in the same workbook is checked with flag -17; any other uses -1.
                if (src.equals(src1)) {
                    errorCode = ((app.editor.ClipAssistant) sc[index].getAssistant()).checkPaste((byte) -17);
                } else {
                    errorCode = ((app.editor.ClipAssistant) sc[index].getAssistant()).checkPaste((byte) -1);
                }

                if (errorCode == CORRECT_CODE) {
                    if (src.equals(src1)) {
                        errorCode1 = ((CellRange) targetClipRegions[index]).checkMove((CellRange) sc[index].getAssistant(), (byte) -17);
                    } else {
                        errorCode1 = ((CellRange) targetClipRegions[index]).checkMove((CellRange) sc[index].getAssistant(), (byte) -1);
                    }
                } else {
                    errorCode1 = errorCode;
                }
                values[index] = values[index] = SheetRangeUtil.getTextInRange( wb.getActionContext().getAppSystem(), src, w, x, y, t, z);

                if (errorCode1 != CORRECT_CODE) {
                    app.system.MessageDialog.showErrorCode(errorCode1);
                    pasteSucceeded = false;
                    return null;
                } else {
                    // A result of 2 aborts without a dialog from this method.
                    if (emo.ss1.cellops.SheetOps.checkTableCells(targetClipRegions[index].getSheetRef(), v_x, v_y, t, z) == 2) {
                        pasteSucceeded = false;
                        return null;
                    }
                }
                // This second check always runs against the original source clip with flag -1 and
                // overwrites the earlier result, so both checks must pass.
                errorCode1 = ((CellRange) targetClipRegions[index]).checkMove((CellRange) sourceClip.getAssistant(), (byte) -1);
                // Only the first target sheet adds an entry, so cutRanges holds exactly one range
                // per target range.
                if (j == 0) {
                    cutRanges.add(targetClipRegions[index].getRange());
                }

                if (errorCode1 != CORRECT_CODE) {
                    app.system.MessageDialog.showErrorCode(errorCode1);
                    pasteSucceeded = false;
                    return null;
                }
            }
        }

        return new Object[]{sc, targetClipRegions, values, cutRanges};
    }
	private static int accumulatedRows;
	private static int maxColumns;
	private static boolean externalSource;
	private static Vector clipValues;

	/**
	 * Turns the index-aligned arrays from buildPasteTargets into one CompoundEdit. Returns null
	 * when targetData is null, when the range guard refuses flag 0x20 edits, or when a
	 * cross-reference is found.
	 */
	private static CellCommand buildPasteCommands(IWorkbook workbook,
												  Sheet targetSheet, int[] sheetIndexes, ClipItem clipItem, Object[] targetData, byte flags,
												  int pasteType,
												  SheetView sheetView,
												  boolean pasteOption) {
		if (targetData == null) {
			return null;
		}
		// Attribute info about data in the clip
		ClipAssistant srcAss = (ClipAssistant) clipItem.getAssistant();
		int rowStart = ((CellRange) srcAss).startRow;
		int colStart = ((CellRange) srcAss).startCol;
		int numRows = ((CellRange) srcAss).rowCount;
		int numCols = ((CellRange) srcAss).colCount;

		String curSheetName = workbook.getName();

		AppSystem appSys = workbook.getContainer().getAppSystem();

		ClipItem[] itemsToPaste = (ClipItem[]) targetData[0];
		ClipAssistant[] pasteAss2 = (ClipAssistant[]) targetData[1];
		Vector vDoors = (Vector) targetData[2];
		String[] dataStrings = (String[]) targetData[3];

		// Outside appendMode both counters reset to 0. In appendMode rows add up (3 then 4 rows
		// gives 7), while columns keep the widest block seen (widths 5 then 3 keep 5).
		accumulatedRows = appendMode ? accumulatedRows + numRows : 0;
		maxColumns = appendMode ? (maxColumns < numCols ? numCols : maxColumns) : 0;
		// Under flag 0x20 the guard check runs before lastClipName and clipValues are set, so a
		// refused edit leaves them as they were.
		if ((flags & 0x20) > 0 && !workbook.checkPaste(new Sheet[]{workbook.getActiveSheet()},
				(CellRange[]) vDoors.toArray(new CellRange[0]), null, 0x20, 0)) {
			return null;
		}
		lastClipName = String.valueOf('F');
		clipValues = vDoors;
		if ((flags & 0x20) > 0) {
			RangeCodec.bindRanges(workbook, String.valueOf('F'), sheetIndexes, vDoors,
					((CellRange) clipItem.getAssistant()).serialize(), null);
		}
		CompoundEdit cmd1 = new CompoundEdit();
		boolean flag = false;
		Sheet lsh = null;
		int length_items = itemsToPaste.length;
		for (int i = 0; i < length_items; i++) {
			if (itemsToPaste[i] == null)
				continue;
			ClipAssistant srcAssist = (ClipAssistant) itemsToPaste[i].getAssistant();
			ClipAssistant pasteAss = pasteAss2[i];
			if (!srcAssist.isMultiArea() && !srcAssist.isEmpty() && pasteType < 2) {
				String textInRange = dataStrings[i];
				if (textInRange != null) {
					if (workbook.getShareInfo().isShared()) {
						// The text is read as 5-character records, and only the first character of
						// each record is tested for '\002'. For example, a length of 12 tests
						// offsets 0 and 5, and a trailing partial record is never tested.
						for (int j = 0; j < textInRange.length() / 5; j++) {
							if (textInRange.charAt(5 * j) == '\002') {
								MessageDialog.showMessage("w11031");
								// Returns before cmd1.end(), so edits already collected are
								// dropped with it.
								return null;
							}
						}
					}
					// Offsets are relative to the clip origin; for example, target row 10 from
					// source row 4 gives 6.
					cmd1.addEdit(SheetRangeUtil.createDefaultCommand(((CellRange) pasteAss).startRow - rowStart,
							((CellRange) pasteAss).startCol - colStart, ((CellRange) pasteAss).rowCount,
							((CellRange) pasteAss).colCount, ((CellRange) srcAssist).rowCount,
							((CellRange) srcAssist).colCount, textInRange, curSheetName,
							pasteAss.getSheet(), false));
				}
			}
			// Outline recalculation waits until the target sheet changes, so consecutive items on
			// one sheet recalculate once. The new sheet's outline snapshots are added before its
			// paste command, so undo can restore them.
			if (lsh != pasteAss.getSheet()) {
				if (lsh != null) {
					lsh.recalcOutline();
					lsh.writeLevel();
				}
				lsh = pasteAss.getSheet();
				if (lsh != null) {
					// snapshot the outlines of each target sheet before it changes
					Vector v = lsh.getRowOutline();
					// A missing outline is recorded as an empty Vector, so a snapshot never holds
					// null.
					if (v != null)
						v = new Vector<>(
								(Vector) SheetUtil.deepCopy(v));
					else
						v = new Vector<>();
					cmd1.addEdit(new SelectionSnapshot(lsh, v, 1));
					v = lsh.getColumnOutline();
					if (v != null)
						v = new Vector<>(
								(Vector) SheetUtil.deepCopy(v));
					else
						v = new Vector<>();
					cmd1.addEdit(new SelectionSnapshot(lsh, v, 0));
				}
			}
			cmd1.addEdit(
					PasteCommands.buildPasteCommand(itemsToPaste[i],
					pasteAss2[i], 0, pasteType, true, pasteOption));
			// The last item flushes the current sheet's outline, because no later sheet change
			// will trigger it.
			if( lsh != null && i + 1 == length_items){
				lsh.recalcOutline();
				lsh.writeLevel();
			}
			// Records whether any target overlaps its own source. With flag 8 this decides whether
			// a pending cut is cancelled.
			if (((CellRange) pasteAss).overlaps((CellRange) srcAssist))
				flag = true;
			cmd1.addEdit(DrawUtil.createRefreshEdit(pasteAss.getSheet(), true));

		}

		cmd1.end();

		if ((flags & 8) > 0) {
			if (flag && sheetView.getMarqueeIndex() != -1) {
				cancelCut(sheetView.getAppSystem());
			} else {
				pasteMode2 = 0;
				ObjectStateHandler handler = (ObjectStateHandler) appSys.getActionRouter().getHandler(null, 0);
				handler.resetState();
			}

			// Stays true only when every item is the same object, and an array of one counts as
			// the same.
			boolean sameItems = true;
			int lastIndex = itemsToPaste.length - 1;

			for (int index = 0; index < lastIndex; ++index) {
				sameItems = itemsToPaste[index] == itemsToPaste[index + 1];
				if (!sameItems) {
					break;
				}
			}

			// The selection moves to the pasted ranges unless appending. When all items are one
			// clip, it moves only if there is exactly one item per sheet index.
			if (!appendMode && sheetView != null && (itemsToPaste.length == sheetIndexes.length || !sameItems)) {
				sheetView.selectRanges(vDoors);
			}

			targetSheet.markDirty(16777216L);
			DataValidator.hideHint(sheetView);
			return cmd1;
		} else {
			return cmd1;
		}
	}

	/**
	 * Returns {items, target assistants, union of the first sheet's target ranges, texts}, all
	 * index-aligned. Every rejection except a null sheetIndexes also clears pasteSucceeded.
	 */
	private static Object[] buildPasteTargets(IWorkbook workbook, Sheet sheet, int[] sheetIndexes, Vector targetRanges, ClipItem clipItem, int pasteType) {
		ClipAssistant srcAss = (ClipAssistant) clipItem.getAssistant();
		if (sheetIndexes == null) {
			return null;
		}
		allowPaste = !workbook.isBusy();
		if (srcAss.isMultiArea() && targetRanges.size() > 1) {
			warnOnce("w10011");
			pasteSucceeded = false;
			return null;
		}
		int rangeCount = targetRanges.size();
		// Oversized targets are refused only when the prompt's answer is not 0 and pasting was
		// allowed; allowPaste is then cleared.
		if (!CellFill.isSmallEnough(rangeCount, targetRanges, false) && MessageDialog.showMessage("w20493") != 0 && allowPaste) {
			allowPaste = false;
			pasteSucceeded = false;
			return null;
		}
		int srcRow = ((CellRange) srcAss).startRow;
		int srcCol = ((CellRange) srcAss).startCol;
		int srcRows = ((CellRange) srcAss).rowCount;
		int srcCols = ((CellRange) srcAss).colCount;
		String srcSheetName = srcAss.getSheetName();
		int srcSheetIdx = srcAss.getSheetIndex();
		String targetSheetName = workbook.getName();
		int sheetCount = sheetIndexes.length;
		AppSystem appSys = workbook.getContainer().getAppSystem();
		Vector expandedRanges = new Vector<>();
		String correct = "CORRECT";
		int clipboardSheetIndex = srcSheetIdx;
		int rangeIdx = -1;
		// A multi-sheet clip from another sheet, pasted onto several selected sheets, collapses to
		// the current sheet only. sheetIndexes is written in place, so the caller's array changes
		// at index 0.
		if (sheetCount > 1 && srcSheetIdx != sheet.getIndex() && ((CellRange) srcAss).isMultiSheet()) {
			sheetCount = 1;
			clipboardSheetIndex = srcSheetIdx;
			sheetIndexes[0] = sheet.getIndex();
		}

		boolean sameSource = targetSheetName == srcSheetName && clipboardSheetIndex == sheet.getIndex() && !((CellRange) srcAss).isMultiSheet();

		ClipItem[] itemsToPaste;
		ClipAssistant[] pasteAss2;
		String[] dataStrings;

		if (srcAss.isMultiArea()) {
			CellRange targetRange = (CellRange) targetRanges.get(0);
			// splitStyle[0] and splitStyle[1] are used as the number of times the source block
			// repeats down and across the target.
			int[] splitStyle = SheetRangeUtil.computeSplitLayoutFor(srcRows, srcCols, targetRange, false);
			int offsetRow = targetRange.getStartRow();
			int offsetCol = targetRange.getStartColumn();
			// && binds tighter than ||, so a zero row repeat rejects the paste on its own, while
			// the overlap test only rejects when source and target are the same sheet.
			if (splitStyle[0] == 0
					|| SheetRangeUtil.anyDoorInside(offsetRow, offsetCol,
							accumulatedRows > 0 ? srcRows : srcRows * splitStyle[0], srcCols * splitStyle[1],
							((CellRange) srcAss).ranges) && sameSource) {
				warnOnce("w10005");
				pasteSucceeded = false;
				return null;
			}
			// The slot count is sheets × row repeats × column repeats × areas; for example, 2
			// sheets, 2×1 repeats and 3 areas give 12 slots. Slots for hidden sheets stay null,
			// and buildPasteCommands skips them.
			itemsToPaste = new ClipItem[sheetCount * splitStyle[0] * splitStyle[1] * srcAss.getAreaCount()];
			pasteAss2 = new ClipAssistant[sheetCount * splitStyle[0] * splitStyle[1] * srcAss.getAreaCount()];
			dataStrings = new String[sheetCount * splitStyle[0] * splitStyle[1] * srcAss.getAreaCount()];
			int lastSheet = -1;

			for (int curIdx = 0; curIdx < sheetCount; ++curIdx) {
				if (sheetCount != 1 && ((CellRange) srcAss).isMultiSheet()) {
					clipboardSheetIndex = sheetIndexes[curIdx];
				}

				Sheet sheet2 = workbook.getSheet(sheetIndexes[curIdx]);
				if (sheetCount == 1 || sheet2 == null || !sheet2.isHidden()) {
					if (!externalSource) {
						ClipAssistant targetAss = createAssistant(appSys, targetSheetName, sheetIndexes[curIdx], offsetRow, offsetCol,
								accumulatedRows > 0 ? srcRows : srcRows * splitStyle[0],
								srcCols * splitStyle[1]);
						String targetText = targetAss.validateTarget((byte) -1);
						if (targetText != correct) {
							warnOnce(targetText);
							pasteSucceeded = false;
							return null;
						}

						if (SheetOps.checkTableCells(targetAss.getSheet(), offsetRow, offsetCol,
								accumulatedRows > 0 ? srcRows : srcRows * splitStyle[0], srcCols * splitStyle[1]) == 2) {
							pasteSucceeded = false;
							return null;
						}
					}

					int targetRow = offsetRow;
					CellRange[][] areas = ((CellRange) srcAss).getAreas();
					int gridRows = areas.length;
					int gridCols = areas[0].length;

					for (int rowRepeat = 0; rowRepeat < splitStyle[0]; ++rowRepeat) {
						int targetCol = offsetCol;
						for (int colRepeat = 1; colRepeat <= splitStyle[1]; ++colRepeat) {
							int areaRow = targetRow;
							int areaIdx = -1;

							for (int gridRow = 0; gridRow < gridRows; ++gridRow) {
								CellRange activeRange = null;
								int areaCol = targetCol;
								for (int gridCol = 0; gridCol < gridCols; ++gridCol) {
									activeRange = areas[gridRow][gridCol];
									++rangeIdx;
									pasteAss2[rangeIdx] = new CellRange(workbook, sheet2, areaRow, areaCol,
											areaRow + activeRange.getRowCount() - 1, areaCol + activeRange.getColumnCount() - 1);
									// areaIdx walks clipItems in row-major grid order and restarts
									// at 0 for every repeat. An area with its own data is reused;
									// otherwise a new clip is built from the matching region of
									// the source sheet.
									if (((ClipAssistant) ((CellRange) srcAss).clipItems[++areaIdx].getAssistant()).hasOwnData()) {
										itemsToPaste[rangeIdx] = ((CellRange) srcAss).clipItems[areaIdx];
									} else {
										IWorkbook wb2 = srcAss.getWorkbook();
										itemsToPaste[rangeIdx] = buildAssistantClip(appSys, wb2, wb2 == null ? null : wb2.getSheet(clipboardSheetIndex),
												activeRange.getStartRow(), activeRange.getStartColumn(),
												activeRange.getRowCount(), activeRange.getColumnCount(), true);
									}

									ClipAssistant srcClip = (ClipAssistant) itemsToPaste[rangeIdx]
											.getAssistant();
									dataStrings[rangeIdx] = SheetRangeUtil.getTextInRange(appSys,
											((CellRange) srcClip).sheetName, ((CellRange) srcClip).sheetIndex,
											((CellRange) srcClip).startRow, ((CellRange) srcClip).startCol,
											((CellRange) srcClip).rowCount, ((CellRange) srcClip).colCount);
									srcClip.setPasted(true);
									// only the first pasted sheet contributes to the selection
									if (lastSheet == -1) {
										expandedRanges.add(pasteAss2[rangeIdx].getRange());
									}

									areaCol += activeRange.getColumnCount();
								}

								areaRow += activeRange.getRowCount();
							}

							targetCol += srcAss.getColumnCount();
						}

						targetRow += srcAss.getRowCount();
					}

					lastSheet = curIdx;
				}
			}
		} else {
			itemsToPaste = new ClipItem[sheetCount * rangeCount];
			pasteAss2 = new ClipAssistant[sheetCount * rangeCount];
			dataStrings = new String[sheetCount * rangeCount];

			for (int i = 0; i < rangeCount; ++i) {
				CellRange activeRange = (CellRange) targetRanges.get(i);
				int[] splitStyle = SheetRangeUtil.computeSplitLayoutFor(srcRows, srcCols, activeRange, false);
				int curRows = srcRows;
				int curCols = srcCols;
				int curIdx = activeRange.getStartRow();
				int curIdx2 = activeRange.getStartColumn();
				activeRange.getRowCount();
				activeRange.getColumnCount();
				boolean px = true;

				for (int curRangeIdx = 0; curRangeIdx < sheetCount; ++curRangeIdx) {
					if (sheetCount != 1 && ((CellRange) srcAss).isMultiSheet()) {
						clipboardSheetIndex = sheetIndexes[curRangeIdx];
					}

					Sheet sheet2 = workbook.getSheet(sheetIndexes[curRangeIdx]);
					if (sheetCount == 1 || sheet2 == null || !sheet2.isHidden()) {
						boolean otherSheet = clipboardSheetIndex != srcSheetIdx;

						int st;
						int gridRows;
						int gridCols;
						// When the target is clear and the container is not locked, the target
						// takes the source size instead of a repeated block. After an exact match,
						// only the top-left 1×1 cell is taken, and otherSheet is forced so a fresh
						// clip is built.
						if (SheetRangeUtil.isDoorClear(appSys, targetSheetName, sheetIndexes[curRangeIdx], activeRange) && !workbook.getContainer().isLocked()) {
							if (srcRows == 1 && srcCols == 1) {
								st = -2;
								gridRows = 1;
								gridCols = 1;
							} else if (SheetRangeUtil.isExactDoorMatch(appSys, srcSheetName, clipboardSheetIndex, srcRow, srcCol, srcRows, srcCols)) {
								curRows = 1;
								curCols = 1;
								otherSheet = true;
								st = -2;
								gridRows = 1;
								gridCols = 1;
							} else {
								st = -2;
								gridRows = srcRows;
								gridCols = srcCols;
							}
						} else {
							// External sources skip this rejection and go on with the repeated
							// size.
							if (!externalSource && splitStyle[0] == 0) {
								PasteState pasteState = workbook.getPasteState();
								if (pasteState != null) {
									pasteState.cancel();
								}

								warnOnce("w10005");
								pasteSucceeded = false;
								return null;
							}

							st = -1;
							// The target is the source block repeated. For example, a 2×3 source
							// with split {2,2} gives a 4×6 target, but once rows are accumulating
							// only one block height is used.
							gridRows = accumulatedRows > 0 ? srcRows : srcRows * splitStyle[0];
							gridCols = srcCols * splitStyle[1];
						}

						++rangeIdx;
						pasteAss2[rangeIdx] = createAssistant(appSys, targetSheetName, sheetIndexes[curRangeIdx], curIdx, curIdx2, gridRows, gridCols);
						// External sources also skip checkPaste, validateTarget and
						// checkTargetArea.
						if (!externalSource) {
							if (!workbook.checkPaste(new Sheet[]{sheet}, new CellRange[]{
									new CellRange(curIdx, curIdx2, curIdx + gridRows - 1, curIdx2 + gridCols - 1)
							}, srcAss, 14, 0)) {
								pasteSucceeded = false;
								return null;
							}

							String targetText = pasteAss2[rangeIdx].validateTarget((byte) st);
							if (!sheet.ignoresValidation() && targetText != correct) {
								warnOnce(targetText);
								pasteSucceeded = false;
								return null;
							}

							if (SheetOps.checkTableCells(pasteAss2[rangeIdx].getSheet(), curIdx, curIdx2, srcRows, srcCols) == 2) {
								pasteSucceeded = false;
								return null;
							}
						}

						// Only the first visible sheet's target for each range joins the
						// selection.
						if (px) {
							expandedRanges.add(pasteAss2[rangeIdx].getRange());
							px = false;
						}

						// External and other-sheet sources get a new clip of curRows×curCols from
						// clipboardSheetIndex; otherwise the original clip item is shared.
						if (externalSource) {
							IWorkbook sourceBook = srcAss.getWorkbook();
							itemsToPaste[rangeIdx] = buildAssistantClip(appSys, sourceBook, sourceBook == null ? null : sourceBook.getSheet(clipboardSheetIndex), srcRow, srcCol, curRows, curCols, true);
						} else if (otherSheet) {
							IWorkbook sourceBook = srcAss.getWorkbook();
							itemsToPaste[rangeIdx] = buildAssistantClip(appSys, sourceBook, sourceBook == null ? null : sourceBook.getSheet(clipboardSheetIndex), srcRow, srcCol, curRows, curCols, true);
						} else {
							itemsToPaste[rangeIdx] = clipItem;
						}

						ClipAssistant srcClip = (ClipAssistant) itemsToPaste[rangeIdx].getAssistant();
						dataStrings[rangeIdx] = SheetRangeUtil.getTextInRange(appSys, ((CellRange) srcClip).sheetName, ((CellRange) srcClip).sheetIndex,
								((CellRange) srcClip).startRow, ((CellRange) srcClip).startCol, ((CellRange) srcClip).rowCount, ((CellRange) srcClip).colCount);
					}
				}
			}
		}

		Vector unionRanges = SheetRangeUtil.unionDoors(expandedRanges);
		return new Object[]{itemsToPaste, pasteAss2, unionRanges, dataStrings};
	}

	/**
	 * Dispatches by what is active: the equation editor, then the document editor, then the cell
	 * editor, and finally the clip's content type. HTML paste is enabled only while the clip is
	 * fetched.
	 */
	public static void pasteSelective(IWorkbook workbook, Sheet targetSheet, int[] sheetIndexes, Vector targetRanges) {
		AppSystem appSys = workbook.getContainer().getAppSystem();
		PasteState pasteState = workbook.getPasteState();
		appSys.getClipboard().pasteWithHtml(true);
		ClipItem clipItem = pasteState != null
				? appSys.getClipboard().getClipItem(appSys, pasteState.getClipIndex()) : appSys.getClipboard().getClip(appSys);
		appSys.getClipboard().pasteWithHtml(false);
		if (clipItem == null) {
			return;
		}
		Object data = clipItem.getData();
		if (data == null) {
			return;
		}
		SheetView sheetView = (SheetView) appSys.getCurrentPage();
		CompoundEdit batchEdit = new CompoundEdit();
		if (sheetView != null && sheetView.getShapeMediator().getView().getEditor() != null) {
			if (sheetView.getAppSystem().getAutoShapeManager().getSelectEquation() != -1) {
				sheetView.getAppSystem().getHelpProvider().confirmEdit(appSys, -1);
				return;
			}
			TextDocumentView editor = (TextDocumentView) sheetView.getShapeMediator().getView().getEditor();
			editor.getController().paste(editor, 0);
			return;
		}
		if (sheetView.getInputState().getActiveEditor() != null) {
			CellEditor editor = sheetView.getInputState().getActiveEditor();
			if (editor instanceof CellEditorComponent) {
				CellEditorComponent editorComp = (CellEditorComponent) editor;
				editorComp.getDocumentView().getController().paste(editorComp.getDocumentView(), 0);
				String text = editorComp.getDocumentView().getText();
				// A single trailing '\r' from the clipboard text is dropped before the text goes
				// into the cell.
				if (!text.isEmpty() && text.charAt(text.length() - 1) == '\r') {
					text = text.substring(0, text.length() - 1);
				}
				SheetRangeUtil.appendTextToCell(appSys, text);
				int xCoord = (int) editorComp.getDocumentView().getCaret().getLocation().x;
				int yCoord = (int) editorComp.getDocumentView().getCaret().getLocation().y;
				((FormulaBar) appSys.selectionCache).select(xCoord, yCoord);
				return;
			}
			return;
		}
		if (data instanceof AppDocument) { // 判断剪贴内容的类型
			int objectType = clipItem.getSourceObjectType();
			// Types 1, 2, 4 and 5 paste the clip's text. Any other type adds nothing, but the
			// empty batch is still ended and embedded.
			switch (objectType) {
				case 0:
					pasteClipItems(workbook, targetSheet, sheetIndexes, targetRanges, 1, 0, false, false, clipItem, (byte) -1, sheetView);
					return;
				case 1:
				case 4:
				case 2:
				case 5:
					String selectText = clipItem.toString();
					// In mode 1 the previous edit is undone before pasting again, and a stored row
					// narrows the target to that one cell. Otherwise the active cell is recorded
					// For the next call.
					if (pasteState != null) {
						if (pasteState.getMode() == 1) {
							if (pasteState.getEdit() != null) {
								EmbedHelper.resolveUndoManager(workbook.getContainer().getAppSystem()).undo();
							}
						}
						int row = pasteState.getRow();
						if (row != -1 && pasteState.getMode() == 1) {
							int column = pasteState.getColumn();
							targetRanges = new Vector<>();
							targetRanges.add(new CellRange(row, column, row, column));
						} else {
							Sheet activeSheet = workbook.getActiveSheet();
							pasteState.setRow(activeSheet.getActiveRow());
							pasteState.setColumn(activeSheet.getActiveColumn());
						}
					}
					CellCommand selectiveCmd = pasteTextIntoCells(selectText, clipItem, workbook, targetSheet, sheetIndexes, targetRanges, false, sheetView);
					batchEdit.addEdit(selectiveCmd);
					// Keeps this edit and its context so a later mode-1 paste can undo it.
					if (pasteState != null) {
						pasteState.setEdit(batchEdit);
						pasteState.setSelection(workbook.getSelection());
						pasteState.setSheet(workbook.getActiveSheet());
						pasteState.setPending(false);
						pasteState.setView((SheetView) workbook.getContainer().getAppSystem().getCurrentPage());
					}
					break;
				default:
					break;
			}
		} else {
			Object textData = clipItem.getData(ClipItem.TEXT_DATAFLAVOR);
			if (textData != null) {
				if (pasteState != null) {
					if (pasteState.getMode() == 1) {
						if (pasteState.getEdit() != null) {
							EmbedHelper.resolveUndoManager(appSys).undo();
						}
					}
					int row = pasteState.getRow();
					if (row != -1 && pasteState.getMode() == 1) {
						int column = pasteState.getColumn();
						targetRanges = new Vector<>();
						targetRanges.add(new CellRange(row, column, row, column));
					} else {
						Sheet activeSheet = workbook.getActiveSheet();
						pasteState.setRow(activeSheet.getActiveRow());
						pasteState.setColumn(activeSheet.getActiveColumn());
					}
				}
				CellCommand selectiveCmd = pasteTextIntoCells((String) textData, clipItem, workbook, targetSheet, sheetIndexes, targetRanges, false, sheetView);
				batchEdit.addEdit(selectiveCmd);
				if (pasteState != null) {
					pasteState.setEdit(batchEdit);
					pasteState.setSelection(workbook.getSelection());
					pasteState.setSheet(workbook.getActiveSheet());
					pasteState.setPending(false);
					pasteState.setView((SheetView) workbook.getContainer().getAppSystem().getCurrentPage());
				}
			} else {
				// Only Image, String and File data produce an edit. If fetching the data throws,
				// the batch goes on with no image edit.
				try {
					Object imageData = clipItem.getTransferData(ClipItem.IMAGE_DATAFLAVOR);
					CellCommand imageCmd = null;
					if (imageData instanceof Image) {
						imageCmd = insertImage((Image) imageData, targetSheet, sheetView, false);
					} else if (imageData instanceof String) {
						imageCmd = insertString((String) imageData, targetSheet, sheetView, false);
					} else if (imageData instanceof File) {
						imageCmd = insertImageFile((File) imageData, targetSheet, sheetView, false);
					}
					batchEdit.addEdit(imageCmd);
				} catch (Exception e) {
				}
			}
		}
		batchEdit.end();
		EmbedHelper.embedCellsRanged(workbook.getContainer().getAppSystem(), batchEdit, "选择性粘贴", clipItem.getSourceBinderName(), workbook.getName(), workbook.getSelectedSheetIndexes(), workbook.getSelectedSheetIndexes(), true, false, false);
	}


    public static void paste(IWorkbook workbook, Sheet sheet, int[] selectedRanges, Vector cellRangeGroups) {
        AppSystem system = workbook.getBook().getSystem();
        // HTML pasting is switched on only while the clip item is fetched, and is switched off
        // again before any of the early returns below.
        system.getClipboard().pasteWithHtml(true);
        ClipItem clipItem = null;
        PasteState selectionInfo = workbook.getPasteState().isActive() ? workbook.getPasteState() : null;
        if (selectionInfo != null) {
            int selectionIndex = selectionInfo.getClipIndex();
            clipItem = system.getClipboard().getClipItem(system, selectionIndex);
        } else {
            clipItem = system.getClipboard().getClip(system);
        }
        system.getClipboard().pasteWithHtml(false);
        if (clipItem == null) {
            return;
        }
        Object rangeObj = clipItem.getData();
        if (rangeObj == null) {
            return;
        }
        SheetView currentPage = (SheetView) system.getCurrentPage();
        CompoundEdit compoundEdit = new CompoundEdit();
        // While an editor is open, the paste goes to that editor and this method returns without
        // recording an undo edit.
        if (currentPage != null && currentPage.getShapeMediator().getView().getEditor() != null) {
            // Any value but -1 means an equation is selected, so the document controller handles
            // the paste.
            if (currentPage.getAppSystem().getAutoShapeManager().getSelectEquation() != -1) {
                currentPage.getAppSystem().getHelpProvider().confirmEdit(currentPage.getAppSystem(), -1);
                return;
            } else {
                TextDocumentView editor = (TextDocumentView) currentPage.getShapeMediator().getView().getEditor();
                editor.getController().finish(editor);
                return;
            }
        } else if (currentPage.getInputState().getActiveEditor() != null) {
            CellEditor cellEditor = currentPage.getInputState().getActiveEditor();
            if (!(cellEditor instanceof CellEditorComponent)) return;
            CellEditorComponent html = (CellEditorComponent) cellEditor;
            html.getDocumentView().getController().finish(html.getDocumentView());
            String text = html.getDocumentView().getText();
            // A single trailing carriage return is removed before the text is appended to the
            // cell.
            if (text.charAt(text.length() - 1) == '\r') {
                text = text.substring(0, text.length() - 1);
            }
            SheetRangeUtil.appendTextToCell(workbook.getBook().getSystem(), text);
            // The caret's x and y are truncated to ints and used as the column and row of the new
            // selection.
            int col = (int) html.getDocumentView().getCaret().getLocation().x;
            int row = (int) html.getDocumentView().getCaret().getLocation().y;
            sheet.setActiveCell(row, col);
            return;
        }
        if (selectionInfo != null) {
            if (EmbedHelper.mode > 0) {
                selectionInfo.cancel();
            } else {
                if (selectionInfo.getMode() == 1 && selectionInfo.getSource() != null)
                    EmbedHelper.resolveUndoManager(workbook.getBook().getSystem()).anchor(workbook, 1);
                int startColumn = selectionInfo.getColumn();
                // In mode 1 with a known start column, the caller's cellRangeGroups is replaced by
                // one single-cell area at the stored start.
                if ((startColumn != -1) && (selectionInfo.getMode() == 1)) {
                    int startRow = selectionInfo.getRow();
                    cellRangeGroups = new Vector();
                    cellRangeGroups.add(new CellArea(startColumn, startRow,
                            startColumn, startRow));
                } else {
                    // Otherwise the selection's last row and column are set to the active sheet's
                    // size.
                    Sheet activeSheet = workbook.getActiveSheet();
                    selectionInfo.setColCount(activeSheet.getColumnCount());
                    selectionInfo.setRowCount(activeSheet.getRowCount());
                }
            }
        }
        // The source object type picks the paste routine. Type 3 and any value not listed add no
        // edit, but the compound edit is still ended and embedded below.
        if (rangeObj instanceof AppDocument) {
            switch (clipItem.getSourceObjectType()) {
                case 0:
                    compoundEdit.addEdit(pasteClip(workbook, sheet, selectedRanges, cellRangeGroups, clipItem, (byte) -1, currentPage));
                    break;
                case 1:
                    compoundEdit.addEdit(pasteSheetsReversed(workbook, selectedRanges, cellRangeGroups, clipItem, currentPage));
                    break;
                case 2:
                    compoundEdit.addEdit(pasteIntoSheetsWithVector(clipItem, workbook, cellRangeGroups, selectedRanges, currentPage, false));
                    break;
                case 4:
                    compoundEdit.addEdit(buildPasteBatch(clipItem, workbook, selectedRanges, currentPage));
                    break;
                case 5:
                    compoundEdit.addEdit(pasteMultiple(workbook, selectedRanges, cellRangeGroups, clipItem, currentPage));
                    break;
            }
        } else {
            // Text data is preferred over image data when the clip holds both.
            Object str = clipItem.getData(ClipItem.TEXT_DATAFLAVOR);
            if (str != null) {
                compoundEdit.addEdit(pasteTextIntoCells((String) str, clipItem, workbook, sheet, selectedRanges, cellRangeGroups, false, currentPage));
            } else {
                // Any exception in this block is caught, and the paste goes on with no image edit.
                // A transfer result that is not an Image, String or File leaves edit null.
                try {
                    Object imgObj = clipItem.getTransferData(ClipItem.IMAGE_DATAFLAVOR);
                    CellCommand edit = null;
                    if (imgObj instanceof Image) {
                        edit = insertImage((Image) imgObj, sheet, currentPage, false);
                    } else if (imgObj instanceof String) {
                        edit = insertString((String) imgObj, sheet, currentPage, false);
                    } else if (imgObj instanceof File) {
                        edit = insertImageFile((File) imgObj, sheet, currentPage, false);
                    }
                    compoundEdit.addEdit(edit);
                } catch (Exception e) {
                }
            }
        }
        // The compound edit is ended before it is embedded and stored on the selection info.
        compoundEdit.end();
        EmbedHelper.embedCellsRanged(workbook.getBook().getSystem(), compoundEdit, "选择性粘贴", clipItem.getSourceBinderName(),
                workbook.getSheetName(), workbook.getSelectedSheetIndexes(), workbook.getSelectedSheetIndexes(), true, false, false);
        // Afterwards the selection info holds the compound edit, the workbook's row index, the
        // active sheet and the current view, and is marked as not dirty.
        if (selectionInfo != null) {
            selectionInfo.setEdit(compoundEdit);
            selectionInfo.setSheetIndex(workbook.getActiveSheetIndex());
            selectionInfo.setSheet(workbook.getActiveSheet());
            selectionInfo.setPending(false);
            selectionInfo.setView((SheetView) workbook.getBook().getDocument().getCurrentPage());
        }
    }

    /**
     * Maps an alignment to a pair of byte codes, and alertFailed picks the first of the pair.
     * Alignments 5 and 7 share a pair, and any other alignment gives -2 or -1.
     */
    private static byte pickStyleCode(int textAlignment, boolean alertFailed) {
        if (textAlignment == 3)
            return alertFailed ? (byte) -72 : (byte) -71;
        else if (textAlignment == 4)
            return alertFailed ? (byte) -80 : (byte) -79;
        else if (textAlignment == 5 || textAlignment == 7)
            return alertFailed ? (byte) -66 : (byte) -65;
        else return alertFailed ? (byte) -2 : (byte) -1;
    }

    /**
     * The media inserter is deactivated only when the active session's current item is this same
     * object, compared by identity.
     */
    protected static void clearIfCurrent(Object item) {
        MediaSession session = MediaInserter.getActiveSession();
        if (session != null && session.getCurrentItem() == item) {
            MediaInserter.setActive(false);
        }
    }

    private static ClipItem createClipForObjects(IWorkbook workbook, Sheet sheet, ISolidObject[] shapes) {
        return buildObjectClip(workbook, sheet, shapes, false);
    }

    /**
     * Copies each shape into the clip item's own data binder and records one seven-int root per
     * shape. shapes must have at least one element, because shapes[0] is read without a check.
     */
    private static ClipItem buildObjectClip(IWorkbook workbook, Sheet sheet, ISolidObject[] shapes, boolean keepLink) {
        ClipItem clipItem = sheet.getBook().getDocument().getClipboard().createClipItem(sheet.getBook().getDocument());
        int index = sheet.getIndex();
        ChangeLog clipBinder = clipItem.getDataBinder().getChangeLog(workbook.getSheet(index).getChangeLog().getIndex());
        int[][][] roots = new int[1][][];
        int[][] objRoots = new int[shapes.length][7];
        ISolidObject[] wopObjects = new ISolidObject[shapes.length];
        int[] clipObjIds = new int[shapes.length];
        boolean hasChart = false;
        ArrayList<CellRecord> chartNodes = new ArrayList<CellRecord>();
        for (int i = 0; i < shapes.length; i++) {
            int oid = ((CellExtension) sheet.getExtension()).indexOf(shapes[i]);
            int objectType = 0;
            // Type 7 shapes are copied with an extra type value passed to copyObject.
            if (shapes[i].getObjectType() == 7) {
                objectType = 268435456;
            }
            clipObjIds[i] = CellOps.copyObject(workbook.getSheet(index).getChangeLog(), 49, oid, clipItem.getDataBinder(), 49, -1, objectType);
            // The fifth entry of each root is the copy's object id in the clip binder.
            objRoots[i] = new int[]{1, 0x1B0000, workbook.getSheet(index).getChangeLog().getIndex(), 49, clipObjIds[i], -1, -1};
            wopObjects[i] = (ISolidObject) clipBinder.getObject(49, clipObjIds[i]);
            if (wopObjects[i] != null) {
                wopObjects[i].setColumnNumber(clipObjIds[i]);
            }
            // Shapes of types 3, 14 and 9 also get a rendered image stored in the clip under the
            // copy's object id. hasChart is reassigned for each such shape, so the last one
            // checked decides it.
            if ((wopObjects[i].getObjectType() == 3) ||
                    (wopObjects[i].getObjectType() == 14) ||
                    (wopObjects[i].getObjectType() == 9)) {
                Image shot = ImageUtils.toImage(new ISolidObject[]{wopObjects[i]}, true);
                if (shot != null) {
                    saveImageToClip(shot, clipItem, wopObjects[i].getObjectID(), -1);
                }
                hasChart = wopObjects[i].getDataByPointer() instanceof ChartContent;
            }
            // The text-flow record is built from the source shape's formula in the clip binder,
            // but the flow command is attached to the copy.
            SolidContentInterface raw = shapes[i].getDataByPointer();
            if ((raw != null) && (raw instanceof ContentSource)) {
                ContentSource source = (ContentSource) raw;
                SharedFormula formula = source.getFormula();
                CellRecord node = source.getSheet().getFactory().createRecord(clipItem.getDataBinder(), formula);
                chartNodes.add(node);
                SheetRangeUtil.createFlowCommand((ContentSource) wopObjects[i].getDataByPointer(), node, wopObjects[i], false, null);
            } else if (shapes[i] instanceof GroupShape) {
                ISolidObject[] groups = ((GroupShape) shapes[i]).getObjects();
                ISolidObject[] targets = ((GroupShape) wopObjects[i]).getObjects();
                for (int j = 0; j < groups.length; j++) {
                    if (groups[j] != null) {
                        if ((groups[j].getObjectType() == 3) ||
                                (groups[j].getObjectType() == 14) ||
                                (groups[j].getObjectType() == 9)) {
                            Image shot = ImageUtils.toImage(new ISolidObject[]{groups[j]}, true);
                            if (shot != null) {
                                saveImageToClip(shot, clipItem, targets[j].getObjectID(), -1);
                            }
                            hasChart = groups[j].getDataByPointer() instanceof ChartContent;
                        }
                        SolidContentInterface obj = groups[j].getDataByPointer();
                        if ((obj != null) && (obj instanceof ContentSource)) {
                            ContentSource source = (ContentSource) obj;
                            SharedFormula formula = source.getFormula();
                            CellRecord node = source.getSheet().getFactory().createRecord(clipItem.getDataBinder(), formula);
                            chartNodes.add(node);
                            SheetRangeUtil.createFlowCommand((ContentSource) targets[j].getDataByPointer(), node, targets[j], false, null);
                        }
                    }
                }
            }
        }
        clipBinder.setAttribute(201, 43, clipObjIds);
        int flowcount = 0;
        ChartControl ce = null;
        if (shapes[0].getObjectType() == 3 &&
                shapes[0].getDataByPointer() instanceof ChartContent) {
            ce = ((ChartContent) shapes[0].getDataByPointer()).getChartControl();
            // clear the chart's active index while the image is taken, restored below
            flowcount = ce.getSelectedIndex();
            ce.setSelectedIndex(-1);
            IShapeMediator mediator = workbook.getBook().getDocument().getShapeMediator();
            if (mediator != null)
                ((ChartContent) shapes[0].getDataByPointer()).stopEdit((BaseShapeView) mediator.getView());
        }
        // Only a single shape of type 0 gets a snapshot of the whole selection, stored with id -1.
        if (shapes.length == 1 && shapes[0].getObjectType() == 0) {
            Image shot = ImageUtils.toImage(shapes, true);
            if (shot != null) {
                saveImageToClip(shot, clipItem, -1, -1);
            }
        }
        // ce is non-null only when the chart branch above ran, so the index is restored exactly
        // when it was cleared.
        if (shapes[0].getObjectType() == 3 && ce != null) {
            ce.setSelectedIndex(flowcount);
        }
        // Originals and copies are passed in matching order, index for index.
        CoordinateUtil.pairObjects(shapes, wopObjects);
        ObjectLinker.copyLinks(clipItem, shapes, wopObjects, sheet.getChangeLog());
        AppLookup.getInstance().replaceObjects(shapes, wopObjects);
        roots[0] = objRoots;
        clipItem.setRoots(roots);
        int startrow = -1;
        int startcol = -1;
        // startrow and startcol become the smallest start or end row and column over all shapes,
        // so reversed anchors still count; -1 means no value yet. For example, shapes over rows 5
        // to 2 and 3 to 8 give startrow 2.
        for (int i = 0; i < shapes.length; i++) {
            startrow = (startrow <= Math.min(shapes[i].getStartRow(), shapes[i].getEndRow())) && (startrow != -1) ? startrow : Math.min(shapes[i].getStartRow(), shapes[i].getEndRow());
            startcol = (startcol <= Math.min(shapes[i].getStartColumn(), shapes[i].getEndColumn())) && (startcol != -1) ? startcol : Math.min(shapes[i].getStartColumn(), shapes[i].getEndColumn());
        }
        workbook.getBook().getDocument().getClipboard().setCopyObjectType(clipItem, shapes);
        ClipAssistant node = new CellRange(workbook, sheet);
        ((CellRange) node).setFlagged((ShapeUtils.getLinkedObject(shapes[0]) != null) || (keepLink));
        // With no usable anchor, the start row and column fall back to 0.
        startrow = startrow < 0 ? 0 : startrow;
        startcol = startcol < 0 ? 0 : startcol;
        node.setStartRow(startrow);
        node.setStartColumn(startcol);
        node.setHasChart(hasChart);
        // Keeping the link turns off both the paste-as-link and the paste-link options.
        if (keepLink) {
            clipItem.setCanPasteAsLink(false);
            clipItem.setCanPasteLink(false);
        }
        clipItem.setAssistant((ClipAssistant) node);
        clipItem.setSourceBinderName(workbook.getSheetName());
        clipItem.setSourceSheetID(sheet.getIndex());
        clipItem.setSourceObjectType(0);
        clipItem.setSourceApplicationType(0);
        if (chartNodes.size() > 0) {
            CellRecord[] nodes = chartNodes.toArray(new CellRecord[0]);
            clipItem.setTextObjectNodes(nodes);
        }
        clipItem.setDelayFlag(true);
        // The OLE sheet copy flag comes from the source sheet index compared with 465537, as in
        // the other builders.
        workbook.getBook().getDocument().getClipboard().setOleSheetCopy(index >= 465537);
        return clipItem;
    }

    /**
     * Returns null when the document, its workbook or the sheet is missing. It returns the item
     * without roots when the clipboard gives it no data binder.
     */
    private static ClipItem buildSheetClip(AppSystem system, String workbookid, int sheetindex, int sourceIndex, int row, int col, int rows, int columns, int sourceType, int pasteAction) {
        ClipItem item = null;
        AppDocument document = system.getDoorManager().getDocument(workbookid);
        if (document == null || document.getWorkbook() == null || document.getWorkbook().getSheet(sheetindex) == null) {
            return null;
        }
        IWorkbook book = workbookid == null ? null : (system.getDoorManager().getDocument(workbookid) == null ? null : system.getDoorManager().getDocument(workbookid).getWorkbook());
        Sheet sheet = book == null ? null : book.getSheet(sheetindex);
        // The end cell is inclusive: row 3 with rows 4 covers rows 3 to 6.
        ClipAssistant node = new CellRange(book, sheet, row, col, row + rows - 1, col + columns - 1);
        ((CellRange) node).setSourceIndex(sourceIndex);
        // The end row and column are recomputed from the range's own counts, so those counts
        // decide the extent of the range.
        int rowCount = ((CellRange) node).rowCount;
        int columnCount = ((CellRange) node).colCount;
        int endrow = row + rowCount - 1;
        int endcol = col + columnCount - 1;
        int[][][] roots = new int[1][][];
        int[][] objRoots = new int[1][7];
        roots[0] = objRoots;
        Sheet s = document.getWorkbook().getSheet(sheetindex);
        item = system.getClipboard().createClipItem(system);
        AppDocument binder = item.getDataBinder();
        if (binder == null) {
            return item;
        }
        binder.createSheet(sheetindex);
        node.setDataBinder(binder);
        int[] range = {0, 0xF0000, sheetindex, row, col, endrow, endcol};
        objRoots[0] = range;
        item.setRoots(roots);
        item.setAssistant((ClipAssistant) node);
        item.setSourceBinderName(workbookid);
        item.setSourceSheetID(sheetindex);
        item.setSourceObjectType(0);
        item.setSourceApplicationType(0);
        // Source type -1 collects text nodes into the assistant and also attaches them to the
        // item. Types 0, 6 and 4 only collect them, and other types do neither.
        if (sourceType == -1) {
            collectTextNodes(s, node, row, col, endrow, endcol);
            attachTextNodes(s, item, row, col, endrow, endcol, true);
        } else if (sourceType == 0 || sourceType == 6
                || sourceType == 4) {
            collectTextNodes(s, node, row, col, endrow, endcol);
        }
        system.getClipboard().setOleSheetCopy(sheetindex >= 465537);
        item.setDelayFlag(true);
        return item;
    }

    private static ClipItem buildRangeClip(AppSystem system, String workbookid, int sheetindex, int row, int col, int rows, int columns, int sheetSourceId) {
        // A source type of -1 means a range clip always gets its text nodes both collected and
        // attached.
        return buildSheetClip(system, workbookid, sheetindex, -1, row, col, rows, columns, -1, 1);
    }

    public static ClipItem createRangeClip(AppSystem system, String workbookid, int sheetindex, int row, int col, int rows, int columns) {
        return buildRangeClip(system, workbookid, sheetindex, row, col, rows, columns, 1);
    }

    /**
     * The item is created directly rather than through the clipboard and gets no data binder here.
     * Text nodes are collected into the assistant but not attached to the item.
     */
    protected static ClipItem buildAssistantClip(AppSystem system, IWorkbook book, Sheet sheet, int startRow, int startCol, int totalRows, int totalCols, boolean forPaste) {
        ClipItem item = new ClipItem(book.getBook());
        CellRange node = new CellRange(book, sheet, startRow, startCol, startRow + totalRows - 1, startCol + totalCols - 1);
        int rowCount = ((CellRange) node).rowCount;
        int columnCount = ((CellRange) node).colCount;
        int endrow = startRow + rowCount - 1;
        int endcol = startCol + columnCount - 1;
        int[][][] roots = new int[1][][];
        int[][] objRoots = new int[1][7];
        roots[0] = objRoots;
        int[] range = {0, 0xF0000, sheet.getIndex(), startRow, startCol, endrow, endcol};
        objRoots[0] = range;
        item.setRoots(roots);
        item.setAssistant((ClipAssistant) node);
        item.setSourceBinderName(book.getSheetName());
        item.setSourceSheetID(sheet.getIndex());
        item.setSourceObjectType(0);
        item.setSourceApplicationType(0);
        collectTextNodes(sheet, node, startRow, startCol, endrow, endcol);
        system.getClipboard().setOleSheetCopy(sheet.getIndex() >= 465537);
        return item;
    }

    /**
     * An unknown workbookid gives a range built with a null workbook and sheet.
     */
    public static ClipAssistant createAssistant(AppSystem system, String workbookid, int sheetIndex, int row, int col, int totalRows, int totalCols) {
        IWorkbook book = workbookid == null ? null : (system.getDoorManager().getDocument(workbookid) == null ? null : system.getDoorManager().getDocument(workbookid).getWorkbook());
        Sheet sheet = book == null ? null : book.getSheet(sheetIndex);
        return new CellRange(book, sheet, row, col, row + totalRows - 1, col + totalCols - 1);
    }

    protected static ClipItem buildDataClip(AppSystem system, IWorkbook book, Sheet sheet, CellRange[][] grid, int indexCount) {
        // References are resolved only when EmbedHelper.mode is 0 and there are several indexes,
        // the sheet name has the given suffix, or session flag 4 is set.
        boolean resolveRefs = (indexCount > 1 ||
                (book.getSheet(sheet.getIndex()).getName().endsWith("日志")) ||
                system.sessionState.isFlagSet(4))
                && EmbedHelper.mode == 0;
        ClipAssistant node = new CellRange(system, book, sheet, SheetRangeUtil.toDoorRanges(grid), false);
        String sheetName = book.getSheetName();
        int currentSheetIndex = sheet.getIndex();
        int sourceIndex = currentSheetIndex;
        int row = ((CellRange) node).startRow;
        int col = ((CellRange) node).startCol;
        int[][][] roots = new int[1][][];
        int[][] objRoots = new int[1][7];
        roots[0] = objRoots;
        ClipItem item = system.getClipboard().createClipItem(system);
        AppDocument binder = item.getDataBinder();
        node.setDataBinder(binder);
        binder.createSheet(sourceIndex);
        Sheet s = (Sheet) binder.getSheet(sourceIndex);
        int endrow = row;
        int endcol = col;
        int rows = grid.length;
        // The grid must have at least one row, and the first row's length is used as the column
        // count for every row.
        int cols = grid[0].length;
        // the end cell is the start cell moved by the spans of the grid's areas
        for (int i = 0; i < rows; i++) {
            CellRange range = null;
            endcol = col;
            for (int j = 0; j < cols; j++) {
                range = grid[i][j];
                endcol += range.getColumnSpan();
            }
            endrow += range.getRowSpan();
        }
        int[] range = {0, 0xF0000, s.getIndex(), row, col, endrow, endcol};
        objRoots[0] = range;
        int targetIndex = s.getIndex();
        item.setRoots(roots);
        item.setAssistant((ClipAssistant) node);
        item.setSourceBinderName(sheetName);
        item.setSourceSheetID(currentSheetIndex);
        item.setSourceObjectType(0);
        item.setSourceApplicationType(0);
        attachAreaTextNodes(system, sheetName, targetIndex, item, grid, resolveRefs);
        system.getClipboard().setOleSheetCopy(currentSheetIndex >= 465537);
        return item;
    }

    /**
     * Does nothing when the node has no text objects, the sheet is null or the cell grid is
     * locked. When nothing is found, existing text nodes are left as they were.
     */
    protected static void collectTextNodes(Sheet sheet, ClipAssistant node, int startrow, int startcol, int endrow, int endcol) {
        if (!node.hasTextObjects() || (sheet == null) || (sheet.isLocked())) {
            return;
        }
        ArrayList<CellRecord> nodes = new ArrayList<CellRecord>();
        // Cells are walked from the bottom-right corner back to the top-left, so records are
        // collected in reverse row order.
        for (int i = endrow; i >= startrow; i--) {
            for (int j = endcol; j >= startcol; j--) {
                int id = LayoutUtils.getCellObjectId(sheet, i, j);
                if (id != -1) {
                    ISolidObject obj = sheet.getObject(id);
                    if (obj != null) {
                        SolidContentInterface raw = obj.getDataByPointer();
                        if ((raw != null) && (raw instanceof ContentSource)) {
                            ContentSource source = (ContentSource) raw;
                            SharedFormula formula = source.getFormula();
                            nodes.add(source.getSheet().getFactory().createRecord(node.getDataBinder(sheet.getBook().getDocument()), formula));
                        }
                    }
                }
            }
        }
        if (nodes.size() > 0) {
            CellRecord[] chartNodes = nodes.toArray(new CellRecord[0]);
            node.setTextNodes(chartNodes);
        }
    }

    /**
     * Returns without attaching anything when the manager, the document or the target sheet is
     * missing.
     */
    protected static void applyToSheet(AppSystem system, String workbookid, int targetIndex, ClipItem item, int startrow, int startcol, int endrow, int endcol, boolean forPaste) {
        DocumentManager manager = system.getDoorManager();
        if (manager == null) {
            return;
        }
        if (manager.getDocument(workbookid) == null) {
            return;
        }
        Sheet s = manager.getDocument(workbookid).getWorkbook().getSheet(targetIndex);
        if (s == null) {
            return;
        }
        attachTextNodes(s, item, startrow, startcol, endrow, endcol, forPaste);
    }
    /**
     * Backs get/setSuppressText. It is static, so one value is shared by every caller.
     */
    private static boolean dirty    = false;
    /**
     * Backs get/setSuppressImage. It is static, so one value is shared by every caller.
     */
    private static boolean busyFlag   = false;


    /**
     * Records every shape in the column range ds..de and row range y1..y3 as a root of the clip
     * item, except types 16 and 10. A source node is made for each shape or group child whose
     * content is a ContentSource. With move set, each shape is first copied into the item's data
     * binder. Returns without change when there is no sheet, no shape model, no text objects or no
     * shapes in range.
     */
    protected static void attachTextNodes(Sheet sheet, ClipItem aItem, int ds, int de, int y1, int y3, boolean move) {

        if(sheet==null) {
            return;
        }
        CellExtension miscpu = (CellExtension) sheet.getShapeModel();
        if(miscpu==null) {
            return;
        }
        int[] textLstIndex = miscpu.getTextObjectIndexes();
        if(textLstIndex==null || textLstIndex.length==0) {
            return;
        }

        Vector shapeList = miscpu.getObjectsInRange(y1, ds, y3, de, true);
        if(shapeList==null || shapeList.size()==0) {
            return;
        }

        ArrayList nodeList = new ArrayList();
        CellRange sRange = SheetRangeUtil.createRange(sheet.getDocument().getName(),
                sheet.getWorkbook().getActiveSheetIndex(), sheet.getId(), ds, de, y1, y3);
        sRange.getStartColumn();
        sRange.getStartRow();
        sRange.getEndColumn();
        sRange.getEndRow();

        // With no roots yet, a one-slot array is made so that slot 0 can receive this call's
        // entries.
        int[][][] dFlags = aItem.getRoots();
        if(dFlags==null || dFlags.length==0) {
            dFlags = new int[1][][];
        }

        // This array is sized for every shape in range, but only the first iShape slots are
        // filled, because types 16 and 10 are skipped. Everything after this is sized by iShape.
        int[] pShapeList = new int[shapeList.size()];
        int iShape = 0;
        for(int i1=0;i1<shapeList.size();i1++) {

            if (((ISolidObject) shapeList.get(i1)).getObjectType() != 16 &&
                    ((ISolidObject) shapeList.get(i1)).getObjectType() != 10)
                pShapeList[iShape++] = miscpu.indexOf((ISolidObject) shapeList.get(i1));

        }

        Sheet destSheet = (Sheet)aItem.getDataBinder().findById(sheet.getId());
        int[][] docRoots = new int[iShape][];
        ISolidObject[] shapes = new ISolidObject[iShape];
        ISolidObject[] newShapes = move ? new ISolidObject[iShape] : null;
        ((CellExtension) destSheet.getShapeModel()).prepare(iShape);
        ChangeLog changeLog = sheet.getChangeLog();
        int[] pCols = new int[iShape];
        for(int i1=0;i1<iShape;i1++) {
            shapes[i1] = (ISolidObject)changeLog.getObject(49, pShapeList[i1]);
            if(move) {
                pCols[i1] = CellOps.copyObject(changeLog, 49, pShapeList[i1], aItem.getDataBinder(), 49, -1, 268435456);
                newShapes[i1] = (ISolidObject)destSheet.getChangeLog().getObject(49, pCols[i1]);
                if(newShapes[i1] != null) {
                    newShapes[i1].setColumnNumber(pCols[i1]);
                }
                // When moving, the root entry points at the copy's index instead of the original.
                // pasteClipItems reads field 2 as the change log id and field 4 as the object
                // index.
                docRoots[i1] = new int[]{1, 1769472, changeLog.getId(), 49, pCols[i1],-1, -1};
            }
            else {
                docRoots[i1] = new int[]{1, 1769472, changeLog.getId(), 49, pShapeList[i1],-1, -1};
            }
            SolidContentInterface dData = shapes[i1].getDataByPointer();
            if(dData!=null && dData instanceof ContentSource) {
                ContentSource ob = (ContentSource)dData;
                SharedFormula shForm = ob.getFormula();
                CellRecord sourceNode = ob.getOwner().getNodeFactory().createNode(
                        aItem.getDataBinder(), shForm);
                nodeList.add(sourceNode);
                if(newShapes!=null) {
                    SheetRangeUtil.attachSource((ContentSource)newShapes[i1].getDataByPointer(),
                            sourceNode, newShapes[i1], false, null);
                }
            } else if(shapes[i1] instanceof GroupShape) {
                ISolidObject[] objects = ((GroupShape)shapes[i1]).getObjects();
                GroupShape newGroup = newShapes==null ? null : (GroupShape)newShapes[i1];

                ISolidObject[] newObjects = newGroup==null ? null : newGroup.getObjects();
                for(int i=0; i<objects.length; i++) {
                    if(objects[i]==null) {
                        continue;
                    }
                    dData = objects[i].getDataByPointer();
                    if(dData!=null && dData instanceof ContentSource) {
                        ContentSource ob = (ContentSource)dData;
                        SharedFormula shForm = ob.getFormula();
                        CellRecord sourceNode = ob.getOwner().getNodeFactory().createNode(
                                aItem.getDataBinder(), shForm);
                        nodeList.add(sourceNode);
                        if(newObjects!=null) {
                            // This relies on the copied group listing its children in the same
                            // order and number as the source group.
                            SheetRangeUtil.attachSource((ContentSource)newObjects[i].getDataByPointer(),
                                    sourceNode, newObjects[i], false, null);
                        }
                    }
                }
            }
            // The source shape's organize info is cleared whether or not it had content.
            shapes[i1].clearOrganizeInfo();
        }
        // The change for all copies is fired once, after every copy exists. The source and copy
        // arrays are then synced pairwise.
        if(newShapes!=null) {
            destSheet.getChangeLog().fireChange(201, 43, pCols);
            CoordinateUtil.pairObjects(shapes, newShapes);
        }


        // Entries already in the first root group are kept at the front and the new ones are
        // appended. For example, 2 existing entries plus 3 shapes give 5 entries, with the new
        // ones at 2..4.
        if(dFlags[0] != null && dFlags[0].length != 0)
        {
            int sLen = dFlags[0].length;
            int[][] roots = new int[sLen+docRoots.length][];
            System.arraycopy(dFlags[0], 0, roots, 0, sLen);
            System.arraycopy(docRoots, 0, roots, sLen, docRoots.length);
            docRoots = roots;
        }
        dFlags[0] = docRoots;
        // Text-object nodes are only set when at least one ContentSource was found. Otherwise
        // whatever the item held before is left as it is.
        if(nodeList.size()>0) {
            aItem.setTextObjectNodes((CellRecord[])nodeList.toArray(new CellRecord[0]));
        }


        aItem.setRoots(dFlags);
    }


    /**
     * Applies each range of a 2-D grid to the sheet. The column count comes from the first row, so
     * every row needs at least that many entries and none may be null.
     */
    protected static void applyDoorGrid(AppSystem aSys, String sName, int iSheet, ClipItem item,
                                        CellRange[][] oSource, boolean keepInfo) {
        if(oSource==null) {
            return;
        }
        int row = oSource.length;
        if(row<=0) {
            return;
        }
        if(oSource[0]==null) {
            return;
        }
        int col = oSource[0].length;
        for(int i1=0; i1<row; i1++) {
            for(int i2=0; i2<col; i2++) {
                CellRange oRange = oSource[i1][i2];
                applyToSheet(aSys, sName, iSheet, item, oRange.getStartColumn(), oRange.getStartRow(),
                        oRange.getEndColumn(), oRange.getEndRow(), keepInfo);
            }
        }
    }


    /**
     * Copies the sheet, column and row attributes for the inclusive range, plus widths and heights
     * that fore sets explicitly. Attributes are copied between the two documents' stores, so the
     * index in applier can differ from the one in fore. A null fore changes nothing, while applier
     * must be non-null.
     */
    protected static void copyCellStyles(Sheet fore, int sCol, int sRow, int eCol, int eRow, Sheet applier) {
        if(fore==null) {
            return;
        }
        // -1 means no attribute, so nothing is copied.
        if(fore.getStyleIndex() != -1) {
            int iAtt = fore.getStyleIndex();
            int bAtt = AttrStore.copyAttribute(fore.getDocument().getAttributeStore(), applier.getDocument().getAttributeStore(),
                    268435484, iAtt, 0);
            applier.setStyleIndex(bAtt);
        }
        applier.setBorderFlags((byte)17);

        for(int i=sCol; i<=eCol; i++) {
            if(fore.isColumnWidthFixed(i)) {
                applier.setColumnWidth(i, fore.getColumnWidth(i), false, 0);
            }
            if(fore.getColumnAttr(i) != -1) {
                int iAtt = fore.getColumnAttr(i);
                int bAtt = AttrStore.copyAttribute(fore.getDocument().getAttributeStore(), applier.getDocument().getAttributeStore(),
                        268435484, iAtt, 0);
                applier.setColumnAttr(i, bAtt, 0);
            }
        }

        for(int i=sRow; i<=eRow; i++) {
            if(fore.isCustomRowHeight(i)) {
                applier.setRowHeightCmd(i, fore.getRowHeight(i), false, 0);
            }
            if(fore.getRowAttr(i) != -1) {
                int iAtt = fore.getRowAttr(i);
                int bAtt = AttrStore.copyAttribute(fore.getDocument().getAttributeStore(), applier.getDocument().getAttributeStore(),
                        268435484, iAtt, 0);
                applier.setRowAttr(i, bAtt, 0);
            }
        }
    }

    /**
     * If the pasted object holds embedded content, it is replaced by a bitmap rendered from
     * overObject, the source shape. For a group, the first child with EmbeddedObject or
     * CloneableValue content decides, and the whole group is replaced. Returns null when nothing
     * was replaced, and the caller then places the shape normally.
     */
    private static CellCommand replaceWithBitmap(ISolidObject overObject, ISolidObject object, Sheet sheet, SheetView sView) {
        SolidContentInterface iData = object.getDataByPointer();
        if(iData!=null && iData instanceof EmbeddedObject) {

            // The image is rendered before the cache is cleared.
            Image img = ImageUtils.toImage(new ISolidObject[]{overObject}, true);
            String sData = ImageCodec.encode(img);
            if(overObject!=null) {
                SolidContentInterface oData = overObject.getDataByPointer();
                if(oData!=null && oData instanceof EmbeddedObject) {
                    ((EmbeddedObject)oData).clearCache();
                }
            }

            // Connectors are detached from this object before it is removed and disposed.
            Enumeration con = object.getConnector();
            if(con!=null) {
                for(;con.hasMoreElements();) {
                    ISolidObject temp = (ISolidObject)con.nextElement();
                    ConnectorShape shapeData = (ConnectorShape)temp.getShapeByPointer();
                    shapeData.connectStart(temp, null);
                    shapeData.connectEnd(temp, null);
                }
            }

            CellOps.removeObject(sheet.getChangeLog(), 49, object.getColumnNumber(), 0);
            object.dispose();
            object = null;
            return insertString(sData, sheet, sView, false);
        } else if (object instanceof GroupShape) {

            ISolidObject[] objects = ((GroupShape)object).getObjects();
            boolean find = false;
            String sData = null;
            for(int i=0; i<objects.length; i++) {
                if(objects[i]==null) {
                    continue;
                }
                iData = objects[i].getDataByPointer();
                if(iData!=null && (iData instanceof EmbeddedObject || iData instanceof CloneableValue)) {
                    if(!find) {

                        Image img = ImageUtils.toImage(new ISolidObject[]{overObject}, true);
                        sData = ImageCodec.encode(img);
                        if(overObject!=null) {
                            SolidContentInterface oData = overObject.getDataByPointer();
                            if(oData!=null && oData instanceof EmbeddedObject) {
                                ((EmbeddedObject)oData).clearCache();
                            }
                        }
                    }
                    find = true;
                    Enumeration con = object.getConnector();
                    if(con!=null) {
                        for(;con.hasMoreElements();) {
                            ISolidObject temp = (ISolidObject)con.nextElement();
                            ConnectorShape shapeData = (ConnectorShape)temp.getShapeByPointer();
                            shapeData.connectStart(temp, null);
                            shapeData.connectEnd(temp, null);
                        }
                    }

                    CellOps.removeObject(sheet.getChangeLog(), 49, object.getColumnNumber(), 0);
                    object.dispose();
                    object = null;
                    break;
                }
            }
            if(find) {
                return insertString(sData, sheet, sView, false);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * True only for a group with a non-null child whose content is EmbeddedObject or
     * CloneableValue. Non-groups give false.
     */
    private static boolean containsEmbeddedContent(ISolidObject object) {
        ISolidObject[] objects = null;
        SolidContentInterface iData = object.getDataByPointer();
        if (object instanceof GroupShape) {
            objects = ((GroupShape) object).getObjects();
        } else {
            return false;
        }
        for(int i=objects.length; --i>=0; ) {
            if(objects[i]==null) {
                continue;
            }
            iData = objects[i].getDataByPointer();
            if(iData!=null && (iData instanceof EmbeddedObject || iData instanceof CloneableValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file name is the binder file name up to its last '.', which must be present. For
     * example, "book.xls" with chart id 7 and shape index 2 gives "book_7_2.bmp". Without a host
     * object the name is "book_2.bmp". If that file doesn't exist, the shape is rendered and the
     * encoded image is inserted instead of the name.
     */
    private static CellCommand exportShapeAsBitmap(Sheet sheet, EmbeddedObject iData, SheetView sView, ClipItem item) {
        EmbeddedShape shape = (EmbeddedShape)iData;

        ISolidObject object = shape.getHostObject();

        String name = item.getBinderFileName();
        int pos = name.lastIndexOf('.');
        name = name.substring(0, pos);
        String fileName = null;
        if (object!=null) {
            // The host object's content must be a ChartContent.
            int chart_id = ((ChartContent) object.getDataByPointer()).getCellIndex();
            fileName = name + "_" + Integer.toString(chart_id) + "_" +
                    Integer.toString(shape.getShapeIndex()) + ".bmp";
        } else {
            fileName = name + "_" + Integer.toString(shape.getShapeIndex()) + ".bmp";
            File file = new File(fileName);
            if (!file.exists()) {
                object = sView.getShapeMediator().getSolidObject(iData);
                object.setFillAttLib(object.getFillInfo().cloneFillAttr(object.getShareAttLib(),
                        object.getFillAttRow(), object.getFillAttLib(), false));
                object.setSize(shape.getWidth(false), shape.getHeight(false));
                Image img = ImageUtils.toImage(new ISolidObject[]{object}, true);
                String sData = ImageCodec.encode(img);

                // Data and shape pointers are released before the temporary object is disposed.
                sheet.getChangeLog().removeEntry(48, object.getDataPointer());

                sheet.getChangeLog().removeEntry(26, object.getShapePointer());

                object.dispose();
                return insertString(sData, sheet, sView, false);
            }
        }
        return insertString(fileName, sheet, sView, false);
    }

    /**
     * Pastes every shape root in the clip's cell sources onto sw and collects the edits in one
     * compound edit. Only entries whose field 1 is 1769472 and whose field 3 isn't 65 are handled.
     */
    private static CellCommand pasteClipItems(Sheet sw, ClipItem item, SheetView sView) {
        float[] oPos = SheetRangeUtil.getOrigin(item);
        Rectangle oRect = new Rectangle(0, 0, 0, 0);
        if(sView!=null) {
            oRect = sView.getCellBounds(0, sView.getActiveRow(),
                    sView.getActiveColumn(), false);
        }
        // This is the offset from the clip origin to the active cell. For example, a cell at (120,
        // 40) and an origin at (100, 10) give hOff 20 and vOff 30. With no view the cell rectangle
        // stays at 0,0, so the offset becomes the negated origin.
        float hOff = oRect.x - oPos[0];
        float vOff = oRect.y - oPos[1];

        CellSource[][] cellsObjects = ((ClipAssistant)item.getAssistant()).getCellSources();

        CompoundEdit compoundEdit = new CompoundEdit();

        java.util.Vector immediEditShapes = new java.util.Vector();
        java.util.Vector immediEditBackShapes = new java.util.Vector();
        for (int i = 0; i < cellsObjects.length; i++) {
            // Every row is walked with the first row's length, so the grid must be rectangular.
            for (int k = 0; k < cellsObjects[0].length; k++) {
                int[][] rootFlags = cellsObjects[i][k] == null ? null : cellsObjects[i][k].getRootFlags();
                CellRecord[] sources = (CellRecord[]) (cellsObjects[i][k] == null ? null : cellsObjects[i][k].getSourceNodes());
                // Source nodes are handed out in order, one per ContentSource met in this cell. A
                // missing or null entry leaves that shape attached to a null source.
                int curSourceIndex = 0;
                if (rootFlags != null) {
                    for (int j = 0; j < rootFlags.length; j++) {
                        if (rootFlags[j][1] == 1769472) {
                            if (rootFlags[j][3] != 65) {
                                int[] kp = rootFlags[j];
                                IWorkbook book = sw.getWorkbook();
                                // On a locked or read-only workbook the whole paste returns null.
                                // Shapes already pasted for earlier entries stay on the sheet, and
                                // the edits collected so far are not returned.
                                if (book.isLocked() || book.isReadOnly()) {
                                    MessageDialog.showErrorCode(errorKey);
                                    return null;
                                }
                                ChangeLog sLog = item.getDataBinder().getChangeLog(rootFlags[j][2]);
                                ISolidObject sourceObject = (ISolidObject)sLog.getObject(49, kp[4]);
                                // Both lists get their entry before any branch below can continue.
                                // That keeps the source shapes and the pasted shapes index-aligned
                                // for createPasteEdit and replaceObjects.
                                immediEditBackShapes.add(sourceObject);
                                int newShapeP = CellOps.pasteObject(
                                        item.getDataBinder().getChangeLog(rootFlags[j][2]), kp[3],
                                        kp[4], sw.getChangeLog(), 49, -1, 536870912);
                                ChangeLog newLog = sw.getChangeLog();
                                ISolidObject newShape = (ISolidObject)newLog.getObject(49, newShapeP);
                                newShape.setColumnNumber(newShapeP);
                                immediEditShapes.add(newShape);

                                newShape.clearLocationPoint();
                                newShape.setCellPosition(0);

                                short[] atts = ((AttributeHolder) newShape).getAttributes();
                                atts = CellOps.filterAttributes(atts, 16311);
                                ((AttributeHolder) newShape).setAttributes(atts);
                                // Type 8 becomes an image when the sheet id is at least 465537.
                                // Otherwise its macro component is cleared and reparented to sw.
                                if (newShape != null && newShape.getObjectType() == 8) {
                                    if (sw.getId() >= 465537) {
                                        Image img = ImageUtils.toImage(new ISolidObject[]{newShape}, true);
                                        sw.getChangeLog().removeEntry(48,
                                                newShape.getDataPointer());

                                        sw.getChangeLog().removeEntry(26,
                                                newShape.getShapePointer());

                                        String sData = ImageCodec.encode(img);
                                        compoundEdit.add(insertString(sData, sw, sView, false));
                                        continue;
                                    } else {
                                        MacroComponent mc = (MacroComponent) newShape.getDataByPointer();
                                        mc.pasteClear(sw.getChangeLog(), newShape);
                                        mc.setParent(sw);
                                    }
                                }

                                // These types are always replaced by an image. The image is
                                // rendered before the object is removed.
                                if (newShape != null &&
                                        (newShape.getObjectType() == 5 ||
                                                newShape.getObjectType() == 12 ||
                                                newShape.getObjectType() == 6 ||
                                                newShape.getObjectType() == 30)) {

                                    Image img = ImageUtils.toImage(new ISolidObject[]{newShape}, true);
                                    CellOps.removeObject(sw.getChangeLog(), 49, newShape.getColumnNumber(), 0);

                                    String sData = ImageCodec.encode(img);
                                    compoundEdit.add(insertString(sData, sw, sView, false));
                                    continue;
                                } else {
                                    // Text boxes need a non-null view here.
                                    if(newShape.getObjectType() == 21)
                                        TextBoxUpdater.update(sView.getShapeMediator(),(GroupShape)newShape,((GroupShape) newShape).getDirectChild());

                                    if (containsEmbeddedContent(newShape)) {
                                        ISolidObject[] objects = ((GroupShape) newShape).getObjects();
                                        for (int p = 0; p < objects.length; p++) {
                                            SolidContentInterface dt =
                                                    objects[p].getDataByPointer();
                                            if (dt != null && dt instanceof ContentSource) {
                                                if (objects[p].getObjectType() == 28) {
                                                    objects[p].setObjectType(7);
                                                }
                                                CellRecord sNode = null;
                                                if (sources != null && curSourceIndex<sources.length && sources[curSourceIndex] != null) {
                                                    sNode = sources[curSourceIndex++];
                                                }
                                                SheetRangeUtil.attachSource((ContentSource) dt,
                                                        sNode, objects[p], true, sView);
                                            }
                                        }
                                    }

                                    // Replacing the shape with a bitmap is tried first. Only a
                                    // null result leads to normal placement.
                                    CellCommand bCmd = replaceWithBitmap(sourceObject,
                                            newShape, sw, sView);
                                    if (bCmd != null) {
                                        compoundEdit.add(bCmd);
                                    } else {
                                        // The shape index travels inside a float array, so it
                                        // stays exact only up to 16,777,216 (2^24). hOff and vOff
                                        // shift the shape from the clip origin to the active cell.
                                        compoundEdit.add((CellCommand) ((CellExtension) sw.getShapeModel()).
                                                call(15,
                                                        new float[]{newShapeP, hOff, vOff}));

                                        SolidContentInterface oData = newShape.getDataByPointer();
                                        // A state listener is only added when there is a view to
                                        // receive it.
                                        if (oData != null &&
                                                (oData instanceof ISolidContentEvent)
                                                && sView != null) {
                                            ((ISolidContentEvent) oData).addStateChangeListener(sView.getShapeMediator());
                                        }

                                        SolidContentInterface ooData = oData;
                                        if (ooData != null && ooData instanceof ContentSource) {
                                            CellRecord sNode = null;
                                            if (sources != null && curSourceIndex<sources.length && sources[curSourceIndex] != null) {
                                                sNode = sources[curSourceIndex++];
                                            }
                                            compoundEdit.add(SheetRangeUtil.attachSource((ContentSource) ooData, sNode,
                                                    newShape, true, sView));
                                            if (sView != null) {
                                                compoundEdit.add(
                                                        new ObjectTextPasteStep(newShape, (ContentSource) ooData,
                                                                sView.getShapeMediator()));
                                            }
                                        } else if (newShape instanceof GroupShape) {
                                            ISolidObject[] objects = ((GroupShape) newShape).getObjects();
                                            for (int p = 0; p < objects.length; p++) {
                                                ooData = objects[p].getDataByPointer();
                                                if (ooData != null && ooData instanceof ContentSource) {
                                                    CellRecord sNode = null;
                                                    if (sources != null && curSourceIndex<sources.length && sources[curSourceIndex] != null) {
                                                        sNode = sources[curSourceIndex++];
                                                    }
                                                    compoundEdit.add(
                                                            SheetRangeUtil.attachSource((ContentSource) ooData, sNode,
                                                                    objects[p], true, sView));
                                                    if (sView != null) {
                                                        compoundEdit.add(
                                                                new ObjectTextPasteStep(objects[p],
                                                                        (ContentSource) ooData, sView.getShapeMediator()));
                                                    }
                                                }
                                            }
                                        }

                                        newShape.clearOrganizeInfo();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }



        // Because the size is above 0, toArray returns arrays of exactly that size.
        if(immediEditShapes.size()>0 && sView!=null) {
            ISolidObject[] objects = (ISolidObject[])
                    immediEditShapes.toArray(new ISolidObject[1]);
            ISolidObject[] oldObjects = (ISolidObject[])
                    immediEditBackShapes.toArray(new ISolidObject[1]);
            compoundEdit.add(ObjectLinker.copyLinks(item,
                    oldObjects, objects, sw.getChangeLog()));
            AppLookup.getInstance().replaceObjects(oldObjects, objects);
            sView.getShapeMediator().getModel().fireStateChangeEvent(ChangeEventFactory.create(sView.getShapeMediator().getView(), objects, true));
        }

        // The compound edit is ended and returned even when nothing was added.
        compoundEdit.end();

        return compoundEdit;
    }

    /**
     * True when the formula text evaluates to a Number or a RefNVector. An evaluation error gives
     * false.
     */
    private static boolean isNumericValue(Sheet sheet, SharedFormula node) {
        String formula = node.getFormulaText();
        try {
            Object todo = FormulaEvaluator.computeSimple(formula, sheet);
            if (todo instanceof Number ||
                    todo instanceof RefNVector) {
                return true;
            }
        } catch (FormulaException error) {

        }
        return false;
    }

    public static boolean getSuppressText() {
        return ClipPasteHelper.dirty;
    }

    public static void setSuppressText(boolean suppressTextFlag) {
        ClipPasteHelper.dirty = suppressTextFlag;
    }

    public static void setSuppressImage(boolean suppressImageFlag) {
        ClipPasteHelper.busyFlag = suppressImageFlag;
    }

    public static boolean getSuppressImage() {
        return ClipPasteHelper.busyFlag;
    }

    // ---- Names the callers use for the steps above ----

    /** Ends a pending cut: the marquee, the temporary clip and the paste flags are cleared. */
    public static void cancelCut(AppSystem appSystem) {
        if (appSystem != null) {
            clearCutState(appSystem);
        }
    }

    /** Ends a pending cut of the application of the workbook. */
    public static void cancelCut(IWorkbook book) {
        if (book != null) {
            cancelCut(book.getSystem());
        }
    }

    /** Ends a pending cut of the application that owns the given view, workbook or sheet. */
    public static void cancelCut(Object owner) {
        if (owner instanceof AppSystem) {
            cancelCut((AppSystem) owner);
        } else if (owner instanceof IWorkbook) {
            cancelCut((IWorkbook) owner);
        } else if (owner instanceof SheetView) {
            cancelCut(((SheetView) owner).getAppSystem());
        }
    }

    /** Leaves the cut mode only (cursor, mode, action 288), or ends the cut when a marquee shows. */
    public static void cancelCutAndReset(AppSystem appSystem) {
        cancelCutMode(appSystem);
    }

    public static void cancelCopyMode(AppSystem appSystem) {
        cancelCutMode(appSystem);
    }

    public static void handleCancel(AppSystem appSystem) {
        cancelCutMode(appSystem);
    }

    /** Clears the marquees; with deleteClip the temporary clip of the cut is dropped as well. */
    public static void clearMarks(AppSystem appSystem, boolean deleteClip) {
        if (deleteClip) {
            clearCutClip(appSystem);
        }
        resetAllViews(AppSystem.instances);
    }

    /** Called when a paste is done: the cut it finished is over. */
    public static void finishPaste(AppSystem appSystem) {
        if (busyFlag) {
            cancelCut(appSystem);
        } else {
            updatePasteFlags(appSystem, appSystem.getToolStates());
        }
    }

    /** Brings the paste actions up to date with the clip state. */
    public static void update(AppSystem appSystem) {
        updatePasteFlags(appSystem, appSystem.getToolStates());
    }

    public static void refresh(AppSystem appSystem) {
        update(appSystem);
    }

    public static void refreshView(AppSystem appSystem) {
        update(appSystem);
    }

    public static void setClipMenuEnabled(AppSystem appSystem, ActionTable control) {
        updatePasteFlags(appSystem, control);
    }

    /** Redraws the marquee of the workbook by bringing the views up to date. */
    public static void refreshMarquee(IWorkbook book) {
        if (book != null && book.getSystem() != null) {
            update(book.getSystem());
        }
    }

    /** Starts a cut of the ranges of the sheet. */
    public static void performCut(IWorkbook book, Sheet sheet, Vector ranges) {
        cut(book, sheet, ranges);
    }

    /** True while a cut waits to be pasted. */
    public static boolean hasCutContent() {
        return busyFlag;
    }

    /** True while a paste is running. */
    public static boolean isPasting() {
        return pasting;
    }

    public static void setPasting(boolean pasting) {
        ClipPasteHelper.pasting = pasting;
    }

    /** Shows the message of the key. */
    public static void showWarning(String errorCode) {
        app.system.MessageDialog.showErrorCode(errorCode);
    }

    /** Lets go of a cell value replaced by a paste. */
    public static void releaseValue(Object value) {
        if (value instanceof emo.doors.Disposable) {
            ((emo.doors.Disposable) value).dispose();
        }
    }

    /** The range of a paste source, in the book with the name. */
    public static ClipAssistant createSource(AppSystem system, String bookName, int sheetIndex, int row, int col, int rows, int cols) {
        return createAssistant(system, bookName, sheetIndex, row, col, rows, cols);
    }

    /** The range of a paste target, in the book with the name. */
    public static ClipAssistant createTarget(AppSystem system, String bookName, int sheetIndex, int row, int col, int rows, int cols) {
        return createAssistant(system, bookName, sheetIndex, row, col, rows, cols);
    }

    /** Pastes a cell clip into the target ranges of the sheets (see pasteClip). */
    protected static CellCommand pasteCellClip(IWorkbook wb, Sheet sheet, int[] targetSheetIndexs, Vector targetRanges,
            ClipItem sourceClip, byte atts, SheetView sv) {
        return pasteClip(wb, sheet, targetSheetIndexs, targetRanges, sourceClip, atts, sv);
    }

    /** Resets the paste state of the views of the applications (see resetAllViews). */
    public static void finishPasteAll(Vector appList) {
        resetAllViews(appList);
    }

    /** The chart selected in the view, or null (see getSelectedChart). */
    protected static ChartControl findChartFor(SheetView view) {
        return getSelectedChart(view);
    }

    /** Copies the picture for the log and records its column (see copyPictureWithColumn). */
    protected static ISolidObject copyObjectWithColumn(SheetView view, ChangeLog log, String path, ISolidObject object) {
        return copyPictureWithColumn(view, log, path, object);
    }

    protected static ISolidObject copyObjectWithColumn(SheetView view, AppDocument doc, String path, ISolidObject object) {
        return copyPictureWithColumn(view, doc == null ? null : doc.getChangeLog(0), path, object);
    }

    /** Pastes into the ranges of the sheets given (see pasteSelective); flags are not used. */
    protected static void pasteToSelection(IWorkbook book, Sheet sheet, Sheet[] sheets, Vector ranges, int flags) {
        int[] indexes = new int[sheets == null ? 0 : sheets.length];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = sheets[i].getIndex();
        }
        pasteSelective(book, sheet, indexes, ranges);
    }

    /** The paste of the clip into the selections of the sheet (see pasteClipItem). */
    protected static CellCommand createPasteOperation(Sheet sheet, Vector selections, ClipItem clip, SheetView view) {
        return pasteClipItem(sheet, selections, clip, view);
    }

    /** The paste of the clip into the chart (see pasteIntoControl). */
    protected static CellCommand createPasteOperation(ChartControl chart, IWorkbook book, Sheet sheet, ClipItem clip, SheetView view) {
        return pasteIntoControl(chart, book, sheet, clip, view);
    }

    /** The paste of the objects of the clip into the sheet (see pasteRootObjects). */
    protected static CellCommand pasteObjectFromItem(ClipItem clip, Sheet sheet, SheetView view) {
        return pasteRootObjects(clip, sheet, view);
    }

    /** Copies the group for the target book and records its column (see copyGroupShape). */
    protected static ISolidObject copyGroupWithColumn(SheetView view, AppDocument target, Sheet source, String path,
            GroupShape group) {
        return copyGroupShape(view, target == null ? null : target.getChangeLog(0),
                source == null ? null : source.getChangeLog(), path, group);
    }

    /** The paste command of the clip into one target range (see createCommandByType). */
    protected static CellCommand pasteItemWithSelection(ClipItem clip, ClipAssistant target, int mode, int dataMode,
            boolean shift, boolean trans) {
        return createCommandByType(clip, target, mode, dataMode, shift, trans);
    }

    /** The text box records of the clip; other records give null entries. */
    private static TextObjectNode[] textNodesOf(ClipItem item) {
        CellRecord[] records = item.getTextObjectNodes();
        if (records == null) {
            return null;
        }
        TextObjectNode[] nodes = new TextObjectNode[records.length];
        for (int i = 0; i < records.length; i++) {
            if (records[i] instanceof TextObjectNode) {
                nodes[i] = (TextObjectNode) records[i];
            }
        }
        return nodes;
    }

    /** Makes the current sheet view show the pasted area: it is marked for refresh and takes the focus. */
    private static void selectPastedArea(AppSystem system) {
        SheetView view = (SheetView) system.getCurrentPage();
        if (view != null) {
            view.markRefresh(true);
            view.requestFocus();
        }
    }

    /**
     * Collects the text nodes of the drawn objects lying over each area of the grid into the
     * clip's assistant (see collectTextNodes).
     */
    private static void attachAreaTextNodes(AppSystem system, String sheetName, int sheetIndex, ClipItem item,
                                            CellRange[][] grid, boolean resolveRefs) {
        ClipAssistant node = item.getAssistant();
        Sheet sheet = node == null ? null : node.getSheet();
        if (sheet == null || grid == null) {
            return;
        }
        for (CellRange[] row : grid) {
            for (CellRange area : row) {
                if (area != null) {
                    collectTextNodes(sheet, node, area.getStartRow(), area.getStartCol(), area.getEndRow(), area.getEndCol());
                }
            }
        }
    }

    // ---- For the FormatCommandHandler: format painter start and the table commands of the selection.
    // STAND-IN for the table engine (list objects): the request is kept (getTableRequest) and the
    // format painter source is the book's selection (IWorkbook.startFormatPaint).
    private static Object[] tableRequest;

    public static boolean startFormatPainter(IWorkbook book, Sheet sheet, Vector tables, int mode) {
        if (book == null) return false;
        book.startFormatPaint();
        return true;
    }

    public static void applyToRange(IWorkbook book, Sheet sheet, int[] area, Vector tables) {
        tableRequest = new Object[]{"apply", sheet, area};
    }

    public static void clearFromRange(IWorkbook book, Sheet sheet, int[] area, Vector tables) {
        tableRequest = new Object[]{"clear", sheet, area};
    }

    /**
     * A choice of the paste tip's menu (FormatCommandHandler case 575, entries 1409 to 1417): the paste
     * the tip stands for is undone and the clip pasted again over the same cells as 选择性粘贴 pastes it
     * (the paste kind, the operation, skip blanks, transpose); the tip then stands for the new paste.
     * The area and tables the handler passes are not needed: the cells are those the tip stands beside.
     */
    public static void reorderCells(IWorkbook book, Sheet sheet, int[] area, Vector tables, int formatType, int operation, boolean skipBlanks, boolean transpose) {
        // the kind is the entry's selector + 1, the selector an unsigned 16 bits: 0xFFFF (保留源格式) gives 0, all
        formatType &= 0xFFFF;
        SheetView view = (SheetView) book.getSystem().getCurrentPage();
        emo.sheet.TipController tip = view == null ? null : view.getPasteTip();
        if (tip == null || tip.getCursor() == null || tip.getHints() == null) {
            return;
        }
        app.sheet.util.EmbedUndoManager undo = EmbedHelper.resolveUndoManager(book.getSystem());
        if (undo.peekEdit() == tip.getCursor()) {
            undo.undo();
        }
        // transposed, the clip goes to the first pasted cell in its turned size (the pasted cells have the other shape)
        Vector target = tip.getHints();
        if (transpose) {
            CellRange first = (CellRange) target.get(0);
            target = new Vector();
            target.add(new CellRange(first.startRow, first.startCol, first.startRow, first.startCol));
        }
        pasteFromClipboard(book, sheet, book.getSelectedSheetIndexes(), target, formatType, operation, skipBlanks, transpose);
        if (undo.peekEdit() instanceof CompoundEdit) {
            tip.setCursor((CompoundEdit) undo.peekEdit());
        }
        view.repaint();
    }

    public static Object[] getTableRequest() {
        return tableRequest;
    }
}
