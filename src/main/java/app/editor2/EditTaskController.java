/*
 * Routes commands and queries for one spreadsheet window. The constructor builds a SheetView over
 * the document's workbook; notifyEvent and queryValue then pick a case from the low 16 bits of the
 * code and read the upper bits (code >> 16) as extra data. Event 17 and any event code with no
 * case go on to the ObjectStateHandler's handleCommand, and queries with no case go to its
 * queryValue. That handler's currentTarget and currentMode are also written here: refresh sets the
 * target, and isReady clears it and resets the mode. Events 9 and 31 release the view and set the
 * field to null.
 */
package app.editor2;

import app.autofill.DefinedNameManager;
import app.actions.PictureInsertHelper;
import app.sheetformat.SheetPrintPreview;
import app.dataimport.ui.AutoFilter;
import app.dataimport.web.WebImporter;
import app.dataimport.web.WebQueryHolder;
import app.dialog.protect.UnprotectDialog;
import app.dragdrop.CellRangeInfo;
import app.editor.CommandReceiver;
import app.editor.LayoutElement;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.replace.KeyDispatcher;
import app.editor.toolstate.AppLookup;
import app.formula.eval.PivotDragOverlay;
import app.media.MediaInserter;
import app.sheet.player.NativePlayerPool;
import app.chart.editor.ChartEditorMediator;
import app.sheet.layout.ReviewController;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import shape.ops.BaseShapeMediator;

import emo.doors.ChangeLog;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.ss.dialog.pivot.PivotDialog;
import emo.ss1.cellops.CellUtils;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.DocumentWindow;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.ss.ma.MWorksheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.util.Vector;

public class EditTaskController implements CommandTarget {

    /**
     * Created in the constructor, and set to null again by events 9 and 31.
     */
    private SheetView view;

    private IWorkbook workbook;

    /**
     * Window id passed to the SheetView and to view.release; event 10 lowers it by one.
     */
    private int mode;

    /**
     * Static, so one setting covers every controller; it is changed only through
     * setWebImportEnabled and is read by query 7 (sub-codes -47 and -39).
     */
    private static boolean webImportEnabled = false;

    AppSystem context;

    /**
     * Command and state handler shared with the action router: currentTarget and currentMode are
     * written here, and unhandled events and queries are passed to it.
     */
    ObjectStateHandler state;

    /**
     * Holds the ToolHandler from a query 31 that returned null, so that queries 32 and 33 can keep
     * using it; query 33 clears it.
     */
    private ToolHandler helper;
    
    /**
     * The session is used as the state handler when it is one; otherwise the router's handler for
     * (null, 0) is taken. A limit code of 0 for the mode gives a view of kind 0, and any other
     * code gives kind 1. The workbook field is assigned inside the SheetView argument, so it is
     * set before the view exists.
     */
    public EditTaskController(Object document, Object session, int mode, AppSystem context) {
        this.mode = mode;
        this.context = context;
        if(session instanceof ObjectStateHandler)
	       this.state = (ObjectStateHandler)session;
        else
        	this.state = (ObjectStateHandler)context.getActionRouter().getHandler(null, 0);
         context.getClipboard().init(context);
        if (SheetUtil.getLimitCode(mode) == 0) {
            this.view = new SheetView(this.workbook = ((AppDocument)document).getWorkbook(), mode, 0, context);
        } else {
            this.view = new SheetView(this.workbook = ((AppDocument)document).getWorkbook(), mode, 1, context);
        }
        // the window (its id is mode) gets its grid area in the book, which makes it the active one
        if (this.workbook instanceof Sheet) {
            ((Sheet) this.workbook).addGridArea(mode);
        }
    }
    /**
     * Unlike the other constructor, this one takes the workbook directly, always takes the state
     * handler from the action router, and neither initialises the clipboard nor adds a grid area.
     */
    public EditTaskController(IWorkbook workbook, int mode, AppSystem context) {
        this.mode = mode;
        this.context = context;
        this.state = (ObjectStateHandler)context.getActionRouter().getHandler(null, 0);
        if (SheetUtil.getLimitCode(mode) == 0) {
        	 this.workbook = workbook;
            this.view = new SheetView(workbook, mode, 0, context);
        } else {
        	 this.workbook = workbook;
            this.view = new SheetView(workbook, mode, 1, context);
        }
    }

    /**
     * Re-syncs the shared UI with this window: it points the state handler at the active cell and
     * writes the workbook's source name into label 14 wrapped in brackets, so a name "Book1"
     * becomes "(Book1)". It also sets the page manager mode to 1 for a multi-selection and 0
     * otherwise, and updates tool states 25 and 80.
     */
    public void refresh() {
        int row = this.view.getActiveRow();
        int column = this.view.getActiveColumn();

        this.state.currentTarget = this.view.getCellTarget(row, column);

        int selected = 0;
        AppLookup.setBusy(context, false);
        String title = null;
        if (this.workbook.getSourceInfo() != null) {
            title = this.workbook.getSourceInfo().getName();
            if (title != null) {
                title = "(".concat(title).concat(")");
            }
        }
        context.getToolStates().setLabel( 14, "special", title);
        if (this.view != null && this.view.isMultiSelect()) {
            selected = 1;
        }
        context.getPageManager().setMode(selected == 0 ? 0 : 1);
        this.view.updateStatus();
        context.getToolStates().setEnabled( 25, context.getClipboard().canPasteLink());
        context.getToolStates().setSelected( 80, false);
    }

    /**
     * Prepares the window to give up focus. It stops media players, clears the state target and
     * the pending cut and copy flags, blanks label 14, hides the pivot overlay and stops cell
     * editing. It returns whether stopEditing succeeded.
     */
    public boolean isReady() {
        NativePlayerPool.releaseAll();

        this.state.currentTarget = null;
        context.getPageManager().cutPending = false;
        context.getPageManager().copyPending = false;
        context.getToolStates().setLabel( 14, "special", null);
        PivotDragOverlay.hideDialog(this.view);
        boolean stopped = this.view.stopEditing();
        // The mode is reset only once editing has really ended, so a failed stop leaves the
        // handler in its editing mode.
        if (!this.view.isEditing()) {
            this.state.currentMode = 0;
        }
        return stopped;
    }
    public CommandReceiver getSession() {
        return this.view;
    }

    /** The sheet view this controller routes for. */
    public SheetView getTarget() {
        return this.view;
    }
    public BaseShapeMediator getView() {
        return this.view.getEditorView();
    }
    
    /**
     * Only the low 16 bits select the case, so an event of (1 << 16) | 20 runs case 20 with event
     * >> 16 equal to 1. Cases that return never reach state.handleCommand at the end.
     */
    public void notifyEvent(int event, Object arg) {
        switch((short)event) {
        // The window is refreshed only when isReady managed to stop editing.
        case 0:
            if (!this.isReady()) {
                return;
            }
            this.refresh();
            return;
        case 1:
            this.view.dispatchEvent(event, arg);
            return;
        case 2:
            if (this.context.selectionCache != null) {
                this.context.selectionCache.updateForSelection(0);
            }
            return;
        case 9:
            this.view.release(this.mode);
            this.view.dispose();
            this.view = null;
            return;
        case 10:
            // Pre-decrement: a mode of 3 becomes 2, and 2 is the value given to the view.
            this.view.setMode(--this.mode);
            return;
        case 16: {
        	IShapeMediator editor;
            ((ReviewController)this.workbook.getStatusBar()).panel.setStatusFor(this.view.getActiveSheet(), "\u5c31\u7eea");
            editor = this.view.getShapeMediator();
            if (editor != null) {
                if (this.context.selectionCache != null) {
                    this.context.selectionCache.setEditState(0);
                }
                if (editor.getView().getEditMode() != 0) {
                    this.workbook.getStatusBar().setTitle("\u7f16\u8f91");
                }
            }
            return;
        }
        // Unlike its neighbours, this case breaks instead of returning, so after the status
        // refresh the event still goes to state.handleCommand.
        case 17:
            if (this.workbook.getStatusBar() != null) {
                ((ReviewController)this.workbook.getStatusBar()).panel.refreshStatus();
            }
        	break;
        // Opens print preview for the document in arg. The shape bean and editor 23 are hidden
        // first, a change log of kind 22 becomes the preview window's log, and the router
        // selection is cleared before the window opens.
        case 20: {
        	ChangeLog changeLog;
        	DocumentWindow window;
        	CellRangeInfo rangeInfo;
            this.view.getEditorView().removeBean();
            this.context.editorManager.setVisible(23, false);
            AppDocument document = (AppDocument)arg;
            changeLog = document.createChangeLog(22);
            changeLog.setTitle("(\u9884\u89c8)");
            changeLog.setMode(1);
            this.context.getActionRouter().clearSelection();
            window = this.context.getViewManager().openItem(document, changeLog, false);
            SheetPrintPreview.refreshPreview(document, window.getHandler());
            // A nonzero upper half picks the all-pages view: an event of 0x10014 shows every page,
            // and a plain 20 shows one page.
            if (event >> 16 != 0) {
                SheetPrintPreview.showAllPages(window.getHandler());
            } else {
                SheetPrintPreview.showSinglePage(window.getHandler());
            }
            // Bit 20 (1048576). Tool state 574 gets just that bit for a protected active sheet, or
            // every other bit (~flag) when the sheet is not protected or is missing.
            int flag = 1048576;

            Sheet sheet = document.getWorkbook() == null ? null : document.getWorkbook().getActiveSheet();
            boolean isProtected = sheet == null ? false : sheet.isProtected();
            this.context.getToolStates().setState( 574, isProtected ? flag : ~flag);
            rangeInfo = (CellRangeInfo)AppLookup.lookupHandler(AppLookup.getRoot(context));
            if (rangeInfo != null) {
                rangeInfo.setState(1);
            }
            return;
        }
        // Ends print preview. The preview is finished and marked inactive, and the window entry
        // given in arg is removed. The active sheet's print-area flag is then recomputed from its
        // defined print-area reference, where an empty or missing reference means no print area.
        case 21: {
            SheetPrintPreview.finishPreview(this.workbook);
            SheetPrintPreview.setPreviewActive(this.context, false);
            this.context.getViewManager().removeEntry(this.workbook.getDocument(), arg);

            Sheet element2 = this.workbook.getActiveSheet();
            String str = DefinedNameManager.getPrintAreaRef(this.workbook, element2);
            if(str != null && str.length() > 0) {
                element2.setHasPrintArea(true);
            } else {
                element2.setHasPrintArea(false);
            }

            // A sheet still in preview mode gets flag bit 29; any other sheet simply has
            // repainting turned back on.
            if(element2.isPreviewMode()) {
                element2.setFlags(1L << 29);
            } else {
                element2.setRepaintEnabled(true);
            }

            AppLookup.setBusy(this.context, false);
            CellRangeInfo rangeInfo = (CellRangeInfo)AppLookup.lookupHandler(AppLookup.getRoot(context));
            if (rangeInfo != null) {
                rangeInfo.setState(0);
                rangeInfo.setTarget(null);
            }
            return;
        }
        // Activates the sheet in arg. A hidden sheet is shown again only while the document state
        // is 0; in any other state the event ends here and nothing is activated.
        case 22: {
            Sheet sheet = (Sheet)arg;
            AppDocument document = this.workbook.getDocument();
            if (sheet.isHidden()) {
                if (document.getState() != 0) {
                    return;
                }
                this.workbook.setHidden(sheet, this.workbook.getEditContext(), false);
            }

            SheetView sheetView = (SheetView)this.getSession();
            if (sheetView != null) {
                // While previews are open, only the tab is activated and the change is marked.
                // Otherwise cell input is stopped before the view moves to the sheet's index.
                if (this.context.getPageManager().previewCount > 0) {
                    sheetView.getTabManager().activate(sheet);
                    this.context.getViewManager().markChanged(document, sheet);
                } else {
                    sheetView.getInputHandler().stopEdit();
                    int index = sheet.getIndex();
                    sheetView.setSheetIndex(index);
                    sheetView.selectSheet(index);
                    // A negative event (bit 31 set) switches the sheet without setting its
                    // activation state.
                    if (event >= 0) {
                        sheet.setActivationState(1);
                    }
                    // The change is marked only when the switch did not leave the view editing.
                    if (!sheetView.isEditing()) {
                        this.context.getViewManager().markChanged(document, sheet);
                    }
                }
            }

            return;
        }
        // These four codes go straight to the view, and are skipped once the view has been
        // released.
        case 24:
        case 27:
        case 39:
        case 41:
            if (this.view != null) {
                this.view.dispatchEvent(event, arg);
            }
            return;
        case 25:
            // Only a Dialog argument closes every dialog of the workbook and refreshes the status
            // panel; any other argument does nothing.
            if (arg instanceof Dialog) {
                this.workbook.getDialogManager().closeAll();
                if (this.workbook.getStatusBar() != null) {
                    ((ReviewController)this.workbook.getStatusBar()).panel.refreshStatus();
                }
            }
            return;
        case 29:
            this.context.editorManager.setVisible(23, false);
            this.refresh();
            return;
        case 30:
            this.context.editorManager.setVisible(23, false);
            this.view.refreshLayout();
            return;

        // Deactivates the window: the selection cache is blanked and set to status 1, the pivot
        // dialog is hidden, and the view is set inactive and then dropped.
        case 31: {
            if (this.context.selectionCache != null) {
                this.context.selectionCache.setNameText("");
                this.context.selectionCache.setFormulaText("");
                this.context.selectionCache.setStatus(1);
            }

            PivotDialog dialog = PivotDragOverlay.findDialog(this.view);
            if (dialog != null) {
                dialog.setVisible(false);
            }

            this.view.setActive(false);
            this.view = null;
            return;
        }
        case 32:
            this.view.setActive(true);
            return;
        case 33:
            AutoFilter.handleClick(this.view, this.workbook);
            // A non-null arg is passed on as true to refreshState.
            this.state.refreshState(this.workbook, this, arg != null);
            return;
        case 43: {
            // The argument must be a Boolean, since it is cast.
            this.context.getToolStates().setChecked( 687, (Boolean)arg);
            // the windows compared side by side scroll together (687, 同步滚动)
            SelectionLinker linker = SelectionLinker.getInstance();
            SheetView activeView = (SheetView)this.context.getCurrentPage();
            // The current page is linked when there is one, otherwise this controller's view.
            // Linking is switched on only when attach succeeds.
            if (linker.attach(activeView == null ? this.view : activeView)) {
                linker.setLinked(true);
            }
            return;
        }
        case 46:
            if (this.view.getLinker() != null) {
                this.view.getLinker().detach();
            }
            return;
        case 48:
            if (this.view.getLinker() != null) {
                this.view.getLinker().setLinked((Boolean)arg);
            }
            return;
        case 54:
            this.view.getTabManager().add((LayoutElement)arg);
            return;
        case 55:
            this.view.getTabManager().update((LayoutElement)arg, true);
            return;
        case 56:
            this.view.getTabManager().update((LayoutElement)arg, false);
            return;
        // The argument is an array of the document, an Object array and two Integers, in that
        // order.
        case 57: {
            Object[] args = (Object[])arg;
            DocTreeRowMenu.show((AppDocument)args[0], (Object[])args[1], (Integer)args[2], (Integer)args[3]);
            return;
        }
        case 59:
            // Only a high half of exactly 288, i.e. an event of (288 << 16) | 59, refreshes the
            // layout.
            if (this.workbook != null && event >> 16 == 288) {
                this.workbook.refreshLayout(this.context);
            }
            return;
        case 60:
            if (this.view != null) {
                ((DocumentWindow)arg).setFlag(0, this.view.getSelectedSheets().length > 1);
            }
            return;
        case 61:
            // Bits 0 to 5 of the stored value become the six checked states of item 577. A stored
            // value of 5 checks items 0 and 2 and clears the others; the dialogs are then hidden.
            if (event >> 16 == 13) {
                int flags = EmbedHelper.getStoredValue(this.context);
                for (int i = 0; i < 6; i++) {
                    this.context.getToolStates().setChecked( 577, i, (flags & 1 << i) != 0);
                }
                this.workbook.getDialogManager().setVisible(false);
                return;
            }
            return;
        // Swallowed here so that it never reaches state.handleCommand.
        case 62:
            return;
        default:
            break;
        }

        this.state.handleCommand(this.workbook, event, arg, this.view);
    }
    /**
     * Answers the query selected by its low 16 bits. Result starts as this, and a non-null answer
     * of this usually tells the caller the query applies. The label lets the nested switches of
     * cases 16 and 20 leave the outer switch; each inner branch ends with break label563, so no
     * case runs on into the next.
     */
    public Object queryValue(int query, Object arg) {
        Object result = this;
        label563:
        switch((short)query) {
            case 0:
                // With no argument and cell editing under way, the extension host's editor is
                // returned, or null when there is no host. In every other case the current shape's
                // editor is returned, or null.
                if (arg == null && this.view.isEditing()) {
                    result = this.context.getExtensionHost() == null ? null : this.context.getExtensionHost().getEditor();
                } else {
                    IShapeMediator mediator = this.view.getShapeMediator();
                    result = mediator != null && mediator.getView() != null ? mediator.getView().getEditor() : null;
                }
                break;
            case 1:
                result = ((ReviewController)this.workbook.getStatusBar()).panel;
                break;
            case 2:
                // Returns the tab control unless cell editing has an editor component, the input
                // handler is active, or a chart is being edited. In those cases the text editor is
                // returned when the shape is in edit mode 2, otherwise the cell editor component.
                if (arg == null && this.view != null) {
                    IShapeMediator mediator = this.view.getShapeMediator();
                    boolean chartIdle = true;
                    if (mediator != null && mediator instanceof ChartEditorMediator && mediator.getView() != null && mediator.getView().isEditing()) {
                        chartIdle = false;
                    }

                    if (!this.view.isEditing() || this.view.getCellEditorComponent() == null) {
                        if (this.view.getInputHandler() == null || !this.view.getInputHandler().isActive()) {
                            if (chartIdle) {
                                result = EmbedHelper.getTabControl(this.context);
                                break;
                            }
                        }
                    }

                    if (mediator != null && mediator.getView().getEditMode() == 2) {
                        result = this.view.getTextEditor();
                    } else {
                        result = this.view.getCellEditorComponent();
                    }
                } else {
                    result = EmbedHelper.getTabControl(this.context);
                }
                break;
            case 3:
                result = this.view;
                break;
            case 6:
                // Two entries of four values each: a code, a label, null and a class name.
                result = new Object[]{64, "图表样式", null, "emo.chart.control.ChartTaskPanel", 65, "图表三维视图", null, "emo.chart.control.c"};
                break;
            // Null unless the sub-code in the upper half matches and its test holds. Sub-codes are
            // negative, so the query is built like (-59 << 16) | 7, and the arithmetic shift
            // brings back -59.
            case 7:
                result = null;
                switch(query >> 16) {
                    case -59: {
                        Vector ranges = this.view.getSelection();
                        // Only a single range that covers one cell counts. A numeric value with
                        // magnitude in [10000, 1e10) yields the code array, so 25000 and -25000
                        // qualify while 9999.5, NaN and 1e10 give null.
                        if (ranges.size() == 1) {
                            CellRange range = (CellRange)ranges.get(0);
                            if (range.getStartRow() == range.getEndRow() && range.getStartColumn() == range.getEndColumn()) {
                                double value = CellUtils.getNumericValue(this.workbook.getActiveSheet(), range.getStartRow(), range.getStartColumn());
                                if (!Double.isNaN(value)) {
                                    double abs = Math.abs(value);
                                    if (abs >= 10000.0 && abs < 1.0E10) {
                                        result = new short[]{1298, 1299, 1300};
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case -47: {
                        WebImporter importer = (WebImporter)this.workbook.getExtension("IMPORTWEB");
                        WebQueryHolder webQuery = importer == null ? null : importer.findQuery(this.workbook, this.workbook.getActiveRow(), this.workbook.getActiveColumn());
                        // && binds tighter than ||: the codes are returned either while an import
                        // is running with web import disabled, or whenever a web query covers the
                        // active cell.
                        if (!webImportEnabled && this.context.getPageManager().importRunning || webQuery != null) {
                            result = new short[]{330, 331, 573};
                        }
                        break;
                    }
                    // Gives a non-null result only while web import is enabled.
                    case -39:
                        if (webImportEnabled) {
                            result = "";
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 15:
                // With ChangeLog.class as the argument and an active sheet, the sheet's change log
                // is returned. With any other non-null argument the sheet itself is returned,
                // which may be null. With no argument the change log is returned, or null when
                // there is no active sheet.
                if (arg != null) {
                    Sheet sheet = this.view.getActiveSheet();
                    result = sheet != null && arg == ChangeLog.class ? sheet.getChangeLog() : sheet;
                } else {
                    result = this.view.getActiveSheet() == null ? null : this.view.getActiveSheet().getChangeLog();
                }
                break;
            case 16:
                // Sub-codes 43, 53 and 54 report a pending cut, copy or paste by returning this; a
                // paste also needs the layout not to be locked. Any other sub-code gives null.
                switch(query >> 16) {
                    case 43:
                        if (this.context.getPageManager().cutPending) {
                            result = this;
                        } else {
                            result = null;
                        }
                        break label563;
                    case 53:
                        if (this.context.getPageManager().copyPending) {
                            result = this;
                        } else {
                            result = null;
                        }
                        break label563;
                    case 54:
                        if (this.context.getPageManager().pastePending && !this.context.getLayoutHelper().isLocked(null)) {
                            result = this;
                        } else {
                            result = null;
                        }
                        break label563;
                    default:
                        result = null;
                        break label563;
                }
            case 17:
                result = this.view;
                break;
            case 18:
                if (arg != null) {
                    result = this.view.getEditorView();
                } else {
                    result = this.view.getShapeMediator();
                }
                break;
            case 19:
                // The upper half is passed as the key command; this is returned only when
                // dispatchCommand reports it handled.
                if (KeyDispatcher.dispatchCommand(this.context, (Component)arg, query >> 16)) {
                    result = this;
                } else {
                    result = null;
                }
                break;
            case 20:
                switch(query >> 16) {
                    // Walks the selected sheets from last to first. found starts as this to mean
                    // "no colour seen yet", then takes the first tab colour, which may be null.
                    // Any later colour that differs by both identity and equals makes the result
                    // this. Tabs red, red give red; red, blue give this; no selected sheets give
                    // this.
                    case 47: {
                        int[] sheets = this.view.getSelectedSheets();
                        Object found = this;
                        int index = sheets.length;

                        while(true) {
                            if (index-- <= 0) {
                                result = found;
                                break label563;
                            }

                            Color color = this.workbook.getSheet(sheets[index]).getTabColor();
                            if (found == this) {
                                found = color;
                            } else if (found != color && (found == null || !found.equals(color))) {
                                result = this;
                                break label563;
                            }
                        }
                    }
                    // Same walk as sub-code 47, except that a shared null colour is returned as
                    // Boolean true; tabs null, null give true, while an empty selection still
                    // gives this.
                    case 48: {
                        int[] sheets = this.view.getSelectedSheets();
                        Object found = this;
                        int index = sheets.length;

                        while(true) {
                            if (index-- <= 0) {
                                if (found != null) {
                                    result = found;
                                } else {
                                    result = true;
                                }
                                break label563;
                            }

                            Color color = this.workbook.getSheet(sheets[index]).getTabColor();
                            if (found == this) {
                                found = color;
                            } else if (found != color && (found == null || !found.equals(color))) {
                                result = this;
                                break label563;
                            }
                        }
                    }
                    default:
                        result = null;
                        break label563;
                }
            case 22:
                if (this.view != null) {
                    result = this.view.actionTarget;
                } else {
                    result = null;
                }
                break;
            case 23:
                // This is returned only while the view is not idle.
                if (this.view.isIdle()) {
                    result = null;
                } else {
                    result = this;
                }
                break;
            case 24:
                // This is returned when the workbook is shared, the document state is nonzero, or
                // more than one sheet is selected.
                if (this.workbook.isShared() || this.workbook.getDocument().getState() != 0 || this.view.getSelectedSheets().length > 1) {
                    result = this;
                } else {
                    result = null;
                }
                break;
            case 31: {
                // A fresh ToolHandler handles each query 31. If it returns non-null, this is
                // returned and the handler is dropped; if it returns null, it is kept for the
                // queries 32 and 33 that follow. Without a preceding 31 those two do nothing.
                ToolHandler toolHandler = new ToolHandler();
                if (toolHandler.handleAction(this.view, query, (Object[])arg) != null) {
                    result = this;
                } else {
                    this.helper = toolHandler;
                    result = null;
                }
                break;
            }
            case 32:
            case 33:
                if (this.helper != null) {
                    this.helper.handleAction(this.view, query, (Object[])arg);
                    // 33 runs the kept handler one last time and then forgets it, so a later 32
                    // does nothing until a new 31.
                    if ((short)query == 33) {
                        this.helper = null;
                    }
                }
                result = null;
                break;
            case 46:
                result = this.workbook;
                break;
            case 47:
                result = (MWorksheet) DialogFactory.create("b.a3.h.w", this.workbook.getActiveSheet());
                break;
            // Inserts the picture at the path in arg at the active cell. Editing counts as allowed
            // when the sheet is unprotected and the object mode is below 2.
            case 48: {
                Sheet sheet = this.view.getActiveSheet();
                int row = this.view.getActiveRow();
                int column = this.view.getActiveColumn();
                int objectMode = this.context.getLayoutHelper().getObjectMode();
                boolean editable = !sheet.isProtected() && objectMode < 2;
                // When editing is allowed, the view has focus and the active cell is locked,
                // nothing is inserted and null is returned.
                if (editable && this.view.hasFocus() && this.workbook.isCellLocked(sheet, row, column)) {
                    return null;
                }
                PictureInsertHelper.createPictureObject(this.view, (String)arg, sheet, row, column, editable, true);

                result = this;
                break;
            }
            case 49: {
                int[] attributes = (int[])this.workbook.getAttribute(0, 1, 11);
                // The password dialog is shown only when attribute word 1 is nonzero and the
                // workbook is protected, through short-circuit evaluation; this is returned only
                // when the user does not confirm it.
                if (attributes != null && attributes[1] != 0 && this.workbook.isProtected() && !(new UnprotectDialog(this.context.getHostFrame(), this.workbook, "密码保护")).confirm()) {
                    result = this;
                } else {
                    result = null;
                }
                break;
            }
            case 50:
                result = null;
                // Only when the active cell holds an object of kind 16 is the change log numbered
                // by arg (an Integer) looked up. When it is found, the tab control is updated and
                // the log is returned.
                if (this.view.getActiveSheet().getObjectAt(this.view.getActiveRow(), this.view.getActiveColumn(), 16) != null) {
                    ChangeLog changeLog = this.workbook.getDocument().getChangeLog((Integer)arg);
                    if (changeLog != null) {
                        EmbedHelper.getTabControl(this.context).update();
                        result = changeLog;
                    }
                }
                break;
            case 51:
                // Null when there is no view or no active tab manager. This is returned when arg
                // is null or nothing has changed. Otherwise command 1 << 20 is dispatched and null
                // is returned.
                if (this.view == null || this.view.getTabManager() == null || !this.view.getTabManager().isActive()) {
                    result = null;
                    break;
                }

                if (arg == null || !this.view.getTabManager().hasChanges()) {
                    result = this;
                    break;
                }

                this.context.getActionRouter().dispatchCommand(1 << 20, null);
                result = null;
                break;
            case 52:
                result = this.workbook;
                break;
            case 54:
                // The upper half is shifted up by 8 to form a mask on currentMode: a query of (3
                // << 16) | 54 tests bits 8 and 9, i.e. 0x300.
                if (this.state != null && (this.state.currentMode & query >> 16 << 8) != 0) {
                    result = this;
                } else {
                    result = null;
                }
                break;
            case 55:
                // no view, or no editing extension (AppSystem.getExtensionHost is null until macros
                // are enabled, as its other callers check): nothing handles it
                if (this.view == null || this.context.getExtensionHost() == null) {
                    result = null;
                    break;
                }

                // The handled flag is cleared before dispatching, so the check after it reflects
                // only this dispatch.
                this.context.getExtensionHost().setHandled(false);
                this.context.getExtensionHost().dispatch(this.view, 0);
                if (this.context.getExtensionHost().isHandled()) {
                    result = this;
                } else {
                    result = null;
                }
                break;
            case 56:
                // Inserts each file in the String array at the active cell, using the same editing
                // rule as query 48; any other argument type does nothing. Null is returned either
                // way.
                if (arg instanceof String[]) {
                    String[] entries = (String[])arg;
                    Sheet sheet = this.view.getActiveSheet();
                    int row = this.view.getActiveRow();
                    int column = this.view.getActiveColumn();
                    int objectMode = this.context.getLayoutHelper().getObjectMode();
                    boolean editable = !sheet.isProtected() && objectMode < 2;

                    // entries come in pairs: a file path followed by its type
                    for(int i = 0; i < entries.length; ++i) {
                        // The i++ here plus the loop's ++i move two places per pair, so i takes
                        // the values 0, 2, 4 and so on at each pair's path.
                        String path = entries[i++];
                        String type = entries[i];
                        // Types compare case-insensitively. "1" inserts a picture and records its
                        // step on the undo list, "2" and "3" insert media, and any other type is ignored.
                        if ("1".equalsIgnoreCase(type)) {
                            CellCommand command = PictureInsertHelper.createPictureObject(this.view, path, sheet, row, column, editable, true);
                            if (!command.isDone()) {
                            	EmbedHelper.reportError(command, this.workbook, "插入图片");
                            }
                        } else if (!"2".equalsIgnoreCase(type)) {
                            if ("3".equalsIgnoreCase(type)) {
                                MediaInserter.insertFile(path, sheet, row, column);
                            }
                        } else {
                            MediaInserter.insertFile(path, sheet, row, column);
                        }
                    }
                }

                result = null;
                break;
            default:
                result = this.state.queryValue(query, arg, this);
        }

        return result;
    }

    public static void setWebImportEnabled(boolean enabled) {
        webImportEnabled = enabled;
    }

}
