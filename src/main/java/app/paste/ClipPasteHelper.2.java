package app.paste;

import app.editor.PasteContext;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.ui.DocumentMenu;
import app.sheet.util.EmbedHelper;
import app.ui.ThemeManager;
import shape.ops.ObjectSelection;

import emo.doors.edit.CellCommand;
import emo.doors.edit.CompoundEdit;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import emo.system.link.ClipItem;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Routes copying and pasting between charts, shape editors, the cell editor, the formula bar and
 * cell areas. All state is held in static fields shared by every caller in the process.
 */
public class ClipPasteHelper {

    /**
     * View index recorded from getLastIndex at copy time.
     */
    protected static int pasteMode;

    private static int cascadeCount;

    private static final String OBJ_BUSY = "e10863";
    private static final String OBJ_REJECT = "w10087";
    /**
     * Error key shown when a paste is refused; reset by pasteFromClipboard from appendMode.
     */
    private static String errorKey = OBJ_REJECT;
    /**
     * Set to false when pasteFromClipboard refuses a paste.
     */
    public static boolean pasteSucceeded = true;
    /**
     * 0 after a shape or multi-area copy, 3 or 4 after a single-area copy.
     */
    private static int pasteMode2;
    private static boolean busyFlag;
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
    public static boolean paste(Workbook2 workbook, Sheet sheet, Vector areas, int pasteSpecial, boolean asLink) {
        cascadeCount = 0;
        clipActive = false;
        AppSystem system = sheet.getBook().getSystem();
        system.getToolStates().setToolState(86, true);
        // Drops any paste context left from an earlier paste.
        workbook.getPasteContext().release();
        app.editor2.SheetView view = (app.editor2.SheetView) system.getSheetView();
        emo.chart.control.ChartControl chartControl = emo.chart.control.ChartHelper2.findChart(system, true);

        // Put the embedded chart on the clipboard
        if (sheet.hasSelection() && view.getChart().getMediator().getSelectedObjects() == null) {
            // An open chart editor takes the request itself and nothing is placed on the
            // clipboard.
            if (chartControl != null && chartControl.isOpen()) {
                app.editor.toolstate.DocumentView2 ce = chartControl.getEditor();
                ce.getController().finish(ce);
                return true;
            }
            cancelCutAndReset(system);
            // A special paste leaves embed mode: mode goes to 0 and tool state 288 is cleared. The
            // same pair recurs in each copy path.
            if (pasteSpecial != 0 && EmbedHelper.mode > 0) {
                EmbedHelper.setMode((byte) 0);
                system.getToolStates().setToolStateValue(288, false);
            }
            ClipItem clip = system.getClipboard().createClipItem(system);
            // The same root array supplies the binder id and the two values passed as position to
            // createObjectCell.
            int[][][] roots = new int[][][]{{{0, 65536, sheet.getBinder().getId(), 202, 1, -1, -1}}};
            app.sheet.cellvalue.ChartContent chartContent = (app.sheet.cellvalue.ChartContent) emo.doors.CellOps.createObjectCell(sheet.getBinder(), roots[0][0][3], roots[0][0][4], clip.getDataBinder(), 16777216);
            app.editor.ClipAssistant help = new CopyAssistant(workbook, sheet);
            help.setSourceIndex(0);
            help.setTargetIndex(0);
            help.setFlagged(true);
            clip.setAssistant((app.clip.CellRecord) help);
            clip.setRoots(roots);
            clip.setSourceObjectType(0);
            clip.setSourceApplicationType(0);
            clip.setSourceBinderName(workbook.getBinderName());
            clip.setSourceSheetID(sheet.getId());
            clip.setShapeType(5);
            app.sheet.cellvalue.ChartContent pasteChartContent = (app.sheet.cellvalue.ChartContent) workbook.getChartAt(sheet.getId());
            Sheet pasteSheet = clip.getDataBinder().getWorkbook().getSheetAt(sheet.getId());
            pasteSheet.setActive(true);
            // The chart image's width and height are stored on the clip range as cell attributes.
            app.sheet.util.CellAttributeUtil.setCellAttr(pasteSheet.getBinder(), chartContent.getRange(), 196608, 16277, pasteChartContent.getImage().getWidth());
            app.sheet.util.CellAttributeUtil.setCellAttr(pasteSheet.getBinder(), chartContent.getRange(), 196608, 16278, pasteChartContent.getImage().getHeight());
            ISolidObject solidObject = view.getShapeMediator().getSolidObject(pasteChartContent);
            // Bounds start at the origin with the image size, so a 400 x 300 chart renders a 400 x
            // 300 image.
            solidObject.setBounds(0.0F, 0.0F, pasteChartContent.getImage().getWidth(), pasteChartContent.getImage().getHeight());
            Image image = app.sheet.util.ImageUtils.renderObjects(new ISolidObject[]{solidObject}, true);
            // Both pointers are read from the object before it is disposed.
            sheet.getBinder().setValue(48, solidObject.getDataPointer());
            sheet.getBinder().setValue(26, solidObject.getShapePointer());
            solidObject.dispose();
            solidObject = null;
            saveImageToClip(image, clip, chartContent.getRange(), -1);
            clip.setCanPasteLink(true);
            clip.setCanPasteAsLink(false);
            system.getClipboard().addClip(system, clip);
            busyFlag = false;
            ((app.editor2.SheetAction) system.getActionRouter().queryValue(null, 0)).updateCounts(null, 0);
            finishPasteAll(AppSystem.instances);
            return true;
        }

        // Finish an open shape text editor
        IShapeMediator mediator;
        // An open shape text editor is committed, unless an equation is selected, in which case
        // its edit is aborted.
        if (view != null && (mediator = view.getEditMediator()) != null && mediator.getView().getEditor() != null && !system.selectionCache.isComboEditing()) {
            int aID = system.getAutoShapeManager().getSelectEquation();
            if (aID != -1) {
                system.getHelpProvider().abortEdit(system);
            } else {
                app.editor.toolstate.DocumentView2 ae = (app.editor.toolstate.DocumentView2) mediator.getView().getEditor();
                ae.getController().finish(ae);
                if (mediator.getSelectedObjects() != null) {
                    // After committing, a single selected object of type 10 gets linked to a clip
                    // whose source type is 1, and link paste is turned off on that clip.
                    if (mediator.getSelectedObjects().length == 1 && mediator.getSelectedObjects()[0].getObjectType() == 10) {
                        ClipItem clip = system.getClipboard().getClip(system);
                        if (clip.getSourceObjectType() == 1) {
                            clip.setCanPasteLink(false);
                            emo.system.link.objects.ObjectLinker.linkTo(ae.getEditTarget(), clip);
                        }
                    }
                }
            }
            finishPasteAll(AppSystem.instances);
            return true;
        }

        if (chartControl != null && chartControl.isOpen()) {
            app.editor.toolstate.DocumentView2 ce = chartControl.getEditor();
            ce.getController().finish(ce);
            return true;
        }

        view.getCellEditor().setText("");

        ISolidObject[] objects = null;
        if (chartControl != null) {
            IShapeMediator m1 = chartControl.getMediator();
            IShapeMediator m2 = null;
            if (m1 != null) {
                m2 = (IShapeMediator) m1.call(3, null);
            }
            // The nested mediator from call(3) supplies the selection when it is object-selecting.
            if (m2 == null || !m2.isObjectSelect()) {
                if (chartControl.getChartType() == -2 && chartControl.getMediator().getSelectedObjects() == null && sheet.hasSelection()) {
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
            if (chartControl.getChartType() == 0) {
                JComponent childCmp = chartControl.getComponent();
                if (childCmp != null && (childCmp instanceof app.chart.ChartEditorView)) {
                    objects = ((app.chart.ChartEditorView) childCmp).getMediator().getSelectedObjects();
                }
            }
        }

        // Put the selected shapes on the clipboard
        if (view.getChartEditor().isSelected() && !system.selectionCache.isComboEditing() || objects != null) {
            // Read before cancelCutAndReset runs.
            ISolidObject[] selectedObjects = view.getShapeMediator().getSelectedObjects(3);
            cancelCutAndReset(system);
            pasteMode = system.getViewManager().getLastIndex();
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
            ((app.editor2.SheetAction) system.getActionRouter().queryValue(null, 0)).updateCounts(null, 0);

            busyFlag = false;
            clipActive = true;
            return true;
        }

        // Finish an active cell editor
        if (view.getCellEditor().getActiveCell() != null) {
            finishPasteAll(AppSystem.instances);
            app.editor.CellEditor ece = view.getCellEditor().getActiveCell();
            if (ece instanceof emo.text.input.CellEditorComponent) {
                emo.text.input.CellEditorComponent c = (emo.text.input.CellEditorComponent) ece;
                c.getEditor().getController().finish(c.getEditor());
                ((app.editor2.SheetAction) system.getActionRouter().queryValue(null, 0)).updateCounts(null, 0);
                return true;
            }
            app.system.MessageDialog.showErrorCode("w10629");
            return false;
        }

        // Finish editing in the formula bar
        if (system.selectionCache.isComboEditing()) {
            app.editor.toolstate.DocumentView2 fe = ((app.editor.keyinput.FormulaBar) system.selectionCache).editorCombo.getEditor();
            fe.getController().finish(fe);
            return true;
        } else if (system.selectionCache.isFieldEditing()) {
            app.editor.toolstate.DocumentView2 fe = ((app.editor.keyinput.FormulaBar) system.selectionCache).formulaField;
            fe.getController().finish(fe);
            return true;
        }

        // Put the selected cell areas on the clipboard
        areas = PasteAreaUtil.splitDoorsByFilter(sheet, areas);
        if (areas.size() == 0) {
            app.system.MessageDialog.showErrorCode("w10629");
            return false;
        }

        // Several areas must form a regular grid, otherwise the copy fails and embed mode ends.
        // The deep copy is what gets checked and turned into the grid.
        if (areas.size() != 1) {
            Vector splitDoorsCopy = (Vector) app.sheet.util.SheetUtil.deepCopy(areas);
            if (!PasteAreaUtil.isRegularGrid(splitDoorsCopy)) {
                app.system.MessageDialog.showErrorCode("w10011");
                if (EmbedHelper.mode > 0) {
                    EmbedHelper.setMode((byte) 0);
                    sheet.getBook().getSystem().getToolStates().setToolStateValue(288, false);
                }
                return false;
            }

            cancelCutAndReset(sheet.getBook().getSystem());
            if (pasteSpecial != 0 && EmbedHelper.mode > 0) {
                EmbedHelper.setMode((byte) 0);
                sheet.getBook().getSystem().getToolStates().setToolStateValue(288, false);
            }
            emo.doors.CellRange[][] copiedCells = PasteAreaUtil.toDoorGrid(splitDoorsCopy);
            ClipItem newClipItem = buildDataClip(workbook.getSheetRouter().getSystem(), workbook, sheet, copiedCells, ENativeMethods.getRuningEIOCount());
            // A special paste puts the clip on the clipboard at once, with a tooltip and the delay
            // flag. A plain copy parks it in pendingItem instead.
            if (pasteSpecial != 0) {
                newClipItem.setDelayFlag(true);
                newClipItem.setTooltip(PasteAreaUtil.getClipboardText(newClipItem));
                // The HTML flavor is added only when osType is 0. It also needs either an explicit
                // link request, or paste-as-link allowed together with pasteSpecial 1.
                if (ThemeManager.osType == 0 && (asLink || system.getLayoutHelper().allowsPasteAsLink() && pasteSpecial == 1)) {
                    newClipItem.setData(ClipItem.HTML_DATAFLAVOR, app.convert.DocumentIo.formatMessage(0, sheet));
                }
                system.getClipboard().addClip(system, newClipItem);
            } else {
                PasteAreaUtil.pendingItem = newClipItem;
                finishPasteAll(AppSystem.instances);
            }
            // Flattens the grid row by row into one array, cloning each range so the view's paste
            // range holds its own copies. For a 2 x 3 grid this gives 6 entries, and cell [1][2]
            // lands at index 1 * 3 + 2 = 5.
            int rowLen = copiedCells.length;
            int colLen = copiedCells[0].length;
            emo.doors.CellRange[] ranges = (emo.doors.CellRange[]) null;
            if (rowLen > 0) {
                ranges = new emo.doors.CellRange[rowLen * colLen];
                int index = 0;
                for (int row = 0; row < rowLen; row++) {
                    for (int col = 0; col < colLen; col++) {
                        ranges[index++] = (emo.doors.CellRange) copiedCells[row][col].clone();
                    }
                }
            }
            ((CopyAssistant) newClipItem.getAssistant()).bindPasteFormat(view.getPasteFormat());
            view.setPasteRange(ranges, false);
            view.setActiveSheet(sheet.getId());
            pasteMode = sheet.getBook().getSystem().getViewManager().getLastIndex();
            pasteMode2 = 0;
        } else {
            cancelCutAndReset(sheet.getBook().getSystem());
            if (pasteSpecial != 0 && EmbedHelper.mode > 0) {
                EmbedHelper.setMode((byte) 0);
                sheet.getBook().getSystem().getToolStates().setToolStateValue(288, false);
            }
            busyFlag = false;
            // Same link condition as the multi-area path, but without the osType check.
            storeCopyItem(workbook, sheet, areas, view, pasteSpecial, asLink || system.getLayoutHelper().allowsPasteAsLink() && pasteSpecial == 1);
            // pasteMode2 is 4 for a full-span area and 3 otherwise; the other copy paths set it to
            // 0.
            if (PasteAreaUtil.isFullSpanDoor(areas)) {
                pasteMode2 = 4;
            } else {
                pasteMode2 = 3;
            }
        }

        // Flush pending edit before showing paste hints
        if (view != null && view.getPendingEdit() != null) {
            view.flushEdit();
        }
        // The first hint is shown when pasteSpecial is 0, the second otherwise.
        view.getCellEditor().showHint(sheet, pasteSpecial == 0 ? "使用鼠标对对象应用复制格式" : "选定目标区域，然后按 Enter 或选择“粘贴”命令");
        busyFlag = false;
        ((app.editor2.SheetAction) sheet.getBook().getSystem().getActionRouter().queryValue(null, 0)).updateCounts(null, 0);
        return true;
    }

    /**
     * Gate for warnOnce, so at most one warning is shown until pasteFromClipboard resets it.
     */
    private static boolean allowPaste = true;

    private static int accumulatedWidth;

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
    public static void pasteItem(Workbook2 wk, Sheet sheet, Vector areas, ClipItem clip) {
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
    public static void pasteClip(Workbook2 workbook, Sheet activeSheet, int[] selectedSheetIds, Vector areas, ClipItem clip) {
        Object clipData = clip.getData();
        app.editor2.SheetView view = (app.editor2.SheetView) activeSheet.getBook().getSystem().getSheetView();

        workbook.getSheetRouter().clearPending();
        if (clipData instanceof emo.doors.Document2) {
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
    public static CellCommand pasteAndCollect(Workbook2 wb, int[] sheetIds, Sheet activeSheet, Vector areas, ClipItem clip) {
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
        boolean canFillRanges = emo.ss1.cellops.SheetOps.canFillRangesCheck(wb, disableSheets, areas, false);
        if (canFillRanges) {
            app.system.MessageDialog.showErrorCode("W11392");
            return null;
        }
        Object clipData = clip.getData();
        app.editor2.SheetView view = (app.editor2.SheetView) activeSheet.getBook().getSystem().getSheetView();

        CompoundEdit mgr = new CompoundEdit();
        wb.getSheetRouter().clearPending();
        CellCommand edit = null;
        if (clipData instanceof emo.doors.Document2) {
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
    public static void pasteFromClipboard(Workbook2 workbook, Sheet activeSheet, int[] selectedSheetIds, Vector areas, int types) {
        // In append mode the earlier allowPaste value is kept, so only the first refusal of a run
        // is shown.
        errorKey = appendMode ? OBJ_BUSY : OBJ_REJECT;
        allowPaste = appendMode ? allowPaste : true;
        accumulatedWidth = 0;
        AppSystem system = activeSheet.getBook().getSystem();
        app.editor2.SheetView view = (app.editor2.SheetView) system.getSheetView();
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
        workbook.getSheetRouter().clearPending();

        IShapeMediator mediator = view.getEditMediator();
        if (mediator.getView().getEditor() != null) {
            if (types == -1 && system.getClipboard().hasOleObjectInSystem()) {
                app.office.convert.OfficeConverter.convertOle(system);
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
            app.editor.toolstate.DocumentView2 ae = (app.editor.toolstate.DocumentView2) mediator.getView().getEditor();
            DocumentMenu.prepareForPaste(ae.getFormulaModel());
            DocumentMenu.updateBeforePaste(ae.getFormulaModel());
            ae.getController().paste(ae, types);

            return;
        }

        view.getCellEditor().setText("");

        emo.chart.control.ChartControl chartControl = findChartFor(view);
        if (view.getCellEditor().getActiveCell() != null) {
            if (chartControl != null && chartControl.isOpen()) {
                app.editor.toolstate.DocumentView2 ce = chartControl.getEditor();
                ce.getController().paste(ce, types);
                return;
            }
            app.editor.CellEditor ece = view.getCellEditor().getActiveCell();
            if (!(ece instanceof emo.text.input.CellEditorComponent)) {
                return;
            }
            emo.text.input.CellEditorComponent c = (emo.text.input.CellEditorComponent) ece;
            c.getEditor().getController().paste(c.getEditor(), types);
            // A paste while field editing leaves the document marked as unmodified.
            if (system.selectionCache.isFieldEditing()) {
                c.getEditor().getDocument().setModified(false);
            }
            String text = c.getEditor().getText();
            // Drops one trailing carriage return before appending, so "abc\r" becomes "abc".
            if (text.length() > 0 && text.charAt(text.length() - 1) == '\r') {
                text = text.substring(0, text.length() - 1);
            }
            PasteAreaUtil.appendTextToCell(system, text);
            int caretXinDoc = (int) c.getEditor().getCaretX();
            int caretYinDoc = (int) c.getEditor().getCaretY();
            system.selectionCache.setSelection(caretXinDoc, caretYinDoc);
            return;
        }
        // paste in formula field
        if (system.selectionCache.isComboEditing()) {
            app.editor.toolstate.DocumentView2 nbe = ((app.editor.keyinput.FormulaBar) system.selectionCache).editorCombo.getEditor();
            nbe.getController().paste(nbe, types);
            return;
        }
        if (system.selectionCache.isFieldEditing()) {
            app.editor.toolstate.DocumentView2 nbe = ((app.editor.keyinput.FormulaBar) system.selectionCache).formulaField;
            nbe.getController().paste(nbe, types);
            return;
        }
        if (chartControl != null && chartControl.isOpen()) {
            app.editor.toolstate.DocumentView2 ce = chartControl.getEditor();
            ce.getController().paste(ce, types);
            return;
        }
        if (types == -1 && system.getClipboard().hasOleObjectInSystem()) {
            app.office.convert.OfficeConverter.convertOle(system);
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

        PasteContext pasteInfo = workbook.getPasteContext();
        // Paste-context bookkeeping applies only outside append mode and only to clips that are
        // not autoshape copies. With row -1 the context takes the whole sheet extents. Otherwise
        // the target shrinks to one cell, so row 4, col 2 gives CellRange(4, 2, 4, 2).
        if (pasteInfo != null && !appendMode && !clip.isCopyAutoShape()) {
            if (pasteInfo.getMode() == 1 && pasteInfo.getTarget() != null) {
                EmbedHelper.resolveUndoManager(system).anchor(workbook, 1);
            }
            int row = pasteInfo.getRow();
            if (row == -1) {
                Sheet sheet = workbook.getActiveSheet();
                pasteInfo.setRowCount(sheet.getMaxRow());
                pasteInfo.setColCount(sheet.getMaxCol());
            } else {
                int col = pasteInfo.getCol();
                areas = new Vector();
                areas.add(new emo.doors.CellRange(row, col, row, col));
            }
            // This local shadows the static pasteMode field, which is left unchanged here.
            int pasteMode = types == -1 ? 0 : types;
            pasteInfo.setPasteMode(pasteMode);
        }
        emo.chart.control.ChartControl chartControl2 = (emo.chart.control.ChartControl) app.sheet.util.ChartFinder.find(system, false, false);
        if (view.getChart() != null && view.getChart().getMediator().isObjectSelect()) {
            chartControl2 = view.getChart();
        }
        boolean pasteTochart = false;
        // A chart is the target when it is closed and has a non-negative type or a sheet
        // selection, or when it has selected objects and its text editor is not editing, or
        // whenever its type is -2.
        if (chartControl2 != null && ((chartControl2.getChartType() >= 0 && !chartControl2.isOpen())
                || (activeSheet.hasSelection() && !chartControl2.isOpen())
                || (chartControl2.getMediator() != null && chartControl2.getMediator().getSelectedObjects() != null
                        && chartControl2.getTextEditor() != null && !chartControl2.getTextEditor().isEditing())
                || chartControl2.getChartType() == -2)) {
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
                            workbook.getSheetIds(), workbook.getSheetIds(), true, false, false);
                    if (pasteInfo != null) {
                        pasteInfo.release();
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
        if (clipData instanceof emo.doors.Document2) {
            view.getChartEditor().stopChartEdit();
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
                    pasteInfo.release();
                }
                return;
            }
            mgr.add(edit);

            // Record the current shape selection in the same edit
            mgr.add(new ObjectSelection(view.getShapeMediator(), view.getShapeMediator().getSelectedObjects()));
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
            mgr.add(new ObjectSelection(view.getShapeMediator(), view.getShapeMediator().getSelectedObjects()));
        }
        mgr.end();
        int[] sourceSheetIds = null;
        // Source sheet ids are given only when the source binder is still open with a workbook;
        // otherwise null is passed.
        if (system.getDoorManager().findBinder(clip.getSourceBinderName()) != null && system.getDoorManager().findBinder(clip.getSourceBinderName()).getWorkbook() != null) {
            sourceSheetIds = system.getDoorManager().findBinder(clip.getSourceBinderName()).getWorkbook().getSheetIds();
        }
        EmbedHelper.embedCellsRanged(system, mgr, "\u7c98\u8d34", clip.getSourceBinderName(), workbook.getBinderName(),
                sourceSheetIds, workbook.getSheetIds(), true, false, false);
        // Takes the newest undo entry, expected to be the edit just registered, and attaches the
        // source areas and paste target. The cast requires that entry to be both a CompoundEdit
        // and an ActionRecord.
        CompoundEdit lastEdit = (CompoundEdit) EmbedHelper.resolveUndoManager(system).peekEdit();
        if (lastEdit != null) {
            ((app.doors.undo.ActionRecord) lastEdit).setPasteSource(areas, workbook.getPasteTarget());
        }

        Sheet sheet = workbook.getActiveSheet();
        if (sheet != null) {
            sheet.markDirty(536870912L);
        }

        // The finished edit, source and view are stored so the paste context describes this paste.
        if (pasteInfo != null && !appendMode && !clip.isCopyAutoShape()) {
            pasteInfo.add(mgr);
            pasteInfo.setSource(workbook.getPasteTarget());
            pasteInfo.setActiveSheet(workbook.getActiveSheet());
            pasteInfo.setActive(false);
            pasteInfo.setView((app.editor2.SheetView) workbook.getSheetRouter().getSystem().getSheetView());
        }
    }
}
