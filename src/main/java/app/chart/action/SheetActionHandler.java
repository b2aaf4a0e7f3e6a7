/*
 * Routes spreadsheet menu commands and queries to the active workbook, the active sheet, the
 * comment and shape mediators, text editor views inside shapes, and media and chart helpers.
 * handleEvent maps a command id, and often a menu item number, onto one of the methods here, marks
 * it consumed, and hands any id it does not take to the ShapeMenuHandler base; handleQuery does
 * the same for query ids. Almost every method re-reads its targets through this.context on each
 * call, so it acts on whatever document, sheet and selection are current at that moment. Action
 * router state bits 65536, 16384 and 81920 decide whether a command goes to a text editor inside a
 * shape, to the selected shape itself, or to the active cell. togglePageBreak and command 86 also
 * read counters on the ObjectStateHandler that the router returns for getHandler(null, 0), and
 * togglePageBreak writes one of them back.
 */
package app.chart.action;

import app.actions.PictureInsertHelper;
import app.actions.TextInputHandler;
import app.autofill.RenderCacheHolder;
import app.cell.link.CellLinkResolver;
import app.cell.naming.AppNameDialog;
import app.cell.naming.CellNameDialog;
import app.cell.naming.NameDialog;
import app.cell.naming.PasteNameDialog;
import app.chart.editor.ChartEditorMediator;
import app.command.CommandHandler;
import app.comment.CommentMediator;
import app.dnd.ChangeEventFactory;
import app.dnd.edit.ShapeLinkEdit;
import app.doors.undo.PageSettingsAction;
import app.editor.CellObject;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.keyinput.FormulaBar;
import app.editor.text.format.InsertDateFormats;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;
import app.formula.args.FunctionCatalog;
import app.media.MediaInserter;
import app.paste.ClipPasteHelper;
import app.shape.link.LinkDialogs;
import app.sheet.layout.ResourceStrings;
import app.sheet.layout.SelectionHelper;
import app.sheet.util.ChartFinder;
import app.tools.dialog.DialogUtil;
import app.sheet.util.EmbedHelper;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.sheet.util.data.DataBlock;
import app.util.link.HyperlinkRecord;
import office.graphics.hyperlink.HyperlinkDialog;
import app.sheet.util.UrlLauncher;
import app.table.FileOpenDialog;
import app.table.cellops.InsertCellDialog;
import office.dialogs.formula.FormulaDialog;
import app.style2.format.FormatUtil;
import app.ui.MenuButton;
import app.ui.ThemeManager;
import app.editor.toolstate.Lookup;

import emo.chart.control.ChartControl;
import emo.chart.control.ChartRegistry;
import emo.chart.dialog.wizard.ChartWizardBuilder;
import emo.chart.dialog.wizard.WizardUtil;
import emo.commonkit.font.FontUtils;
import emo.doors.DocumentUnits;
import emo.doors.AppDocument;
import emo.doors.undo.EditGroup;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.action.ShapeMenuHandler;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Command handler for sheet pages; the context field it uses throughout is inherited from
 * ShapeMenuHandler, and so are the commands that handleEvent and handleQuery pass on when they do
 * not take an id.
 */
public class SheetActionHandler extends ShapeMenuHandler implements CommandHandler {

    /**
     * Opens an InsertCellDialog for the active workbook; the dialog's constructor does all the
     * work, so no reference is kept. Command 86 calls this when lastCount is 0.
     */
    public void showPrintDialog() {
        new InsertCellDialog(this.context.getHostFrame(), this.context.getDoorManager().getCurrentDocument().getActiveWorkbook());
    }

    /**
     * Calls insertRange(false, true) on the active workbook; command 87 calls this only when the
     * workbook is not protected.
     */
    public void applyPageBreak() {
        this.context.getDoorManager().getCurrentDocument().getActiveWorkbook().insertRange(false, true);
    }

    /**
     * Lets the shape mediator show its bar code dialog, passing this handler as the callback
     * target.
     */
    public void showBarCodeDialog() {
        this.context.getShapeMediator().showBarCodeDlg(this);
    }

    /**
     * Calls deleteRange(false, false) on the active workbook; command 88 calls it with no
     * protection check.
     */
    public void removePageBreak() {
        this.context.getDoorManager().getCurrentDocument().getActiveWorkbook().deleteRange(false, false);
    }

    /**
     * Pastes the clipboard into every selected range of the active sheet, and does nothing when
     * there is no active sheet. Command 86 reaches this when lastCount is 3 or 4.
     */
    public void applyCellFormat() {
        IWorkbook wb = this.context.getDoorManager().getCurrentDocument().getActiveWorkbook();
        Sheet sheet = wb.getActiveSheet();
        if (sheet == null) {
            return;
        }
        ClipPasteHelper.pasteFromClipboard(wb, sheet, sheet.getSelectedRanges());
    }

    /**
     * Performs the same clipboard paste over the selected ranges as applyCellFormat; command 86
     * reaches this when lastCount is 5 or 6.
     */
    public void applyCellStyle() {
        IWorkbook wb = this.context.getDoorManager().getCurrentDocument().getActiveWorkbook();
        Sheet sheet = wb.getActiveSheet();
        if (sheet == null) {
            return;
        }
        ClipPasteHelper.pasteFromClipboard(wb, sheet, sheet.getSelectedRanges());
    }

    /**
     * Building the wizard with false as the last flag is enough to start it; no reference is kept.
     */
    public void showChartWizard() {
        new ChartWizardBuilder(this.context, this.context.getHostFrame(), false);
    }

    /**
     * Records page settings for all selected sheets as one undoable group, then either re-applies
     * each sheet's render cache state or flushes the workbook cache, depending on the orientation
     * counter.
     */
    public void togglePageBreak() {
        IWorkbook wb = this.context.getDoorManager().getCurrentDocument().getActiveWorkbook();
        // Pending edits are flushed before the PageSettingsAction objects are built, so those
        // objects are made after any pending edit has been applied.
        wb.flushEdits();

        EditGroup edit = new EditGroup();

        // Indexes of all selected sheets; each gets its own PageSettingsAction inside the group,
        // so one undo covers all of them. An empty selection gives an empty group.
        int[] list = wb.getSelectedIndexes();
        int i = 0;
        for(; i < list.length; i++){
            edit.add(new PageSettingsAction(wb, list[i]));
        }
        edit.end();
        // The orientation field picks the undo title and the branch below: 2 resets everything,
        // and any other value is overwritten with 1 or 0 to match the cache state found.
        ObjectStateHandler action = (ObjectStateHandler)this.context.getActionRouter().getHandler(null, 0);
        String what = "";
        if (action.orientation == 2) {
            what = "重置所有分页符";
        } else if (action.orientation == 1) {
            what = "取消分页符";
        } else {
            what = "插入分页符";
        }
        // The group is embedded under the chosen title only after end() has closed it.
        EmbedHelper.embedInto(edit, wb, what);

        if (action.orientation != 2) {
            Sheet sheet = wb.getActiveSheet();
            // The active sheet's page index lets the loop below skip the sheet handled here and
            // touch only the other selected sheets.
            int page = sheet.getPageIndex();
            RenderCacheHolder cache = RenderCacheHolder.of(sheet, sheet.getActiveRow(), sheet.getActiveCol());

            // The current state is kept, not inverted: an active cache is re-activated and
            // refreshed and orientation becomes 1, while an inactive one is deactivated and
            // cleared and orientation becomes 0.
            boolean flag = cache.isActive();

            if (flag) {
                cache.activate();
                cache.refresh();
                action.orientation = 1;

            } else {
                cache.deactivate();
                cache.clear();
                action.orientation = 0;
            }

            // apply the same state to the other selected sheets
            for (i = 0; i < list.length; i++) {
                // Other sheets use the workbook's selected row and column, not each sheet's own
                // active cell.
                if (page != list[i]) {
                    RenderCacheHolder other = RenderCacheHolder.of(wb.getSheetAt(list[i]), wb.getSelectedRow(), wb.getSelectedCol());
                    if (flag) {
                        other.activate();
                        other.refresh();
                    } else {
                        other.deactivate();
                        other.clear();
                    }

                }
            }

        } else {
            // With orientation 2 the workbook-wide cache is flushed and orientation stays at 2, so
            // the next toggle takes this branch again.
            RenderCacheHolder.forSheet(wb).flush();
        }
    }

    /**
     * Switches the comment mediator into comment mode, marks tool states 114, 393 and 391 as
     * selected, and sets command flag 8388608 on the router. Command 114 calls this when no page
     * is active and the active cell has no comment.
     */
    public void enableCommentMode() {
        SheetView view = (SheetView)this.context.getCurrentPage();
        view.getCommentMediator().toggleComment(true, view);
        this.context.getToolStates().setSelected(114, true);
        this.context.getToolStates().setSelected(393, true);
        this.context.getToolStates().setSelected(391, true);
        this.context.getActionRouter().setCommandFlags(8388608);
    }

    public void exitCommentMode() {
        ((SheetView)this.context.getCurrentPage()).getCommentMediator().editCommentAtCursor();
    }

    public void showCommentSelector() {
        ((SheetView)this.context.getCurrentPage()).getCommentMediator().showSelectComment();
    }

    /**
     * Turns comment mode off on the current sheet view and cancels any pending cut.
     */
    public void exitEditMode() {
        SheetView view = (SheetView)this.context.getCurrentPage();
        view.getCommentMediator().toggleComment(false, view);
        ClipPasteHelper.cancelCut(this.context);
    }

    /**
     * With router state 81920 the shape path applies: the hyperlink dialog opens in mode 0 for a
     * text editor found in the filtered selection, or when state 16384 is set. Otherwise the
     * active cell's link is edited.
     */
    public void insertHyperlink() {
        if (this.context.getActionRouter().hasState(81920)) {
            IShapeMediator mediator = this.context.getShapeMediator();
            TextDocumentView editor = Lookup.viewOf(SelectionUtil.filterSelection(mediator.getSelectedObjects()));
            if (editor != null || this.context.getActionRouter().hasState(16384)) {
                AppLookup.getInstance().showHyperlinkDialog(this.context, editor, 0, this, mediator);
            }
        } else {
            IWorkbook wb = this.context.getDoorManager().getCurrentDocument().getActiveWorkbook();
            // A workbook that cannot be edited, or a launcher that is both running and showing,
            // makes this return without opening a dialog.
            if (!wb.canEdit()) {
                return;
            }
            if (UrlLauncher.isRunning() && UrlLauncher.isShowing()) {
                return;
            }
            // The pending cut is cancelled before the active cell is read.
            ClipPasteHelper.cancelCut(this.context);
            Sheet sheet = wb.getActiveSheet();
            int row = sheet.getActiveRow();
            int col = sheet.getActiveCol();
            // The cell's current link, which may be null, goes into the dialog so the dialog
            // starts from it.
            HyperlinkRecord link = sheet.getHyperlink(row, col);
            String text = "";
            boolean editable = true;
            // The display text passed to the dialog depends on the cell value: a String is used as
            // is and stays editable, null leaves an empty editable text, and any other value gets
            // the fixed placeholder and editable set to false.
            Object value = sheet.getCellValue(row, col);
            if (value instanceof String) {
                text = (String) value;
            } else if (value != null) {
                // non-text content cannot be edited as the display text
                text = "<<在文档中选定的内容>>";
                editable = false;
            }
            // On a protected sheet a locked cell needs checkRange: a null result shows error
            // w11392, and a first element of -1 returns quietly. Any other result goes on to the
            // dialog.
            if (sheet.hasProtection() && sheet.getCellFormat(row, col).locked) {
                Vector result = SelectionHelper.checkRange(sheet, row, col, true);
                if (result == null) {
                    MessageDialog.showErrorCode("w11392");
                    return;
                }
                if (((Integer) result.get(0)).intValue() == -1) {
                    return;
                }
            }
            new HyperlinkDialog(this.context.getHostFrame(), true, 0, link, sheet.getChangeLog(), text, editable);
        }
    }

    /**
     * Action codes: 1 edits a link, 2 opens it, 3 to 6 do nothing, and any other value removes it.
     * Commands 134 and 135 pass 2 and 7; command 136 passes its menu item number.
     */
    private void handleHyperlinkAction(int action) {
        if (action == 1) {
            // Editing follows the same state split as insertHyperlink, but it uses the unfiltered
            // selection and LinkDialogs in mode 1. Outside a shape it falls back to
            // insertHyperlink, which loads the cell's current link into the dialog.
            if (this.context.getActionRouter().hasState(81920)) {
                IShapeMediator mediator = this.context.getShapeMediator();
                TextDocumentView editor = Lookup.viewOf(mediator.getSelectedObjects());
                if (editor != null || this.context.getActionRouter().hasState(16384)) {
                    LinkDialogs.showLinkDialog(this.context, editor, 1, this, mediator);
                }
            } else {
                this.insertHyperlink();
            }
        } else if (action == 2) {
            ISolidObject[] objs = SelectionUtil.filterSelection(this.context.getShapeMediator().getSelectedObjects());
            // A link is opened only for exactly one selected shape; with zero or several shapes
            // nothing happens.
            if (this.context.getActionRouter().hasState(16384)) {
                if (objs != null && objs.length == 1) {
                    UrlLauncher.openLink((HyperlinkRecord) objs[0].getHyperLinkByPointer());
                    return;
                }
            } else if (this.context.getActionRouter().hasState(65536)) {
                TextDocumentView editor = Lookup.viewOf(objs);
                if (editor != null) {
                    editor.getActions().openLink(editor);
                }
            } else {
                Sheet sheet = ((SheetView)this.context.getCurrentPage()).getSheet();
                int row = sheet.getActiveRow();
                int col = sheet.getActiveCol();
                HyperlinkRecord link = sheet.getHyperlink(row, col);
                // A cell link is opened and marked visited. Without one, a CellObject value opens
                // its resolved address only when it has flag 2 and an address resolves, and flag
                // 16 is then set on it.
                if (link != null) {
                    UrlLauncher.openLink(link);
                    link.setVisited(true);
                } else {
                    Object value = sheet.getCellValue(row, col);
                    if (value instanceof CellObject) {
                        CellObject cell = (CellObject) value;
                        String address = CellLinkResolver.resolve(cell, sheet, row, col);
                        if (cell.hasFlag(2) && address != null) {
                            UrlLauncher.openAddress(sheet, address);
                            cell.setFlag(true, 16);
                        }
                    }
                }
            }
        } else if (action != 3 && action != 4 && action != 5 && action != 6) {
            IShapeMediator mediator = this.context.getShapeMediator();
            ISolidObject[] objs = SelectionUtil.filterSelection(mediator.getSelectedObjects());
            if (this.context.getActionRouter().hasState(16384)) {
                if (objs != null && objs.length == 1) {
                    // The edit object is created from the selection before the link pointer is set
                    // to -1. The edit is then fired with its undo title, and a hyperlink-changed
                    // event is sent to the model.
                    ShapeLinkEdit linkEdit = new ShapeLinkEdit(mediator, objs, 2);
                    objs[0].setHyperLinkPointer(-1);
                    mediator.fireUndoableEditUpdate(linkEdit, "删除超链接");
                    mediator.getModel().fireStateChangeEvent(ChangeEventFactory.hyperlinkChanged(mediator.getView(), objs[0]));
                }
            } else if (this.context.getActionRouter().hasState(65536)) {
                TextDocumentView editor = Lookup.viewOf(objs);
                if (editor != null) {
                    editor.getActions().removeItem(editor);
                }
            } else {
                // For a cell, the workbook removes the link, and any pending cut is cancelled
                // afterwards.
                this.context.getDoorManager().getCurrentDocument().getActiveWorkbook().removeHyperlink();
                ClipPasteHelper.cancelCut(this.context);
            }
        }
    }

    public void handleInsertReference() {
        // When checkLevel(1, 0, null) passes, the document dialog opens with kind 0;
        // showSheetDialog uses the same call with kind 1.
        if (DocumentUnits.checkLevel(1, 0, null)) {
            AppDocument doc = this.context.getDoorManager().getCurrentDocument();
            DialogUtil.showDialog(this.context.getHostFrame(), this.context.getCurrentPage(), doc, 0, 0, false);
        } else {
            this.insertSolidObject(); // The base's insert-object command
        }
    }

    /**
     * Overrides the base method so that it inserts pictures of the given kind into the active
     * workbook on the current sheet view.
     */
    @Override
    public void setViewMode(int kind){
        new PictureInsertHelper().insertPictures(this.context.getDoorManager().getCurrentDocument().getActiveWorkbook(),
                (SheetView)this.context.getCurrentPage(), this.context.getHostFrame(), kind);
    }

    /**
     * Like the other media commands, this returns silently when the multimedia plugin check fails;
     * media type 3 is inserted from a file. Command 692 calls it.
     */
    public void showInsertDialog() {
        if (!this.context.checkMultimediaPlugin()) {
            return;
        }

        MediaInserter.insertFromFile((byte) 3, this.context.getCurrentPage());
    }

    /**
     * Shows the media insert dialog for type 1; command 130 with item 1 calls it.
     */
    public void importFile() {
        if (!this.context.checkMultimediaPlugin()) {
            return;
        }
        MediaInserter.showInsertDialog((byte) 1, this.context.getCurrentPage());
    }

    /**
     * Needs both the plugin check and checkLevel(1, 0, null). When the level check fails, the
     * error code is picked by platform: osType 1 shows w11546, any other shows w10602.
     */
    public void showSheetDialog() {
        if (!this.context.checkMultimediaPlugin()) {
            return;
        }
        if (DocumentUnits.checkLevel(1, 0, null)) {
            AppDocument doc = this.context.getDoorManager().getCurrentDocument();
            DialogUtil.showDialog(this.context.getHostFrame(), this.context.getCurrentPage(), doc, 1, 0, false);
        } else {
            if (ThemeManager.osType == 1) {
                MessageDialog.showErrorCode("w11546");
            } else {
                MessageDialog.showErrorCode("w10602");
            }
        }
    }

    /**
     * Shows the media insert dialog for type 2; command 130 with item 3 calls it.
     */
    public void applyFontStyle() {
        if (!this.context.checkMultimediaPlugin()) {
            return;
        }
        MediaInserter.showInsertDialog((byte) 2, this.context.getCurrentPage());
    }

    /**
     * The kind is the menu item number from command 559, passed on to schedule a media display for
     * the active workbook.
     */
    public void applyNumberFormat(int kind) {
        if (!this.context.checkMultimediaPlugin()) {
            return;
        }
        MediaInserter.scheduleMediaDisplay(kind, this.context.getHostFrame(), this.context.getDoorManager().getCurrentDocument().getActiveWorkbook());
    }

    /**
     * Dismisses the media preview on the active sheet; unlike the other media commands it skips
     * the plugin check.
     */
    public void applyConditionalFormat() {
        MediaInserter.dismissPreview(this.context.getDoorManager().getCurrentDocument().getActiveWorkbook().getActiveSheet());
    }

    /**
     * Called by command 133. The selected row and column are read before the modal dialog opens,
     * so the file goes to the cell that was selected when the command started.
     */
    public void importFile_unused() {
        if (!this.context.checkMultimediaPlugin()) {
            return;
        }
        IWorkbook wb = this.context.getDoorManager().getCurrentDocument().getActiveWorkbook();
        int row = wb.getSelectedRow();
        int col = wb.getSelectedCol();
        FileOpenDialog dialog = new FileOpenDialog(this.context, this.context.getHostFrame(), true);
        // A file is inserted only when the dialog was not cancelled, was approved, and returned a
        // non-null path; it is sent as a one-element array with media type 2.
        if (!dialog.cancelled && dialog.approved) {
            String path = dialog.getSelectedPath();
            if (path != null) {
                MediaInserter.insertFiles(new File[]{new File(path)}, wb.getActiveSheet(), row, col, (byte) 2);
            }
        }
    }

    @Override
    public void applyAutoFormat() {
        IShapeMediator mediator = this.context.getShapeMediator();
        // Object kind 15 is stamped with the workbook's book name, sheet id and sheet view id,
        // then given a fixed size of 311.81 by 113.39.
        ISolidObject sobj = mediator.getSolidObject(15);
        IWorkbook wb = this.context.getDoorManager().getCurrentDocument().getActiveWorkbook();
        IBaseShape shape = sobj.getShapeByPointer();
        shape.setBookName(wb.getBookName());
        shape.setSheetID(wb.getSheetId());
        shape.setSheetViewID(wb.getSheetViewId());
        float width = 311.81f;
        float height = 113.39f;
        Sheet sheet = wb.getActiveSheet();
        float x = 0.0f;
        float y = 0.0f;
        Rectangle2D boundsRect = null;
        // The view rectangle comes from whichever of the two mediator types is present; the new
        // object is centred on it.
        if (mediator instanceof CommentMediator) {
            boundsRect = ((CommentMediator)mediator).getViewRect();
        } else if (mediator instanceof ChartEditorMediator) {
            boundsRect = ((ChartEditorMediator)mediator).getViewBounds();
        }
        x = (float)(boundsRect.getX() + boundsRect.getWidth() / 2.0);
        y = (float)(boundsRect.getY() + boundsRect.getHeight() / 2.0);
        // Content changes are switched off while the bounds are set and switched back on right
        // after.
        sobj.setChangeContent(false);
        // center the new object on the view, clamped to the top-left corner
        x = x - width / 2.0F;
        y = y - height / 2.0F;
        // Example: a view rectangle with x 0 and width 200 gives a centre of 100; minus half the
        // width, 155.905, that is -55.905, which is clamped to 0.
        x = x > 0.0F ? x : 0.0F;
        y = y > 0.0F ? y : 0.0F;
        if(sheet.isRightToLeft()) {
            // Right-to-left sheets mirror x about the maximum column. Example: with a maximum of
            // 1000 and x 100, the left edge becomes 1000 - 100 - 311.81 = 588.19.
            x = (float)(sheet.getMaxColumn() - x - width);
        }
        sobj.setBounds(x, y, width, height);
        sobj.setChangeContent(true);
        // Only the new object stays selected. Its state is synchronised, it is added as one
        // undoable edit titled by ImageUtils.describe, and editing starts on it at once.
        mediator.deSelectAll();
        mediator.select(sobj, false);
        mediator.synchronizeState(sobj);
        String title = ImageUtils.describe(sobj);
        mediator.fireUndoableEditUpdate(mediator.addObject(sobj), title);
        mediator.getView().beginEdit(sobj);
    }

    public void handleDeleteAction() {
        // Does nothing without an active text editor view; otherwise the view handles the delete
        // with this handler passed in.
        TextDocumentView editor = Lookup.activeView(this.context);
        if (editor == null) {
            return;
        }
        editor.handleDelete(this.context, this);
    }

    @Override
    public void setTitle(String color){
        if (this.context.getActionRouter().hasState(65536)) {
            TextDocumentView editor = Lookup.viewOf(this.context.getShapeMediator().getSelectedObjects());
            if (editor != null) {
                editor.getActions().applyColor(editor, color);
            }
        }
    }

    public void applyFillEffect() {
        if (this.context.getActionRouter().hasState(65536)) {
            IShapeMediator mediator = this.context.getShapeMediator();
            ISolidObject[] objs = mediator.getSelectedObjects();
            // Returns when there is no selection, or when the edit mode is not 1 and the first
            // selected object is null; otherwise the editor applies fill effect 2.
            if (objs == null || mediator.getView().getEditMode() != 1 && objs[0] == null) {
                return;
            }
            TextDocumentView editor = Lookup.viewOf(objs);
            if (editor != null) {
                editor.applyFillEffect(this.context, this, 2);
            }
        }
    }

    public void applyShapeEffect(){
        if (this.context.getActionRouter().hasState(65536)) {
            TextDocumentView editor = Lookup.viewOf(this.context.getShapeMediator().getSelectedObjects());
            if (editor != null) {
                editor.applyShapeEffect(this.context, this);
            }
        }
    }

    public void applyFillEffectOther(){
        if (this.context.getActionRouter().hasState(65536)) {
            TextDocumentView editor = Lookup.viewOf(this.context.getShapeMediator().getSelectedObjects());
            if (editor != null) {
                editor.applyFillEffectOther(this.context, this);
            }
        }
    }

    private void applyFontSize(int id){
        // A non-zero id inserts a character; id 0 opens a FormulaDialog. Command 110 passes its
        // menu item number as id.
        AppSystem app = this.context;
        if (id != 0) {
            // In edit mode 2 the help provider inserts the punctuation for the id in the first
            // theme font. Otherwise a current text editor takes the id; without one, a
            // TextInputHandler inserts the character into the cell.
            if (app.getShapeMediator().getView().getEditMode() == 2) {
                app.getHelpProvider().insert(FontUtils.getPunctuation(id, false), ThemeManager.fontNames[0]);
            } else {
                TextDocumentView editor = AppLookup.current(app);
                if (editor != null) {
                    editor.getActions().applyFontSize(editor, id);
                    // The editor's text minus its final character is copied into an enabled
                    // formula bar along with the caret. Example: "ab1" shows as "ab". This needs
                    // non-empty text.
                    String text = editor.getText().substring(0, editor.getText().length() - 1);
                    if (((FormulaBar)app.selectionCache).formulaField.isEnabled()) {
                        app.selectionCache.setFormulaText(text);
                        ((FormulaBar)app.selectionCache).formulaField.getTextComponent().setCaretPosition((int)editor.getTextComponent().getCaretPosition());
                    }
                    return;
                }
                TextInputHandler handler = new TextInputHandler(app);
                handler.insertChar(id);
            }
        } else {
            // Three targets are tried in order: with no shape size selected (selectSize 0 or less)
            // a fresh TextInputHandler; with one selected equation being edited the help provider;
            // and with router state 65536 the active text view. Otherwise no dialog opens.
            if (app.getAutoShapeManager().selectSize <= 0) {
                FormulaDialog dialog = new FormulaDialog(app.getHostFrame(), true, new TextInputHandler(app));
                return;
            }
            if (app.getAutoShapeManager().selectSize == 1 && app.getAutoShapeManager().selectEquation != -1 && app.getEquationEditor().isEditing()) {
                FormulaDialog dialog = new FormulaDialog(app.getHostFrame(), true, app.getHelpProvider());
                return;
            }
            if (app.getActionRouter().hasState(65536)) {
                FormulaDialog dialog = new FormulaDialog(app.getHostFrame(), true, Lookup.activeView(app));
            }
        }
    }

    /**
     * Handles query 110. A String[] argument carries a name pair to insert as text; any other
     * argument places objects queried from the router, and inserts them only when it is an
     * AppDocument.
     */
    private void handleInsertData(Object args) {
        AppSystem app = this.context;
        IShapeMediator mediator = app.getShapeMediator();
        if (!(args instanceof String[])) {
            // Placement needs tool state 103 enabled and no equation being edited in a single
            // selection.
            if (app.getToolStates().isEnabled(103) && (app.getAutoShapeManager().selectSize != 1 || app.getAutoShapeManager().selectEquation == -1 || !app.getEquationEditor().isEditing())) {
                ISolidObject[] select = mediator.getSelectedObjects();
                SheetView view =  (SheetView)app.getCurrentPage();
                // The objects to place come from router query (13, 562); if none arrive the method
                // returns before any position is worked out.
                Object queried = app.getActionRouter().query(13, 562, 0, null);
                ISolidObject[] objs = queried instanceof ISolidObject[] ? (ISolidObject[])queried : null;
                Sheet sheet = app.getDoorManager().getCurrentDocument().getActiveWorkbook().getActiveSheet();
                int col = sheet.getMaxColumn();
                double x = 0.0, y = 0.0;
                float maxWidth = 0.0F;
                if (objs == null || objs.length == 0){
                    return;
                }
                for (ISolidObject obj : objs) {
                    // The widest object is used in the clamps below so that the block stays within
                    // the sheet width taken from getMaxColumn.
                    maxWidth = Math.max(maxWidth, obj.getWidth());
                }
                if (select == null || select.length == 0) {
                    // With nothing selected, app type 3 uses the fixed point (3, 3); otherwise the
                    // active cell's rectangle is converted to unscaled units by dividing by the
                    // view scale.
                    if (mediator.getView() != null && mediator.getView().getAppType() == 3) {
                        x = 3.0D;
                        y = 3.0D;
                    } else {
                        Rectangle rect = view.getCellRect(sheet.getActiveRow(), sheet.getActiveCol());
                        x = rect.x / view.getScale();
                        y = rect.y / view.getScale();
                        if (sheet.isRightToLeft()) {
                            // Example: a cell at x 400 on a view scaled by 2 gives x 200. With a
                            // sheet width of 1000 and a widest object of 300, right-to-left gives
                            // 1000 - 200 - 300 = 500, and negative results become 0.
                            x = (double)col - x - maxWidth;
                            if (x < 0.0D) {
                                x = 0.0D;
                            }
                        } else {
                            // Left-to-right clamps to col - maxWidth + 1; in that example the
                            // limit is 701, so x 200 stays as it is.
                            int limit = col - (int) maxWidth + 1;
                            if (x > limit) {
                                x = limit;
                            }
                        }
                    }
                } else {
                    // Finds the top-left corner over the bounds of all selected objects; the new
                    // objects go 10 units right and below it.
                    double minX = Double.MAX_VALUE;
                    double minY = Double.MAX_VALUE;

                    for(int i = 0; i < select.length; ++i) {
                        Rectangle2D uRect = select[i].getRectBounds();
                        if (uRect.getX() < minX) {
                            minX = uRect.getX();
                        }

                        if (uRect.getY() < minY) {
                            minY = uRect.getY();
                        }
                    }
                    // place the inserted objects slightly offset from the current selection
                    x = minX + 10.0D;
                    y = minY + 10.0D;
                    int limit = col - (int) maxWidth + 1;
                    if (x > limit) {
                        x = limit;
                    }
                }
                // The computed position is used only for AppDocument args. Other non-String[] args
                // only refresh the selection cache, and only in app type 0.
                if (args instanceof AppDocument) {
                    mediator.insertTemplate(mediator.getBaseShape(), new Point2D.Double(x, y), false, objs);
                    app.resetSelection();
                } else if (mediator.getAppType() == 0) {
                    app.selectionCache.updateForSelection(0);
                }
            }
        } else {
            if (!app.getToolStates().isEnabled(110)) {
                return;
            }
            // Element 0 is inserted as the text and element 1 is passed along with it; the array
            // needs at least two entries. Tool state 110 must be enabled.
            String styleName = ((String[])args)[0];
            String parentName = ((String[])args)[1];
            // The target is the help provider while an equation is edited, a text editor inside a
            // shape under state 65536, and otherwise the cell through a TextInputHandler.
            if (app.getAutoShapeManager().selectSize == 1 && app.getAutoShapeManager().selectEquation != -1 && app.getEquationEditor().isEditing()) {
                app.getHelpProvider().insert(styleName, parentName);
            } else if (app.getActionRouter().hasState(65536)) {
                if (!app.getToolStates().isEnabled(110)) {
                    return;
                }
                TextDocumentView docView = null;
                // Only a view that is currently editing has its editor cast to TextDocumentView;
                // otherwise nothing is applied.
                if (mediator.getView().isEditing()) {
                    docView = (TextDocumentView)mediator.getView().getEditor();
                }
                if (docView != null) {
                    AppLookup.getInstance().applyNamedRange(docView, parentName, styleName, false);
                }
            } else {
                TextInputHandler handler = new TextInputHandler(app);
                handler.insertText(styleName, parentName);
            }
        }
    }

    @Override
    public boolean handleEvent(int cmd, int prop, MenuButton sender, int item, int mask) {
        boolean consumed = false;
        switch(cmd) {
            case 86:
                consumed = true;
                // A protected workbook still marks command 86 consumed but does nothing. An
                // editable one dispatches on lastCount: 0 opens the insert cell dialog, 1 and 2
                // call applyRange with true or false, 3 or 4 pastes, 5 or 6 pastes, and any other
                // value does nothing.
                if (this.context.getDoorManager().getCurrentDocument().getActiveWorkbook().isProtected()) {
                    return consumed;
                } else if (this.context.getDoorManager().getCurrentDocument().getActiveWorkbook().canEdit()) {
                    int action = ((ObjectStateHandler)this.context.getActionRouter().getHandler(null, 0)).lastCount;
                    if (action == 0) {
                        this.showPrintDialog();
                    } else if (action == 1) {
                        this.context.getDoorManager().getCurrentDocument().getActiveWorkbook().applyRange(false, true);
                    } else if (action == 2) {
                        this.context.getDoorManager().getCurrentDocument().getActiveWorkbook().applyRange(false, false);
                    } else if (action != 3 && action != 4) {
                        if (action == 5 || action == 6) {
                            this.applyCellStyle();
                        }
                    } else {
                        this.applyCellFormat();
                    }
                }
                break;
            case 87:
                consumed = true;
                if (!this.context.getDoorManager().getCurrentDocument().getActiveWorkbook().isProtected()) {
                    this.applyPageBreak();
                }
                break;
            case 88:
                consumed = true;
                this.removePageBreak();
                break;
            case 92:
                consumed = true;
                this.handleDeleteAction();
                break;
            case 94:
                consumed = true;
                this.applyFillEffectOther();
                break;
            case 95:
                consumed = true;
                this.applyFillEffect();
                break;
            case 96:
                consumed = true;
                this.applyShapeEffect();
                break;
            case 97:
            case 98:
            case 99:
                consumed = true;
                this.setTitle(MenuButton.lastEvent.getActionCommand());
                break;
            case 105:
                consumed = true;
                this.togglePageBreak();
                break;
            case 106:
                // The item picks the function: 0 and 4 both give SUM, 1 COUNT, 2 RANGE, 3 edits
                // the function arguments, and 5 to 8 give AVERAGE, COUNTA, MAX and MIN. Styles are
                // refreshed only after items 0, 1 and 4, and item 2 also runs the extension host.
                if (item == 3) {
                    ((FormulaBar)this.context.selectionCache).editFunctionArguments();
                } else if (item == 1) {
                    this.context.selectionCache.applyFunction("COUNT");
                    FormatUtil.refreshStyles();
                } else if (item == 0) {
                    this.context.selectionCache.applyFunction("SUM");
                    FormatUtil.refreshStyles();
                } else if (item == 4) {
                    this.context.selectionCache.applyFunction("SUM");
                    FormatUtil.refreshStyles();
                } else if (item == 5){
                    this.context.selectionCache.applyFunction("AVERAGE");
                } else if (item == 6){
                    this.context.selectionCache.applyFunction("COUNTA");
                }else if (item == 7){
                    this.context.selectionCache.applyFunction("MAX");
                }else if (item == 8){
                    this.context.selectionCache.applyFunction("MIN");
                } else if (item == 2) {
                    this.context.selectionCache.applyFunction("RANGE");
                    this.context.getExtensionHost().apply(true, true, this.context);
                } else {
                    // item encodes the function group (hundreds) and the index within it
                    int idx1 = item / 100;
                    int idx2 = item % 100;
                    if (idx1 == 1) {
                        Vector list = FunctionCatalog.getFunctionsFor(this.context.getDoorManager().getDocumentAt(0));
                        ((FormulaBar)this.context.selectionCache).applyFunction((String) list.get(idx2));
                    } else {
                        ResourceStrings resource = new ResourceStrings();
                        String[] parentArray = resource.getArray("FunctionType");
                        String[] functionArray = resource.getArray(parentArray[idx1] + "_Type");
                        ((FormulaBar)this.context.selectionCache).applyFunction(functionArray[idx2]);
                    }
                }
                consumed = true;
                break;
            case 107:
                consumed = true;
                // Item 0 opens NameDialog for the workbook; any other item opens CellNameDialog,
                // which also takes the current sheet view.
                if (item == 0) {
                    new NameDialog(this.context.getHostFrame(), this.context.getDoorManager().getCurrentDocument().getActiveWorkbook());
                } else {
                    new CellNameDialog(this.context.getHostFrame(), this.context.getDoorManager().getCurrentDocument().getActiveWorkbook(), (SheetView)this.context.getCurrentPage());
                }
                break;
            case 108:
                consumed = true;
                // Opens the paste-name dialog with null as its last argument.
                new PasteNameDialog(this.context, this.context.getHostFrame(), null);
                break;
            case 109:
                consumed = true;
                new AppNameDialog(this.context.getHostFrame(), this.context.getDoorManager().getCurrentDocument().getActiveWorkbook());
                break;
            case 110:
                consumed = true;
                this.applyFontSize(item);
                break;
            case 113:
                consumed = true;
                this.showBarCodeDialog();
                break;
            case 114:
                consumed = true;
                // An active page, or a comment on the active cell, edits the comment at the cursor;
                // otherwise comment mode is switched on first (a comment is made there).
                if (this.context.getPageManager().pageActive || app.spreadsheet.tools.CommentUtil.hasComment(
                        ((SheetView) this.context.getCurrentPage()).getSheet(), ((SheetView) this.context.getCurrentPage()).getActiveRow(),
                        ((SheetView) this.context.getCurrentPage()).getActiveColumn())) {
                    ((SheetView)this.context.getCurrentPage()).getCommentMediator().editCommentAtCursor();
                } else {
                    this.enableCommentMode();
                }
                break;
            case 120:
                consumed = true;
                if (item == 0) {
                    this.showChartWizard();
                } else {
                    // item encodes the chart type (tens) and its subtype (units)
                    if (this.context.getAutoShapeManager().isChartEdit()) {
                        ChartControl chart = (ChartControl)ChartFinder.find(this.context, false, false);
                        // Example: item 23 gives chart type index 1 and subtype 3. An edited chart
                        // is made modal with auto refresh, updated, redrawn and registered;
                        // otherwise the wizard opens on the active sheet with the same pair.
                        WizardUtil.applyChartType(chart, item / 10 - 1, item % 10);
                        chart.setModal(true);
                        chart.setAutoRefresh(true);
                        ChartFinder.update(chart);
                        chart.refresh();
                        ChartRegistry.forSystem(this.context).register(chart);
                    } else {
                        WizardUtil.showWizard(((SheetView)this.context.getCurrentPage()).getWorkbook().getActiveSheet(), item / 10 - 1, item % 10);
                    }
                }
                break;
            case 124:
                consumed = true;
                this.handleInsertReference();
                break;
            case 130:
                consumed = true;
                // Only items 1 and 3 do anything; any other item is still consumed.
                if (item == 1) {
                    this.importFile();
                } else if (item == 3) {
                    this.applyFontStyle();
                }
                break;
            case 131:
                consumed = true;
                this.showSheetDialog();
                break;
            case 133:
                consumed = true;
                this.importFile_unused();
                break;
            case 134:
                consumed = true;
                this.handleHyperlinkAction(2);
                break;
            case 135:
                consumed = true;
                this.handleHyperlinkAction(7);
                break;
            case 136:
                consumed = true;
                // Item 0 opens the insert dialog for a new or existing link; other items go to
                // handleHyperlinkAction with the same meaning as its action codes.
                if (item == 0) {
                    this.insertHyperlink();
                } else {
                    this.handleHyperlinkAction(item);
                }
                break;
            case 559:
                consumed = true;
                this.applyNumberFormat(item);
                break;
            case 560:
                consumed = true;
                this.applyConditionalFormat();
                break;
            case 692:
                consumed = true;
                this.showInsertDialog();
        }
        // Ids this handler does not take go to the shape menu handler's own commands
        return consumed || super.handleEvent(cmd, prop, sender, item, mask);
    }

    @Override
    public Object handleQuery(int cmd, int prop, Object value) {
        switch(cmd) {
            case 110:
                this.handleInsertData(value);
                return this;
            case 125:
                this.onPropertyChanged(value);
                return this;
            case 130:
                this.onStyleChanged(value, (byte)(prop == 164 ? 1 : (prop == 166 ? 2 : 3)));
                return this;
            default:
                return super.handleQuery(cmd, prop, value);
        }
    }

    private void onPropertyChanged(Object value) {
    }

    private void onStyleChanged(Object value, byte type) {
    }

    /**
     * Passes its three arguments straight on to handleDocumentEvent.
     */
    public Object applyProperty(Object value, int type, int index) { return handleDocumentEvent(value, type, index); }

    /**
     * Applies an item to the active text editor by (type, subtype): 22/0 value, 17/0 style, 17/23
     * remove, 50/0 text, 14/0 number, 14/1 range. Type 61 acts on shapes, and subtype 33 returns
     * date formats. Other results are null.
     */
    public Object handleDocumentEvent(Object item, int type, int subtype) {
        TextDocumentView editor = Lookup.activeView(this.context);
        Object rv = null;
        if (editor != null) {
            if (type == 22) {
                if (subtype == 0) {
                    editor.getActions().applyValue(editor, item);
                }
            } else if (type == 17) {
                if (subtype == 0) {
                    editor.getActions().applyStyle(editor, item);
                } else if (subtype == 23) {
                    editor.getActions().removeItem(editor);
                }
            } else if (type == 50) {
                if (subtype == 0) {
                    editor.getActions().applyText(editor, item);
                }
            } else if (type == 14) {
                if (subtype == 0) {
                    editor.getActions().applyNumber(editor, item);
                } else if (subtype == 1) {
                    editor.getActions().applyRange(editor, item);
                }
            }
        }

        // Subtype 33 is checked for any type, after the editor actions above, and returns the date
        // formats as strings at once, so the undo commit at the end is skipped.
        if (subtype == 33) {
            Vector dates = InsertDateFormats.getFormats(this.context, false);
            String[] formats = new String[dates.size()];
            int i = 0; for(int c = dates.size(); i < c; ++i) {
                formats[i] = dates.get(i).toString();
            }
            return formats;

        }

        if (type == 61) {

            IShapeMediator mediator = this.context.getShapeMediator();
            // The editor's own mediator replaces the current one, unless the current one is a
            // chart editor mediator; then the chart mediator is kept.
            if (editor != null && mediator != null && !(mediator instanceof ChartEditorMediator)) {
                mediator = editor.getMediator();
            }
            int page;
            int setting;
            List handler;
            if (subtype == 0) {
                mediator.insertBarCode(item);
                mediator.getModel().fireStateChangeEvent(ChangeEventFactory.create(mediator.getView(), mediator.getSelectedObjects(), true));

            } else if (subtype == 44){
                mediator.formatAutoShape();

            } else if (subtype == 47) {
                // The list holds the target object or null, the values, a page count and a
                // setting, in that order.
                handler = (List)item;
                ISolidObject solidObj = (ISolidObject)handler.get(0);
                Vector vec = (Vector)handler.get(1);
                page = (Integer)handler.get(2);
                setting = (Integer)handler.get(3);
                if(solidObj != null){
                    DataBlock dataBlock = (DataBlock)solidObj.getDataByPointer();
                    dataBlock.setValues(vec);
                    dataBlock.layout();
                    // Capacity is page * (setting - 2) cells. Example: page 3 and setting 10 give
                    // 24, so a 5 by 5 layout of 25 is refused with a fresh Object as the result.
                    // That return skips both the resize and the undo commit.
                    if(dataBlock.getColumns() * dataBlock.getRows() > page * (setting  - 2)){
                        return new Object();
                    }
                    // A layout that fits resizes the object to the block's preferred size and
                    // fires a change event with argument 100.
                    solidObj.setSize(dataBlock.getPreferredWidth(), dataBlock.getPreferredHeight());
                    mediator.getModel().fireStateChangeEvent(ChangeEventFactory.create(mediator.getView(), solidObj, true, 100));

                }else{
                    // Without a target object the values are only laid out in a new block for the
                    // capacity check; nothing is inserted.
                    DataBlock dataBlock = new DataBlock();
                    dataBlock.setValues(vec);
                    dataBlock.layoutNew();
                    if(dataBlock.getColumns() * dataBlock.getRows() > page * (setting  - 2)){
                        return new Object();
                    }


                }
            }

        }

        // Reached only when neither early return fired; the active editor's pending undo is then
        // committed.
        if (editor != null) {
            editor.getUndoManager().commit();
        }

        return rv;
    }
}
