package app.paste;
import app.base.CellRecord;
import app.calc.Recalc;
import app.chart.edit.ChartEditSupport;
import app.core.AppContext2;
import app.sheet.validation.DataValidator;
import app.editor.ClipAssistant;
import app.editor.EditSession;
import emo.ss1.Sheet;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;
import app.format.FormatSet;
import app.sheet.util.ChartFinder;
import emo.commonkit.image.ImageUtils;
import app.grid.GridRegionOps;
import app.door.check.TableRefs;
import app.image.clip.ImageClipSync;
import app.media.ImageEntry;
import app.solid.image.SolidPictureContent;
import app.media.palette.Palette;
import app.text.control.CellSource;
import app.text.model.ContentSource;
import app.dnd.ChangeEventFactory;
import shape.group.DragContext;
import shape.group.GroupObject;
import shape.group.GroupShape;
import shape.ops.CoordinateUtil;
import shape.ops.EditorView;
import shape.ops.SelectionChangeCommand;
import shape.ops.ShapeUtils;

import emo.commonkit.image.ImageCodec;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.al.CellCommand;
import emo.doors.al.CompoundEdit;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidContentEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import java.awt.Dimension;
import java.util.Vector;

public class ClipPasteHelper {
    private static boolean cutMode;
    private static String errorKey = "w10087";
    /**
     * Set to false by prepareTargets on every rejection except a same-sheet overlap.
     */
    public static boolean pasteSucceeded = true;
    private static boolean useSourceWorkbook;
    private static String cutPasteMode;
    private static Vector pendingCutRanges;

    private static emo.doors.al.CellCommand pasteIntoControl(emo.chart.control.ChartControl view, app.editor.Workbook2 wb, Sheet sheet, ClipItem clip, app.editor2.SheetView sv) {
        if (sheet.isSheetLocked() && (sheet.getFlags() & 8192) == 0) {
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
                    cshapes[j].setSelected(sv.getShapePane(), false);
                    cshapes[j].clearLocationPoint();
                    ISolidObject[] bubbles = ((DragContext) cshapes[j])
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
                if (_cw > view.getMaxWidth() - 6) {
                    tag = true;
                    _cw = view.getMaxWidth() - 6;
                }
                if (_ch > view.getMaxHeight() - 6) {
                    tag = true;
                    _ch = view.getMaxHeight() - 6;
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
                        String realName = ImageCodec.encode(ImageUtils.toImageData(
                                new ISolidObject[]{cshapes[j]}, true));

                        sheet.getBinder().release(48,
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
                                    .addStateChangeListener(sv.getShapeHandler());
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
                        } else if (cshapes[j] instanceof GroupObject) {
                            GroupObject gObj = (GroupObject) cshapes[j];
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
                        cshapes[j].setSelected(sv.getShapePane(), true);
                        cshapes[j].clearOrganizeInfo();

                        if (len == 1) {
                            undo.add(((ChartEditSupport) view.getEditSupport()).createShapeEdit(newId));
                            iSm.getMainControl().chartCommands.execute(ChartFinder
                                    .find(cshapes[j]));
                        }
                    }
                }
            }
            if (len > 1) {
                // cshapes and shapes4reapint are parallel by index j. updateObjects below pairs
                // each original with its copy.
                undo.add(((ChartEditSupport) view.getEditSupport()).createShapesEdit(cshapes));
            }
            undo.add(new SelectionChangeCommand((EditorView) view.getMediator(),
                    null, cshapes));
            // The state is synchronized only when the first copy exists.
            if (cshapes[0] != null) {
                view.getMediator().synchronizeState(cshapes);
            }

            CoordinateUtil.updateObjects(shapes4reapint, cshapes);
            view.getMediator()
                    .getModel()
                    .fireStateChangeEvent( ChangeEventFactory.createEvent(view.getMediator().getView(), cshapes, true));

            view.getFocusTarget().requestFocus();
        }
        // After all roots are pasted, the control leaves its current mode and drops object
        // selection before the undo is closed.
        view.setMode(-2);
        view.getMediator().setObjectSelected(false);

        undo.finish();
        return undo;
    }

    /**
     * Recurses through direct children, so nested groups are checked to any depth. Non-group
     * shapes always pass. The error dialog is shown here before true is returned.
     */
    private static boolean isContainerUnpastable(ISolidObject shape) {
        if (shape instanceof GroupObject) {
            if (emo.system.link.object.ObjectLinker.isLinked(shape) || shape.getObjectType() == 3) {
                app.system.MessageDialog.showErrorCode("w10087");
                return true;
            }
            ISolidObject[] shapes = ((GroupObject) shape)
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

    protected static emo.doors.al.CellCommand pasteClip(app.editor.Workbook2 wb, Sheet sheet, int[] targetSheetIndexs, Vector targetRangeVec,
                                                        ClipItem sourceClip, byte atts, SheetView sv) {
        boolean tag = wb.isLocked();
        AppSystem system = wb.getActionContext().getAppSystem();
        // The workbook lock is lifted for the whole paste and restored in finally, including on
        // every early return.
        wb.setLocked(false);
        try {
            app.editor.ClipAssistant region = (app.editor.ClipAssistant) sourceClip.getAssistant();
            CompoundEdit edit = new CompoundEdit();
            // A clip with a source index but no row count is pasted as a clip item. The edit
            // session is released first.
            if (((ClipRegion) region).sourceIndex != -1 && ((ClipRegion) region).rowCount == -1 && sv != null) {
                EditSession session = wb.getEditSession();
                if (session != null)
                    session.release();
                return pasteClipItem(wb, sheet, targetSheetIndexs, targetRangeVec, sourceClip, sv);
            }

            // Outside desktop mode this state always pastes into the chart. In desktop mode it
            // does so only while shapes are selected.
            if (system.getActionRouter().hasState(16384) && sv != null) {
                if (!AppContext2.isDesktopMode())
                    return SheetRangeUtil.createChartCommand(sheet, sv.getShapeHandler(), sourceClip);
                if (sv != null && sv.getShapeHandler() != null) {
                    ISolidObject[] obs = sv.getShapeHandler().getSelectedObjects();
                    if (obs != null && obs.length > 0)
                        return SheetRangeUtil.createChartCommand(sheet, sv.getShapeHandler(), sourceClip);
                }
            }

            // && binds tighter than ||, so an unlocked sheet rejects a restricted region in two
            // cases: when there is a single target sheet, or when a cut goes to a different sheet.
            if (!sheet.isLocked() && (((ClipRegion) region).isRestricted() && targetSheetIndexs.length == 1 ||
                    cutMode && ((ClipRegion) region).isRestricted() &&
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
            if (((((ClipRegion) assistant).sheetId >= 465537 && sheet.getIndex() < 465537) ||
                    (sheet.getIndex() >= 465537 && ((ClipRegion) assistant).sheetId < 465537)) && assistant.isFullRange()) {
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
                            finishPasteAll(AppSystem.cutRanges);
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
                                finishPasteAll(AppSystem.cutRanges);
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
                edit.add(GridRegionOps.getConflictView(wb));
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

                edit.add(GridRegionOps.getConflictView(wb));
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
    private static emo.doors.al.CellCommand buildPasteResult(app.editor.Workbook2 wb, Sheet sheet, int[] targetSheetIndexs, ClipItem sourceClip, Object[] array, byte att, SheetView sv) {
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

        int x = ((ClipRegion) region).startRow, y = ((ClipRegion) region).startColumn;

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
                valEdit = SheetRangeUtil.createCellCommand(system, ((ClipRegion) region1).sourceSheet, ((ClipRegion) region1).sheetId,
                        ((ClipRegion) targetClipRegion).startRow - x, ((ClipRegion) targetClipRegion).startColumn - y, value,
                        wb.getSheetName(), ((ClipRegion) targetClipRegion).sheetId);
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
            ((ObjectStateHandler) system.getActionRouter().getState(null, 0)).updateCounts(null, 0);
            DataValidator.hideHint(sv);
            sheet.addDirtyFlags(16777216L);

        }
        // Bit 0x20 also encodes the pasted ranges with the serialized source region.
        if ((att & 0x20) > 0) {
            ImageClipSync.encode(wb, String.valueOf('I'), targetSheetIndexs, cutRanges, ((ClipRegion) sourceClip.getAssistant()).serialize(), null);
        }
        return edits;
    }

    private static Object[] prepareTargets(app.editor.Workbook2 wb, Sheet sheet, int[] targetSheetIndexs, Vector targetRangeVec,
                                           ClipItem sourceClip, byte Att,int RUNING_EIO_COUNT) {

        int i, j;

        app.editor.ClipAssistant region = (app.editor.ClipAssistant) sourceClip.getAssistant();
        int x = ((ClipRegion) region).startRow, y = ((ClipRegion) region).startColumn;
        int t = ((ClipRegion) region).rowCount, z = ((ClipRegion) region).columnCount;
        String src = region.getSheetName(), src1 = wb.getSheetName();
        int srcSheet = region.getSheetIndex();
        int targetSheet = sheet.getIndex();
        // A move within the same sheet is cancelled when the source overlaps the first target
        // range. Moves to another sheet use only the current sheet as target.
        if (src.equals(src1) && srcSheet == targetSheet) {

            CellRange v = (CellRange) targetRangeVec.get(0);
            if (region.overlaps(v, false)) {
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
                    app.editor.Workbook2 swb = region.getWorkbook();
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
                if ((wb.canApplyRanges(new Sheet[]{sheet}, new CellRange[]{new CellRange(v_x, v_y,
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
                        errorCode1 = ((ClipRegion) targetClipRegions[index]).checkMove((ClipRegion) sc[index].getAssistant(), (byte) -17);
                    } else {
                        errorCode1 = ((ClipRegion) targetClipRegions[index]).checkMove((ClipRegion) sc[index].getAssistant(), (byte) -1);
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
                    if (emo.ss1.cellops.SheetOps.checkClearCell(targetClipRegions[index].getSheetRef(), v_x, v_y, t, z) == 2) {
                        pasteSucceeded = false;
                        return null;
                    }
                }
                // This second check always runs against the original source clip with flag -1 and
                // overwrites the earlier result, so both checks must pass.
                errorCode1 = ((ClipRegion) targetClipRegions[index]).checkMove((ClipRegion) sourceClip.getAssistant(), (byte) -1);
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
}
