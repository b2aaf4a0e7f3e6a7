package app.paste;

import app.chart.editor.ChartEditorMediator;
import app.chart.editor.ChartEditorView;
import app.editor.CellEditor;
import app.editor.ClipAssistant;
import app.editor.Command2;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.solid.image.SolidPictureContent;
import app.shape.group.GroupShape;
import shape.ops.SelectionChangeCommand;
import shape.ops.ShapeUtils;
import app.sheet.validation.DataValidator;
import app.editor.keyinput.FormulaBar;
import app.editor2.SheetLayout;
import emo.text.input.CellEditorComponent;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;
import app.viewer.DocumentView2;
import app.sheet.util.EmbedHelper;
import emo.chart.control.ChartControl;
import emo.chart.control.ChartHelper2;
import emo.commonkit.image.ImageCodec;
import emo.doors.ChangeLog;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import app.system.ActionTable;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import emo.system.link.tool.ObjectLinker;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

public class ClipPasteHelper {

    protected static int pasteMode;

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
                emo.doors.RangeAddress range = (emo.doors.RangeAddress) vRange.elementAt(0);
                // The names are crossed: column gets the row count and row gets the column count.
                // The whole-row and whole-column test below depends on this pairing.
                int column = range.getRowCount();
                int row = range.getColumnCount();
                boolean inner = false;
                int row1 = ((CellRange) ca).rowCount;
                int col1 = ((CellRange) ca).columnCount;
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
                    if ((range.getStartColumn() == ((CellRange) ca).startColumn) && ((col1 == row && row1 >= column) || (row == column && row == 1))) {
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
                sheetview.repaintMarquee(pos);
                if (EmbedHelper.activeMode > 0) {
                    sheetview.setCursor(SheetLayout.defaultCursor);
                }
                if (!sheetview.isInactive()) {
                    if( ((sheetview.getBook()) != null) && ( sheetview.getBook().getActiveSheet()) != null) {
                        if (EmbedHelper.getMode() != 1)
                            sheetview.getStatusBar().showStatus(sheetview.getBook().getActiveSheet(),"就绪");
                    }
                }
            }

           ((ObjectStateHandler) app.getActionRouter().getHandler(null, 0)).setState(null, 0);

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
            sheetview.repaintMarquee(pos);
            if (EmbedHelper.activeMode > 0) {
                sheetview.setCursor(SheetLayout.defaultCursor);
            }
            if (!sheetview.isInactive()) {
                if( ((sheetview.getBook()) != null) && ( sheetview.getBook().getActiveSheet()) != null) {
                    if (EmbedHelper.getMode() != 1)
                        sheetview.getStatusBar().showStatus(sheetview.getBook().getActiveSheet(),"就绪");
                }
            }
        }
        sheetview.getBook().getMarquee().clear();
        ((ObjectStateHandler) app.getActionRouter().getHandler(null, 0)).setState(null, 0);

    }

    /**
     * Acts only when activeMode is positive. With no marquee, only the cursor, the mode and action
     * 288 are reset. Otherwise the full cut state is cleared.
     */
    public static void cancelCutMode(AppSystem appSystem){
        if (EmbedHelper.activeMode > 0) {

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
            control.addFlags(285, 4);
            control.addFlags(286, 4);
            control.addFlags(287, 4);
            control.addFlags(24, 4);
            control.addFlags(575, 4);
        } else {
            control.addFlags(285, -5);
            control.addFlags(286, -5);
            control.addFlags(287, -5);
            control.addFlags(24, -5);
            control.addFlags(575, -5);
        }
    }

    /**
     * The temporary clipboard item is deleted only when a marquee is showing, the clip is internal
     * Document2 data of type 0, and its assistant is not persistent.
     */
    public static void clearCutState(AppSystem appSystem) {
        SheetView sheetview = SheetRangeUtil.getTableView(appSystem, pasteMode);
        int pos = -1;
        if (sheetview != null) {
            pos = sheetview.getMarqueeIndex();
        }
        if (pos != -1 && !appSystem.getClipboard().isFromSystem() && appSystem.getClipboard().getClip(appSystem) != null
                && appSystem.getClipboard().getClip(appSystem).getData() instanceof emo.doors.Document2) {
            if (appSystem.getClipboard().checkClipType(appSystem, 0)) {
                if (!((ClipAssistant) appSystem.getClipboard().getClip(appSystem).getAssistant()).isPersistent()) {
                    appSystem.getClipboard().deleteTempItem(appSystem);
                    cascadeCount = 0;
                }

            }
        }
        if (EmbedHelper.activeMode > 0) {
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
            Command2 iotdoor = app.getCurrentPage();
            if (iotdoor == null) {
                continue;
            }
            // The current page is cast to SheetView, so any other page type throws
            // ClassCastException.
            sheetview = (SheetView) iotdoor;
            if (sheetview == null) {
                continue;
            }
            if (null != sheetview.getBook()) {
                sheetview.getBook().getMarquee().clear();
            }

        }
        // busyFlag is cleared before the flags are recomputed and the views are reset.
        busyFlag = false;
        updatePasteFlags(appSystem, appSystem.getToolStates());
        // This also sets pasteMode2 back to 0.
        resetAllViews(AppSystem.instances);
    }

    private static boolean busyFlag = false;
    private static boolean clipActive = false;
    private static boolean appendMode = false;

    private static String lastClipName = null;

    private static int cascadeCount = 0;
    private static int accumulatedWidth;
    private static int cursorState = 0;

    /**
     * Unlike clearCutState, this needs no marquee and ignores persistence. It also disables the
     * copy and cut links.
     */
    public static void clearCutClip(AppSystem appSystem) {
        if (!appSystem.getClipboard().isFromSystem() && appSystem.getClipboard().getClip(appSystem) != null
                && appSystem.getClipboard().getClip(appSystem).getData() instanceof emo.doors.Document2) {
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
            ctl.enableFlag(22, z);

            ctl.enableFlag(25, z);
            ctl.enableFlag(24, z);
            ctl.enableFlag(26, z);
        }



        ctl.enableFlag(285, z);
        ctl.enableFlag(286, z);
        ctl.enableFlag(287, z);
        ctl.enableFlag(575, z);
    }

    public static void enableClearActions(AppSystem sys, boolean z) {
        ActionTable ctl = sys.getToolStates();
        ctl.enableFlag(25, z);
        ctl.enableFlag(26, z);
    }

    public static void cut(Workbook2 book, Sheet sheet, Vector vector) {
        SheetView sheetView = (SheetView) sheet.getOwner().getAppSystem().getCurrentPage();
        cascadeCount = 0;
        clipActive = false;
        int column = 0;
        int row = 0;
        ChartControl chartControl = getSelectedChart(sheetView);
        IShapeMediator shapeMediator = null;
        if (sheet.isLocked() && sheetView.getActiveChart() != null
                && !sheetView.getActiveChart().isEditing()) {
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
        IShapeMediator editMediator = sheetView.getEditMediator();
        // While text inside an object is being edited, this call only ends that edit and returns.
        // The cut needs another call.
        if (sheetView != null && editMediator.getView().getEditor() != null
                && !sheet.getOwner().getAppSystem().inputBar.isEditing()) {
            if (sheetView.getAppSystem().getEquationContext().getSelectEquation() != -1) {
                sheetView.getAppSystem().getEquationEditor().endEdit(editMediator.getMainControl());
            } else {
                DocumentView2 docView2 = (DocumentView2) editMediator.getView().getEditor();
                docView2.getController().finishEditing(docView2);
            }
            return;
        }

        // Text editing inside a chart is ended the same way, without cutting.
        if (chartControl != null && chartControl.isEditing()) {
            DocumentView2 editor = chartControl.getTextEditor();
            editor.getController().finishEditing(editor);
            return;
        }
        chartControl = ChartHelper2.findChart(sheet.getOwner().getAppSystem(), true);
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
                && (chartControl.getSelectionState() == 0
                || (chartControl.getSelectionState() == -2 && chartControl
                .getMediator().getSelectedObjects() == null) || (edit != null && edit
                .isObjectSelect()));
        if (canC) {
            shapeMediator = edit;
        }
        // This path covers cell ranges and editors: nothing is selected on the sheet or in the
        // mediator, or the input bar is editing.
        if (sheetView == null
                || ((!sheetView.getObjectSelection().isSelected()) && (shapeMediator == null || shapeMediator
                .getSelectedObjects() == null))
                || sheet.getOwner().getAppSystem().inputBar.isEditing()) {
            DataValidator.check(sheetView, null, null, false, false);
            if (sheetView != null && sheetView.getDragSource() != null) {
                sheetView.cancelDrag();
            }
            sheetView.getStatusBar().setText("");
            if (sheetView.getStatusBar().getActiveEditor() != null) {
                CellEditor ce = sheetView.getStatusBar().getActiveEditor();
                if (ce instanceof CellEditorComponent) {
                    CellEditorComponent ce1 = (CellEditorComponent) ce;
                    ce1.getOwnerView().getController().finishEditing(ce1.getOwnerView());
                    DocumentView2 docView = (DocumentView2) ce1
                            .getEditView();
                    // The caret is read after the edit is finished, so the input bar goes back to
                    // that spot.
                    column = (int) docView.getCaretX();
                    row = (int) docView.getCaretY();
                    String content = docView.getText();
                    SheetRangeUtil.appendTextToCell(docView.getDocument(),
                            content);
                    sheet.getOwner().getAppSystem().inputBar.moveTo(column, row);
                    if(sheetView.getStatusBar().isInlineEditing()) {
                        docView.getHighlighter().setActive(false);
                    }
                } else {
                    MessageDialog.showErrorCode("w10629");
                }
            } else if (sheet.getOwner().getAppSystem().inputBar.isEditing()) {
                FormulaBar formulaBar = (FormulaBar) sheet.getOwner().getAppSystem().inputBar;
                DocumentView2 docView = formulaBar.editorCombo.getEditorView();
                docView.getController().finishEditing(docView);
            } else if (sheet.getOwner().getAppSystem().inputBar.isFormulaEditing()) {
                FormulaBar formulaBar = (FormulaBar) sheet.getOwner().getAppSystem().inputBar;
                DocumentView2 docView = formulaBar.formulaField;
                docView.getController().finishEditing(docView);
            } else {
                // A range cut needs exactly one selected range. checkRange must return "CORRECT".
                if (vector.size() != 1) {
                    MessageDialog.showErrorCode("w10011");
                    return;
                }
                emo.doors.RangeAddress range = (emo.doors.RangeAddress) vector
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
                sheetView.getStatusBar().showStatus(sheet,
                        "选定目标区域，然后按 Enter 或选择“粘贴”命令");
                AppSystem iOTdoor = sheet.getOwner().getAppSystem();
                ((ObjectStateHandler) iOTdoor.getActionRouter().getHandler(null, 0)).setState(null, 0);
                ObjectLinker.setPasteLinkEnabled(iOTdoor, false);
                iOTdoor.getToolStates().addFlags(285, 4);
                iOTdoor.getToolStates().addFlags(286, 4);
                iOTdoor.getToolStates().addFlags(287, 4);
                iOTdoor.getToolStates().addFlags(24, 4);
                iOTdoor.getToolStates().addFlags(575, 4);
            }
            return;
        }
        ISolidObject[] arrayOfObject1 = sheetView.getShapeMediator()
                .getSelectedObjects(3);
        ISolidObject[] pictureObj = null;
        if (shapeMediator != null) {
            pictureObj = shapeMediator.getSelectedObjects(3);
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
            cedit.addEdit(shapeMediator
                    .deleteSelectObjects(busyFlag));
            cedit.end();
            if (clip == null) {
                EmbedHelper.addUndoEdit(book.getOwner().getAppSystem(), cedit, "剪切",
                        book.getBinderName(), book.getEditSequence(), true, true);
            } else {
                // When a clip exists, the undo entry also records the clip's source binder name.
                EmbedHelper.addUndoEditForBinder(book.getOwner().getAppSystem(), cedit, "剪切",
                        clip.getSourceBinderName(), book.getBinderName(), book
                                .getEditSequence(), book.getEditSequence(), true,
                        false, false);
            }
        } else {
            // 删除被选定的图片等对象
            CompoundEdit cedit = new CompoundEdit();
            SelectionChangeCommand gobj = new SelectionChangeCommand(
                    sheetView.getShapeMediator(), arrayOfObject1);
            cedit.addEdit(gobj);
            cedit.addEdit(sheetView.getShapeMediator()
                    .deleteSelectObjects(busyFlag));
            cedit.end();
            if (clip == null) {
                EmbedHelper.addUndoEdit(book.getOwner().getAppSystem(), cedit, "剪切",
                        book.getBinderName(), book.getEditSequence(), true, true);
            } else {
                EmbedHelper.addUndoEditForBinder(book.getOwner().getAppSystem(), cedit, "剪切",
                        clip.getSourceBinderName(), book.getBinderName(), book
                                .getEditSequence(), book.getEditSequence(), true,
                        false, false);
            }
        }
        // 文档视图的某些部分刷新

        sheetView.refreshObjects();
        sheetView.repaintSheet();
        sheetView.getAppSystem().inputBar.setStatus(0);
        if (sheetView.getActiveChart() != null) {
            if (sheetView.getActiveChart().getMediator().isObjectSelect()) {
                sheetView.getActiveChart().getMediator().setObjectSelected(false);
            }
        }

    }

    private static boolean allowPaste = true;
    private static String messageCode = "w10087";
    public static boolean enabled = true;
    private static boolean objectMode;
    private static boolean refreshPending;

    private static int pasteMode2 = 0;
    private static Vector clipItems = null;

    /**
     * 粘贴
     */
    public static boolean pasteRange(Workbook2 book, Sheet sheet, Vector range, int index) {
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
            ImageCodec.writeBmp(image, path);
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
            solidPictureContent.reload(file);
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
        solidPictureContent.attach(targetLog);
        return camera;
    }

}
