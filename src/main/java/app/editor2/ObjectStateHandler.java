/*
 * Answers application queries for the spreadsheet editor and keeps the state of the numbered
 * actions in an ActionTable up to date. getApplicationInfo, queryValue and handleCommand dispatch
 * on the low 16 bits of an int code and read the high 16 bits as an argument; handleCommand also
 * changes modeBits, currentMode and input focus. refreshState is the main pass: it turns modeBits
 * into a mode value, stores it in currentMode, and combines selectedRanges, currentTarget and
 * sheet and workbook state into flag, level and enable calls through the private update helpers.
 * The last* fields let it skip work until an input changes or forceRefresh is set, and applyChange
 * and handleEvent react to shared-session events.
 */
package app.editor2;

import app.autofill.DefinedNameManager;
import app.calc.Recalc;
import app.calc.TilePoint;
import emo.text.input.CellEditorComponent;
import app.core.model.CellValidator;
import app.chart.editor.ChartEditorMediator;
import app.comment.CellExtension;
import app.comment.CommentMediator;
import app.dialog.protect.ProtectWorkbookDialog;
import app.dialog3.MacroRunner;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.editor.CellContent;
import app.editor.EditorContext;
import app.editor.FilterItem;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.keyinput.FormulaBar;
import sheet.outline.OutlineManager;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import emo.ss1.cellops.SheetServices;
import app.editor2.objects.SheetObjectSync;
import app.formula.ColumnNames;
import app.formula.FormulaTokens;
import app.formula.eval.DoorHitUtil;
import app.media.CloneableValue;
import app.paste.ClipPasteHelper;
import app.shapes.ShapeLookup;
import app.sheet.cellvalue.ChartContent;
import app.sheet.layout.FunctionTypeTable;
import app.sheet.layout.SelectionHelper;
import app.editor2.SheetLayout;
import app.sheet.layout.SheetLayoutUtils;
import app.sheet.objects.ObjectTypeList;
import app.sheet.util.ChartFinder;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SelectionUtil;
import app.sheet.util.SheetUtil;
import app.util.link.HyperlinkRecord;
import app.sheet.validation.DataValidator;
import app.sheet.validation.HintPopup;
import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.solid.image.SolidPictureContent;
import app.text.fill.FillPatterns;
import app.text.fonts.FormatTables;
import app.text.lines.LineStyleNames;
import app.ui.ThemeManager;
import app.ui.fontlist.FontListCache;
import app.dataimport.web.WebImporter;

import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditHelper;
import emo.chart.control.ChartSelectionHelper;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DocumentUnits;
import emo.ebeans.data.HandlerNode;
import emo.file.print.PrintOptions;
import emo.interfaces.graphics.IAutoShapeManager;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import emo.interfaces.macro.MacroHierarchyListener;
import emo.interfaces.macro.ViewObject;
import emo.net.collab.CollabListener;
import emo.sheet.Cell2;
import emo.ss1.cellops.SheetOps;
import app.system.ActionTable;
import app.system.AppSystem;
import app.system.ApplicationInfoProvider;
import app.system.CharFormat;
import app.system.CommandTarget;
import app.system.StateRefresher;
import emo.system.link.sources.LinkSource;
import emo.system.link.object.ObjectLinker;
import shape.ops.BaseShapeMediator;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Extends HandlerNode for childKey lookup and implements ApplicationInfoProvider and
 * CollabListener; context is the inherited AppSystem field set by the constructor, and the page
 * manager, auto-shape manager, document state and layout helper are fetched from it on each call
 * rather than held in fields.
 */
public class ObjectStateHandler extends HandlerNode implements ApplicationInfoProvider, CollabListener {
    
    /**
     * Action table that every update helper writes into; taken once from AppSystem.getToolStates
     * in the constructor.
     */
    private ActionTable appUi;
    /**
     * Read only by updateObjectFlags, which sets the maximum level of action 48 to 1 when true and
     * to 0 when false.
     */
    public boolean isLocked;
    /**
     * Object last reported through getApplicationInfo code 4170; refreshState, queryValue and
     * resolveStateCode test its runtime type, refreshState drops it when it is a ChartContent seen
     * in mode 8192, and clearData nulls it.
     */
    public Object currentTarget;
    /**
     * Mode value that refreshState derives as 8192 shifted left by the low four bits of modeBits,
     * so 8192, 16384, 32768 and 65536 for low bits 0 to 3; code 4171 and handleCommand case 17
     * also write it, and a stored -1 or 0 makes the next refresh re-run its mode block.
     */
    public int currentMode;
    /**
     * Compared with lastPreview on each refresh; a change resets currentMode to 0, and in mode
     * 32768 a true value selects the preview flag set instead of applyFlagsMasked.
     */
    public boolean previewMode;
    /**
     * The low four bits pick the mode used by refreshState and bits 8 and up hold a sub item read
     * as modeBits >> 8; handleCommand case 5, updateMode, clearMode and resetState write it.
     * Example: (12 << 8) | 1 is 3073, mode 16384 with sub item 12.
     */
    protected int modeBits;
    /**
     * Result of the last updateCounts scan after folding: 0 when no range spans a whole dimension,
     * 1 for a range spanning all columns or for both kinds, 2 for a range spanning all rows.
     */
    public int fillState;
    /**
     * Integer action ids returned by DrawObjectList.buildToolbarState in the last updateListFlags
     * call; kept so those ids can be disabled once the LIST extension is gone.
     */
    private Vector listCache;
    /**
     * Set by refreshState when a table is found at the anchor cell; returned by isShapeFormatSet.
     */
    public boolean hasShapeFormat;
    /**
     * Set on every refreshState pass from the list-object lookup at the active cell; returned by
     * isListObjectSet.
     */
    public boolean hasListObject;
    /**
     * Created by the first code 4186 query and returned on every later one.
     */
    public ObjectHelper objectHelper;
    /**
     * Last value updateCounts pushed as the level of action 86; the level is rewritten only when
     * the computed value differs.
     */
    public int lastCount;
    /**
     * lastAlign, lastSelectKind and lastFlags hold the object type, protect mode and sheet
     * protection bits that updateObjectFlags last applied; any difference, or forceRefresh,
     * re-runs its guarded block.
     */
    private int lastAlign;
    /**
     * Last document flag from appState.getFlag applied by refreshState; it also decides action -34
     * in mode 8192 and the choice for actions 42 and 150.
     */
    private int lastMode;
    private boolean lastPreview;
    /**
     * Last trackRevisions value applied; updateListFlags also reads it for action 695 and passes
     * it to buildToolbarState.
     */
    private boolean lastBoolB;
    private int lastFlags;
    private int lastSelectKind;
    /**
     * Last layoutLocked value applied by refreshState.
     */
    private boolean lastG;
    /**
     * Identity hash of the sheet for which actions 42 and 150 were last set; a different sheet
     * object triggers a recalculation.
     */
    private int lastHash;
    /**
     * Read by updateBorderFlags: a value of 1 gives action 105 a maximum level of 2, any other
     * value 0.
     */
    public int orientation;
    /**
     * Router taken from AppSystem.getActionRouter; it receives the modes from normalizeCode and
     * resolveStateCode, selection clearing and repaint requests, and it supplies the per-document
     * flags.
     */
    private StateRefresher appState;
    /**
     * When true refreshState passes 1 for action 47, otherwise its complement -2.
     */
    public boolean readOnly;
    /**
     * Selected cell ranges read by queryValue, refreshState and its helpers; when null or empty,
     * the range-based blocks are skipped.
     */
    public CellRange[] selectedRanges;

    /**
     * Stores the system and caches its action router and tool-state table; nothing is computed
     * until a query, command or refreshState call arrives.
     */
    public ObjectStateHandler(AppSystem au) {
        context = au;
        appState = au.getActionRouter();
        appUi = au.getToolStates();
    }

    /**
     * Dispatches on (short) code, the signed low 16 bits, and reads code >> 16 as an argument; the
     * shift is arithmetic, so a negative code yields a negative argument. Example: code (54 << 16)
     * | 4111 = 3543055 casts to 4111 with argument 54. Unknown codes, and several handled ones,
     * return null.
     */
    public Object getApplicationInfo(int code, Object par) {
        switch ((short) code) {
            case 4096:
                // A negative code has a negative high part, so the argument given to the new
                // controller is clamped to 0 in that case.
                return new EditTaskController(par, this, code < 0 ? 0 : code >> 16, context);
            case 4097:
                return this;
            case 4098:
                // Builds a style bit set for a cell or document: 119 for spreadsheet workbooks,
                // with 0x30 ORed in by the sheet-empty or name test, 0x1c for a cell with filter
                // info and 0x16 for a non-zero document flag. Example: a spreadsheet cell with
                // filter info gives 119 | 0x1c = 127. A result of 0 is returned as null rather
                // than as an Integer.
                if (par instanceof Cell2 || par instanceof AppDocument) {
                    int style = 0;
                    Cell2 ccell = par instanceof Cell2 ? (Cell2) par : null;
                    // For an AppDocument argument ccell is null, so only the document-level bits
                    // can apply; a par of any other type skips straight to null.
                    AppDocument pdoc = ccell != null ? ccell.getDocument() : (AppDocument) par;
                    if (pdoc.getWorkbook().isSpreadsheet()) {
                        style = 119;
                    }
                    if (ccell != null) {
                        if (ccell.isSheetEmpty() || "".equalsIgnoreCase(ccell.getName())) {
                            style |= 0x30;
                        }
                        if (ccell.getFilterInfo() != null) {
                            style |= 0x1c;
                        }
                    }
                    if (appState.getFlag(pdoc) != 0) {
                        style |= 0x16;
                    }

                    if (style != 0) {
                        return style;
                    }
                }

                return null;

            case 4104:
                // Returns this handler only when the document's workbook exists and is a
                // spreadsheet; par must be an AppDocument.
                IWorkbook workc = ((AppDocument) par).getWorkbook();
                return workc != null && workc.isSpreadsheet() ? this : null;
            case 4111:
                // Answers only when the high part is 54 and the page manager is unrestricted or
                // the layout helper reports busy; the same restricted and busy test decides action
                // 714 at the end of refreshState.
                if (code >> 16 == 54 && (!context.getPageManager().restricted || context.getLayoutHelper().isBusy(null))) {
                    return this;
                } else {
                    return null;
                }
            case 4112:
                return this;

            case 4161:
                // A high part of -20 needs a negative code; that case returns an empty array
                // rather than null.
                if (code >> 16 == -20) {
                    return new short[]{};
                }

                return null;
            case 4170:
                // Codes 4170 and 4171 only record state for the next refreshState; the 4171
                // argument is unboxed, so a null par throws NullPointerException.
                currentTarget = par;
                return null;
            case 4171:
                currentMode = (Integer) par;
                return null;
            case 4173:
                AppDocument doc = (AppDocument) par;
                // The high part is the unit, and a negative one falls back to
                // DocumentUnits.DEFAULT_UNIT. A new Sheet is built when the document has no
                // workbook, while an existing workbook only takes the unit when its own unit is 0.
                int unit = code >> 16;
                if (unit < 0) {
                    unit = DocumentUnits.DEFAULT_UNIT;
                }
                IWorkbook wb = doc.getWorkbook();
                if (wb == null) {
                    wb = new Sheet(doc, 0);
                    wb.setUnit(unit);
                } else {
                    int nDocUnit = wb.getUnit();
                    if (nDocUnit == 0)
                        wb.setUnit(unit);
                }
                return wb;
            case 4186:
                // Lazily creates the helper on first request and hands back the same instance
                // afterwards.
                return objectHelper != null ? objectHelper : (objectHelper = new ObjectHelper(context, this));
            case 4224:
                // Releases the layout cache, the lookup instance and the sheet services held for
                // this system; returns null.
                SheetLayoutUtils.disposeCache();
                AppLookup.getInstance().release(context);
                SheetServices.reset(context);
                return null;
            case 4233:
                // Removes the document, by id with argument 2, from both the class-keyed and the
                // plain undo manager, then refreshes the font list cache.
                EmbedHelper.getUndoManagerByClass(context).removeDocument(((AppDocument) par).getDocumentId(), 2);
                EmbedHelper.getUndoManager(context).removeDocument(((AppDocument) par).getDocumentId(), 2);
                FontListCache.refresh(context);
                return null;
            case 4236:
                ClipPasteHelper.finishPaste(context);
                return null;
        }
        return null;
    }

    /**
     * Only the low five bits of type pick a class name, so types 33 and 1 resolve alike; kinds 8,
     * 9, 11 and 14 to 31 return null, and kinds 7 and 10 share one class.
     */
    @Override
    protected Object childKey(int type) {
        // The names were lost ("") in this tree: the app.chart.action classes that extend the
        // shared handler of the kind (the kinds ActionTable gives the actions, StateRefresher.childKey);
        // 6 and 7 are the spreadsheet's own handlers; 0 is the sheet's page setup and print commands; 12
        // is left as it was.
        switch (type & 0x1F) {
            case 0:
                return "app.chart.action.PrintCommandHandler";
            case 1:
                return "app.chart.action.TableEditMenu";
            case 2:
                return "app.chart.action.SheetActionHandler";
            case 3:
                return "app.chart.action.ChartMenuHandler";
            case 4:
                return "app.chart.action.DocumentCommandHandler";
            case 5:
                return "app.chart.action.ViewCommandHandler";
            case 6:
                return "app.chart.action.FormatCommandHandler";
            case 10: // the toolbar kind: 223 is also the sheet's sort
            case 7:
                return "app.chart.action.PivotMenuActions";
            case 12:
                return "";
            case 13:
                return "app.chart.action.FormatMenuHandler";
        }

        return null;
    }

    /**
     * Answers value queries for a command: the switch uses the low 16 bits of key, and some cases
     * read key >> 16. Any case or sub value that is not matched returns null.
     */
    public Object queryValue(int key, Object data, EditTaskController cmd) {
        int key16;
        switch ((short) key) {
            case 5:
                // Only mode 32768 with a ChartContent target returns that target; mode 8192 passes
                // the outer test but still ends in null.
                if ((currentMode == 8192) || (currentMode == 32768)) {
                    Object target = currentTarget;
                    if (currentMode == 32768) {
                        if (target instanceof ChartContent) {
                            return target;
                        }
                    }
                }
                return null;
            case 8:
                // The high part names which list to supply; unknown values return null.
                key16 = key >> 16;
                if (key16 == 397) {
                    // A fixed list of percentage labels, newly allocated on each call.
                    return new String[]{"200%", "150%", "100%", "75%", "50%", "25%", ""};
                } else if (key16 == 1343) {
                    // Builds reference strings for the current recalculation conflicts;
                    // getFormatNames returns null when there are none.
                    return getFormatNames(context);
                } else if (key16 == 4211) {
                    return PrintOptions.VALUES;
                } else if (key16 == 8408) {
                    return ObjectTypeList.getNames(context.getDoorManager().getDocumentAt(0));
                } else if (key16 == 8411) {
                    // Each of these branches reads the FunctionType list and then the list named
                    // by one of its entries plus _Type. The entry index differs per key: 8411→2,
                    // 8426→3, 8430→4, 8436→5, 8420→6, 8433→7, 8439→8, 8414→9, 8423→10, 8417→11; a
                    // FunctionType list shorter than the index throws
                    // ArrayIndexOutOfBoundsException.
                    FunctionTypeTable hlp0 = new FunctionTypeTable();
                    String[] clsnames0 = hlp0.getList("FunctionType");
                    String[] clsname0 = hlp0.getList(clsnames0[2] + "_Type");
                    return clsname0;
                } else if (key16 == 8426) {
                    FunctionTypeTable hlp1 = new FunctionTypeTable();
                    String[] clsnames1 = hlp1.getList("FunctionType");
                    String[] clsname1 = hlp1.getList(clsnames1[3] + "_Type");
                    return clsname1;
                } else if (key16 == 8439) {
                    FunctionTypeTable hlp2 = new FunctionTypeTable();
                    String[] clsnames2 = hlp2.getList("FunctionType");
                    String[] clsname2 = hlp2.getList(clsnames2[8] + "_Type");
                    return clsname2;
                } else if (key16 == 8436) {
                    FunctionTypeTable hlp3 = new FunctionTypeTable();
                    String[] clsnames3 = hlp3.getList("FunctionType");
                    String[] clsname3 = hlp3.getList(clsnames3[5] + "_Type");
                    return clsname3;
                } else if (key16 == 8433) {
                    FunctionTypeTable hlp4 = new FunctionTypeTable();
                    String[] clsnames4 = hlp4.getList("FunctionType");
                    String[] clsname4 = hlp4.getList(clsnames4[7] + "_Type");
                    return clsname4;
                } else if (key16 == 8430) {
                    FunctionTypeTable hlp5 = new FunctionTypeTable();
                    String[] clsnames5 = hlp5.getList("FunctionType");
                    String[] clsname5 = hlp5.getList(clsnames5[4] + "_Type");
                    return clsname5;
                } else if (key16 == 8414) {
                    FunctionTypeTable hlp6 = new FunctionTypeTable();
                    String[] clsnames6 = hlp6.getList("FunctionType");
                    String[] clsname6 = hlp6.getList(clsnames6[9] + "_Type");
                    return clsname6;
                } else if (key16 == 8417) {
                    FunctionTypeTable hlp7 = new FunctionTypeTable();
                    String[] clsnames7 = hlp7.getList("FunctionType");
                    String[] clsname7 = hlp7.getList(clsnames7[11] + "_Type");
                    return clsname7;
                } else if (key16 == 8420) {
                    FunctionTypeTable hlp8 = new FunctionTypeTable();
                    String[] clsnames8 = hlp8.getList("FunctionType");
                    String[] clsname8 = hlp8.getList(clsnames8[6] + "_Type");
                    return clsname8;
                } else if (key16 == 8423) {
                    FunctionTypeTable hlp9 = new FunctionTypeTable();
                    String[] clsnames9 = hlp9.getList("FunctionType");
                    String[] clsname9 = hlp9.getList(clsnames9[10] + "_Type");
                    return clsname9;
                } else if (key16 == 8386) {
                    // Keys 8386 and 8385 both return the same line style list.
                    return LineStyleNames.VALUES;
                } else if (key16 == 8385) {
                    return LineStyleNames.VALUES;
                }

                return null;

            case 10:
                if (key >> 16 == 416) {
                    // cmd.getTarget() must be a SheetView; the view is returned only when its
                    // active sheet exists and shows grid lines, else null.
                    SheetView dc = (SheetView) cmd.getTarget();
                    if (dc != null) {
                        Sheet sheetC = dc.getActiveSheet();
                        if (sheetC != null) {
                            if (sheetC.isGridLine()) {
                                return dc;
                            }
                        }

                    }

                }

                return null;

            case 13:
                // Returns the single selected range only when it covers one cell, with start and
                // end row equal and start and end column equal. Example: a range from row 4,
                // column 2 to row 4, column 2 is returned; one ending at row 5 gives null, as do
                // several ranges.
                if ((selectedRanges != null) && (selectedRanges.length == 1)) {
                    CellRange rangeC = selectedRanges[0];
                    int start = rangeC.getStartRow();
                    int end = rangeC.getStartColumn();
                    if ((start == rangeC.getEndRow()) && (end == rangeC.getEndColumn())) {
                        return rangeC;
                    }
                }
                return null;

            default:
                return null;
        }
    }

    /**
     * Runs a command coded like getApplicationInfo, with the low 16 bits selecting the case and
     * code >> 16 as its argument. Returns 1 for cases 4, 5, 6, 12, 13 and 38 and 0 on every other
     * path.
     */
    public int handleCommand(IWorkbook wb, int code, Object data, SheetView dc) {
        Sheet sheet;
        FormulaBar formulaBar;
        switch ((short) code) {
            case 4:
                // The high part goes to updateMode: a non-negative value selects low bits 3, a
                // negative one steps back from 3 to 1.
                updateMode(code >> 16);
                return 1;

            case 5:
                int cmdId = code >> 16;
                // The raw id is mapped through normalizeCode for the router, while modeBits keeps
                // the raw id in bits 8 and up with low bits 1, so the next refresh sees mode 16384
                // with that sub item. Example: id 271 gives router mode 5 and modeBits (271 << 8)
                // | 1. A negative code clears the mode instead of storing bits.
                int newMode = normalizeCode(cmdId);

                appState.setMode(newMode);
                if (code < 0) {
                    clearMode();
                } else {
                    modeBits = (cmdId << 8) | 1;
                    appState.requestRepaint();
                }

                return 1;

            case 6:
                if (code < 0) {
                    clearMode();
                }

                return 1;

            case 12:
                // Null ranges make updateCounts fall back to selectedRanges.
                updateCounts(null, 0);
                return 1;

            case 13:
                // When not null, data must be a MacroHierarchyListener; notifyMacroTarget does the
                // cast.
                notifyMacroTarget(wb, data);
                return 1;

            case 14:
                // dc must be non-null here; the shape manager's object info takes the view's
                // mediator.
                IAutoShapeManager pointManager = context.getAutoShapeManager();
                pointManager.objectInfo.setMediator(dc.getMediator());
                return 0;

            case 17:
                // context.selectionCache is cast to FormulaBar and may be null, so each use below
                // is guarded. Null data moves focus to the view and ends with the formula field
                // disabled; non-null data moves focus away from the view and syncs the formula
                // bar.
                formulaBar = (FormulaBar) context.selectionCache;
                if (data == null) {
                    if (dc != null) {
                        dc.setInputFocus(true);
                    }

                    if (formulaBar != null) {
                        formulaBar.updateForSelection(17);
                        if (dc != null) {
                            formulaBar.getTipWindow(dc).setShowing(true);
                        }

                    }
                    // -1 can never equal a computed mode, which is 8192 shifted by 0 to 15 and so
                    // positive, so the next refreshState re-runs its mode block.
                    currentMode = -1;
                    DataValidator.setHintVisible(dc, false);
                    if (formulaBar != null) {
                        formulaBar.formulaField.setEnabled(false);
                    }
                } else if (formulaBar != null && dc != null) {
                    dc.setInputFocus(false);
                    // While a cell is edited in place, the in-cell caret or selection is copied
                    // into the formula bar so both show the same position.
                    if (dc.isCellEditing()) {
                        if (dc.getCellEditor() != null) {
                            if (dc.getCellEditor() instanceof CellEditorComponent) {
                                TextDocumentView docView2 = ((CellEditorComponent) dc.getCellEditor()).getDocumentView();
                                if (docView2 != null) {
                                    // A collapsed selection only moves the formula field caret to
                                    // the editor's dot; otherwise the same start and end offsets
                                    // are selected in the formula bar.
                                    if (docView2.getSelectionStart() == docView2.getSelectionEnd()) {
                                        ((FormulaBar) context.selectionCache).formulaField.getCaret()
                                                .setOffset((int) docView2.getCaretModel().getDot());
                                    } else {
                                        context.selectionCache
                                                .select((int) docView2.getSelectionStart(), (int) docView2.getSelectionEnd());
                                    }

                                }

                            }
                        }
                    }
                    formulaBar.updateForSelection(0);
                }
                return 0;

            case 25:
                // Non-null data drops the clipboard source and activity. Shift binds tighter than
                // &, so the test reads bit 3 of the argument: an argument of 8 or 12 also cancels
                // a pending cut, while 4 does not.
                if (data != null) {
                    wb.getClipboardState().setSource("");
                    wb.getClipboardState().setActive(false);
                    if ((code >> 16 & 8) != 0) {
                        ClipPasteHelper.cancelCut(context);
                    }
                }
                return 0;
            case 26:
                // dc must be non-null. With a mediator present and null data, view editing stops
                // and pending input is flushed before the selection is read.
                CommentMediator commentMediator1 = dc.getMediator();
                ISolidObject[] currentObjects = null;
                if (commentMediator1 != null) {
                    if (data == null) {
                        commentMediator1.stopEditingView();
                        dc.getInputHandler().flush();
                    }
                    currentObjects = commentMediator1.getSelectedObjects();

                    // A single selected object of type 3 carrying ChartContent has its chart
                    // selection refreshed; otherwise the view's active chart is refreshed, and if
                    // that chart's own mediator holds one such object, its chart is refreshed too.
                    if (currentObjects != null && currentObjects.length == 1 && currentObjects[0] != null && currentObjects[0].getObjectType() == 3) {
                        if (currentObjects[0].getDataByPointer() instanceof ChartContent) {
                            ((ChartContent) currentObjects[0].getDataByPointer()).getChartControl().refreshSelection();
                        }
                    } else if (dc.getActiveChart() != null) {
                        dc.getActiveChart().refreshSelection();
                        ISolidObject[] selectedObjects = dc.getActiveChart().getMediator().getSelectedObjects();
                        if (selectedObjects != null && selectedObjects.length == 1 && selectedObjects[0] != null && selectedObjects[0].getObjectType() == 3 &&
                                selectedObjects[0].getDataByPointer() instanceof ChartContent) {
                            ((ChartContent) selectedObjects[0].getDataByPointer()).getChartControl().refreshSelection();
                        }
                    }
                }

                if (data != null) {
                    // The header panel lock follows data, but is left alone while a modal dialog
                    // is open.
                    if (context.getDocumentState().modalDialog == null) {
                        dc.getHeaderPanel().setLocked(true);
                    }

                } else {
                    if (context.getDocumentState().modalDialog == null) {
                        dc.getHeaderPanel().setLocked(false);
                    }

                    // With null data, an unfinished input composition is ended and its flag
                    // cleared before the view repaints.
                    if (dc.getEditor().isComposing()) {
                        dc.getEditor().endCompose();
                        dc.getEditor().setComposing(false);
                        dc.refreshView();
                    }
                }

                // Nothing below runs while action 360 is checked. With selected objects in the
                // mediator the formula bar only updates; otherwise null data leaves edit mode,
                // hides the tip window and activates the editor.
                if (!appUi.isChecked(360)) {
                    if (commentMediator1 != null && currentObjects != null && currentObjects.length > 0) {
                        context.selectionCache.updateForSelection(0);
                    } else {
                        if (data == null) {
                            dc.setEditMode(false);
                            if ((context.selectionCache != null) && ((FormulaBar) context.selectionCache).hasHintPopup()) {
                                ((FormulaBar) context.selectionCache).getTipWindow(dc).setVisible(false);
                            }

                            dc.getEditor().activate();
                        } else {
                            if (!context.selectionCache.isEditing()) {
                                sheet = dc.getActiveSheet();
                                if (sheet != null) {
                                    if (sheet.getObjectLayer() != null) {
                                        // isAlert is false only when comments are hidden, the
                                        // system is not read-only, action 360 is unchecked and the
                                        // mediator has no current bean; any other combination sets
                                        // it.
                                        boolean isAlert = false;
                                        if (!((CellExtension) sheet.getObjectLayer()).isCommentVisible() && !context.isReadOnly()
                                                && !appUi.isChecked(360) && (commentMediator1 == null || commentMediator1.getCurrentBean() == null)) {
                                            isAlert = false;
                                        } else {
                                            isAlert = true;
                                        }

                                        // The editor is activated only when the clipboard is
                                        // inactive, or holds a cut from this sheet and view, or
                                        // the current view's active sheet is the document state's
                                        // current sheet, and in addition isAlert is false and the
                                        // sheet is not in object mode.
                                        if (!wb.getClipboardState().isActive() ||
                                                (wb.getClipboardState().isActive() && wb.getClipboardState().isCut()
                                                        && (wb.getClipboardState().getSheetIndex() == sheet.getIndex())
                                                        && (wb.getClipboardState().getViewIndex() == dc.getViewIndex())) ||
                                                (((SheetView) (context.getDocumentState().currentView)).getActiveSheet().getIndex() ==
                                                context.getDocumentState().currentSheetIndex)) {
                                            if ((isAlert == false) && (!sheet.isObjectMode())) {
                                                dc.setEditAlert(false);
                                                dc.getEditor().activate();
                                            }

                                        }

                                    }

                                }

                            }
                            // The tip window is hidden and disarmed when the text before the caret
                            // is just '=', or when the caret sits at the end right after ')';
                            // otherwise it is made visible. Example: in =SUM(A1) a caret at 8
                            // hides it, and a caret at 5, after '(', shows it. cursorPos >= 1
                            // keeps charAt in range.
                            if ((context.selectionCache != null) && ((FormulaBar) context.selectionCache).hasHintPopup()) {
                                HintPopup hint = ((FormulaBar) context.selectionCache).getTipWindow(dc);
                                String formulastr = (((FormulaBar) context.selectionCache).formulaField).getText();
                                int cursorPos = (int) ((FormulaBar) context.selectionCache).formulaField.getCaret()
                                        .getOffset();
                                if (formulastr != null && cursorPos >= 1
                                        && (formulastr.substring(0, cursorPos).equalsIgnoreCase("")
                                        || formulastr.substring(0, cursorPos).equalsIgnoreCase("=")
                                        || formulastr.charAt(cursorPos - 1) == ')' && cursorPos == formulastr.length())) {
                                    hint.setShowing(false);
                                    hint.setArmed(false);
                                } else {
                                    ((FormulaBar) context.selectionCache).getTipWindow(dc).setVisible(true);
                                }

                            }

                        }

                    }

                }
                return 0;

            case 38:
                // Enables action 81; each refreshState pass later copies action 13's state into
                // action 81.
                appUi.setEnabled(81, true);
                return 1;
        }
        return 0;
    }

    /**
     * Clears the router selection and sets low bits 2, so the next refresh computes mode 32768;
     * the sub item in bits 8 and up is cleared as well.
     */
    public void resetState() {
        appState.clearSelection();
        modeBits = 0x02;
        appState.requestRepaint();
    }

    /**
     * Only the low byte of modeBits changes, so the sub item survives. Example: modeBits 0xC01
     * with ctrlNumb 5 becomes 0xC03 (mode 65536), and a negative ctrlNumb then returns it to
     * 0xC01. A negative value while the low bits are not 3 changes nothing and requests no
     * repaint.
     */
    public void updateMode(int ctrlNumb) {
        int selected = ctrlNumb < 0 ? 0 : 3;
        if (ctrlNumb < 0) {
            if ((modeBits & 0x0F) != 3) {
                return;
            }

            selected = 1;
        }

        modeBits = (modeBits & 0xFFFFFF00) | selected;
        appState.requestRepaint();
    }

    /**
     * Does nothing while getShapeModeChecked returns 4; otherwise modeBits becomes 0, which
     * refreshState reads as mode 8192 with sub item 0.
     */
    public void clearMode() {
        if (context.getShapeModeChecked() != 4) {
            appState.clearSelection();
            modeBits = 0;
            appState.requestRepaint();
        }
    }

    /**
     * enableItem and disableItem pass 4 and its complement -5 to removeFlags. The class pairs a
     * mask with its complement in the same way elsewhere: 1 and -2, 8 and -9, 16 and -17,
     * 536870912 and -536870913.
     */
    public void enableItem(int command) {
        appUi.removeFlags(command, 4);
    }

    public void disableItem(int command) {
        appUi.removeFlags(command, -5);
    }

    /**
     * Recomputes clipboard, hide and freeze actions from the page manager and shape manager, and
     * writes canHide back to the page manager as a side effect; sheet.getObjectLayer() must be a
     * CellExtension. customFlag holds when copying is allowed with no shape selected, or when a
     * comment is selected.
     */
    private void updateFlags(Sheet sheet) {
        CharFormat pageManager = context.getPageManager();
        IAutoShapeManager pointManager = context.getAutoShapeManager();
        boolean customFlag = (pageManager.canCopy && (pointManager.selectSize == 0)) || (pointManager.selectComment != -1);
        pageManager.canHide = ((CellExtension) sheet.getObjectLayer()).canHideRows();
        appUi.setEnabled(393, pageManager.canCopy);
        appUi.setEnabled(114, pointManager.selectSize == 0 || pointManager.selectComment != -1);
        appUi.setEnabled(391, customFlag && (context.getLayoutHelper().getScrollState() != 0));
        appUi.setEnabled(409, pageManager.canHide);
        appUi.setEnabled(410, pageManager.canHide);
        appUi.setMaxLevel(114, pageManager.canCopy ? 1 : 0);
        // freezeLocked may have been set earlier in the same refreshState pass, when a comment is
        // selected in mode 16384, which then gives action 391 level 0 here.
        appUi.setMaxLevel(391, pageManager.freezeLocked ? 0 : 1);
        // Bits 0-1 and bits 2-3 of the sheet's freeze flags give actions 277 and 278 level 1 when
        // any bit of their pair is set; a value of 4 raises only 278.
        appUi.setMaxLevel(277, (sheet.getFreezeFlags() & 3) != 0 ? 1 : 0);
        appUi.setMaxLevel(278, (sheet.getFreezeFlags() & 0xc) != 0 ? 1 : 0);

    }

    /**
     * Recomputes action state after a change, with forceRefresh bypassing each last* cache.
     * wbook.getActiveSheet() is used without a null test and cast to Cell2, cmd.getView() must be
     * non-null, and in mode 65536 cmd.getTarget() must be a SheetView. Many items are reset first
     * and re-enabled later, so the order of the blocks below matters.
     */
    public void refreshState(IWorkbook wbook, EditTaskController cmd, boolean forceRefresh) {
        AppSystem app = context;
        CharFormat pageManager = app.getPageManager();
        ActionTable au = appUi;
        
        au.removeFlags(47, readOnly ? -2 : 1);
        // Items 20 and 21 start disabled on every pass; the mode branches further down enable them
        // again when the selection allows it.
        disableItem(20);
        disableItem(21);

        // bits 0-3 of modeBits select the edit mode, the rest hold the sub item
        int osMsgItem = 8192 << (modeBits & 0x0F);
        int subItem = modeBits >> 8;
        au.setMaxLevel(141, osMsgItem != 65536 ? 0 : 1);
        au.setMaxLevel(142, 0);

        // A change of previewMode forces currentMode to 0 so the mode block below runs even when
        // the computed mode is unchanged.
        if (lastPreview != previewMode) {
            lastPreview = previewMode;
            if (app.selectionCache != null) {
                app.selectionCache.updateForSelection(0);
            }

            currentMode = 0;
        }

        boolean optRevisions = pageManager.trackRevisions;
        // Track-revisions state is pushed only on change or force; lastBoolB keeps it for
        // updateListFlags.
        if ((optRevisions != lastBoolB) || forceRefresh) {
            lastBoolB = optRevisions;
            au.applyFlagsWhere(4194304, lastBoolB ? 268435456 : -268435457);
            app.getDocumentState().setTrackRevisions(cmd, 0, optRevisions);
        }
        // filling across sheets needs two sheets or more grouped
        int[] grouped = wbook.getSelectedSheetIndexes();
        au.setEnabled(32, grouped != null && grouped.length > 1);

        // The mode block runs only when the computed mode differs from currentMode, which it then
        // stores, or on force.
        if ((osMsgItem != currentMode) || forceRefresh) {
            currentMode = osMsgItem;
            // In mode 32768 with preview on, a fixed preview flag set is applied to actions 17,
            // 279 and 280; every other case uses applyFlagsMasked with the mode value.
            if ((osMsgItem == 32768) && previewMode) {
                au.orFlags(8);
                au.removeFlags(17, -9);
                au.removeFlags(279, -9);
                au.removeFlags(280, -9);
            } else {
                au.applyFlagsMasked(osMsgItem, 8);
            }

            if (osMsgItem != 65536) {
                au.removeFlags(38, -2);
            }
            // In-place chart editing is stopped whenever the mode block runs while a chart is
            // found and being edited.
            if ((ChartFinder.findChart(app, false, false) != null)
                    && (ChartEditHelper.isEditing(app))) {
                ChartEditHelper.stopEditing(app);
            }
            
            if (osMsgItem == 32768) {
                // Macro components, pictures and charts targeted in mode 32768 get a flag update
                // through applyFlagsForChars; a chart target also updates action 330 and selects
                // the chart found by ChartFinder, while any non-chart target enables action 120.
                Object target = currentTarget;
                if ((target instanceof MacroComponent) || (target instanceof SolidPictureContent)
                        || (target instanceof ChartContent)) {
                    au.applyFlagsForChars("", 8);
                    if (target instanceof ChartContent) {
                        au.removeFlags(330, -9);
                        ChartEditHelper.select(
                                (ChartControl) (ChartFinder.findChart(app, false, false)));
                    }
                }
                
                if (!(target instanceof ChartContent))
                    enableItem(120);
            }
        }

        IAutoShapeManager pointManager = app.getAutoShapeManager();
        // Bit 128 is set only when exactly one object is selected, it is an equation and the
        // equation editor is active; otherwise its complement -129 applies.
        if ((pointManager.selectSize == 1)
                && (pointManager.selectEquation != -1 && app.getEquationEditor() != null) && app.getEquationEditor().isActive()) {
            au.applyFlagsForChars("", 128);
        } else {
            au.applyFlagsForChars("", -129);
        }

        if (app.getAutoShapeManager().selectSize == 1 && app.getAutoShapeManager().selectEquation != -1) {
            au.removeFlags(154, -33);
        }

        Sheet sheet = wbook.getActiveSheet();
        // The hide-row and hide-column actions need a sheet that is not free-form and has no
        // hidden rows or no hidden columns respectively.
        au.setEnabled(778, !sheet.isFreeForm() && app.getLayoutHelper().getHiddenRowCount(app) == 0);
        au.setEnabled(779, !sheet.isFreeForm() && app.getLayoutHelper().getHiddenColumnCount(app) == 0);

        pageManager.hasAttachment = ((Cell2) sheet).getAttachment() != null;
        boolean sheetProtect = sheet.isProtected();

        // setEnabled for action 327 is called only when its check state disagrees with sheet
        // protection.
        if (au.isChecked(327) != sheetProtect) {
            au.setEnabled(327, sheetProtect);
        }
        if (appState.activeView == null) {
            AppDocument doc = app.getDocumentState().getActiveFrame().getDocument();
            // Without an active view, the active frame's document is marked changed, passing the
            // sheet only when that document belongs to this workbook.
            app.getViewManager().markChanged(doc, doc == wbook.getDocument() ? sheet : null);
        }

        updateBorderFlags(sheet);
        // The flag is compared whole with lastMode but tested as (byte), so only its low 8 bits
        // count: a flag of 256 is treated as zero. Shared sessions skip this block entirely.
        int docVersion = appState.getFlag(wbook.getDocument());
        if ((!wbook.getShareSession().isShared()) && ((lastMode != docVersion) || forceRefresh)) {
            lastMode = docVersion;
            au.applyFlagsWhere(8388608, (byte) docVersion != 0 ? 134217728 : -134217729);
            au.removeFlags(174, (byte) docVersion != 0 ? -2 : 1);

        }
        // Mode 8192 block, which reads the target, selectedRanges, the table at the anchor cell
        // and the active cell's style.
        if (osMsgItem == 8192) {
            // A FormulaValue target is unwrapped: a picture or chart value gets mask 8 on 558,
            // 151, 783 and 798 and disables -34, while a link value clears 151, 783 and 798 only.
            // Any other target clears all four and enables -34 only when lastMode is 0.
            if (currentTarget instanceof FormulaValue) {
                Object target = ((FormulaValue) currentTarget).getValue();
                if ((target instanceof SolidPictureContent) || (target instanceof ChartContent)) {
                    au.removeFlags(558, 8);
                    au.removeFlags(151, 8);
                    au.removeFlags(783, 8);
                    au.removeFlags(798, 8);
                    au.setEnabled(-34, false);
                } else if (target instanceof LinkValue) {
                    au.removeFlags(151, -9);
                    au.removeFlags(783, -9);
                    au.removeFlags(798, -9);
                }

            } else {
                au.removeFlags(558, -9);
                au.removeFlags(151, -9);
                au.removeFlags(783, -9);
                au.removeFlags(798, -9);
                au.setEnabled(-34, lastMode == 0);
            }

            EditorContext anchor = null;
            // The anchor is the range's own cell when exactly one one-cell range is selected;
            // several ranges or a larger range use the sheet's active cell instead. Example: a
            // range 3,1 to 3,1 anchors at 3,1, while 3,1 to 6,4 anchors at the active cell.
            if ((selectedRanges != null) && selectedRanges.length >= 1) {
                CellRange range = selectedRanges[0];
                int c1 = range.getStartRow();
                int r1 = range.getStartColumn();
                int c2 = range.getEndRow();
                int r2 = range.getEndColumn();
                if ((selectedRanges.length != 1) || (c1 != c2) || (r1 != r2)) {
                    c1 = sheet.getActiveRow();
                    r1 = sheet.getActiveColumn();
                }

                anchor = DoorHitUtil.findTableAt(sheet, c1, r1);
                hasShapeFormat = anchor != null;
                SheetLayout.updateNameState(wbook, au, anchor, range, sheet.getActiveRow(),
                        sheet.getActiveColumn());

                // Action 530 gets mask 8 without a table and -9 with one; with a table, action
                // 66's level follows editor option 43.
                au.removeFlags(530, anchor == null ? 8 : -9);
                if (anchor != null) {
                    au.setMaxLevel(66, app.editorManager.isOptionSet(43) ? 0 : 1);
                }
            }
            au.removeFlags(125, -33);
            au.removeFlags(571, -33);
            if ((osMsgItem == 8192) || (osMsgItem == 1048576)) {
                // Item 252 gets mask 8 only when the change log is not groupable and no table lies
                // at the anchor.
                if (!OutlineManager.isGroupable(sheet.getChangeLog()) && anchor == null) {
                    au.removeFlags(252, 8);
                } else {
                    au.removeFlags(252, -9);
                }

            }

            au.setMaxLevel(300, 0);
            au.setMaxLevel(301, 0);
            au.setMaxLevel(317, 0);
            au.setMaxLevel(318, 0);

            // The macro panel receives the active sheet and, when action 341 is checked, the
            // current ViewObject target.
            notifyMacroTarget(wbook, app.macroPanel);
            au.setEnabled(595, sheet.hasDataTable());
            // Link availability is recomputed only while the linker is enabled, and is true when
            // at least one source exists.
            if (ObjectLinker.isEnabled()) {
                LinkSource[] web = ObjectLinker.getSources(app);
                ObjectLinker.setAvailable(app, web != null && web.length > 0);
            }
            ClipPasteHelper.setClipMenuEnabled(app, au);

            // Four query actions are enabled only when the IMPORTWEB extension finds a query at
            // the workbook cursor; without the extension they are disabled.
            WebImporter ext = (WebImporter) wbook.getExtension("IMPORTWEB");
            Object query = ext == null ? null : ext.findQuery(wbook, wbook.getCursorRow(), wbook.getCursorColumn());
            if (query != null) {
                enableItem(766);
                enableItem(761);
                enableItem(757);
                enableItem(767);
            } else {
                disableItem(766);
                disableItem(761);
                disableItem(757);
                disableItem(767);
            }

            CellStyle cellStyle = sheet.getCellStyle(sheet.getActiveRow(), sheet.getActiveColumn());
            // Item 137 shows the format-table entry at the active cell style's formatIndex, so
            // that index must lie within NUMBER_FORMATS.
            String nf = cellStyle != null ? FormatTables.NUMBER_FORMATS[cellStyle.formatIndex] : "";

            au.setItem(137, nf);
        }

        // When app.pendingRepaint is set, actions 687 and 688 take mask 16, switched to -17 if
        // action 686 is both enabled and checked.
        boolean rowcolProtect = app.pendingRepaint;
        if (rowcolProtect) {
            au.removeFlags(687, 16);
            au.removeFlags(688, 16);
            if (au.isEnabled(686) && au.isChecked(686)) {
                au.removeFlags(687, -17);
                au.removeFlags(688, -17);
            }

        }

        CellRange[] ranges = selectedRanges;
        int selectionCount;
        // Runs in mode 8192 with at least one selected range; selectionCount is assigned inside
        // the condition and only then used.
        if ((osMsgItem == 8192)
                && ranges != null
                && (selectionCount = ranges.length) > 0) {

            int hashCode = System.identityHashCode(sheet);
            // System.identityHashCode ties the 42/150 decision to the sheet object, so it is
            // redone only when another sheet becomes active, or on force.
            if ((hashCode != lastHash) || forceRefresh) {
                lastHash = hashCode;
                if (sheet != null && lastMode != 0
                        && "".equalsIgnoreCase(sheet.getName())) {
                    au.removeFlags(42, 8);
                    au.removeFlags(150, 8);
                } else {
                    au.removeFlags(42, -9);
                    au.removeFlags(150, -9);
                }
            }

            // Action 136 takes mask 8 for several ranges and -9 for one; action 225 depends on
            // whether row or column groups exist.
            au.removeFlags(136, selectionCount > 1 ? 8 : -9);
            au.removeFlags(225, (sheet.getRowGroups() != null || sheet.getColumnGroups() != null) ? -2 : 1);
            updateRowColFlags(ranges, selectionCount);
            updateCounts(ranges, selectionCount);
            updateListFlags(sheet, ranges);
        }

        updateSelectionFlags(wbook);
        // flag holds for a shared, non free-form sheet with protection bit 0x2000 in mode 65536 or
        // 16384; updateObjectFlags then receives 0 instead of the protect mode, and with protect
        // mode 1 eight actions get 536870912 below.
        boolean flag = !sheet.isFreeForm()
                && sheet.isShared() && (sheet.getProtection() & 0x2000) != 0
                && (osMsgItem == 65536 || osMsgItem == 16384);

        au.setMaxLevel(683, pageManager.protectMode == 1 ? 1 : 0);

        updateObjectFlags(cmd, sheet, flag ? 0 : pageManager.protectMode, forceRefresh, pageManager);

        if ((pageManager.protectMode == 1) && flag) {
            au.removeFlags(684, 536870912);
            au.removeFlags(678, 536870912);
            au.removeFlags(659, 536870912);
            au.removeFlags(136, 536870912);
            au.removeFlags(26, 536870912);
            au.removeFlags(135, 536870912);
            au.removeFlags(344, 536870912);
            au.removeFlags(345, 536870912);
        }

        // Baseline for the object actions: they are disabled here and re-enabled in the mode
        // branches that follow, so moving these calls after those branches would undo the
        // re-enabling. Action 343 is kept when the view has a current bean.
        disableItem(130);
        disableItem(131);
        disableItem(133);
        au.removeFlags(56, -3);
        disableItem(294);
        disableItem(85);
        disableItem(278);
        disableItem(277);
        disableItem(684);
        disableItem(783);
        disableItem(136);
        disableItem(26);
        disableItem(135);
        if (cmd.getView().getCurrentBean() == null) {
            disableItem(343);
        }
        disableItem(344);
        disableItem(345);
        au.applyFlagsForChars("", wbook.getClipboardState().isActive() ? 1073741824 : -1073741825);

        // Outside mode 65536, object mode on the sheet enables the object group; otherwise the
        // group is disabled and sheet objects are synced through SheetObjectSync.
        if (osMsgItem != 65536) {
            // In mode 16384, items 20 and 21 are enabled for sub item 0 or a selected seal.
            if ((osMsgItem == 16384)
                    && ((subItem == 0) || (pointManager.selectSeal != -1))) {
                enableItem(20);
                enableItem(21);
            }

            if (sheet.isObjectMode()) {
                enableItem(343);
                enableItem(344);
                enableItem(345);
                enableItem(667);
                enableItem(659);
                enableItem(678);
                enableItem(686);
                // Actions 687 and 688 are adjusted only while 686 is enabled and checked: mask 16
                // in object mode, -17 outside it.
                if (au.isEnabled(686) && au.isChecked(686)) {
                    au.removeFlags(687, 16);
                    au.removeFlags(688, 16);
                }
                au.removeFlags(689, 16);
                enableItem(12);
                enableItem(11);
                enableItem(773);
                enableItem(813);
                enableItem(814);
                enableItem(778);
                enableItem(779);
            } else {
                disableItem(667);
                disableItem(659);
                disableItem(678);
                disableItem(686);
                if (au.isEnabled(686) && au.isChecked(686)) {
                    au.removeFlags(687, -17);
                    au.removeFlags(688, -17);
                }
                au.removeFlags(689, -17);
                disableItem(12);
                disableItem(11);
                disableItem(773);
                disableItem(813);
                disableItem(814);
                disableItem(778);
                disableItem(779);
                SheetObjectSync.update(app, sheet);
            }

            if (osMsgItem == 16384) {
                // In mode 16384, actions 151, 783 and 798 are enabled only while revisions are not
                // tracked.
                au.setEnabled(151, !optRevisions);
                au.setEnabled(783, !optRevisions);
                au.setEnabled(798, !optRevisions);
                if (sheet.isObjectMode()) {
                    enableItem(130);
                    enableItem(131);
                    enableItem(133);
                    au.removeFlags(56, 2);
                    enableItem(294);
                    enableItem(85);
                    enableItem(278);
                    enableItem(277);
                    enableItem(684);
                }

                if (pointManager.selectComment != -1) {
                    // A selected comment sets freezeLocked, which updateFlags reads later in this
                    // same pass.
                    pageManager.freezeLocked = true;
                }

                if (pointManager.selectChart != -1) {
                    enableItem(277);
                    enableItem(278);
                    enableItem(684);
                    if (pointManager.selectSize == 1) {
                        enableItem(783);
                    }

                }

                // For a chart on its own sheet, 20 is enabled when the chart has no selection or
                // the layout has no object selection, and 21 follows the control's selection kind:
                // above 0 enabled, 0 disabled, negative left as is. A document flag of 1 clears
                // the chart selection helper; any other value selects this control.
                if (pointManager.selectChart != -1 && pointManager.objectInfo.isSheetChart()) {
                    CellValidator cellval1 = wbook.getCellValidator(sheet.getIndex());
                    if (cellval1 instanceof CellValidator) {
                        ChartControl control = cellval1.getControl();
                        if (control != null && !control.isDisposed()) {
                            if ((control.getMediator().getSelectedObjects() == null) || !(app.getLayoutHelper().hasObjectSelection(app))) {
                                enableItem(20);
                                if (control.getSelectionKind() > 0) {
                                    enableItem(21);
                                } else if (control.getSelectionKind() == 0) {
                                    disableItem(21);
                                }
                            }
                            if (appState.getFlag(wbook.getDocument()) == 1) {
                                ChartSelectionHelper.getInstance(app).clear();
                            } else {
                                ChartSelectionHelper.getInstance(app).select(control);
                            }
                        }
                    }
                } else if (subItem == 277) {
                    au.removeFlags(552, ThemeManager.osType == 1 ? 8 : -9);
                } else if (subItem == 12 && !pointManager.objectInfo.isInCANVAS()) {
                    au.removeFlags(523, 8);
                    au.removeFlags(524, 8);
                    au.removeFlags(525, 8);
                } else if (pointManager.objectInfo.isInCANVAS()) {
                    au.removeFlags(523, -9);
                    au.removeFlags(524, -9);
                    au.removeFlags(525, -9);
                }

                // With action 360 checked and no shape selected, both items are disabled;
                // otherwise the selection decides.
                if (au.isChecked(360) && pointManager.selectSize == 0) {
                    au.setEnabled(20, false);
                    au.setEnabled(21, false);
                } else {
                    // Selected objects come from the view, or from the sheet chart's mediator when
                    // a chart is selected on an object-mode sheet.
                    ISolidObject[] objs = cmd.getView().getSelectedObjects();
                    if (pointManager.selectChart != -1 && sheet.isObjectMode()) {
                        CellValidator cellval = wbook.getCellValidator(sheet.getIndex());
                        if (cellval instanceof CellValidator) {
                            ChartControl control = cellval.getControl();
                            if (control != null && !control.isDisposed()) {
                                objs = control.getMediator().getSelectedObjects();
                            }
                        }
                    }

                    if (objs != null && objs.length == 1 && objs[0] != null
                            && objs[0].getObjectType() == 3 && !cmd.getView().isObjectSelect()) {
                        if (objs[0].getDataByPointer() instanceof ChartContent) {
                            ChartContent pdata = (ChartContent) objs[0].getDataByPointer();
                            if (pdata != null) {
                                ChartControl chart = pdata.getChartControl();
                                if (chart != null && !chart.isDisposed()) {
                                    // The selection kind decides: above 0 passes 4 to items 20 and
                                    // 21, 0 enables both, a negative kind with a mediator
                                    // selection enables both plus 277, 278 and 684, and -2 without
                                    // a selection disables only 20. Other negative kinds without a
                                    // selection leave them as set earlier.
                                    int radioflag = chart.getSelectionKind();
                                    if (radioflag > 0) {
                                        au.removeFlags(20, 4);
                                        au.removeFlags(21, 4);
                                    } else if (radioflag == 0) {
                                        au.setEnabled(20, true);
                                        au.setEnabled(21, true);
                                    } else if (chart.getMediator().getSelectedObjects() != null) {
                                        au.setEnabled(20, true);
                                        au.setEnabled(21, true);
                                        enableItem(277);
                                        enableItem(278);
                                        enableItem(684);
                                    } else if (radioflag == -2) {
                                        au.setEnabled(20, false);
                                    }
                                }
                            }
                        }
                    } else {
                        // Any selection other than one chart object outside object-select mode
                        // enables items 20 and 21.
                        au.setEnabled(20, true);
                        au.setEnabled(21, true);
                    }
                }
            } else {
                // In modes 8192 and 32768, action 284 gets -5 and item 25 is disabled.
                au.removeFlags(284, -5);
                disableItem(25);
            }

            // Outside mode 65536 this pass ends with mask 1 on actions 313 and 314; mode 65536
            // gives them -2.
            au.removeFlags(313, 1);
            au.removeFlags(314, 1);

        } else {
            // Mode 65536: a single selection that is neither a text box nor an equation enables
            // items 20 and 21.
            if ((pointManager.selectSize == 1) && (pointManager.selectTextBox == -1) && (pointManager.selectEquation == -1)) {
                au.setEnabled(20, true);
                au.setEnabled(21, true);
            }

            // cmd.getTarget() must be a SheetView here. An edit object of type 10 enables item 25;
            // a type 7 object whose view has type 106 also refreshes the ribbon object data.
            ISolidObject editObject = ((SheetView) cmd.getTarget()).getShapeView().getEditObject();
            if (editObject != null && editObject.getObjectType() == 10) {
                enableItem(25);
            } else {
                disableItem(25);
                if (editObject != null && editObject.getObjectType() == 7) {
                    TextDocumentView dview1 = ShapeLookup.findView(new ISolidObject[]{editObject});
                    if ((dview1 != null)
                            && (dview1.getViewType() == 106)) {
                        cmd.getView().setRibbonObjectData();
                    }
                }
            }

            au.removeFlags(313, -2);
            au.removeFlags(314, -2);

            // Actions 583, 143 and 144 get -2 when no text art, control, picture or bar code is
            // selected, and 1 when any of them is.
            if ((pointManager.selectTextArt == -1) && (pointManager.selectControl == -1) && (pointManager.selectPicture == -1) && (pointManager.selectBarCode == -1)) {
                if ((pointManager.selectTextArt == -1) && (pointManager.selectControl == -1) && (pointManager.selectPicture == -1) && (pointManager.selectBarCode == -1)) {
                    au.removeFlags(583, -2);
                    au.removeFlags(143, -2);
                    au.removeFlags(144, -2);
                }
            } else {
                au.removeFlags(583, 1);
                au.removeFlags(143, 1);
                au.removeFlags(144, 1);
            }
        }

        boolean freeze = pageManager.layoutLocked;
        // layoutLocked is applied only on change or force, with lastG as its cache.
        if ((lastG != freeze) || forceRefresh) {
            lastG = freeze;
            au.applyFlagsForChars("", lastG ? -33554433 : 33554432);
        }

        // Document state bit 4 sets 536870912 on seven actions; with the bit clear and protect
        // mode 0 they get the complement. With the bit clear but a non-zero protect mode none of
        // the seven is touched, leaving them as set earlier in the pass.
        if (((wbook.getDocument().getState() & 4) == 0)
                && (pageManager.protectMode == 0)) {
            au.removeFlags(142, -536870913);
            au.removeFlags(651, -536870913);
            au.removeFlags(320, -536870913);
            au.removeFlags(81, -536870913);
            au.removeFlags(32, -536870913);
            au.removeFlags(462, -536870913);
            au.removeFlags(295, -536870913);
        } else if ((wbook.getDocument().getState() & 4) != 0) {
            au.removeFlags(142, 536870912);
            au.removeFlags(651, 536870912);
            au.removeFlags(320, 536870912);
            au.removeFlags(81, 536870912);
            au.removeFlags(462, 536870912);
            au.removeFlags(32, 536870912);
            au.removeFlags(295, 536870912);
        }

        // Without an active view, item 254 is enabled only when the LIST extension exists and one
        // of its objects intersects a current selection, and 120 is disabled unless the mode is
        // 32768 with a non-chart target. With a view, 120 is enabled when the layout has no object
        // selection.
        if (appState.activeView == null) {
            DrawObjectList drawlst = (DrawObjectList) sheet.getWorkbook().getExtension("LIST");
            if (drawlst != null) {
                Vector cellranges = sheet.getSelections();
                CellRange[] cellranges1 = new CellRange[cellranges.size()];
                cellranges.toArray(cellranges1);
                if (drawlst.hitTestAny(sheet, cellranges1)) {
                    enableItem(254);
                } else {
                    disableItem(254);
                }

            } else {
                disableItem(254);
            }

            if ((osMsgItem != 32768)
                    || (currentTarget instanceof ChartContent)) {
                disableItem(120);
            }

        } else {
            if (!app.getLayoutHelper().hasObjectSelection(app)) {
                enableItem(120);
            } else if ((osMsgItem != 32768)
                    || (currentTarget instanceof ChartContent)) {
                disableItem(120);
            }

        }

        Object target = currentTarget;
        // A picture, cloneable value or chart as target sets 64 on actions 106, 110, 111 and 284;
        // otherwise ~64, which is -65, is passed.
        if ((target instanceof SolidPictureContent) || (target instanceof CloneableValue)
                || (target instanceof ChartContent)) {
            au.removeFlags(106, 64);
            au.removeFlags(110, 64);
            au.removeFlags(111, 64);
            au.removeFlags(284, 64);
        } else {
            au.removeFlags(106, ~64);
            au.removeFlags(110, ~64);
            au.removeFlags(111, ~64);
            au.removeFlags(284, ~64);
        }

        DefinedNameManager namedata = DefinedNameManager.findFor(wbook);
        // The defined-name actions 108 and 109 are enabled only when a name manager exists and
        // reports names.
        boolean hasname = namedata != null ? namedata.hasNames() : false;
        au.setEnabled(108, hasname);
        au.setEnabled(109, hasname);

        int row = sheet.getActiveRow();
        int col = sheet.getActiveColumn();
        DrawObjectList dolist = (DrawObjectList) sheet.getWorkbook().getExtension("LIST");
        ClickContext hitInfo = null;
        if (dolist != null) {
            // The lookup passes the active cell as both corners of the search rectangle.
            hitInfo = dolist.findObjectAt(sheet, row, col, row, col);
        }

        hasListObject = hitInfo != null;
        // the auto filter works on the cells' own list, or on a list object that may be edited
        au.setEnabled(224, hitInfo == null || hitInfo.isEditable());
        au.setEnabled(225, OutlineManager.isGroupable(sheet.getChangeLog()));
        // Called after the comment check above, so a freezeLocked set during this pass is already
        // seen.
        updateFlags(sheet);

        if ((osMsgItem == 8192) && (currentTarget instanceof ChartContent)) {
            // A chart target is not kept in mode 8192, so the next resolveStateCode sees null.
            currentTarget = null;
        }

        if ((osMsgItem == 32768) && (currentTarget instanceof ChartContent)) {
            ChartControl control = ((ChartContent) currentTarget).getChartControl();
            // A chart target whose control has been disposed gets -9 on items 20 and 21.
            if ((control != null) && control.isDisposed()) {
                au.removeFlags(20, -9);
                au.removeFlags(21, -9);
            }
        }

        au.setProgress(294, pageManager.progressValue);

        // The code from resolveStateCode, which may also set flags on 136 and 295 and through
        // applyFlagsForChars, becomes the router's mode.
        appState.setMode(resolveStateCode(cmd.getView()));

        // action 81 follows the state of action 13
        if ((au.getAction(81) != null) &&
                (au.getAction(13) != null)) {
            au.getAction(81).setState(
                    au.getAction(13).getState());
            // If action 13 is not allowed for value 2, action 81 gets bit 1 cleared and bit 2 set;
            // otherwise only bit 2 is cleared. Nothing happens when either action is absent.
            if (!au.isAllowed(13, 2)) {
                au.getAction(81).setBit(1, false);
                au.getAction(81).setBit(2, true);
            } else {
                au.getAction(81).setBit(2, false);
            }

        }
        
        DrawObjectList objLst = (DrawObjectList) wbook.getExtension("LIST");
        ClickContext hit = null;
        // listSelected records whether a list object covers the active cell; if one does, its name
        // goes to item 700.
        if (objLst != null) {
            int x = sheet.getActiveRow(), y = sheet.getActiveColumn();
            hit = objLst.findObjectAt(sheet, x, y, x, y);
        }
        context.getPageManager().listSelected = hit != null;
        if (hit != null) {
            au.setItemState(700, 7, -1, hit.getName());
        }
        au.setEnabled(714,
                context.getPageManager().restricted && !app.getLayoutHelper().isBusy(null));
           
    }

    /**
     * vector must be a MacroHierarchyListener; the active sheet is added with the current target
     * only when that target is a ViewObject and action 341 is checked, otherwise with null. A null
     * vector or workbook does nothing.
     */
    protected void notifyMacroTarget(IWorkbook wb, Object vector) {
        if ((vector != null) && (wb != null)) {
            Object target = currentTarget;
            if ((target instanceof ViewObject) && appUi.isChecked(341)) {
                ((MacroHierarchyListener) vector).addItem(wb.getActiveSheet(), (ViewObject) target);
            } else {
                ((MacroHierarchyListener) vector).addItem(wb.getActiveSheet(), null);
            }

        }

    }

    /**
     * Returns the wrapped value of a FormulaValue and any other object unchanged.
     */
    private Object unwrapObject(Object object) {
        if (object instanceof FormulaValue) {
            return ((FormulaValue) object).getValue();
        } else {
            return object;
        }
    }

    /**
     * Maps the current target or selection to a router mode; only modes 8192, 16384 and 65536 can
     * produce a code other than -1. It also writes flags for 136, 295 and through
     * applyFlagsForChars as a side effect, and refreshState calls it near the end of its pass.
     */
    private int resolveStateCode(BaseShapeMediator view) {
        Object target;
        if (currentMode == 8192) {
            Object current = currentTarget;
            target = current;
            // A FormulaValue target is unwrapped before the type tests, while current keeps the
            // original so the macro case can tell whether it was wrapped.
            if (current instanceof FormulaValue) {
                target = ((FormulaValue) current).getValue();
            } else if (current instanceof HyperlinkRecord) {
                target = unwrapObject(current);
            }

            if (target == "") {
                appUi.removeFlags(136, 1);
                return -1;
            }
            appUi.removeFlags(136, -2);
            appUi.setEnabled(295, true);

            if (target != null) {
                // A macro component yields 4 only when it was not wrapped and its type lies
                // outside 2 to 12, for example 1 or 13; types 2 to 12, or a wrapped component,
                // fall through to -1.
                if (target instanceof MacroComponent) {
                    appUi.removeFlags(136, 1);
                    int type = ((MacroComponent) target).getComponentType();
                    if ((current == target)
                            && (type != 3)
                            && (type != 2)
                            && (type != 6)
                            && (type != 12)
                            && (type != 11)
                            && (type != 5)
                            && (type != 4)
                            && (type != 8)
                            && (type != 7)
                            && (type != 9)
                            && (type != 10)) {
                        return 4;
                    }

                } else {
                    // Link values give 7; cell content that is not cloneable gives 5 for a picture
                    // and 6 otherwise. Any other target falls through to -1.
                    if (target instanceof LinkValue)
                        return 7;
                    if ((target instanceof CellContent)
                            && !(target instanceof CloneableValue)) {
                        if (target instanceof SolidPictureContent) {
                            return 5;
                        } else {
                            return 6;
                        }
                    }
                }
            }
        } else if ((currentMode == 16384)
                || (currentMode == 65536)) {
            int subItem = modeBits >> 8;
            if (currentMode == 16384) {
                // Sub item 382 gets mask 8 through applyFlagsForChars, any other sub item -9.
                appUi.applyFlagsForChars("", (subItem == 382) ? 8 : -9);
                boolean flag = false;
                // flag is true when the selection maps to a text view through ShapeLookup, except
                // that a single composite object of type 21 gives false; without a view, the
                // router's canSelect decides.
                ISolidObject[] obj = view != null ? SelectionUtil.expand(view.getSelectedObjects()) : null;
                if (view == null) {
                    flag = appState.canSelect(subItem);
                } else {
                    if (obj != null && obj.length == 1 && obj[0].isComposite() && obj[0].getObjectType() == 21)
                        flag = false;
                    else {
                        flag = ShapeLookup.findView(obj) != null;
                    }
                }
                int updateChart = 1;
                ChartControl control = (ChartControl) ChartFinder.findChart(context, false, false);

                // When a chart editor mediator has a selection, that selection replaces the view's
                // for the flag test and updateChart becomes 0, which skips the chart select call
                // below.
                if (control != null) {
                    IShapeMediator mediator = control.getMediator();
                    if (mediator != null && (mediator instanceof ChartEditorMediator) && mediator.getSelectedObjects() != null) {
                        updateChart = 0;
                        obj = SelectionUtil.expand(control.getMediator().getSelectedObjects());
                        if (obj != null) {
                            if (obj != null && obj.length == 1 && obj[0].isComposite() && obj[0].getObjectType() == 21)
                                flag = false;
                            else {
                                flag = ShapeLookup.findView(obj) != null;
                            }
                        }
                    }
                }

                appUi.applyFlagsForChars("", flag ? -9 : 8);

                // More than one selected shape puts mask 8 on action 160 instead of selecting the
                // chart.
                if (context.getAutoShapeManager().selectSize > 1) {
                    appUi.removeFlags(160, 8);
                } else if (updateChart != 0) {
                    ChartEditHelper.select(
                            (ChartControl) ChartFinder.findChart(context, false, false));
                }
            } else {
                // Mode 65536 enables action 295 only while an equation is selected and the editor
                // is active; getEquationEditor must then be non-null.
                boolean flag = context.getAutoShapeManager().selectEquation != -1
                        && context.getEquationEditor().isActive();
                appUi.setEnabled(295, flag);
            }
            // Both modes return the sub item folded through normalizeCode.
            return normalizeCode(subItem);
        }

        return -1;
    }

    /**
     * Folds a command id into a small mode number: 275 → 2, 11 to 15 unchanged, 271 and 272 → 5,
     * anything below 9 (negatives included) unchanged, 9, 10 and the rest up to 287 → 1, above 287
     * → -1. Example: 100 gives 1 and 300 gives -1.
     */
    private int normalizeCode(int code) {
        switch (code) {
            case 275:
                return 2;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return code;
            case 271:
            case 272:
                return 5;
            default:
                if (code < 9) {
                    return code;
                }
                if (code <= 287) {
                    return 1;
                }
                return -1;
        }
    }

    /**
     * Counts open documents with at least one frame and notes whether any counted workbook has the
     * window-protection bit in property (0,1,11); bstructrue needs exactly two such documents with
     * protection. The loop stops once protection is found or three documents are counted, and when
     * it stops on the first counted document, the next one is counted too if it has frames.
     * Example: protected A then framed B gives cnt 2 and true; three unprotected framed documents
     * stop at 3 and give false.
     */
    private void updateSelectionFlags(IWorkbook workc) {
        AppDocument tdocs[] = null;
        int cnt = 0;
        boolean protectAll = false;
        tdocs = (AppDocument[]) context.getDoorManager().getDocuments().toArray(new AppDocument[0]);
        for (int i = 0; i < tdocs.length; i++) {
            int docmode = context.getDocumentState().countFrames(tdocs[i], 0, null);
            if (docmode > 0) {
                cnt++;
                IWorkbook book = tdocs[i].getWorkbook();
                if (book != null) {
                    int[] protection = (int[]) book.getProperty(0, 1, 11);
                    protectAll = protectAll
                            || (protection == null ? false : (protection[0] & ProtectWorkbookDialog.WINDOW_FLAG) != 0);
                }
                if (protectAll || cnt > 2) {
                    if ((cnt == 1) && (tdocs.length >= 2) && (i < (tdocs.length - 1))) {
                        if (context.getDocumentState().countFrames(tdocs[i + 1],
                                0, null) > 0) {
                            cnt += 1;
                        }

                    }
                    break;
                }
            }
        }

        // The active workbook's own protection array decides the rest: its presence sets action
        // 694's level, and the structure and window bits each choose 1024 or -1025 through
        // applyFlagsForChars.
        int[] protection = (int[]) workc.getProperty(0, 1, 11);
        boolean bstructrue = cnt == 2 && protectAll;
        // Without bstructrue, actions 686 to 689 get -1025; with it, the same four get 1024 after
        // the char-keyed flags are applied.
        if (bstructrue == false) {
            appUi.removeFlags(686, -1025);
            appUi.removeFlags(687, -1025);
            appUi.removeFlags(688, -1025);
            appUi.removeFlags(689, -1025);
        }
        appUi.setMaxLevel(694, protection != null ? 1 : 0);
        appUi.applyFlagsForChars("*+,-./12", protection != null
                && (protection[0] & ProtectWorkbookDialog.STRUCTURE_FLAG) != 0 ? 1024 : -1025);

        appUi.applyFlagsForChars("", protection != null
                && (protection[0] & ProtectWorkbookDialog.WINDOW_FLAG) != 0 ? 1024 : -1025);

        if (bstructrue) {
            appUi.removeFlags(686, 1024);
            appUi.removeFlags(687, 1024);
            appUi.removeFlags(688, 1024);
            appUi.removeFlags(689, 1024);
        }
        // Property (0,1,15) supplies action 746's level from its first element, or 0 when absent.
        int[] sheetprotection = (int[]) workc.getProperty(0, 1, 15);
        appUi.setMaxLevel(746, sheetprotection != null ? sheetprotection[0] : 0);
    }

    /**
     * objType is the page manager's protect mode, or 0 when refreshState's shared-sheet test
     * holds; a value of 1 counts as object-selected. The cached block runs only when protect mode,
     * objType or the sheet's protection bits change, or on force; the object-selected part after
     * it runs on every call.
     */
    private void updateObjectFlags(CommandTarget cmd,
                                   Sheet sheetC, int objType, boolean forceRefresh, CharFormat opcBean) {
        appUi.setMaxLevel(48, isLocked ? 1 : 0);

        boolean objectSelected = (objType == 1);
        int sheetFlags = sheetC.getProtection();
        if ((lastSelectKind != opcBean.protectMode)
                || (lastAlign != objType)
                || (lastFlags != sheetFlags)
                || forceRefresh) {
            lastFlags = sheetFlags;
            lastSelectKind = opcBean.protectMode;
            lastAlign = objType;
            // objectItem needs objType 1 or 2 and mode 8192 or a free-form sheet; it chooses
            // 536870912 or its complement for applyFlagsWhere and action 24.
            boolean objectItem = (objectSelected || (objType == 2))
                    && ((currentMode == 8192) || sheetC.isFreeForm());
            appUi.applyFlagsWhere(1048576, objectItem ? 536870912 : -536870913);
            appUi.removeFlags(24, objectItem ? 536870912 : -536870913);
            // objType 2 only clears actions 141 and 319. With objType 1 each sheet protection bit
            // clears its own group: 0x1 → 40, 0x4 → the long list, 0x8 → 146, 0x10 → 145, 0x20 →
            // 88, 0x40 → 87, 0x200 → 705 and 706, 0x100 → 705 and 707, 0x800 → 226 and 225, and
            // 0x2000 and 0x1000 → their lists. Example: sheetFlags 0x24 applies the 0x4 list and
            // action 88.
            if (objType == 2) {
                appUi.removeFlags(141, -536870913);
                appUi.removeFlags(319, -536870913);
            } else if (objType == 1) {
                if (objectSelected && ((sheetFlags & 1) != 0)) {
                    appUi.removeFlags(40, -536870913);
                }

                if (objectSelected && ((sheetFlags & 4) != 0)) {
                    appUi.removeFlags(137, -536870913);
                    appUi.removeFlags(138, -536870913);
                    appUi.removeFlags(141, -536870913);
                    appUi.removeFlags(142, -536870913);
                    appUi.removeFlags(150, -536870913);
                    appUi.removeFlags(148, -536870913);
                    appUi.removeFlags(768, -536870913);
                    appUi.removeFlags(769, -536870913);
                    appUi.removeFlags(770, -536870913);
                    appUi.removeFlags(152, -536870913);
                    appUi.removeFlags(154, -536870913);
                    appUi.removeFlags(295, -536870913);
                    appUi.removeFlags(297, -536870913);
                    appUi.removeFlags(298, -536870913);
                    appUi.removeFlags(299, -536870913);
                    appUi.removeFlags(300, -536870913);
                    appUi.removeFlags(301, -536870913);
                    appUi.removeFlags(302, -536870913);
                    appUi.removeFlags(303, -536870913);
                    appUi.removeFlags(308, -536870913);
                    appUi.removeFlags(572, -536870913);
                    appUi.removeFlags(307, -536870913);
                    appUi.removeFlags(309, -536870913);
                    appUi.removeFlags(310, -536870913);
                    appUi.removeFlags(312, -536870913);
                    appUi.removeFlags(317, -536870913);
                    appUi.removeFlags(318, -536870913);
                    appUi.removeFlags(319, -536870913);
                    appUi.removeFlags(320, -536870913);
                    appUi.removeFlags(322, -536870913);
                    appUi.removeFlags(324, -536870913);
                    appUi.removeFlags(325, -536870913);
                    appUi.removeFlags(651, -536870913);
                    appUi.removeFlags(514, -536870913);
                    appUi.removeFlags(149, -536870913);
                    appUi.removeFlags(515, -536870913);
                    appUi.removeFlags(516, -536870913);
                    appUi.removeFlags(513, -536870913);
                    appUi.removeFlags(517, -536870913);
                    appUi.removeFlags(518, -536870913);
                    appUi.removeFlags(701, -536870913);
                    appUi.removeFlags(702, -536870913);
                    appUi.removeFlags(698, -536870913);
                }

                if (objectSelected && ((sheetFlags & 8) != 0)) {
                    appUi.removeFlags(146, -536870913);
                }

                if (objectSelected && ((sheetFlags & 0x10) != 0)) {
                    appUi.removeFlags(145, -536870913);
                }

                if (objectSelected && ((sheetFlags & 0x20) != 0)) {
                    appUi.removeFlags(88, -536870913);
                }

                if (objectSelected && ((sheetFlags & 0x40) != 0)) {
                    appUi.removeFlags(87, -536870913);
                }

                if (objectSelected && ((sheetFlags & 0x200) != 0)) {
                    appUi.removeFlags(705, -536870913);
                    appUi.removeFlags(706, -536870913);
                }

                if (objectSelected && ((sheetFlags & 0x100) != 0)) {
                    appUi.removeFlags(705, -536870913);
                    appUi.removeFlags(707, -536870913);
                }

                if (objectSelected && ((sheetFlags & 0x800) != 0)) {
                    appUi.removeFlags(226, -536870913);
                    appUi.removeFlags(225, -536870913);
                }

                if (objectSelected && ((sheetFlags & 0x2000) != 0)) {
                    appUi.removeFlags(361, -536870913);
                    appUi.removeFlags(128, -536870913);
                    appUi.removeFlags(125, -536870913);
                    appUi.removeFlags(114, -536870913);
                    appUi.removeFlags(124, -536870913);
                    appUi.removeFlags(126, -536870913);
                    appUi.removeFlags(364, -536870913);
                    appUi.removeFlags(104, -536870913);
                    appUi.removeFlags(363, -536870913);
                    appUi.removeFlags(589, -536870913);
                    appUi.removeFlags(360, -536870913);
                    appUi.removeFlags(103, -536870913);
                    appUi.removeFlags(571, -536870913);
                    appUi.removeFlags(113, -536870913);
                    appUi.removeFlags(120, -536870913);
                    appUi.removeFlags(127, -536870913);
                    appUi.removeFlags(129, -536870913);
                    appUi.removeFlags(667, -536870913);
                    appUi.removeFlags(655, -536870913);
                    appUi.removeFlags(409, -536870913);
                    appUi.removeFlags(410, -536870913);
                    appUi.removeFlags(391, -536870913);
                    appUi.removeFlags(393, -536870913);
                    appUi.removeFlags(82, -536870913);
                }

                if (objectSelected && ((sheetFlags & 0x1000) != 0)) {
                    appUi.removeFlags(530, -536870913);
                    appUi.removeFlags(533, -536870913);
                    appUi.removeFlags(532, -536870913);
                    appUi.removeFlags(534, -536870913);
                    appUi.removeFlags(535, -536870913);
                    appUi.removeFlags(536, -536870913);
                    appUi.removeFlags(537, -536870913);
                    appUi.removeFlags(538, -536870913);
                    appUi.removeFlags(539, -536870913);
                    appUi.removeFlags(540, -536870913);
                    appUi.removeFlags(541, -536870913);
                    appUi.removeFlags(542, -536870913);
                    appUi.removeFlags(544, -536870913);
                    appUi.removeFlags(543, -536870913);
                    appUi.removeFlags(647, -536870913);
                    appUi.removeFlags(648, -536870913);
                    appUi.removeFlags(649, -536870913);
                    appUi.removeFlags(650, -536870913);
                }
            }

            // With an auto filter under objectItem, action 105 gets -2 and 162 the complement, 512
            // is ORed in globally and then removed through applyFlagsForChars and from action 340;
            // otherwise -513 is masked globally.
            boolean tmp_isAutoFilterEnabled = (objectItem && sheetC.getAutoFilter() != null);
            if (tmp_isAutoFilterEnabled) {
                if (objectItem) {
                    appUi.removeFlags(105, -2);
                    appUi.removeFlags(162, -536870913);
                }

                appUi.orFlags(512);
                appUi.applyFlagsForChars("", -513);

                appUi.removeFlags(340, -513);
            } else {
                appUi.maskFlags(-513);
            }

        }

        if (objectSelected) {
            // Action 120 gets 536870912 on an object-mode sheet and its complement elsewhere.
            if (sheetC.isObjectMode()) {
                appUi.removeFlags(120, 536870912);
            } else {
                appUi.removeFlags(120, -536870913);
            }

            boolean remove1 = false;
            boolean remove2 = false;
            boolean remove3 = false;
            boolean remove4 = false;
            // Only a single selected range feeds these tests: remove2 marks a range spanning
            // columns 0 to 16383, remove1 one spanning rows 0 to 1048575, and remove3 a range
            // inside a filter item or not locked. remove4 is first the range's lock test, which
            // feeds remove3, and is then replaced by the active cell's.
            if (selectedRanges != null && selectedRanges.length == 1) {
                CellRange rng = selectedRanges[0];
                int c1 = rng.getStartRow();
                int r1 = rng.getStartColumn();
                int c2 = rng.getEndRow();
                int r2 = rng.getEndColumn();
                // whole rows or whole columns selected
                remove2 = (r1 == 0) && (r2 == 16383);
                remove1 = (c1 == 0) && (c2 == 1048575);
                FilterItem filter = SelectionHelper.findItemContainingRect(sheetC,
                        c1, r1, c2, r2);
                remove4 = !SheetOps.isLocked(sheetC, c1, r1, c2, r2);

                remove3 = filter != null ? true : remove4;
                int col = sheetC.getActiveRow();
                int row = sheetC.getActiveColumn();
                remove4 = !SheetOps.isLocked(sheetC, col, row, col, row);

            }
            if (remove4) {
                appUi.removeFlags(106, -536870913);
            }

            // Action 86 gets the complement when a range spanning all rows meets bit 0x20 or one
            // spanning all columns meets bit 0x40; otherwise it gets 536870912.
            if (objectSelected
                    && ((remove1 && ((sheetFlags & 0x20) != 0))
                    || (remove2 && ((sheetFlags & 0x40) != 0)))) {
                appUi.removeFlags(86, -536870913);
            } else {
                appUi.removeFlags(86, 536870912);
            }

            // Action 41 uses the same test with bits 0x100 and 0x200.
            if (objectSelected
                    && ((remove1 && ((sheetFlags & 0x100) != 0))
                    || (remove2 && ((sheetFlags & 0x200) != 0)))) {
                appUi.removeFlags(41, -536870913);
            } else {
                appUi.removeFlags(41, 536870912);
            }

            // Bit 0x400 gives action 223 the complement; bit 0x80 together with remove3 does the
            // same for 136, 26 and 135.
            if (objectSelected && ((sheetFlags & 0x400) != 0)) {
                appUi.removeFlags(223, -536870913);
            } else {
                appUi.removeFlags(223, 536870912);
            }

            if (objectSelected && remove3 && ((sheetFlags & 0x80) != 0)) {
                appUi.removeFlags(136, -536870913);
                appUi.removeFlags(26, -536870913);
                appUi.removeFlags(135, -536870913);
            } else {
                appUi.removeFlags(136, 536870912);
                appUi.removeFlags(26, 536870912);
                appUi.removeFlags(135, 536870912);
            }
        } else {
            // Without objType 1, actions 223 and 120 get the complement.
            appUi.removeFlags(223, -536870913);
            appUi.removeFlags(120, -536870913);
        }
    }

    /**
     * Sets the list-object actions from the sheet's own selection vector rather than the selects
     * argument; items 695 and 696, and 41 and 705, are set as inverse pairs.
     */
    private void updateListFlags(Sheet sheetc, CellRange[] selects) {
        Vector lstcellrngs = sheetc.getSelections();
        CellRange[] list = new CellRange[lstcellrngs.size()];
        lstcellrngs.toArray(list);
        DrawObjectList dol = (DrawObjectList) sheetc.getWorkbook().getExtension("LIST");
        // hasFunction holds when any object of the LIST extension intersects one of the
        // selections.
        boolean hasFunction = dol != null ? dol.hitTestAny(sheetc, list)
                : false;
        appUi.setItemState(695, 10, 0, hasFunction ? "" : null);
        appUi.setItemState(696, 10, 0, hasFunction ? null : "");

        int row = sheetc.getActiveRow();
        int col = sheetc.getActiveColumn();
        // hasGroup needs a list object at the active cell and no selection spanning all 1048576
        // rows or all 16384 columns; the first such range clears it. A true value enables 86 and
        // disables the list group, a false one the reverse.
        boolean hasGroup = dol != null ? dol.findObjectAt(sheetc, row, col, row, col) != null
                : false;
        if (hasGroup) {
            for (int i = list.length - 1; i >= 0; i--) {
                if (list[i].getRowCount() == 1048576
                        || list[i].getColCount() == 16384) {
                    hasGroup = false;
                    break;
                }
            }
        }

        if (hasGroup) {
            disableItem(712);
            disableItem(710);
            disableItem(709);
            disableItem(708);
            enableItem(86);
            disableItem(700);
            disableItem(697);
            disableItem(699);
            disableItem(701);
            disableItem(702);
            disableItem(698);
            disableItem(703);
            disableItem(704);
        } else {
            enableItem(712);
            enableItem(710);
            enableItem(709);
            enableItem(708);
            disableItem(86);
            enableItem(700);
            enableItem(697);
            enableItem(699);
            enableItem(701);
            enableItem(702);
            enableItem(698);
            enableItem(703);
            enableItem(704);
        }

        appUi.setItemState(41, 10, 0, hasGroup ? "" : null);
        appUi.setItemState(705, 10, 0, hasGroup ? null : "");

        // Action 695 is disabled only when revisions are not tracked, the sheet is not shared, the
        // document flag is not 1, at most one selection exists and the document state is 0.
        if (lastBoolB == false && !sheetc.isShared()
                && appState.getFlag(sheetc.getWorkbook().getDocument()) != 1
                && list.length <= 1 && sheetc.getDocument().getState() == 0) {
            disableItem(695);
        } else {
            enableItem(695);
        }

        // With the extension present, its returned ids replace the cache; without it, each
        // remembered id is disabled once and the cache is cleared. Elements must be Integer.
        if (dol != null) {
            listCache = dol.buildToolbarState(sheetc, list, lastBoolB);
        } else {
            if (listCache != null) {
                for (int j = 0; j < listCache.size(); j++) {
                    if (listCache.get(j) != null) {
                        disableItem((Integer) listCache.get(j));
                    }
                }
            }

            listCache = null;
        }
    }

    /**
     * Scans the ranges from last to first: a range on a single row sets single_row when that row
     * is 0 and single_row_in when it is 1048575, and a single column at 0 or 16383 sets the column
     * pair likewise. Example: row 0, columns 2 to 5 sets only single_row. Each result passes 1 or
     * -2 to actions 28 to 31.
     */
    private void updateRowColFlags(CellRange[] selects, int cnt) {
        boolean single_row = false;
        boolean single_row_in = false;
        boolean single_col = false;
        boolean single_col_in = false;
        for (; cnt-- > 0; ) {
            CellRange rng = selects[cnt];
            int c1 = rng.getStartRow();
            if (c1 == rng.getEndRow()) {
                if (c1 == 0) {
                    single_row = true;
                }

                if (c1 == 1048575) {
                    single_row_in = true;
                }
            }

            int r1 = rng.getStartColumn();
            if (r1 == rng.getEndColumn()) {
                if (r1 == 0) {
                    single_col = true;
                }

                if (r1 == 16383) {
                    single_col_in = true;
                }
            }
        }

        appUi.removeFlags(28, single_row ? 1 : -2);
        appUi.removeFlags(29, single_col ? 1 : -2);
        appUi.removeFlags(30, single_row_in ? 1 : -2);
        appUi.removeFlags(31, single_col_in ? 1 : -2);
    }

    public void setFlags(boolean array, boolean string) {
        appUi.setEnabled(224, array);
        appUi.setEnabled(225, string);
    }

    /**
     * Skipped in a non-zero view mode or without an active document. Null ranges use
     * selectedRanges with their full length, ignoring nRanges.
     */
    public void updateCounts(CellRange ranges[], int nRanges) {
        if (context.viewMode != 0) {
            return;
        }

        if (context.getDoorManager().getActiveDocument() == null) {
            return;
        }

        if (ranges == null) {
            ranges = selectedRanges;
            if (ranges == null) {
                return;
            } else {
                nRanges = ranges.length;
            }
        }
        // bit 0: a range spans all columns, bit 1: a range spans all rows
        int fill = 0;
        // The scan stops early once both bits are set.
        while (nRanges-- > 0 && fill != 3) {
            CellRange r = ranges[nRanges];
            int c2 = r.getColCount();
            int r2 = r.getRowCount();

            if (c2 == 16384) {
                fill |= 0x1;
            }

            if (r2 == 1048576) {
                fill |= 0x2;
            }
        }

        // Action 87 follows bit 1 and 88 bit 0. Both bits fold to 1 for fillState and action 41's
        // level, where 2 also maps to level 1. Example: a single range spanning all rows gives
        // fill 2, so 87 gets 1 and 41 level 1.
        appUi.removeFlags(87, (fill & 0x02) > 0 ? 1 : -2);
        appUi.removeFlags(88, (fill & 0x01) > 0 ? 1 : -2);
        if (fill == 0x03) {
            fill = 1;
        }

        fillState = fill;
        appUi.setMaxLevel(41, fill == 2 ? 1 : fill);
        // A positive paste mode n replaces fill with n + 2 before action 86's level is set, and 86
        // gets fill - 1 when fill is above 1. Example: n 2 gives fill 4 and level 3. The level is
        // only rewritten when fill differs from lastCount.
        int nItems = ClipPasteHelper.getPasteMode(context);
        if (nItems > 0) {
            fill = nItems + 0x02;
        }

        if (fill != lastCount) {
            lastCount = fill;
            appUi.setMaxLevel(86, fill > 1 ? fill - 1 : fill);
        }
    }

    /**
     * True when the workbook has no property 216, sub key 0, for the sheet's index.
     */
    public static boolean hasNoData(IWorkbook workbook, Sheet sheet) {
        if (workbook.getProperty(sheet.getIndex(), 216, 0) == null) {
            return true;
        }
        return false;
    }

    /**
     * Returns early with no ranges or a null last range. Action 682 is enabled when any row or
     * column group or outline list is non-empty.
     */
    private void updateBorderFlags(Sheet sheetc) {
        CellRange ranges[] = selectedRanges;
        int cnt;
        if (ranges == null) {
            return;
        } else {
            if ((cnt = ranges.length) <= 0) {
                return;
            } else if (ranges[cnt - 1] == null) {
                return;
            }
        }

        boolean hasborder = (sheetc.getRowGroups() != null)
                && (sheetc.getRowGroups().size() > 0)
                || (sheetc.getColumnGroups() != null)
                && (sheetc.getColumnGroups().size() > 0)
                || (sheetc.getRowOutlines() != null)
                && (sheetc.getRowOutlines().size() > 0)
                || (sheetc.getColumnOutlines() != null)
                && (sheetc.getColumnOutlines().size() > 0);
        appUi.setEnabled(682, hasborder);
        // A single range whose SheetUtil kind is 3 gives action 105 level 3 and enables it only
        // when groups exist and the workbook has at most one view.
        if (ranges.length == 1 && SheetUtil.getRangeKind(
                ranges[0].getStartRow(), ranges[0].getStartColumn(),
                ranges[0].getEndRow(), ranges[0].getEndColumn()) == 3) {
            appUi.setMaxLevel(105, 3);
            appUi.setEnabled(105,
                    ((sheetc.getRowGroups() != null) || (sheetc.getColumnGroups() != null))
                            && (sheetc.getWorkbook().getViews().length <= 1));
        } else {
            // Otherwise action 105's level is 2 for orientation 1 and 0 else, and it is enabled
            // when the last range starts away from 0,0, or starts there, extends beyond it and the
            // active cell is not 0,0; with non-negative indexes a sum of 0 means both are 0.
            // Example: range 0,0 to 0,3 with active cell 2,1 enables it, active cell 0,0 does not.
            appUi.setMaxLevel(105, orientation == 1 ? 2 : 0);
            int c = ranges[cnt - 1].getStartRow();
            int r = ranges[cnt - 1].getStartColumn();
            boolean isEnable = false;
            isEnable = ((c + r) == 0) && (ranges[cnt - 1].getEndRow()
                    + ranges[cnt - 1].getEndColumn() > 0) ? (sheetc != null && (sheetc
                    .getActiveRow() + sheetc.getActiveColumn() > 0) ? true : false)
                    : isEnable;
            appUi.setEnabled(105, ((c + r) > 0) || isEnable);
        }

        // An empty sheet with last cell 0,0 and no objects overrides that result: action 105 then
        // depends only on the print area reference returned for the sheet.
        if (sheetc.isSheetEmpty()
                && sheetc.getLastRow() == 0 && sheetc.getLastColumn() == 0
                && !((CellExtension) sheetc.getObjectLayer()).hasObjects()) {
            String dirty = DefinedNameManager.getPrintAreaRef(sheetc.getWorkbook(), sheetc);
            appUi.setEnabled(105, dirty != null && dirty != "");
        }
    }

    /**
     * Builds one formatted reference per recalculation conflict point and returns null when there
     * are none. A single RangeArea is reused, with sheet and file names blanked when the point
     * lies on the active sheet or workbook; each point's X becomes the first row and its Y the
     * first column.
     */
    public String[] getFormatNames(AppSystem app) {

        ArrayList points = Recalc.getConflicts(app);
        int N = points.size();
        String names[] = null;
        RangeArea flag = null;

        IWorkbook workc0 = null;
        Sheet sheetc0 = null;

        if (N > 0) {
            workc0 = app.getDoorManager().getActiveDocument().getWorkbook();
            sheetc0 = workc0.getActiveSheet();

            flag = new RangeArea(0, true, 0, true);

            names = new String[N];

        }

        for (int i = 0; i < N; i++) {

            TilePoint point = (TilePoint) points.get(i);
            Sheet sheet = point.getOwner();
            IWorkbook workc = sheet.getWorkbook();

            flag.firstRow = point.getX();
            flag.firstCol = point.getY();

            if (sheet == sheetc0) {
                flag.sheetName = "";
            } else {
                flag.sheetName = sheet.getName();
            }
            if (workc == workc0) {
                flag.bookFile = "";
            } else {
                flag.bookFile = workc.getFileName();
            }

            flag.resolve();
            flag.update();

            names[i] = ColumnNames.formatReference(flag, sheetc0, -1, -1);
        }
        return names;

    }

    /**
     * Holds the value from the last refresh that found selected ranges in mode 8192; other passes
     * leave it unchanged.
     */
    public boolean isShapeFormatSet() {
        return hasShapeFormat;
    }

    /**
     * Rewritten on every refreshState pass from the lookup at the active cell.
     */
    public boolean isListObjectSet() {

        return hasListObject;
    }

    /**
     * After this, refreshState skips the range-based blocks until new ranges are stored, and
     * updateListFlags no longer has ids to disable.
     */
    public void clearData() {

        selectedRanges = null;
        currentTarget = null;
        listCache = null;
    }

    /**
     * param must be null or an Object[] with at least two entries. Event types 0 and 1 run the
     * macro named by the first entry with the second as its argument; type 0 with no param sets
     * the share session host instead.
     */
    public void handleEvent(AppDocument doc, Object data, int eventType, String host, Object param) {
        Object cells[] = (Object[]) param;
        if (eventType == 0 || eventType == 1) {
            if (cells != null) {
                MacroRunner.execute(doc, (String) cells[0], cells[1]);
            }
            if (param == null && eventType == 0) {
                doc.getWorkbook().getShareSession().setHost(host);
            }
        }
    }

    /**
     * Sets the session mode and discards all undo edits before anything else. Bit 8 of type
     * selects the per-sheet path; otherwise data must be an EditTaskController whose target is a
     * SheetView. Accepted changes attach the revision tracker and write attributes 1 to 13 of
     * group 600010; rejected ones detach it, write the same set with 1 and 2 false, then clear the
     * marks and change log and close the session.
     */
    public void applyChange(AppDocument anchor, Object data, boolean isOk, int type) {
        IWorkbook wbDocument = anchor.getWorkbook();
        wbDocument.getShareSession().setMode(type);
        EmbedHelper.resolveUndoManager(context).discardAllEdits();

        if (isOk) {
            if ((type & 8) != 0) {
                Vector sheets = wbDocument.getSheets();
                int sz = sheets.size();
                for (int i = 0; i < sz; i++) {
                    Sheet sheet = (Sheet) sheets.get(i);
                    // Each non-shared sheet is marked changed, and a change that took effect is
                    // recorded in the undo manager by book and sheet index.
                    if (sheet.isShared() == false) {

                        boolean[] store = new boolean[SelectionHelper.EMPTY_ARRAY.length];
                        int flag = 0;
                        for (int k = 0; k < store.length; k++) {
                            if (store[k]) {
                                flag |= SelectionHelper.EMPTY_ARRAY[k];
                            }
                        }

                        if (sheet.markChanged("", flag)) {
                            EmbedHelper.resolveUndoManager(context).addSheetChange(wbDocument.getBookIndex(), sheet.getIndex());
                        }
                    }
                }
            } else {
                ((SheetView) ((EditTaskController) data).getTarget()).getEditor()
                        .getRevisionTracker().attach(wbDocument.getShareSession());
                anchor.setAttribute(600010, 1, 10, (int[]) null);
                anchor.setAttribute(600010, 1, 11, ColorUtil.toColor(0));
                anchor.setAttribute(600010, 1, 1, true);
                anchor.setAttribute(600010, 1, 2, true);
                anchor.setAttribute(600010, 1, 3, false);
                anchor.setAttribute(600010, 1, 6, true);
                anchor.setAttribute(600010, 1, 8, ColorUtil.toColor(0));
                anchor.setAttribute(600010, 1, 9, ColorUtil.toColor(0));
                anchor.setAttribute(600010, 1, 4, false);
                anchor.setAttribute(600010, 1, 5, false);
                anchor.setAttribute(600010, 1, 12, FillPatterns.PATTERNS[0]);
                anchor.setAttribute(600010, 1, 13, ColorUtil.toColor(0xFFFFFFFF));
                context.getExtensionHost().refreshAll();
                wbDocument.repaintAll();
            }

            appUi.applyFlagsForChars("", 536870912);
        } else {
            if ((type & 8) != 0) {
                Vector sheets = wbDocument.getSheets();
                int sz = sheets.size();
                for (int i = 0; i < sz; i++) {
                    Sheet sheet = (Sheet) sheets.get(i);
                    // Shared sheets lose their revision data, and each one whose mark was removed
                    // refreshes its selection flag.
                    if (sheet.isShared() == true) {
                        sheet.setRevisionData(null);
                        if (sheet.unmarkChanged("") == true) {
                            SelectionHelper.updateSelectionFlag(sheet);
                        }
                    }
                }
            } else {
                ((SheetView) ((EditTaskController) data).getTarget()).getEditor()
                        .getRevisionTracker().detach(wbDocument.getShareSession());
                anchor.setAttribute(600010, 1, 10, (int[]) null);
                anchor.setAttribute(600010, 1, 11, ColorUtil.toColor(0));
                anchor.setAttribute(600010, 1, 1, false);
                anchor.setAttribute(600010, 1, 2, false);
                anchor.setAttribute(600010, 1, 3, false);
                anchor.setAttribute(600010, 1, 6, true);
                anchor.setAttribute(600010, 1, 8, ColorUtil.toColor(0));
                anchor.setAttribute(600010, 1, 9, ColorUtil.toColor(0));
                anchor.setAttribute(600010, 1, 4, false);
                anchor.setAttribute(600010, 1, 5, false);
                anchor.setAttribute(600010, 1, 12, FillPatterns.PATTERNS[0]);
                anchor.setAttribute(600010, 1, 13, ColorUtil.toColor(0xFFFFFFFF));
                context.getExtensionHost().refreshAll();
                wbDocument.clearRevisionMarks();
                wbDocument.clearChangeLog();
                wbDocument.getShareSession().close();
                wbDocument.repaintAll();
            }

        }

        appUi.applyFlagsForChars("", -536870913);
    }
}
