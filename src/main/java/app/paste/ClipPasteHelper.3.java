package app.paste;

import app.book.data.CellValidator;
import app.editor.ClipAssistant;
import app.book.sheet.EditState;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.sheet.cellvalue.ChartContent;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SelectionUtil;
import app.dialog3.RangeCodec;
import app.dnd.ChangeEventFactory;
import shape.ops.CoordinateUtil;
import shape.ops.SelectionChangeCommand;
import app.comment.CommentMediator;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;

import emo.chart.control.ChartControl;
import emo.commonkit.image.ImageCodec;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Vector;

/**
 * These static helpers insert pasted objects, pictures and cell ranges into a sheet. Each returns
 * an undoable command, or null when the paste is refused.
 */
public class ClipPasteHelper {

    private static boolean allowPaste = true;
    private static String errorKey = "w10087";
    /**
     * This is public static state. dispatchPaste sets it to false when it refuses a paste, and it
     * persists across calls.
     */
    public static boolean pasteSucceeded = true;
    private static int pasteMode2;

    private static CellCommand insertObject(Workbook2 workbook, Sheet sheet,
                                            int[] sheetIndices, Vector targetRanges,
                                            ISolidObject object, SheetView sheetView) {
        // The object is refused on a read-only or locked workbook, when the sheet count is not
        // exactly one, or while a cell is being edited.
        if (SheetOps.isReadOnly(workbook) || workbook.isLocked() || sheetIndices.length != 1
                || sheetView.isInEditMode()) {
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
        boolean resetChartSelection = sheetView.getGridPanel().isSelected() || targetRanges == null || targetRanges.size() == 0;
        // The selection is captured before deSelectAll so the SelectionChangeCommand can restore
        // it on undo.
        ISolidObject[] before = sheetView.getMediator().getSelectedObjects();
        sheetView.getMediator().deSelectAll(false);
        compoundEdit.addEdit(sheetView.getMediator().addObject(object));
        sheetView.getMediator().synchronizeState(object);
        sheetView.refreshObjects();
        sheetView.getMediator().getModel().fireStateChangeEvent(ChangeEventFactory.createStateEvent(sheetView.getMediator().getView(), object, true));
        if (resetChartSelection) {
            compoundEdit.addEdit(new SelectionChangeCommand(
                    sheetView.getMediator(), before, sheetView.getMediator().getSelectedObjects()));
            if (sheet.isChartSheet()) {
                ChartControl chart = getSelectedChart(sheetView);
                // Passing -1 clears the chart's element selection after a new object is added.
                if (chart != null) chart.setSelectedIndex(-1);
            }
        } else {
            sheetView.getGridPanel().requestFocus();
            compoundEdit.addEdit(new SelectionChangeCommand(
                    sheetView.getMediator(), null, sheetView.getMediator().getSelectedObjects()));
        }
        // end() closes the compound edit so later edits are not merged into it.
        compoundEdit.end();
        if (refocusCellCursor) {
            sheetView.getGridPanel().setCellFocus(true);
        }
        return compoundEdit;
    }

    /**
     * The lookup tries, in order: a selected type-3 object holding chart content; on a chart
     * sheet, the sheet's control, narrowed to its single selected, ungrouped chart object;
     * otherwise the chart stored in the active cell. It returns null when none is found.
     */
    public static ChartControl getSelectedChart(SheetView sheetView) {
        Workbook2 workbook = sheetView.getWorkbook();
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
                    ISolidObject[] selected = SelectionUtil.expandSelection(chart.getMediator().getSelectedObjects());
                    if (selected != null && selected.length == 1 && selected[0].getObjectType() == 3
                        && selected[0].isSelected() && selected[0].getGroup() == null
                        && selected[0].getDataByPointer() instanceof ChartContent) {
                        chart = ((ChartContent) selected[0].getDataByPointer()).getChartControl();
                    }
                }
            }
        } else {
            Object content = workbook.getCellObject(sheet.getIndex(), sheet.getActiveRow(), sheet.getActiveColumn());
            if (content instanceof ChartContent) {
                chart = ((ChartContent) content).getChartControl();
            }
        }
        return chart;
    }

    private static CellCommand insertImage(Image bitmap, Sheet sheet, SheetView sheetView, boolean inCellFormat) {
        String path = ImageCodec.saveToTempFile(bitmap);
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
                (sheet.getDocument().getSystem().getSettings().getPictureLayout() == 1));
            compoundEdit.addEdit(sheet.insertCellObject(row, col, 1, 1, pictureContent, 5));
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
            compoundEdit.addEdit(sheet.getObjectMediator().addObject(solidObject));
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
                sheetView.getGridPanel().setCellFocus(true);
            }
            // If the shown bounds extend past the sheet's total size, the object is moved back by
            // the overshoot. A right edge of 1050 on a 1000-wide sheet gives deltaX -50. It only
            // ever moves left or up.
            Rectangle2D bounds = solidObject.getShowBounds(3);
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
            CoordinateUtil.anchorToCell(solidObject, sheet);
            solidObject.setCellPosition(1);
            compoundEdit.addEdit(new SelectionChangeCommand(
                    sheetView.getMediator(), selected, sheetView.getMediator().getSelectedObjects()));
        }
        compoundEdit.end();
        // Flag bit 29 is the same change flag set after a cell paste.
        sheet.addChangeFlags(1 << 29);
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
                (sheet.getDocument().getSystem().getSettings().getPictureLayout() == 1));
            compoundEdit.addEdit(sheet.insertCellObject(row, col, 1, 1, pictureContent, 5));
        } else {
            ISolidObject solidObject = sheetView.getMediator().getSolidObject(pictureContent);
            solidObject.setLineOtherLib(solidObject.getLineInfo()
                .mergeLineAttributes(solidObject.getShareAttLib(), solidObject.getFillAttRow(),
                   solidObject.getLineOtherLib(), false));
            solidObject.setBounds(0.0F, 0.0F, pictureContent.getDisplayWidth(), pictureContent.getDisplayHeight());
            solidObject.setCellPosition(0);
            compoundEdit.addEdit(sheet.getObjectMediator().addObject(solidObject));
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
                sheetView.getGridPanel().setCellFocus(true);
            }
            Rectangle2D bounds = solidObject.getShowBounds(3);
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
            CoordinateUtil.anchorToCell(solidObject, sheet);
            solidObject.setCellPosition(1);
            compoundEdit.addEdit(new SelectionChangeCommand(
                    sheetView.getMediator(), selected, sheetView.getMediator().getSelectedObjects()));
        }
        compoundEdit.end();
        sheet.addChangeFlags(1 << 29);
        return compoundEdit;
    }

    public static CellCommand pasteClipItem(Workbook2 workbook, Sheet sheet, ClipItem item,
                                            Vector targetRanges, byte option) {
        // Only source object type 0 is handled; anything else returns null with no message.
        if (item.getSourceObjectType() != 0) {
            return null;
        }
        ClipAssistant assistant = (ClipAssistant) item.getAssistant();
        return pasteAssistant(workbook, sheet, assistant, targetRanges, option);
    }

    public static CellCommand pasteClip(Workbook2 workbook, Sheet sheet, Vector targetRanges, byte option) {
        ClipItem clip = workbook.getDocument().getSystem().getClipboard()
                .getClip(workbook.getDocument().getSystem());
        if (clip.getSourceObjectType() != 0) {
            return null;
        }
        ClipAssistant assistant = (ClipAssistant) clip.getAssistant();
        return pasteAssistant(workbook, sheet, assistant, targetRanges, option);
    }

    private static CellCommand pasteAssistant(Workbook2 workbook, Sheet sheet, ClipAssistant assistant,
                                              Vector targetRanges, byte option) {
        // Pending cell editing is finished before any cells are overwritten, so the copy does not
        // race a half-typed value.
        EditState editState = workbook.getEditState();
        if (editState != null) {
            editState.finishEditing();
        }
        workbook.getDocument().stopEditing();
        // Only the first target range is used, so targetRanges must hold at least one CellRange.
        CellRange firstRange = (CellRange) targetRanges.get(0);
        int targetSheetIndex = sheet.getIndex();
        String targetSheetName = workbook.getName();
        int startRow = ((ClipRange) assistant).startRow;
        int startCol = ((ClipRange) assistant).startCol;
        int rowCount = ((ClipRange) assistant).rowCount;
        int colCount = ((ClipRange) assistant).colCount;
        // Above 65536 cells the user is asked first, and only a dialog result of 0 continues. For
        // example, 300 rows by 300 columns (90000 cells) prompts.
        if (rowCount * colCount > 65536) {
            int result = MessageDialog.showErrorCode("w21094");
            if (result != 0) {
                return null;
            }
        }
        SheetView sheetView = (SheetView) sheet.getDocument().getSystem().getActiveView();
        String sourceSheetName = ((ClipRange) assistant).sheetName;
        int sourceSheetIndex = ((ClipRange) assistant).sheetIndex;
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
                if (SheetOps.checkOverwrite(targetAssistant.getTarget(), firstRange.getStartRow(), firstRange.getStartColumn(),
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
                    if (SheetOps.checkOverwrite(targetAssistant.getTarget(), firstRange.getStartRow(),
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
                    if (SheetOps.checkOverwrite(targetAssistant.getTarget(), firstRange.getStartRow(),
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
                if (SheetOps.checkOverwrite(targetAssistant.getTarget(), firstRange.getStartRow(),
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
                if (SheetOps.checkOverwrite(targetAssistant.getTarget(), firstRange.getStartRow(),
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
        boolean overlapped = ((ClipRange) targetAssistant).overlaps((ClipRange) sourceAssistant);
        Vector targetList = new Vector();
        targetList.add(targetAssistant.getRange());
        if ((option & 0x20) > 0) {
            RangeCodec.recordRangeChange(workbook, String.valueOf('Z'),
                    new int[]{targetSheetIndex}, targetList,
                    sourceAssistant.getRangeData(), null);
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
            ((ObjectStateHandler) sheetView.getEditorPane().getController().getHandler(null, 0)).reset(null, 0);
            sheet.addChangeFlags(1 << 24);
        }
        // Bit 1 records the command as a paste-link undo entry.
        if ((option & 1) > 0) {
            EmbedHelper.addUndoRecord(workbook.getDocument().getSystem(), cellCommand, "\u7c98\u8d34\u94fe\u63a5",
                    sourceSheetName, workbook.getName(), workbook.getFilePath(), workbook.getFilePath(), true, false, false);
        }
        if (workbook.getActiveSheet() != null) {
            // The flag is set on whichever sheet is active, which need not be the sheet argument.
            workbook.getActiveSheet().addChangeFlags(1 << 29);
        }
        return cellCommand;
    }

    public static void pasteFromClipboard(Workbook2 workbook, Sheet sheet, int[] sheetIndices,
                                          Vector targetRanges, int formatType, int specialType,
                                          boolean flagA, boolean flagB) {
        AppSystem system = workbook.getDocument().getSystem();
        EditState editState = workbook.getEditState();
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

    public static void dispatchPaste(Workbook2 workbook, Sheet sheet, int[] sheetIndices,
                                     Vector targetRanges, int formatType, int specialType,
                                     boolean inCellFormat, boolean flagB, byte option, ClipItem clipItem) {
        // errorKey and allowPaste are static, so they are reset on every dispatch rather than
        // carried over from an earlier paste.
        errorKey = "w10087";
        allowPaste = !workbook.isPasteDisabled();
        // While a cell input is active, the paste is refused with no message. Only pasteSucceeded
        // reports it.
        if (workbook.getEditor().getActiveInput() != null) {
            pasteSucceeded = false;
            return;
        }
        SheetView sheetView = (SheetView) workbook.getDocument().getSystem().getActiveView();
        // A clip without a ClipAssistant returns silently and leaves pasteSucceeded unchanged.
        if (clipItem.getAssistant() == null || !(clipItem.getAssistant() instanceof ClipAssistant)) {
            return;
        }
        ClipAssistant firstAssistant = (ClipAssistant) clipItem.getAssistant();
        // A cut from a sheet index of 100000 or more cannot be pasted onto another sheet. Format
        // types 4, 5 and 7 are exempt.
        if (formatType != 4 && formatType != 7 && formatType != 5
                && firstAssistant.isCut() && ((ClipRange) firstAssistant).sheetIndex >= 100000
                && ((ClipRange) firstAssistant).sheetIndex != sheet.getIndex()) {
            pasteSucceeded = false;
            MessageDialog.showErrorCode(errorKey);
            return;
        }
        // Format type 7 into locked cells is refused unless protection flag 8 is set.
        if (formatType == 7 && SheetOps.containsLockedCells(workbook, new Sheet[]{sheet}, targetRanges, false)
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
}
