/*
 * Moves a block of cells from one place to another, or a whole sheet, or one whole column,
 * together with what depends on those cells: drawing objects, merged areas, validations,
 * conditional-region snapshots, defined names, filters, regions, tables, links and formulas. The
 * drag and insert entry points check each move, build a temporary range clip for each selected
 * sheet and hand it to pasteItem. pasteItem records every step in one CompoundEdit and calls
 * moveContents, which copies the cells, clears the source, rewrites formulas and recalculates. The
 * static flags formulaChanged and overwriteConfirmed are shared by all these calls. Callers switch
 * ClipPasteHelper's pasting flag, and often auto-calculation, off and on around the work.
 */
package app.paste;

import app.calc.DrawUtil;
import app.calc.Recalc;
import app.door.check.RevisionTracker;
import app.door.check.CellReferenceFinder;
import app.door.check.TableRefs;
import app.door.check.LayoutUtils;
import app.door.check.ValidationRule;
import app.door.check.ValidationRange;
import app.autofill.DefinedNameManager;
import app.formula.eval.DoorHitUtil;
import app.door.check.DoorCheck;
import app.doors.undo.ActionRecord;
import app.cells.undo.CommentMoveRecord;
import app.doors.undo.LinkRestoreAction;
import app.doors.undo.SelectionSnapshot;
import app.sheet.cellvalue.ChartContent;
import app.dialog3.FileCopier;
import app.dialog3.RangeCodec;
import app.dnd.BaseShapeView;
import app.draw.group.GroupObject;
import app.link.area.OpeningRecord;
import app.editor.ClipAssistant;
import app.system.StateRefresher;
import app.editor.ExtendedAttribute;
import app.editor.FilterInfo;
import app.editor.FormulaValue;
import app.link.area.EmbeddedObject;
import emo.ss1.Sheet;
import app.editor.EditorContext;
import app.editor.IWorkbook;
import app.editor.content.ContentSource;
import app.base.CellRecord;
import app.style2.format.FormatUtil;
import app.formula.shared.SharedFormula;
import app.formula2.CellRef;
import app.formula.FormulaTokens;
import app.formula2.operand.Operand;
import app.drawing.objects.DrawObjectList;
import app.drawing.objects.ClickContext;
import app.model.chart.CellObjectData;
import app.media.MergeOptions;
import app.solid.image.SolidPictureContent;
import app.doors.shift.LinkOps;
import app.regions.RegionItem;
import app.regions.RegionListManager;
import app.comment.CellExtension;
import app.sheet.layout.CellHelper;
import app.comment.ShapeVisibilityRestorer;
import app.editor2.SheetLayout;
import app.sheet.util.CellPool;
import app.media.CloneableValue;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.sheet.validation.DataValidator;
import app.view.PrintAreaMover;
import app.editor2.SheetView;

import app.paste.CellRange;
import emo.doors.DoorsObject;
import emo.doors.AppDocument;
import emo.doors.ObjectCopier;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidContentEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeModel;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import app.editor.MacroRegistry;
import emo.sheet.ExtAttrCell;
import emo.ss1.cellops.SheetOps;
import emo.ss1.check.MergeHelper;
import emo.ss1.check.RangeCommands;
import emo.ss1.record.MergeSnapshot;
import emo.ss1.undo.CellChangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Holds no instance state: every member is static, and the two flags below are shared by every
 * caller.
 */
public class PasteHelper {
    /**
     * Each update method clears this flag right before a FormulaTokens rewrite and reads it right
     * after. When it is true, Recalc.applyFormulaCell is run for that cell, and the value is
     * stored in the redo half of the undo record.
     */
    public static boolean formulaChanged;
    /**
     * Reset to false at the start of each dragMoveCells. checkMove sets it once the user accepts
     * overwriting non-empty cells, so later sheets in the same multi-sheet drag are not asked
     * again.
     */
    private static boolean overwriteConfirmed;

    /**
     * Moves the source range to the target range: pasteItem with a clip made of the source (the
     * way ClipPasteHelper.buildAssistantClip makes one). RevisionTracker moves cells back with it.
     */
    public static CellCommand paste(ClipAssistant source, ClipAssistant target, byte operation) {
        // The clip item is bound to the source book. pasteItem deletes the clipboard's temporary
        // item when it finishes, so this wrapper leaves nothing behind on the clipboard.
        ClipItem item = new ClipItem(source.getWorkbook().getBook());
        item.setAssistant(source);
        return pasteItem(item, target, operation);
    }

    /**
     * Both assistants must be CellRange. Returns the finished edit, or null when a cut
     * lands partly on a list. The temporary clipboard item is deleted on both normal return paths.
     */
    public static CellCommand pasteItem(ClipItem item, ClipAssistant dcm, byte operation) {
        // Both casts throw ClassCastException when an assistant is not a CellRange. The target is
        // cast again at each use below.
        CellRange scr = (CellRange) item.getAssistant();
        // Every undoable step of the move is added here in the order it runs. The caller receives
        // this edit already ended.
        CompoundEdit edit = new CompoundEdit();
        Sheet toSheet = dcm.getSheet();
        Sheet srcSheet = scr.getSheet();
        IWorkbook sourceWb = scr.getWorkbook();
        AppSystem system = sourceWb.getApplication().getSystem();
        IShapeMediator shapeView = system.getShapeMediator();
        IWorkbook toWorkbook = toSheet.getWorkbook();
        // a whole sheet is moved at once
        if (scr.isWholeSheet()) {
            edit.addEdit(SheetCopyCommands.buildSheetCopy(srcSheet, toSheet));
            // (the sheet's properties came over with buildSheetCopy; the target is drawn anew on undo/redo)
            edit.addEdit(DrawUtil.createRefreshEdit(toSheet, true));
            // Shapes move only when neither the target workbook's own read-only flag nor
            // SheetOps.isReadOnly for the target book is set.
            if (!toWorkbook.isReadOnly() && !SheetOps.isReadOnly(dcm.getWorkbook())) {
                edit.addEdit(moveShapes(shapeView, scr, dcm));
            }
            // moveTables gets both origins as 0,0 and the extent 1048576 by 16384 as counts.
            // removeArea takes the inclusive last indexes 1048575 and 16383. Both therefore span
            // the same whole sheet.
            edit.addEdit(DoorHitUtil.moveTables(srcSheet, toSheet, 0, 0, 0, 0, 1048576, 16384, false));
            edit.addEdit(srcSheet.removeArea(0, 0, 1048575, 16383, 0));
            edit.addEdit(DoorCheck.createConflictView(srcSheet.getWorkbook(), 0));
            // Recalculation is local to the sheet involved. The source sheet is recalculated
            // separately only when it lives in another book.
            Recalc.recalcLocal(toWorkbook, toSheet);
            if (toWorkbook != srcSheet.getWorkbook()) {
                Recalc.recalcLocal(srcSheet.getWorkbook(), srcSheet);
            }
            // (charts keep no cell references in this tree: the sheets' charts are drawn anew)
            edit.addEdit(DrawUtil.createRefreshEdit(srcSheet, true));
            edit.addEdit(LinkOps.mergeLinkAssistants(scr, dcm));
            edit.end();
            system.getClipboard().deleteTempItem(system);
            return edit;
        }
        // Paired with the recordRangeChange near the end, which passes false. Both calls get the
        // same source and target sheets and ranges and the code 15, so they bracket all the
        // changes in between.
        toWorkbook.recordRangeChange(new Sheet[]{srcSheet}, scr.getRanges(),
                new Sheet[]{toSheet}, dcm.getRanges(), 15, true, edit);
        // Added right after the first recordRangeChange, so its undo step sits ahead of every cell
        // change in the edit.
        edit.addEdit(RevisionTracker.moveRangeBetween(scr, dcm));
        int[][] tempPivotTableIndex = null;
        int[][] pasteRangePivotTableIndex = null;
        // For a book that SheetOps reports as read-only, the cells of the block are read before
        // the move and written back by writeCells near the end. The target read uses the source's
        // row and column counts.
        if (SheetOps.isReadOnly(sourceWb)) {
            tempPivotTableIndex = RevisionTracker.readCells(scr, scr.rowCount, scr.colCount);
        }
        if (SheetOps.isReadOnly(toWorkbook)) {
            pasteRangePivotTableIndex = RevisionTracker.readCells(dcm, scr.rowCount, scr.colCount);
        }
        int fromRow = scr.startRow;
        int fromColumn = scr.startCol;
        int toRow = ((CellRange) dcm).startRow;
        int toColumn = ((CellRange) dcm).startCol;
        int rowCount = scr.rowCount;
        int columnCount = scr.colCount;
        // Offsets from the source origin to the target origin, used to place merged areas. A
        // source at row 4, column 2 moved to row 10, column 5 gives rowOff 6 and colOff 3.
        int rowOff = toRow - fromRow;
        int colOff = toColumn - fromColumn;
        // Target validations are deep-copied only when there are any, with kind 0. Conditional
        // regions are always snapshotted with kind 1, and an empty Vector stands in when the sheet
        // has none. Undo can then put both lists back as they were before updateValidations and
        // the moves below change them.
        Vector vector = toSheet.getValidations();
        if (vector != null && vector.size() > 0) {
            Vector validations = (Vector) SheetUtil.deepCopy(vector);
            edit.addEdit(new SelectionSnapshot(toSheet, validations, 0));
        }
        Vector vect1 = (Vector) SheetUtil.deepCopy(toSheet.getConditionalRegions());
        edit.addEdit(new SelectionSnapshot(toSheet, vect1 == null ? new Vector<>() : vect1, 1));
        // A different source sheet needs its own conditional-region snapshot. On the same sheet
        // the target snapshot already covers it.
        if (toSheet != srcSheet) {
            Vector srcRules = (Vector) SheetUtil.deepCopy(srcSheet.getConditionalRegions());
            edit.addEdit(new SelectionSnapshot(srcSheet, srcRules == null ? new Vector<>() : srcRules, 1));
        }
        edit.addEdit(sourceWb.getSelectionSnapshot());
        // The same sheet here means the same book-name object, compared with ==, and the same
        // sheet index.
        boolean sameSheet = scr.getBookName() == dcm.getBookName() && srcSheet.getIndex() == toSheet.getIndex();
        // The Rectangle is used with x as the row, y as the column, width as the row count and
        // height as the column count. The intersects call below passes the source in the same
        // layout, so the overlap test stays consistent.
        Rectangle destRange = new Rectangle(((CellRange) dcm).startRow, ((CellRange) dcm).startCol,
                ((CellRange) dcm).rowCount, ((CellRange) dcm).colCount);
        // The target is cleared ahead of time only when it cannot overlap the source and its book
        // is not read-only. It cannot overlap when it is on another sheet or in a disjoint block.
        // Clearing an overlapping target here would also wipe source cells that have not been
        // copied yet.
        if ((!sameSheet || !destRange.intersects(scr.startRow, scr.startCol, scr.rowCount, scr.colCount))
                && !SheetOps.isReadOnly(dcm.getWorkbook())) {
            toSheet.clearRange(toRow, toColumn, ((CellRange) dcm).rowCount, ((CellRange) dcm).colCount);
        }
        scr.cacheContent(null);
        // updateValidations rewrites the validation bounds of every sheet in every open document,
        // not just the two sheets involved.
        edit.addEdit(updateValidations(system, scr, dcm));
        // (the block's revision records were moved by moveRangeBetween above; the source is drawn anew)
        edit.addEdit(DrawUtil.createRefreshEdit(srcSheet, true));
        // checkMacro gets the source corners with inclusive ends, then the offsets. For a 3×2
        // block at (4,2) moved to (10,5), the ends are row 6 and column 3, and the offsets are 6
        // and 3.
        srcSheet.getMacroRegistry().checkMacro(srcSheet, fromRow, fromColumn, fromRow + rowCount - 1,
                fromColumn + columnCount - 1, toRow - fromRow, toColumn - fromColumn, toSheet);
        // Unlike the whole-sheet call, this passes the real origins and the source block's counts.
        edit.addEdit(DoorHitUtil.moveTables(srcSheet, toSheet, fromRow, fromColumn, toRow, toColumn,
                rowCount, columnCount, false));
        boolean shapesChanged = false;
        if (!toWorkbook.isReadOnly() && !SheetOps.isReadOnly(dcm.getWorkbook())) {
            edit.addEdit(moveShapes(shapeView, scr, dcm));
        }
        // Merged areas inside the source are saved on the source sheet before any cell moves. They
        // are re-created at the target, shifted by rowOff and colOff, after RangeCommands' restore
        // step.
        Vector mergedRanges = scr.getMergedRanges();
        int mergeCount = mergedRanges.size();
        if (mergeCount > 0) {
            edit.addEdit(RangeCommands.createSaveCommand(srcSheet, fromRow, fromColumn, fromRow + rowCount - 1,
                    fromColumn + columnCount - 1));
        }
        // moveRegions changes region positions in place and returns nothing to add to the edit.
        moveRegions(scr, dcm);
        // updateNamedRanges returns null when no defined name changed. A non-null result is
        // recorded, and it also makes moveContents run a full recalculation instead of the
        // narrower adjustFormulaSourceDest.
        CellCommand pointerCmd = updateNamedRanges(toSheet.getDocument().getSystem(), scr, dcm);
        boolean pointChanged = pointerCmd != null;
        if (pointChanged) {
            edit.addEdit(pointerCmd);
        }
        // updateFilter returns null unless the move stays on one sheet, in the filter's columns,
        // and covers the filter row.
        edit.addEdit(updateFilter(scr, dcm));
        edit.addEdit(LinkOps.mergeLinkAssistants(scr, dcm));
        // Both change records are built here, before merged areas are re-created and cells move.
        // They are added to the edit only after the merge loop.
        CellChangeRecord toRegion = new CellChangeRecord(toSheet, toRow, toColumn,
                toRow + ((CellRange) dcm).rowCount - 1, toColumn + ((CellRange) dcm).colCount - 1);
        CellChangeRecord fromRegion = new CellChangeRecord(srcSheet, fromRow, fromColumn,
                fromRow + scr.rowCount - 1, fromColumn + scr.colCount - 1);
        // (charts keep no cell references in this tree: the sheets' charts are drawn anew)
        edit.addEdit(DrawUtil.createRefreshEdit(srcSheet, true));
        edit.addEdit(RangeCommands.createRestoreCommand(toSheet, toRow, toColumn,
                toRow + ((CellRange) dcm).rowCount - 1, toColumn + ((CellRange) dcm).colCount - 1, false));
        if (mergeCount > 0) {
            edit.addEdit(new MergeSnapshot(toSheet));
            // Example: a merged area at (5,3) of 2×2 with offsets 6 and 3 becomes (11,6) to
            // (12,7). An area whose confirmChange call returns false is skipped without a message.
            for (int i = 0; i < mergeCount; i++) {
                CellRange merged = (CellRange) mergedRanges.get(i);
                int startRow = merged.getStartRow();
                int startColumn = merged.getStartColumn();
                int mergeRows = merged.getRowCount();
                int mergeColumns = merged.getColumnCount();
                int newRow = startRow + rowOff;
                int newColumn = startColumn + colOff;
                CellRange destObj = new CellRange(newRow, newColumn, newRow + mergeRows - 1, newColumn + mergeColumns - 1);
                if (toWorkbook.confirmChange(new Sheet[]{toSheet}, new CellRange[]{destObj}, 23, 8)) {
                    MergeOptions options = new MergeOptions(toWorkbook.getApplication());
                    // MergeHelper.merge runs silently and keeps values. mergeCells then registers
                    // the area on the sheet.
                    options.silent = true;
                    options.keepValue = true;
                    MergeHelper.merge(toWorkbook, toSheet, newRow, newColumn, newRow + mergeRows - 1,
                            newColumn + mergeColumns - 1, options, 1024);
                    toSheet.mergeCells(newRow, newColumn, mergeRows, mergeColumns);
                }
            }
            toSheet.setMergeList(toSheet.getMergeList());
        }
        edit.addEdit(toRegion);
        edit.addEdit(fromRegion);
        // moveContents does the cell work itself. Its four vectors hold the old and new formula
        // records, first for the moved formulas and then for the referencing ones, and
        // FormulaUndoCommand wraps them. pointChanged selects full recalculation.
        edit.addEdit(new FormulaUndoCommand(system, moveContents(system, item, dcm, edit, pointChanged)));
        // (the objects anchored in the block were moved by moveShapes above; the target is drawn anew)
        edit.addEdit(DrawUtil.createRefreshEdit(toSheet, true));
        // Checked only after everything has been applied, using the target book's active sheet.
        // For a cut whose target partly covers a list, the message is shown first. The whole edit
        // is then ended and undone, the temporary item is deleted, and null is returned.
        if (hasOverlapObject(toWorkbook, toWorkbook.getActiveSheet(), scr, dcm) && scr.isCutMode()) {
            MessageDialog.showMessage("w11417");
            edit.end();
            edit.undo();
            system.getClipboard().deleteTempItem(system);
            return null;
        }
        // The closing half of the recordRangeChange pair, passing false after all the changes
        // above.
        toWorkbook.recordRangeChange(new Sheet[]{srcSheet}, scr.getRanges(), new Sheet[]{toSheet}, dcm.getRanges(),
                15, false, edit);
        RevisionTracker.refreshIfActive(sourceWb);
        // PrintAreaMover takes columns before rows: the sheet, start column, start row, end column
        // and end row of the source, then the sheet, column and row of the target.
        edit.addEdit(PrintAreaMover.createMoveCommand(sourceWb, scr.sheetIndex, scr.startCol, scr.startRow,
                scr.startCol + scr.colCount - 1, scr.startRow + scr.rowCount - 1,
                ((CellRange) dcm).sheetIndex, ((CellRange) dcm).startCol,
                ((CellRange) dcm).startRow));
        // Writes back the cells captured before the move for read-only books, using the same
        // source counts as the reads.
        if (tempPivotTableIndex != null) {
            RevisionTracker.writeCells(scr, tempPivotTableIndex, scr.rowCount, scr.colCount);
        }
        if (pasteRangePivotTableIndex != null) {
            RevisionTracker.writeCells(dcm, pasteRangePivotTableIndex, scr.rowCount, scr.colCount);
        }
        // Validation commands are built for the target sheet, and for the source sheet only while
        // it still has a document.
        edit.addEdit(PasteSupport.createValidationCommand(toSheet, dcm));
        if (srcSheet != null && srcSheet.getDocument() != null) {
            edit.addEdit(PasteSupport.createValidationCommand(srcSheet, scr));
        }
        if (shapesChanged && shapeView != null) {
            ((BaseShapeView) shapeView.getView()).setChanged(true);
        }
        // The normal end of the range path: the edit is closed and the temporary clipboard item is
        // deleted, as on the whole-sheet path.
        edit.end();
        system.getClipboard().deleteTempItem(system);
        return edit;
    }

    /**
     * Returns true when some list object on toSheet intersects the target block without holding it
     * completely. List objects come from the workbook's "LIST" extension. A missing extension or a
     * null collection gives false. Example: a target at rows 10 to 12 and columns 0 to 2
     * intersects a list at rows 11 to 20 and columns 1 to 3, so the result is true unless that
     * list's contains reports the target inside it.
     */
    @SuppressWarnings("unchecked")
    public static boolean hasOverlapObject(IWorkbook toWorkbook, Sheet toSheet, ClipAssistant scr, ClipAssistant dcm) {
        DrawObjectList lists = (DrawObjectList) toWorkbook.getExtension("LIST");
        if (lists == null) {
            return false;
        }
        // pasteItem passes the target book's active sheet here, so only lists on that sheet are
        // tested.
        Collection listObjects = lists.objectsOnSheet(toSheet);
        if (listObjects != null) {
            Sheet srcSheet = scr.getSheet();
            int fromRow = scr.getRow();
            int fromColumn = scr.getColumn();
            // The source block is turned into inclusive bounds, so a list lying wholly inside it
            // on the same sheet can be skipped.
            CellRange scrRange = new CellRange(fromRow, fromColumn, fromRow + scr.getRowCount() - 1,
                    fromColumn + scr.getColumnCount() - 1);
            int toRow = dcm.getRow();
            int toColumn = dcm.getColumn();
            int toRow2 = toRow + dcm.getRowCount() - 1;
            int toColumn2 = toColumn + dcm.getColumnCount() - 1;
            // Null entries are skipped. The first list that meets the test ends the search.
            for (ClickContext listObject : (Collection<ClickContext>) listObjects) {
                if (listObject == null) {
                    continue;
                }
                CellRange listRange = listObject.getRange();
                if (srcSheet == toSheet && scrRange.contains(listRange)) {
                    continue;
                }
                int startColumn = listRange.getStartColumn();
                int startRow = listRange.getStartRow();
                int endRow = listRange.getEndRow();
                int endColumn = listRange.getEndColumn();
                // An inclusive rectangle overlap on both axes, followed by a rejection when the
                // list contains the whole target.
                if (toColumn2 >= startColumn && toRow2 >= startRow && toColumn <= endColumn && toRow <= endRow
                        && !listObject.contains(toRow, toColumn, toRow2, toColumn2)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Moves the drawing objects anchored in the source block. On the same sheet, each object's
     * anchor cells are shifted and its position is recomputed from the new cells. Across sheets,
     * each object is copied into the target store, removed from the source, and moved by the
     * offset. The finished edit is returned, and it is empty when no object qualifies.
     */
    private static CellCommand moveShapes(IShapeMediator shapeView, ClipAssistant scr, ClipAssistant dcm) {
        Sheet srcSheet = scr.getSheet();
        int fromRow = ((CellRange) scr).startRow;
        int fromColumn = ((CellRange) scr).startCol;
        int rowCount = ((CellRange) scr).rowCount;
        int columnCount = ((CellRange) scr).colCount;
        Sheet toSheet = dcm.getSheet();
        int toRow = ((CellRange) dcm).startRow;
        int toColumn = ((CellRange) dcm).startCol;
        // The offsets below are measured from the start of rg, not from the source block's start.
        // Objects move by toRow minus rg's start row and toColumn minus rg's start column.
        CellRange rg = PasteSupport.getObjectRange(shapeView.getMainControl(), ((CellRange) scr).sheetName,
                srcSheet.getIndex(), fromRow, fromColumn, fromRow + rowCount - 1, fromColumn + columnCount - 1);
        int startRow = rg.getStartRow();
        int startColumn = rg.getStartColumn();
        rg.getRowCount();
        rg.getColumnCount();
        // The query uses rg's inclusive end row and end column.
        Vector vector = ((CellExtension) srcSheet.getShapeModel()).getObjectsInRange(startRow, startColumn, rg.getEndRow(),
                rg.getEndColumn(), true);
        SheetView view = (SheetView) srcSheet.getDocument().getSystem().getCurrentPage();
        boolean sameSheet = scr.getBookName() == dcm.getBookName() && srcSheet.getIndex() == toSheet.getIndex();
        boolean hasChanges = false;
        CompoundEdit edit = new CompoundEdit();
        if (vector != null && vector.size() != 0) {
            int size = vector.size();
            int[] indexs = new int[size];
            int count = 0;
            for (int i = 0; i < size; i++) {
                ISolidObject iso = (ISolidObject) vector.get(i);
                // Object types 16 and 10 are excluded, and the cell position must be below 2. Type
                // 3 objects are kept only when both sheet indexes fall on the same side of 465537.
                // Example: a source index of 3 with a target index of 465540 drops type 3 objects.
                if (iso.getObjectType() != 16 && iso.getObjectType() != 10 && iso.getCellPosition() < 2
                        && ((((CellRange) scr).sheetIndex < 465537 || ((CellRange) dcm).sheetIndex >= 465537)
                        && (((CellRange) dcm).sheetIndex < 465537 || ((CellRange) scr).sheetIndex >= 465537)
                        || iso.getObjectType() != 3)) {
                    // Store indexes are gathered here, and count may end up below size. The arrays
                    // below are sized by count, so only the accepted objects are processed.
                    indexs[count++] = ((CellExtension) srcSheet.getShapeModel()).indexOf(iso);
                }
            }
            ISolidObject[] srcobjects = new ISolidObject[count];
            ISolidObject[] objects = new ISolidObject[count];
            // Added once, before any object on this sheet changes position.
            if (sameSheet) {
                edit.addEdit(new ShapeVisibilityRestorer(srcSheet));
            }
            for (int i = 0; i < count; i++) {
                hasChanges = true;
                srcobjects[i] = (ISolidObject) srcSheet.getObjectStore().getObject(49, indexs[i]);
                int offRow = toRow - startRow;
                int offColumn = toColumn - startColumn;
                if (sameSheet) {
                    // On the same sheet, only the anchors shift. An object on rows 2 to 4, with rg
                    // starting at row 2 and toRow 8, moves to rows 8 to 10.
                    srcobjects[i].setStartRow(srcobjects[i].getStartRow() + offRow);
                    srcobjects[i].setEndRow(srcobjects[i].getEndRow() + offRow);
                    srcobjects[i].setStartColumn(srcobjects[i].getStartColumn() + offColumn);
                    srcobjects[i].setEndColumn(srcobjects[i].getEndColumn() + offColumn);
                    // The end points come from the new anchor cells and the cell-relative scales.
                    // For cell position 1, the end point is instead the start point plus the
                    // object's width and height, so its size stays unchanged.
                    Point2D pt1 = SheetLayout.getPoint(toSheet, srcobjects[i].getStartRow(), srcobjects[i].getStartColumn(),
                            srcobjects[i].getStartCellHorScale(), srcobjects[i].getStartCellVerScale());
                    Point2D pt2 = SheetLayout.getPoint(toSheet, srcobjects[i].getEndRow(), srcobjects[i].getEndColumn(),
                            srcobjects[i].getEndCellHorScale(), srcobjects[i].getEndCellVerScale());
                    if (srcobjects[i].getCellPosition() == 1) {
                        pt2.setLocation(pt1.getX() + srcobjects[i].getWidth(), pt1.getY() + srcobjects[i].getHeight());
                    }
                    srcobjects[i].setSSRC(false);
                    srcobjects[i].setStartEnd((float) pt1.getX(), (float) pt1.getY(), (float) pt2.getX(),
                            (float) pt2.getY(), true);
                    srcobjects[i].setSSRC(true);
                } else {
                    // Type 7 objects are copied with the flag 536870912. All others are copied
                    // with 0.
                    int type = 0;
                    if (srcobjects[i].getObjectType() == 7) {
                        type = 536870912;
                    }
                    // copyObject returns the key the copy gets in the target store. That key is
                    // then used for setColumnNumber, the call with code 17, and moveObject.
                    int ckey = ObjectCopier.copyObject(srcSheet.getObjectStore(), 49, indexs[i], toSheet.getObjectStore(),
                            49, -1, type);
                    objects[i] = (ISolidObject) toSheet.getObjectStore().getObject(49, ckey);
                    objects[i].setColumnNumber(ckey);
                    // Removing the source object is recorded in the edit, so undo puts it back.
                    edit.addEdit(srcSheet.getObjectHandler().removeObject(srcobjects[i], 0));
                    CellExtension model = toSheet.getObjectHandler();
                    // The params hold the new key, the row offset and the column offset. The
                    // fourth slot stays 0. The result of model.call(17) is cast to a CellCommand
                    // and recorded.
                    int[] params = new int[4];
                    params[0] = ckey;
                    params[1] = offRow;
                    params[2] = offColumn;
                    edit.addEdit((CellCommand) model.call(17, params));
                    // The listener is added to the source object's content, when that content is
                    // an ISolidContentEvent and a mediator exists.
                    SolidContentInterface data = srcobjects[i].getDataByPointer();
                    if (data != null && data instanceof ISolidContentEvent && shapeView != null) {
                        ((ISolidContentEvent) data).addStateChangeListener(shapeView);
                    }
                    // For content with a formula, a new cell record is built from the source
                    // formula through the source range's binder. A flow command then applies it to
                    // the copy's content. The text-paste step is added only when a current
                    // SheetView exists.
                    if (data != null && data instanceof ContentSource) {
                        ContentSource source = (ContentSource) data;
                        SharedFormula f = source.getFormula();
                        CellRecord newCell = source.getOwner().createRecord(((CellRange) scr).getBinder(shapeView.getMainControl()), f);
                        edit.addEdit(SheetRangeUtil.createFlowCommand((ContentSource) objects[i].getDataByPointer(), newCell,
                                objects[i], false, view));
                        if (view != null) {
                            edit.addEdit(new ObjectTextPasteStep(objects[i], (ContentSource) objects[i].getDataByPointer(),
                                    view.getMediator()));
                        }
                    } else if (objects[i] instanceof GroupObject) {
                        // Group children are paired by position. The source group must list its
                        // children in the same order as the copy and hold at least as many, or the
                        // index goes out of range.
                        GroupObject goCopy = (GroupObject) objects[i];
                        GroupObject goSource = (GroupObject) srcobjects[i];
                        ISolidObject[] objsCopy = goCopy.getObjects();
                        ISolidObject[] objsSource = goSource.getObjects();
                        for (int k = 0; k < objsCopy.length; k++) {
                            SolidContentInterface childData = objsSource[k].getDataByPointer();
                            if (childData != null && childData instanceof ContentSource) {
                                ContentSource source = (ContentSource) childData;
                                SharedFormula f = source.getFormula();
                                CellRecord newCell = source.getOwner().createRecord(((CellRange) scr).getBinder(shapeView.getMainControl()), f);
                                edit.addEdit(SheetRangeUtil.createFlowCommand((ContentSource) objsCopy[k].getDataByPointer(),
                                        newCell, objsCopy[k], false, view));
                                if (view != null) {
                                    edit.addEdit(new ObjectTextPasteStep(objsCopy[k],
                                            (ContentSource) objsCopy[k].getDataByPointer(), view.getMediator()));
                                }
                            }
                        }
                    }
                    ((CellExtension) toSheet.getShapeModel()).moveObject(ckey, offRow, offColumn, true);
                    // The copy is read back from the store after moveObject.
                    objects[i] = (ISolidObject) toSheet.getObjectStore().getObject(49, ckey);
                }
            }
            ((CellExtension) dcm.getSheet().getShapeModel()).refresh();
        }
        edit.end();
        // Views are marked changed only when an object actually moved. The other view, found using
        // ClipPasteHelper.dragging, is marked as well when it is not its main control's current
        // page.
        if (hasChanges && shapeView != null) {
            ((BaseShapeView) shapeView.getView()).setChanged(true);
            SheetView sv = PasteSupport.getOtherView(shapeView.getMainControl(), ClipPasteHelper.dragging);
            if (sv != null && sv != sv.getMainControl().getCurrentPage()) {
                ((BaseShapeView) sv.getMediator().getView()).setChanged(true);
            }
        }
        return edit;
    }

    /**
     * Performs a drag of a cell block for every selected source sheet. It checks tool state 21 and
     * turns auto-calculation off, then maps each source sheet to a target sheet. Each move is
     * checked with checkMove and performed through pasteItem. The whole edit is embedded in the
     * undo manager under one name, with the selection and active cell from before the drag.
     * Returns false when the tool is disabled, a target sheet is missing, or any check fails.
     */
    public static boolean dragMoveCells(int sourceRow, int sourceColumn, int rowCount, int columnCount,
            int targetRow, int targetColumn, IWorkbook dataBinder, IWorkbook oBook) {
        AppSystem system = dataBinder.getApplication().getSystem();
        if (!system.getToolStates().isEnabled(21)) {
            return false;
        }
        // Every return after this point sets the pasting flag back to false.
        ClipPasteHelper.setPasting(true);
        boolean autoCalcBackup = system.isAutoCalculate();
        if (autoCalcBackup) {
            system.setAutoCalculate(false);
        }
        Vector vector = new Vector<>();
        // The target selection, with inclusive ends, is used for the recording, the per-sheet
        // selection and the undo record.
        vector.add(new CellRange(targetRow, targetColumn, targetRow + rowCount - 1, targetColumn + columnCount - 1));
        String srcBook = dataBinder.getName();
        String oBookS = oBook.getName();
        Vector fpo = oBook.getSelections();
        int activeRow = oBook.getActiveSheet().getActiveRow();
        int activeColumn = oBook.getActiveSheet().getActiveColumn();
        // Sheet mapping: entry 0 is the target book's active sheet position. For a different book,
        // the following positions are used in order. Three selected sheets with the active target
        // at position 2 map to positions 2, 3 and 4, and a missing position 4 shows "w10005" and
        // stops.
        int[] srSheet = dataBinder.getSelectedSheetIds();
        int toSheet2 = oBook.indexOfSheet(oBook.getActiveSheet());
        int[] toSheet2En = new int[srSheet.length];
        toSheet2En[0] = toSheet2;
        // The source row and column are packed as the two chars of a string. Row 3, column 1 gives
        // the chars with codes 3 and 1.
        RangeCodec.recordBefore(oBook, String.valueOf('<'), srSheet, vector,
                String.valueOf((char) sourceRow) + (char) sourceColumn, null);
        // Book names are compared with ==. In the same-book case, the target's own selected sheet
        // positions are used instead.
        if (srcBook != oBookS) {
            for (int i = 1; i < srSheet.length; i++) {
                if (oBook.getSheetAt(toSheet2 + i) == null) {
                    MessageDialog.showMessage("w10005");
                    if (autoCalcBackup) {
                        system.setAutoCalculate(true);
                    }
                    ClipPasteHelper.setPasting(false);
                    return false;
                }
                toSheet2En[i] = toSheet2 + i;
            }
            oBook.setSelectedSheets(toSheet2En);
        } else {
            toSheet2En = oBook.getSelectedSheetPositions();
        }
        CompoundEdit edit = new CompoundEdit();
        AppSystem dstSystem = oBook.getApplication().getSystem();
        overwriteConfirmed = false;
        // Any cell edit in progress is stopped before cells start to move.
        StateRefresher eSheet = oBook.getApplication().getSystem().getActionRouter();
        if (eSheet != null) {
            eSheet.stopEditing();
        }
        // Sheets are processed from the last selected one to the first. Each one builds its own
        // source clip and target assistant.
        for (int i = srSheet.length - 1; i >= 0; i--) {
            int srSheetEn = srSheet[i];
            Sheet dstSheet = oBook.getSheetAt(toSheet2En[i]);
            int dstSheetEn = dstSheet.getIndex();
            ClipItem srcItem = ClipPasteHelper.createRangeClip(dstSheet.getDocument().getSystem(), srcBook, srSheetEn,
                    sourceRow, sourceColumn, rowCount, columnCount);
            ClipAssistant ca = (ClipAssistant) srcItem.getAssistant();
            ClipAssistant targetCM = ClipPasteHelper.createAssistant(dstSystem, oBookS, dstSheetEn, targetRow, targetColumn,
                    rowCount, columnCount);
            // On a failed check, the edits made for sheets already processed are ended and undone.
            // Auto-calculation is then restored when it was on.
            if (!checkMove(dataBinder, oBook, srSheetEn, dstSheet, sourceRow, sourceColumn, rowCount, columnCount,
                    targetRow, targetColumn)) {
                edit.end();
                edit.undo();
                if (autoCalcBackup) {
                    system.setAutoCalculate(true);
                }
                ClipPasteHelper.setPasting(false);
                return false;
            }
            // The reference view is recorded only when the source and target are the very same
            // sheet.
            if (dstSheet == dataBinder.getSheet(srSheetEn)) {
                edit.addEdit(TableRefs.createRefView(dstSheet.getDocument().getSystem(), ((CellRange) ca).sheetName,
                        ((CellRange) ca).sheetIndex, sourceRow, sourceColumn, targetRow, targetColumn, rowCount,
                        columnCount));
            }
            // When the source block yields any text, a combined view is built for the row and
            // column offsets. It is added right after that sheet's paste step.
            String sharedMsg = SheetRangeUtil.getTextInRange(system, srcBook, srSheetEn, sourceRow, sourceColumn, rowCount,
                    columnCount);
            CellCommand hyperCmds = null;
            if (sharedMsg != null && sharedMsg.length() > 0) {
                hyperCmds = DoorCheck.buildCombinedView(system, srcBook,
                        ((CellRange) srcItem.getAssistant()).sheetIndex, targetRow - sourceRow,
                        targetColumn - sourceColumn, sharedMsg, oBookS, ((CellRange) targetCM).sheetIndex);
            }
            edit.addEdit(pasteItem(srcItem, targetCM, (byte) -1));
            edit.addEdit(hyperCmds);
            if (dstSheet != null) {
                dstSheet.setActiveCell(targetRow, targetColumn);
                dstSheet.setSelection(vector, true);
            }
        }
        // Auto-calculation stays off through finishPaste. It is switched back on only at the end,
        // and only when it was on before.
        if (autoCalcBackup) {
            system.setAutoCalculate(false);
        }
        FileCopier copier = oBook.getFileCopier();
        // removeMemory is forced to true around ClipPasteHelper.finish and restored afterwards.
        boolean removemem = copier.isRemoveMemory();
        copier.setRemoveMemory(true);
        ClipPasteHelper.finishPaste(system);
        if (oBook.getActiveSheet() != null) {
            oBook.getActiveSheet().addState(536870912L);
        }
        edit.end();
        // The finished edit becomes one undo entry under the given name. The last edit in the
        // target's undo manager then records the earlier selections, the new selection and the
        // active cell read before the drag.
        EmbedHelper.embedInto(edit, oBook, "\u62d6\u653e");
        CompoundEdit lastEdit = (CompoundEdit) EmbedHelper.getUndoManager(dstSystem).getLastEdit();
        if (lastEdit != null) {
            ((ActionRecord) lastEdit).setSelections(fpo, vector);
            ((ActionRecord) lastEdit).setActiveCell(activeRow, activeColumn);
        }
        // The after-record gets the source block as row, column, row count and column count. The
        // target origin is packed as two chars, as before.
        RangeCodec.recordAfter(oBook, String.valueOf('<'), srSheet,
                new int[][]{{sourceRow, sourceColumn, rowCount, columnCount}},
                String.valueOf((char) targetRow) + (char) targetColumn, null);
        copier.setRemoveMemory(removemem);
        DataValidator.resetEditState(null, null, null, false, false);
        if (autoCalcBackup) {
            dstSystem.setAutoCalculate(true);
        }
        // Runs on the success path only, after auto-calculation has been restored.
        FormatUtil.notifyDragMove(system, sourceRow, sourceColumn, rowCount, columnCount, targetRow, targetColumn);
        ClipPasteHelper.setPasting(false);
        return true;
    }

    /**
     * Runs the checks for moving one sheet, in order: the source range, the target paste against
     * the source, table cells at the target, oBook.canChange, protected source cells, lists cut by
     * moving tables, and an overwrite prompt. A failure returns false. Some checks show a message
     * and others fail silently.
     */
    private static boolean checkMove(IWorkbook dataBinder, IWorkbook oBook, int srcSheetEn, Sheet dstSheet,
            int sourceRow, int sourceColumn, int rowCount, int columnCount, int targetRow, int targetColumn) {
        String srcBook = dataBinder.getName();
        String oBookS = oBook.getName();
        AppSystem system = oBook.getApplication().getSystem();
        boolean isCheckOverlap = system.getOptions().isConfirmOverwrite();
        DrawObjectList lists = (DrawObjectList) oBook.getExtension("LIST");
        ClipAssistant sca = (ClipAssistant) ClipPasteHelper.createRangeClip(system, srcBook, srcSheetEn, sourceRow, sourceColumn,
                rowCount, columnCount).getAssistant();
        // Checks the source range first with the byte code -1 and false. A result other than
        // "CORRECT" is shown as a message.
        String result = ((CellRange) sca).checkRange((byte) -1, false);
        if (result != "CORRECT") {
            MessageDialog.showMessage(result);
            return false;
        }
        ClipAssistant tca = ClipPasteHelper.createAssistant(system, oBookS, dstSheet.getIndex(), targetRow, targetColumn,
                rowCount, columnCount);
        // Both results are assigned into result, so the message at the end names whichever check
        // failed.
        if ((result = sca.checkRange((byte) -17)) == "CORRECT"
                && (result = ((CellRange) tca).checkPaste((CellRange) sca, (byte) -1)) == "CORRECT") {
            // A return value of 2 from checkTableCells refuses the move without a message.
            if (SheetOps.checkTableCells(dstSheet, targetRow, targetColumn, rowCount, columnCount) == 2) {
                return false;
            }
            if (!oBook.canChange(oBook.getSelectedSheets(), tca.getRanges(), sca, 15, 0)) {
                return false;
            }
            // For a protected target book that SheetOps reports as read-only, each source cell is
            // checked with DoorCheck.checkRegion. The first non-zero result blocks the move with
            // "w11031".
            if (SheetOps.isReadOnly(tca.getWorkbook()) && tca.getWorkbook().isProtected()) {
                int endRow = sca.getRow() + sca.getRowCount() - 1;
                int endColumn = sca.getColumn() + sca.getColumnCount() - 1;
                for (int row = sca.getRow(); row <= endRow; row++) {
                    for (int column = sca.getColumn(); column <= endColumn; column++) {
                        if (DoorCheck.checkRegion(dataBinder.getApplication().getSystem(), dataBinder.getName(),
                                new int[]{sca.getSheetIndex()}, row, column) != 0) {
                            MessageDialog.showMessage("w11031");
                            return false;
                        }
                    }
                }
            }
            Sheet frmSheet = dataBinder.getSheet(srcSheetEn);
            // The end row and end column passed here are start plus count, one past the last cell.
            // Source rows 4 to 6 are passed as 4 to 7.
            Vector vector = DoorHitUtil.getTablesInRange(frmSheet, sca.getRow(), sca.getColumn(),
                    sca.getRow() + sca.getRowCount(), sca.getColumn() + sca.getColumnCount());
            if (vector.size() > 0 && lists != null) {
                int selRow = tca.getRow();
                int selColumn = tca.getColumn();
                int selEndRow = selRow + tca.getRowCount();
                int selEndColumn = selColumn + tca.getColumnCount();
                // selEndRow and selEndColumn are also computed as start plus count. collectLevels
                // returns a flat Vector of pairs.
                Vector pastevector = lists.collectLevels(dstSheet, selRow, selColumn, selEndRow, selEndColumn);
                if (pastevector != null && pastevector.size() > 0) {
                    int k = vector.size();
                    while (--k >= 0) {
                        EditorContext region = (EditorContext) vector.elementAt(k);
                        if (region == null) {
                            continue;
                        }
                        CellRange soutrg = region.getOwner();
                        // Each table keeps its offset inside the block at the target. A table
                        // starting at row 6 in a source starting at row 4, moved to row 10, lands
                        // at row 12. Its end row is again start plus count.
                        int offRow = soutrg.getTopRow() - sca.getRow();
                        int offColumn = soutrg.getLeftColumn() - sca.getColumn();
                        int destRow = tca.getRow() + offRow;
                        int destColumn = tca.getColumn() + offColumn;
                        int destEndRow = destRow + soutrg.getRowCount();
                        int destEndColumn = destColumn + soutrg.getColumnCount();
                        int j = pastevector.size();
                        // entries come in pairs: list name followed by its overlap type
                        while (--j >= 0) {
                            // Each step reads the type at index j and then the name one index
                            // below it. The pair list must therefore have an even length.
                            int type = (Integer) pastevector.elementAt(j);
                            j--;
                            ClickContext listObject = lists.findByName((String) pastevector.elementAt(j));
                            // Only types below 3 matter. For type 1, a getRelation result below 3
                            // refuses the move outright.
                            if (listObject != null && type < 3) {
                                if (type == 1 && listObject.getRelation(frmSheet, destRow, destColumn, destEndRow,
                                        destEndColumn) < 3) {
                                    MessageDialog.showMessage("w11417");
                                    return false;
                                }
                                // The list's rectangle is clipped to the target selection before
                                // the overlap test.
                                CellRange cr = listObject.getRange();
                                int topRow = cr.getTopRow();
                                if (topRow < selRow) {
                                    topRow = selRow;
                                }
                                int leftColumn = cr.getLeftColumn();
                                if (leftColumn < selColumn) {
                                    leftColumn = selColumn;
                                }
                                int bottomRow = cr.getBottomRow();
                                if (bottomRow > selEndRow) {
                                    bottomRow = selEndRow;
                                }
                                int rightColumn = cr.getRightColumn();
                                if (rightColumn > selEndColumn) {
                                    rightColumn = selEndColumn;
                                }
                                // An inclusive overlap between the table's target area and the
                                // clipped list blocks the move. Example: table target rows 12 to
                                // 14 against clipped list rows 13 to 20 overlap, so "w11417" is
                                // shown.
                                if (destEndRow >= topRow && bottomRow >= destRow && destEndColumn >= leftColumn
                                        && rightColumn >= destColumn) {
                                    MessageDialog.showMessage("w11417");
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            // The overwrite prompt runs only when the option is on and no earlier sheet of this
            // drag already confirmed it.
            if (isCheckOverlap && !overwriteConfirmed) {
                for (int curRow = rowCount - 1; curRow >= 0; curRow--) {
                    int curColumn = columnCount - 1;
                    while (curColumn >= 0) {
                        // Target cells are scanned from the bottom-right. A cell is skipped when
                        // it lies inside the source block's coordinates or holds no value. The
                        // first other cell triggers the prompt.
                        if (targetRow + curRow >= sourceRow && targetColumn + curColumn >= sourceColumn
                                && targetRow + curRow <= sourceRow + rowCount - 1
                                && targetColumn + curColumn <= sourceColumn + columnCount - 1
                                || dstSheet.getCellValue(targetRow + curRow, targetColumn + curColumn) == null) {
                            curColumn--;
                            continue;
                        }
                        if (system.getCurrentPage() != null) {
                            system.getActionRouter().stopEditing();
                        }
                        // Answer 2 refuses the move and sets the destination sheet's active cell
                        // back to the source start. Any other answer confirms the overwrite.
                        if (MessageDialog.showMessage("w20121") == 2) {
                            dstSheet.setActiveCell(sourceRow, sourceColumn);
                            return false;
                        }
                        // Setting curRow to -1 together with the break leaves both loops, so the
                        // prompt appears at most once.
                        curRow = -1;
                        overwriteConfirmed = true;
                        break;
                    }
                }
                return true;
            }
            return true;
        }
        // Reached when the checkRange(-17) or checkPaste result is not "CORRECT". That message is
        // shown.
        MessageDialog.showMessage(result);
        return false;
    }

    /**
     * The move part of insertCutCells. It maps sheets as dragMoveCells does and validates each
     * pair with checkPaste and checkRange(-17). It asks about overwriting at most once per call
     * and refuses text links into a protected read-only target. Each move goes through pasteItem.
     * The finished edit is returned without undo embedding, auto-calculation changes or selection
     * changes. Null is returned on any refusal.
     */
    private static CellCommand moveCellsForInsert(int sourceRow, int sourceColumn, int rowCount, int columnCount,
            int targetRow, int targetColumn, IWorkbook dataBinder, IWorkbook oBook) {
        if (!dataBinder.getApplication().getSystem().getToolStates().isEnabled(21)) {
            return null;
        }
        ClipPasteHelper.setPasting(true);
        String srcBook = dataBinder.getName();
        String oBookS = oBook.getName();
        int[] srSheet = dataBinder.getSelectedSheetIds();
        int toSheet2 = oBook.indexOfSheet(oBook.getActiveSheet());
        int[] toSheet2En = new int[srSheet.length];
        toSheet2En[0] = toSheet2;
        Vector vector = new Vector<>();
        vector.add(new CellRange(targetRow, targetColumn, targetRow + rowCount - 1, targetColumn + columnCount - 1));
        RangeCodec.recordBefore(oBook, String.valueOf('<'), srSheet, vector,
                String.valueOf((char) sourceRow) + (char) sourceColumn, null);
        if (srcBook != oBookS) {
            for (int i = 1; i < srSheet.length; i++) {
                if (oBook.getSheetAt(toSheet2 + i) == null) {
                    MessageDialog.showMessage("w10005");
                    ClipPasteHelper.setPasting(false);
                    return null;
                }
                toSheet2En[i] = toSheet2 + i;
            }
            oBook.setSelectedSheets(toSheet2En);
        } else {
            toSheet2En = oBook.getSelectedSheetPositions();
        }
        CompoundEdit edit = new CompoundEdit();
        boolean continueCopy = false;
        // Sheets are handled from last to first, as in dragMoveCells.
        for (int i = srSheet.length - 1; i >= 0; i--) {
            int srSheetEn = srSheet[i];
            int dstSheetEn = oBook.getSheetAt(toSheet2En[i]).getIndex();
            ClipItem srcItem = ClipPasteHelper.createRangeClip(oBook.getApplication().getSystem(), srcBook, srSheetEn,
                    sourceRow, sourceColumn, rowCount, columnCount);
            ClipAssistant targetCM = ClipPasteHelper.createAssistant(oBook.getApplication().getSystem(), oBookS, dstSheetEn,
                    targetRow, targetColumn, rowCount, columnCount);
            // Each refusal below shows its message, clears the pasting flag and returns null.
            String result = ((CellRange) targetCM).checkPaste((CellRange) srcItem.getAssistant(), (byte) -1);
            if (result != "CORRECT") {
                MessageDialog.showMessage(result);
                ClipPasteHelper.setPasting(false);
                return null;
            }
            if ((result = targetCM.checkRange((byte) -17)) != "CORRECT"
                    || (result = ((ClipAssistant) srcItem.getAssistant()).checkRange((byte) -17)) != "CORRECT") {
                MessageDialog.showMessage(result);
                ClipPasteHelper.setPasting(false);
                return null;
            }
            // continueCopy is local, so the prompt is shown at most once per call. The scan skips
            // target cells inside the source coordinates and empty cells, as in checkMove. Answer
            // 2 aborts.
            if (oBook.getApplication().getSystem().getOptions().isConfirmOverwrite() && !continueCopy) {
                for (int curRow = rowCount - 1; curRow >= 0; curRow--) {
                    int curColumn = columnCount - 1;
                    while (curColumn >= 0) {
                        if (targetRow + curRow >= sourceRow && targetColumn + curColumn >= sourceColumn
                                && targetRow + curRow <= sourceRow + rowCount - 1
                                && targetColumn + curColumn <= sourceColumn + columnCount - 1
                                || oBook.getSheet(dstSheetEn).getCellValue(targetRow + curRow, targetColumn + curColumn) == null) {
                            curColumn--;
                            continue;
                        }
                        if (MessageDialog.showMessage("w20121") == 2) {
                            ClipPasteHelper.setPasting(false);
                            return null;
                        }
                        curRow = -1;
                        continueCopy = true;
                        break;
                    }
                }
            }
            if (oBook.getSheet(dstSheetEn) == dataBinder.getSheet(srSheetEn)) {
                edit.addEdit(TableRefs.createRefView(oBook.getApplication().getSystem(), srcBook, srSheetEn, sourceRow,
                        sourceColumn, targetRow, targetColumn, rowCount, columnCount));
            }
            String sharedMsg = SheetRangeUtil.getTextInRange(dataBinder.getApplication().getSystem(), srcBook, srSheetEn,
                    sourceRow, sourceColumn, rowCount, columnCount);
            CellCommand hyperCmds = null;
            if (sharedMsg != null && sharedMsg.length() > 0) {
                // The protection check applies only when the source block has text to carry over.
                if (SheetOps.isReadOnly(targetCM.getWorkbook()) && targetCM.getWorkbook().isProtected()) {
                    MessageDialog.showMessage("w11031");
                    ClipPasteHelper.setPasting(false);
                    return null;
                }
                hyperCmds = DoorCheck.buildCombinedView(dataBinder.getApplication().getSystem(), srcBook,
                        ((CellRange) srcItem.getAssistant()).sheetIndex, targetRow - sourceRow,
                        targetColumn - sourceColumn, sharedMsg, oBookS, ((CellRange) targetCM).sheetIndex);
            }
            edit.addEdit(pasteItem(srcItem, targetCM, (byte) -1));
            edit.addEdit(hyperCmds);
        }
        // After every sheet, finishPaste runs, DoorCheck's conflicts are cleared and it is marked
        // invalid, and the edit state is reset.
        ClipPasteHelper.finishPaste(dataBinder.getApplication().getSystem());
        DoorCheck.clearConflicts();
        DoorCheck.setValid(false);
        DataValidator.resetEditState(null, null, null, false, false);
        ClipPasteHelper.setPasting(false);
        edit.end();
        return edit;
    }

    /**
     * Works like moveCellsForInsert, but takes targetSheetEn. When exactly one sheet is selected,
     * its id in srSheet is replaced by targetSheetEn. That value is then used as the source sheet
     * id in the loop, while the target is still the active sheet of oBook. With several selected
     * sheets, the usual mapping applies.
     */
    public static CellCommand moveCellsToSheet(int sourceRow, int sourceColumn, int rowCount, int columnCount,
            int targetRow, int targetColumn, IWorkbook dataBinder, int targetSheetEn, IWorkbook oBook) {
        AppSystem system = dataBinder.getApplication().getSystem();
        if (!system.getToolStates().isEnabled(21)) {
            return null;
        }
        ClipPasteHelper.setPasting(true);
        String srcBook = dataBinder.getName();
        String oBookS = oBook.getName();
        int[] srSheet = dataBinder.getSelectedSheetIds();
        int toSheet2 = oBook.indexOfSheet(oBook.getActiveSheet());
        int[] toSheet2En = new int[srSheet.length];
        toSheet2En[0] = toSheet2;
        Vector vector = new Vector<>();
        vector.add(new CellRange(targetRow, targetColumn, targetRow + rowCount - 1, targetColumn + columnCount - 1));
        RangeCodec.recordBefore(oBook, String.valueOf('<'), srSheet, vector,
                String.valueOf((char) sourceRow) + (char) sourceColumn, null);
        // srSheet is the array returned by getSelectedSheetIds, and this call writes into that
        // array.
        if (srSheet.length == 1) {
            srSheet[0] = targetSheetEn;
        } else if (srcBook != oBookS) {
            for (int i = 1; i < srSheet.length; i++) {
                if (oBook.getSheetAt(toSheet2 + i) == null) {
                    MessageDialog.showMessage("w10005");
                    ClipPasteHelper.setPasting(false);
                    return null;
                }
                toSheet2En[i] = toSheet2 + i;
            }
            oBook.setSelectedSheets(toSheet2En);
        } else {
            toSheet2En = oBook.getSelectedSheetPositions();
        }
        CompoundEdit edit = new CompoundEdit();
        boolean continueCopy = false;
        AppSystem dstSystem = oBook.getApplication().getSystem();
        // Each sheet gets the same paste and range checks, one overwrite prompt per call, the
        // protection check, the reference view and the paste as in moveCellsForInsert.
        for (int i = srSheet.length - 1; i >= 0; i--) {
            int srSheetEn = srSheet[i];
            int dstSheetEn = oBook.getSheetAt(toSheet2En[i]).getIndex();
            ClipItem srcItem = ClipPasteHelper.createRangeClip(dstSystem, srcBook, srSheetEn, sourceRow, sourceColumn, rowCount,
                    columnCount);
            ClipAssistant targetCM = ClipPasteHelper.createAssistant(dstSystem, oBookS, dstSheetEn, targetRow, targetColumn,
                    rowCount, columnCount);
            String result = ((CellRange) targetCM).checkPaste((CellRange) srcItem.getAssistant(), (byte) -1);
            if (result != "CORRECT") {
                MessageDialog.showMessage(result);
                ClipPasteHelper.setPasting(false);
                return null;
            }
            if ((result = targetCM.checkRange((byte) -17)) != "CORRECT"
                    || (result = ((ClipAssistant) srcItem.getAssistant()).checkRange((byte) -17)) != "CORRECT") {
                MessageDialog.showMessage(result);
                ClipPasteHelper.setPasting(false);
                return null;
            }
            if (dstSystem.getOptions().isConfirmOverwrite() && !continueCopy) {
                for (int curRow = rowCount - 1; curRow >= 0; curRow--) {
                    int curColumn = columnCount - 1;
                    while (curColumn >= 0) {
                        if (targetRow + curRow >= sourceRow && targetColumn + curColumn >= sourceColumn
                                && targetRow + curRow <= sourceRow + rowCount - 1
                                && targetColumn + curColumn <= sourceColumn + columnCount - 1
                                || oBook.getSheet(dstSheetEn).getCellValue(targetRow + curRow, targetColumn + curColumn) == null) {
                            curColumn--;
                            continue;
                        }
                        if (MessageDialog.showMessage("w20121") == 2) {
                            ClipPasteHelper.setPasting(false);
                            return null;
                        }
                        curRow = -1;
                        continueCopy = true;
                        break;
                    }
                }
            }
            if (oBook.getSheet(dstSheetEn) == dataBinder.getSheet(srSheetEn)) {
                edit.addEdit(TableRefs.createRefView(dstSystem, srcBook, srSheetEn, sourceRow, sourceColumn, targetRow,
                        targetColumn, rowCount, columnCount));
            }
            String sharedMsg = SheetRangeUtil.getTextInRange(system, srcBook, srSheetEn, sourceRow, sourceColumn, rowCount,
                    columnCount);
            CellCommand hyperCmds = null;
            if (sharedMsg != null && sharedMsg.length() > 0) {
                if (SheetOps.isReadOnly(targetCM.getWorkbook()) && targetCM.getWorkbook().isProtected()) {
                    MessageDialog.showMessage("w11031");
                    ClipPasteHelper.setPasting(false);
                    return null;
                }
                hyperCmds = DoorCheck.buildCombinedView(system, srcBook,
                        ((CellRange) srcItem.getAssistant()).sheetIndex, targetRow - sourceRow,
                        targetColumn - sourceColumn, sharedMsg, oBookS, ((CellRange) targetCM).sheetIndex);
            }
            edit.addEdit(pasteItem(srcItem, targetCM, (byte) -1));
            edit.addEdit(hyperCmds);
        }
        ClipPasteHelper.finishPaste(system);
        DoorCheck.clearConflicts();
        DoorCheck.setValid(false);
        DataValidator.resetEditState(null, null, null, false, false);
        ClipPasteHelper.setPasting(false);
        edit.end();
        return edit;
    }

    /**
     * Moves a cut block by inserting blank cells at the target, shifting down or to the right. The
     * block is then moved into the inserted cells, and the vacated source cells are removed when
     * they share the column or row. Insert, move and removal become one undo entry with the old
     * selection. On any failure, the steps already taken are undone, auto-calculation is restored
     * and false is returned.
     */
    public static boolean insertCutCells(int sourceRow, int sourceColumn, int rowCount, int columnCount,
            int targetRow, int targetColumn, boolean shiftDown, IWorkbook dataBinder, IWorkbook oBook) {
        AppSystem system = oBook.getApplication().getSystem();
        boolean autoCalcBackup = system.isAutoCalculate();
        if (autoCalcBackup) {
            system.setAutoCalculate(false);
        }
        Vector vector = new Vector<>();
        Vector tempsfbook = oBook.getSelections();
        // True only when the block spans neither every row nor every column. A block of 1048576
        // rows by 2 columns gives false.
        boolean hasBreakPage = rowCount != 1048576 && columnCount != 16384;
        vector.add(new CellRange(targetRow, targetColumn, targetRow + rowCount - 1, targetColumn + columnCount - 1));
        // The insert type is hasBreakPage shifted left once, OR shiftDown. Both true gives 3,
        // hasBreakPage alone gives 2, and shiftDown alone gives 1.
        if (vector != null && SheetOps.checkInsertType((emo.ss1.Workbook) oBook, (hasBreakPage ? 1 : 0) << 1 | (shiftDown ? 1 : 0), vector)) {
            vector.clear();
            vector.add(new CellRange(targetRow, targetColumn, targetRow + rowCount - 1, targetColumn + columnCount - 1));
            // A null result means nothing was inserted, so only auto-calculation needs restoring.
            CellCommand cmds = oBook.insertCells(hasBreakPage, shiftDown, vector);
            if (cmds == null) {
                if (autoCalcBackup) {
                    system.setAutoCalculate(true);
                }
                return false;
            }
            // the inserted cells push the source range away
            if (shiftDown && targetRow < sourceRow && sourceColumn == targetColumn) {
                // Example: shifting down 3 rows at target row 2 moves a source at row 10 in the
                // same column to row 13.
                sourceRow += rowCount;
            }
            if (!shiftDown && targetColumn < sourceColumn && sourceRow == targetRow) {
                sourceColumn += columnCount;
            }
            // The target is checked against the source at its shifted position. On failure, the
            // insertion is undone before the message.
            ClipAssistant topcm = ClipPasteHelper.createAssistant(system, oBook.getName(), oBook.getActiveSheet().getIndex(),
                    sourceRow, sourceColumn, rowCount, columnCount);
            String result = ((CellRange) ClipPasteHelper.createAssistant(system, oBook.getName(),
                    oBook.getActiveSheet().getIndex(), targetRow, targetColumn, rowCount, columnCount))
                    .checkTarget((CellRange) topcm, (byte) -1);
            if (result != "CORRECT") {
                cmds.undo();
                MessageDialog.showMessage(result);
                if (autoCalcBackup) {
                    system.setAutoCalculate(true);
                }
                return false;
            }
            // A null result leaves nothing to undo but the insertion.
            CellCommand pastecmds = moveCellsForInsert(sourceRow, sourceColumn, rowCount, columnCount, targetRow,
                    targetColumn, dataBinder, oBook);
            if (pastecmds == null) {
                cmds.undo();
                if (autoCalcBackup) {
                    system.setAutoCalculate(true);
                }
                return false;
            }
            // When neither condition below holds, rcmds stays null and no source cells are
            // removed.
            CellCommand rcmds = null;
            int srcrow = targetRow;
            int srccol = targetColumn;
            // Removing the source rows shifts cells below them up. A failed removal undoes both
            // the move and the insertion.
            if (shiftDown && sourceColumn == targetColumn) {
                vector.clear();
                vector.add(new CellRange(sourceRow, sourceColumn, sourceRow + rowCount - 1, sourceColumn + columnCount - 1));
                rcmds = oBook.removeCells(hasBreakPage, true, vector);
                if (rcmds == null) {
                    pastecmds.undo();
                    cmds.undo();
                    if (autoCalcBackup) {
                        system.setAutoCalculate(true);
                    }
                    return false;
                }
                // When the source was above the target, the moved block ends up rowCount rows
                // higher. Example: source rows 2 to 3 with target row 10 and rowCount 2 gives a
                // selection starting at row 8. The srcrow >= rowCount guard keeps the result
                // non-negative.
                srcrow = sourceRow < targetRow && srcrow >= rowCount ? srcrow - rowCount : srcrow;
            } else if (!shiftDown && sourceRow == targetRow) {
                // Same as above for a right shift: the source columns are removed and cells to
                // their right shift left.
                vector.clear();
                vector.add(new CellRange(sourceRow, sourceColumn, sourceRow + rowCount - 1, sourceColumn + columnCount - 1));
                rcmds = oBook.removeCells(hasBreakPage, false, vector);
                if (rcmds == null) {
                    pastecmds.undo();
                    cmds.undo();
                    if (autoCalcBackup) {
                        system.setAutoCalculate(true);
                    }
                    return false;
                }
                // Example: source columns 1 to 2 with target column 6 and columnCount 2 gives a
                // selection starting at column 4.
                srccol = sourceColumn < targetColumn && srccol >= columnCount ? srccol - columnCount : srccol;
            }
            // The edit keeps the order insert, move, remove. A null rcmds is added as it stands.
            CompoundEdit edit = new CompoundEdit();
            edit.addEdit(cmds);
            edit.addEdit(pastecmds);
            edit.addEdit(rcmds);
            edit.end();
            vector.clear();
            // The moved block is selected at its final position on the current page.
            vector.add(new CellRange(srcrow, srccol, srcrow + rowCount - 1, srccol + columnCount - 1));
            ((SheetView) system.getCurrentPage()).setSelection(vector);
            // One undo entry under the given name. Its selection is set to the one read before the
            // insertion.
            EmbedHelper.embedInto(edit, oBook, "\u63d2\u5165\u526a\u5207\u5355\u5143\u683c");
            CompoundEdit ce = (CompoundEdit) EmbedHelper.getUndoManager(system).getLastEdit();
            if (ce != null) {
                ((ActionRecord) ce).setSelection(tempsfbook);
            }
            // Auto-calculation is restored here as well, and the notification sent only on this success path.
            if (autoCalcBackup) {
                system.setAutoCalculate(true);
                FormatUtil.notifyInsertCut(system, sourceRow, sourceColumn, rowCount, columnCount, targetRow, targetColumn,
                        shiftDown);
            }
            return true;
        }
        // Reached when checkInsertType rejects the insertion.
        if (autoCalcBackup) {
            system.setAutoCalculate(true);
        }
        return false;
    }

    /**
     * The whole-column version of insertCutCells, for exactly one column. It inserts a column at
     * the target, shifts the source index when the source was to the right, and moves the column
     * with moveColumn. It then checks and removes the source column and selects the moved column.
     * Auto-calculation is not touched here.
     */
    public static boolean insertCutColumn(int sourceColumn, int targetColumn, IWorkbook dataBinder, Sheet sheet) {
        int columnCount = 1;
        Vector vector = new Vector<>();
        Vector tempsfbook = dataBinder.getSelections();
        // A whole column is rows 0 to 1048575. The assistants below use the matching count
        // 1048576.
        vector.add(new CellRange(0, targetColumn, 1048575, targetColumn + columnCount - 1));
        if (vector != null && SheetOps.canInsertColumns((emo.ss1.Workbook) dataBinder, sheet, targetColumn, columnCount)) {
            vector.clear();
            vector.add(new CellRange(0, targetColumn, 1048575, targetColumn + columnCount - 1));
            // A null result means nothing was inserted, so false is returned directly.
            CellCommand cmds = dataBinder.insertColumns(new Sheet[]{sheet}, vector, false, false, false);
            if (cmds == null) {
                return false;
            }
            // Example: inserting at column 2 pushes a source at column 5 to column 6.
            if (targetColumn < sourceColumn) {
                sourceColumn += columnCount;
            }
            ClipAssistant topcm = ClipPasteHelper.createAssistant(sheet.getDocument().getSystem(), dataBinder.getName(),
                    sheet.getIndex(), 0, sourceColumn, 1048576, columnCount);
            String result = ((CellRange) ClipPasteHelper.createAssistant(sheet.getDocument().getSystem(),
                    dataBinder.getName(), sheet.getIndex(), 0, targetColumn, 1048576, columnCount))
                    .checkTarget((CellRange) topcm, (byte) -1);
            if (result != "CORRECT") {
                cmds.undo();
                MessageDialog.showMessage(result);
                return false;
            }
            // A failed move undoes the inserted column.
            CellCommand pastecmds = moveColumn(sourceColumn, targetColumn, dataBinder, sheet);
            if (pastecmds == null) {
                cmds.undo();
                return false;
            }
            int srccol = targetColumn;
            vector.clear();
            vector.add(new CellRange(0, sourceColumn, 1048575, sourceColumn + columnCount - 1));
            Sheet[] sheets = {sheet};
            // A refused deletion undoes both the move and the insertion.
            if (!SheetOps.checkDeleteType((emo.ss1.Workbook) dataBinder, sheets, 0, vector)) {
                pastecmds.undo();
                cmds.undo();
                return false;
            }
            CellCommand rcmds = dataBinder.removeColumns(sheets, vector, false, false, 4);
            // srccol is the target column. When the source lay to its left, removing it shifts the
            // moved column left by one. Example: source column 1 with target column 5 selects
            // column 4.
            int selColumn = sourceColumn < targetColumn && srccol >= columnCount ? srccol - columnCount : srccol;
            CompoundEdit edit = new CompoundEdit();
            edit.addEdit(cmds);
            edit.addEdit(pastecmds);
            edit.addEdit(rcmds);
            edit.end();
            vector.clear();
            vector.add(new CellRange(0, selColumn, 1048575, selColumn + columnCount - 1));
            ((SheetView) dataBinder.getApplication().getSystem().getCurrentPage()).setSelection(vector);
            // Recorded in the undo manager of dataBinder's system, with the selection read before
            // the insertion.
            EmbedHelper.embedInto(edit, dataBinder, "\u63d2\u5165\u526a\u5207\u5355\u5143\u683c");
            CompoundEdit ce = (CompoundEdit) EmbedHelper.getUndoManager(dataBinder.getApplication().getSystem()).getLastEdit();
            if (ce != null) {
                ((ActionRecord) ce).setSelection(tempsfbook);
            }
            return true;
        }
        return false;
    }

    /**
     * Moves one whole column on one sheet through pasteItem. It first checks the paste and both
     * ranges, then records the reference view and the text-link view. It returns the finished
     * edit, or null after showing the failing result.
     */
    private static CellCommand moveColumn(int sourceColumn, int targetColumn, IWorkbook dataBinder, Sheet sheet) {
        ClipPasteHelper.setPasting(true);
        String srcBook = dataBinder.getName();
        CompoundEdit edit = new CompoundEdit();
        int sheetIndex = sheet.getIndex();
        new String();
        int columnCount = 1;
        ClipItem srcItem = ClipPasteHelper.createRangeClip(dataBinder.getApplication().getSystem(), srcBook, sheetIndex, 0,
                sourceColumn, 1048576, columnCount);
        ClipAssistant targetCM = ClipPasteHelper.createAssistant(sheet.getDocument().getSystem(), srcBook, sheetIndex, 0,
                targetColumn, 1048576, columnCount);
        ClipAssistant sourceCM = (ClipAssistant) srcItem.getAssistant();
        // A failed paste check, like every later refusal, clears the pasting flag before returning
        // null.
        String result = ((CellRange) targetCM).checkPaste((CellRange) sourceCM, (byte) -1);
        if (result != "CORRECT") {
            MessageDialog.showMessage(result);
            ClipPasteHelper.setPasting(false);
            return null;
        }
        // Source and target are on the same sheet here, so the reference view is always recorded.
        if ((result = targetCM.checkRange((byte) -17)) == "CORRECT" && (result = sourceCM.checkRange((byte) -17)) == "CORRECT") {
            edit.addEdit(TableRefs.createRefView(dataBinder.getApplication().getSystem(), srcBook, sheetIndex, 0,
                    sourceColumn, 0, targetColumn, 1048576, columnCount));
            String sharedMsg = SheetRangeUtil.getTextInRange(dataBinder.getApplication().getSystem(), srcBook, sheetIndex,
                    0, sourceColumn, 1048576, columnCount);
            CellCommand hyperCmds = null;
            if (sharedMsg != null && sharedMsg.length() > 0) {
                // The text-link view is refused for a read-only dataBinder with a protected target
                // book.
                if (SheetOps.isReadOnly(dataBinder) && targetCM.getWorkbook().isProtected()) {
                    MessageDialog.showMessage("w11031");
                    ClipPasteHelper.setPasting(false);
                    return null;
                }
                hyperCmds = DoorCheck.buildCombinedView(dataBinder.getApplication().getSystem(), srcBook, sheetIndex,
                        0, targetColumn - sourceColumn, sharedMsg, srcBook, sheetIndex);
            }
            // finishPaste and the resets that follow run only on this success path.
            edit.addEdit(pasteItem(srcItem, targetCM, (byte) -1));
            edit.addEdit(hyperCmds);
            ClipPasteHelper.finishPaste(dataBinder.getApplication().getSystem());
            DoorCheck.clearConflicts();
            DoorCheck.setValid(false);
            DataValidator.resetEditState(null, null, null, false, false);
            ClipPasteHelper.setPasting(false);
            edit.end();
            return edit;
        }
        MessageDialog.showMessage(result);
        ClipPasteHelper.setPasting(false);
        return null;
    }

    /**
     * Does the cell work of pasteItem in a fixed order. It copies cells, moves row and column
     * attributes, clears the source, rewrites formulas inside the target and then formulas
     * referencing the source, refreshes links and recalculates. Returns four vectors: old and new
     * records of the moved formulas, then old and new records of the referencing formulas.
     */
    private static Vector[] moveContents(AppSystem system, ClipItem item, ClipAssistant dcm, CompoundEdit edit,
            boolean pointChanged) {
        ClipAssistant scr = (ClipAssistant) item.getAssistant();
        boolean cellsCloned = copyCells(item, dcm, edit);
        // RowColumnMover handles a block narrower than the sheet in both directions.
        // WholeLineMover handles full-width or full-height blocks, and only its step is added to
        // the edit.
        if (((CellRange) scr).colCount != 16384 && ((CellRange) scr).rowCount != 1048576) {
            RowColumnMover.move(system, scr, dcm, false, false);
        } else {
            edit.addEdit(WholeLineMover.move(scr, dcm));
        }
        // Runs after copyCells so every source cell has been read before it is emptied.
        // cellsCloned tells clearSource whether macro components were cloned and must be rebound
        // at the source.
        clearSource(scr, dcm, edit, cellsCloned);
        // Moved formulas are rewritten before referencing ones, and the vectors are returned in
        // that order.
        Vector[] flcmbf = updateMovedFormulas(system, scr, dcm);
        Vector[] spflcmbf = updateReferencingFormulas(system, scr, dcm);
        edit.addEdit(DrawUtil.createRefreshEdit(dcm.getSheet(), true));
        // Links are refreshed over both the target and the source rectangles.
        LinkOps.refreshLinksInRect(dcm.getRow(), dcm.getColumn(), ((CellRange) dcm).rowCount,
                ((CellRange) dcm).colCount, dcm.getSheet());
        LinkOps.refreshLinksInRect(scr.getRow(), scr.getColumn(), ((CellRange) scr).rowCount,
                ((CellRange) scr).colCount, scr.getSheet());
        // A changed defined name forces full recalculation of the target book, and of the source
        // book when it is a different book. Otherwise only formulas tied to the two blocks are
        // adjusted.
        if (pointChanged) {
            Recalc.recalcFull(dcm.getWorkbook());
            if (dcm.getBookName() != scr.getBookName()) {
                Recalc.recalcFull(scr.getWorkbook());
            }
        } else {
            Recalc.adjustFormulaSourceDest(dcm.getWorkbook(), scr.getSheet(),
                    new CellRange(scr.getRow(), scr.getColumn(), scr.getRow() + scr.getRowCount() - 1,
                            scr.getColumn() + scr.getColumnCount() - 1), dcm.getSheet(),
                    new CellRange(dcm.getRow(), dcm.getColumn(), dcm.getRow() + dcm.getRowCount() - 1,
                            dcm.getColumn() + dcm.getColumnCount() - 1));
        }
        return new Vector[]{flcmbf[0], flcmbf[1], spflcmbf[0], spflcmbf[1]};
    }

    /**
     * Empties the source block after copyCells, walking from the bottom-right cell to the
     * top-left. Across sheets, the object whose index a cell stores under attribute 32716 is
     * removed with an undo step. Values are released according to their type before the cell
     * content is set to null.
     */
    private static void clearSource(ClipAssistant scr, ClipAssistant dcm, CompoundEdit edit, boolean cellsCloned) {
        int fromRow = ((CellRange) scr).startRow;
        int fromColumn = ((CellRange) scr).startCol;
        int rowExtent = ((CellRange) scr).rowCount;
        int columnExtent = scr.getColumnCount();
        Sheet srcSheet = scr.getSheet();
        int destSheetIndex = dcm.getSheetIndex();
        Rectangle destRange = new Rectangle(((CellRange) dcm).startRow, ((CellRange) dcm).startCol,
                ((CellRange) dcm).rowCount, ((CellRange) dcm).colCount);
        // The same sheet here again means the same book-name object, compared with ==, plus an
        // equal sheet index.
        boolean sameSheet = scr.getBookName() == dcm.getBookName() && srcSheet.getIndex() == destSheetIndex;
        boolean removedComments = false;
        for (int row = fromRow + rowExtent - 1; row >= fromRow; row--) {
            for (int column = fromColumn + columnExtent - 1; column >= fromColumn; column--) {
                Object val = srcSheet.getCellValue(row, column);
                // Objects are removed only for moves to another sheet. On the same sheet,
                // copyCells re-anchors them.
                if (!sameSheet) {
                    ExtendedAttribute cell = srcSheet.getCell(row, column);
                    if (cell instanceof ExtAttrCell) {
                        int objectIndex = cell.getExtAttrValue(32716);
                        if (SheetUtil.isValidIndex(objectIndex)) {
                            ISolidObject ob = srcSheet.getObject(objectIndex);
                            if (ob != null) {
                                edit.addEdit(srcSheet.getObjectHandler().removeObject(ob, 0));
                                removedComments = true;
                            }
                        }
                    }
                }
                // A MacroComponent is left in place when the destination sheet index is 100000 or
                // more. On the same sheet, cells inside the destination block already hold moved
                // contents and are not cleared.
                if ((!(val instanceof MacroComponent) || destSheetIndex < 100000)
                        && (!sameSheet || !destRange.contains(row, column))) {
                    if (val instanceof MacroComponent && cellsCloned) {
                        srcSheet.getMacroRegistry().bindMacro(srcSheet, (MacroComponent) val);
                    }
                    // Cloneable values are handed to ClipPasteHelper.releaseValue. Pictures are
                    // cleared from the object store and the sheet's picture entry is removed.
                    if (val instanceof CloneableValue) {
                        ClipPasteHelper.releaseValue(val);
                    } else if (val instanceof SolidPictureContent) {
                        ((SolidPictureContent) val).clear(srcSheet.getObjectStore(), 24, srcSheet.getObjectStore().getStoreId());
                        srcSheet.removePicture(row, column);
                    }
                    // Every cell that passes the test above is emptied, whatever its value type.
                    srcSheet.setCellContent(row, column, null);
                }
            }
        }
        // The shape model is marked dirty once after the loop, and only when some object was
        // removed.
        if (removedComments && ((CellExtension) srcSheet.getShapeModel()) != null) {
            ((CellExtension) srcSheet.getShapeModel()).setLayoutDirty(true);
        }
    }

    /**
     * Rewrites every formula, in any open book, that CellReferenceFinder reports as referring to
     * the source area. Each one is rewritten through moveFormula and its tokens are replaced in
     * place. Formulas that are data cells of a list are skipped. Returns two parallel Vectors of
     * triples holding the cell, its operands and a flag, the first for undo and the second for
     * redo.
     */
    public static Vector[] updateReferencingFormulas(AppSystem system, ClipAssistant scr, ClipAssistant dcm) {
        Vector fmls = new Vector<>();
        Vector vct = new Vector<>();
        int srcRow = ((CellRange) scr).startRow;
        int srcCol = ((CellRange) scr).startCol;
        int srcRow2 = srcRow + ((CellRange) scr).rowCount - 1;
        int srcCol2 = srcCol + ((CellRange) scr).colCount - 1;
        int destRow = ((CellRange) dcm).startRow;
        int destCol = ((CellRange) dcm).startCol;
        int destRow2 = destRow + ((CellRange) dcm).rowCount - 1;
        int destCol2 = destCol + ((CellRange) dcm).colCount - 1;
        String bookName = scr.getBookName();
        int sheetIndex = scr.getSheetIndex();
        int sbv = ((CellRange) dcm).sheetIndex;
        // The search uses the source sheet's id and the source block's inclusive corners.
        Vector cells = CellReferenceFinder.findReferencesInArea(system, bookName, scr.getSheet().getId(), srcRow, srcCol, srcRow2, srcCol2);
        int size = cells.size();
        for (int s = 0; s < size; s++) {
            CellRef cell = (CellRef) cells.get(s);
            int row = cell.row;
            int column = cell.column;
            int refSheetIndex = cell.sheetId;
            String refBookName = cell.bookName;
            IWorkbook sbook = system.getDoorManager().getDocument(refBookName).getWorkbook();
            Sheet refSheet = sbook.getSheetById(refSheetIndex);
            Object value = refSheet.getCellValue(row, column);
            // Only cells that still hold a FormulaValue are handled. Any other value is ignored.
            if (value instanceof FormulaValue) {
                DrawObjectList lists = (DrawObjectList) sbook.getExtension("LIST");
                // A formula inside a list data cell is left unchanged and unrecorded.
                if (lists != null) {
                    ClickContext listObject = lists.findObjectAt(refSheet, row, column, row, column);
                    if (listObject != null && listObject.isDataCell(row, column)) {
                        continue;
                    }
                }
                FormulaValue fmlcache = (FormulaValue) value;
                // Type 1 values point into the sheet's array-formula records. The formula is
                // expanded for this cell using column and row offsets from the record's top-left.
                // Example: cell (5,3) in a record starting at (4,2) gives offsets 1 and 1.
                if (fmlcache.getType() == 1) {
                    OpeningRecord ma = refSheet.getArrayFormulas()[SheetUtil.decodeIndex(fmlcache)];
                    value = FormulaTokens.offsetSharedFormula(ma.getFormula(), column - ma.getStartColumn(),
                            row - ma.getStartRow(), refSheet, row, column, true);
                    fmlcache = (FormulaValue) value;
                }
                // Cleared before each rewrite, so the check afterwards sees only this cell's
                // change.
                PasteHelper.formulaChanged = false;
                FormulaValue adjusted = (FormulaValue) FormulaTokens.moveFormula((CellRange) scr,
                        (CellRange) dcm, value, sbook, refSheet, false);
                Operand[] oldOperands = fmlcache.getOperands();
                Operand[] newOperands = adjusted.getOperands();
                // The new tokens are written into the cached formula object. The cell is
                // recomputed only when the flag was raised.
                fmlcache.setTokens(newOperands);
                if (PasteHelper.formulaChanged) {
                    Recalc.applyFormulaCell(refSheet, row, column, fmlcache);
                }
                // A cell is recorded unless it lies inside the source block or the target block
                // while the book and sheet match on every test. Cells inside either block of the
                // moved sheet are rewritten but not recorded here.
                if ((row < srcRow || row > srcRow2 || column < srcCol || column > srcCol2 || !bookName.equals(dcm.getBookName())
                        || sbv != sheetIndex || !bookName.equals(sbook.getName()) || sheetIndex != refSheet.getIndex())
                        && (row < destRow || row > destRow2 || column < destCol || column > destCol2
                        || !bookName.equals(dcm.getBookName()) || sbv != sheetIndex || !bookName.equals(sbook.getName())
                        || sheetIndex != refSheet.getIndex())) {
                    // Triple layout: undo gets the cell, the old operands and TRUE. Redo gets a
                    // clone of the cell, the new operands and the change flag.
                    fmls.add(cell);
                    fmls.add(oldOperands);
                    fmls.add(Boolean.TRUE);
                    vct.add(cell.clone());
                    vct.add(newOperands);
                    vct.add(Boolean.valueOf(PasteHelper.formulaChanged));
                }
            }
        }
        return new Vector[]{fmls, vct};
    }

    /**
     * Translates the formulas that CellReferenceFinder reports for the part of the target block
     * the source does not cover. It uses translateFormula and stores the result back into the
     * cell, recomputing it when the flag is raised. Returns two parallel Vectors of cell, operands
     * and flag triples, for undo and redo.
     */
    public static Vector[] updateMovedFormulas(AppSystem system, ClipAssistant scr, ClipAssistant dcm) {
        Vector fmls = new Vector<>();
        Vector vct = new Vector<>();
        int destRow = ((CellRange) dcm).startRow;
        int destCol = ((CellRange) dcm).startCol;
        int destRow2 = destRow + ((CellRange) dcm).rowCount - 1;
        int destCol2 = destCol + ((CellRange) dcm).colCount - 1;
        int srcRow = ((CellRange) scr).startRow;
        int srcCol = ((CellRange) scr).startCol;
        String bookName = ((CellRange) dcm).sheetName;
        int sbv = dcm.getSheet().getId();
        Vector appendFormulaRecords = new Vector<>();
        // only the part of the target that the source does not cover
        Rectangle[] rectangles = SwingUtilities.computeDifference(
                new Rectangle(destRow, destCol, ((CellRange) dcm).rowCount, ((CellRange) dcm).colCount),
                new Rectangle(srcRow, srcCol, ((CellRange) scr).rowCount, ((CellRange) scr).colCount));
        // computeDifference returns an empty array both when the blocks do not intersect and when
        // the source covers the whole target. In either case the whole target is searched.
        // Example: source rows 0 to 9 and target rows 5 to 14 in the same columns search only rows
        // 10 to 14.
        if (rectangles.length != 0) {
            for (int i = 0; i < rectangles.length; i++) {
                appendFormulaRecords.addAll(CellReferenceFinder.findReferencesInArea(system, bookName, sbv, rectangles[i].x,
                        rectangles[i].y, rectangles[i].x + rectangles[i].width - 1,
                        rectangles[i].y + rectangles[i].height - 1));
            }
        } else {
            appendFormulaRecords.addAll(CellReferenceFinder.findReferencesInArea(system, bookName, sbv, destRow, destCol,
                    destRow2, destCol2));
        }
        int size = appendFormulaRecords.size();
        for (int i = 0; i < size; i++) {
            CellRef app = (CellRef) appendFormulaRecords.get(i);
            int row = app.row;
            int column = app.column;
            IWorkbook book = system.getDoorManager().getDocument(app.bookName).getWorkbook();
            Sheet fcs = book.getSheetById(app.sheetId);
            Object value = fcs.getCellValue(row, column);
            // Type 1 formulas are expanded for this cell from the array-formula record before
            // translation, as in updateReferencingFormulas.
            if (value instanceof FormulaValue) {
                FormulaValue fmla = (FormulaValue) value;
                if (((FormulaValue) value).getType() == 1) {
                    OpeningRecord dyn = fcs.getArrayFormulas()[SheetUtil.decodeIndex((FormulaValue) value)];
                    value = FormulaTokens.offsetSharedFormula(dyn.getFormula(), column - dyn.getStartColumn(),
                            row - dyn.getStartRow(), fcs, row, column, true);
                    fmla = (FormulaValue) value;
                }
                PasteHelper.formulaChanged = false;
                FormulaValue moved = (FormulaValue) FormulaTokens.translateFormula((CellRange) scr,
                        (CellRange) dcm, value, book, fcs);
                Operand[] oldOperands = fmla.getOperands();
                Operand[] newOperands = moved.getOperands();
                // The old operands are read before setTokens replaces them on the same object.
                fmla.setTokens(newOperands);
                if (PasteHelper.formulaChanged) {
                    Recalc.applyFormulaCell(fcs, row, column, fmla);
                }
                // Unlike updateReferencingFormulas, the translated formula is written back into
                // the cell.
                fcs.setCellValue(row, column, moved);
                // Every translated formula is recorded, with no filtering by position.
                fmls.add(app.clone());
                fmls.add(oldOperands);
                fmls.add(Boolean.TRUE);
                vct.add(app.clone());
                vct.add(newOperands);
                vct.add(Boolean.valueOf(PasteHelper.formulaChanged));
            }
        }
        return new Vector[]{fmls, vct};
    }

    /**
     * Copies every source cell into the target from the bottom-right. For each cell it decides
     * between reusing the source cell object, cloning it, or taking one from CellPool. It releases
     * whatever the overwritten target cells held, re-targets formulas across sheets, and registers
     * macro components and chart data. Returns cellsCloned, which becomes false when a cell object
     * is reused or pooled, or when a missing cell is met outside the plain path.
     */
    private static boolean copyCells(ClipItem item, ClipAssistant dcm, CompoundEdit edit) {
        ClipAssistant scr = (ClipAssistant) item.getAssistant();
        int srcRow = ((CellRange) scr).startRow;
        int srcCol = ((CellRange) scr).startCol;
        int destRow = ((CellRange) dcm).startRow;
        int destCol = ((CellRange) dcm).startCol;
        int rowCount = ((CellRange) scr).rowCount;
        int columnCount = ((CellRange) scr).colCount;
        IWorkbook dbook = dcm.getWorkbook();
        IWorkbook sbook = scr.getWorkbook();
        String destBookName = ((CellRange) dcm).sheetName;
        String srcBookName = ((CellRange) scr).sheetName;
        String srcFullName = sbook.getFullName();
        String srcShortName = sbook.getShortName();
        Sheet destSheet = dcm.getSheet();
        Sheet srcSheet = scr.getSheet();
        int destSheetName = ((CellRange) dcm).sheetIndex;
        int fromSheetName = ((CellRange) scr).sheetIndex;
        Rectangle sourceRange = new Rectangle(srcRow, srcCol, rowCount, columnCount);
        boolean intersect = sourceRange.intersects(destRow, destCol, ((CellRange) dcm).rowCount,
                ((CellRange) dcm).colCount);
        boolean copySameRange = srcRow == destRow && srcCol == destCol && rowCount == ((CellRange) dcm).rowCount
                && columnCount == ((CellRange) dcm).colCount;
        // The same sheet means the same book-name object, compared with ==, and an equal sheet
        // index.
        boolean moveInSameSheet = scr.getBookName() == dcm.getBookName() && srcSheet.getIndex() == destSheet.getIndex();
        boolean removedComments = false;
        // Read once here, before the loop. A count above 1 makes formula cells non-plain and
        // resets their context below.
        int runingEIOCount = ENativeMethods.getRuningEIOCount();
        // A source object type of -1 returns false before anything is changed.
        if (item.getSourceObjectType() == -1) {
            return false;
        }
        Sheet cloneSource = srcSheet;
        IWorkbook workbook = item.getDataBinder().getWorkbook();
        AppDocument srcDocument = srcSheet.getDocument();
        // For an overlapping move on the same sheet, other than onto exactly the same block, the
        // source's snapshot is cleared before cells are read.
        if (moveInSameSheet && intersect && !copySameRange) {
            ((CellRange) scr).setSnapshot(null);
        }
        boolean hasControls = false;
        boolean isCopy = ((CellRange) scr).isCopy();
        boolean cellsCloned = true;
        // Rows and columns are walked from the last to the first, with r and c relative to the
        // block's origin.
        for (int r = rowCount - 1; r >= 0; r--) {
            for (int c = columnCount - 1; c >= 0; c--) {
                int row = destRow + r;
                int column = destCol + c;
                ExtendedAttribute disp = scr.getCell(null, r, c);
                // A plain cell is not an ExtAttrCell, holds no picture, chart, macro component or
                // formula, and is read while at most one EIO is running. A null source cell also
                // counts as plain.
                boolean plainCell = !(disp instanceof ExtAttrCell)
                        && (disp == null || !(disp.getCellValue() instanceof SolidPictureContent))
                        && (disp == null || !(disp.getCellValue() instanceof ChartContent))
                        && (disp == null || !(disp.getCellValue() instanceof MacroComponent)) && runingEIOCount <= 1
                        && (disp == null || !(disp.getCellValue() instanceof FormulaValue));
                // When the target document is locked, only plain cells or same-sheet moves are
                // written. Other cells are left untouched.
                if (!destSheet.getDocument().isLocked() || plainCell || moveInSameSheet) {
                    boolean hadComment = false;
                    ExtendedAttribute oldCell = destSheet.getCell(row, column);
                    Object oldval = oldCell != null ? oldCell.getCellValue() : null;
                    // An object stored on an overwritten target cell is removed only outside the
                    // source rectangle and only when the document is unlocked. hadComment later
                    // tells putCell to use flag 1.
                    if (oldCell instanceof ExtAttrCell && !sourceRange.contains(row, column) && !destSheet.getDocument().isLocked()) {
                        int objectIndex = oldCell.getExtAttrValue(32716);
                        if (SheetUtil.isValidIndex(objectIndex)) {
                            hadComment = true;
                            ISolidObject ob = destSheet.getObject(objectIndex);
                            if (ob != null) {
                                edit.addEdit(destSheet.getObjectHandler().removeObject(ob, 0));
                                removedComments = true;
                            }
                        }
                    }
                    // The overwritten value is dealt with first: macro components are rebound,
                    // cloneable values released and pictures cleared.
                    if (oldval instanceof MacroComponent) {
                        destSheet.getMacroRegistry().bindMacro(destSheet, (MacroComponent) oldval);
                    } else if (oldval instanceof CloneableValue) {
                        ClipPasteHelper.releaseValue(oldval);
                    } else if (oldval instanceof SolidPictureContent) {
                        ((SolidPictureContent) oldval).clear(destSheet.getObjectStore(), 24,
                                destSheet.getObjectStore().getStoreId());
                        destSheet.removePicture(row, column);
                    }
                    ExtendedAttribute ooo;
                    if (plainCell) {
                        if (disp == null) {
                            ooo = null;
                        } else if ((moveInSameSheet && !isCopy || !(disp.getCellValue() instanceof SharedFormula))
                                && scr.getBookName() == dcm.getBookName()) {
                            // Reuse needs the same book name, compared with ==, and either a
                            // same-sheet cut or a value that is not a SharedFormula. Within that,
                            // a copy clones the cell and a cut moves the object itself.
                            if (isCopy) {
                                ooo = (ExtendedAttribute) ((DoorsObject) disp).clone(cloneSource.getHandle(), -1, destSheet.getHandle(), -1, 0);
                            } else {
                                ooo = disp;
                                cellsCloned = false;
                            }
                        } else if (srcDocument == null) {
                            // When the source document is null, a CellPool entry built from the
                            // value is used if the clip has no workbook. Otherwise the cell is
                            // cloned.
                            if (workbook == null) {
                                ooo = CellPool.getCachedCell(disp.getCellValue());
                                cellsCloned = false;
                            } else {
                                ooo = (ExtendedAttribute) ((DoorsObject) disp).clone(cloneSource.getHandle(), -1, destSheet.getHandle(), -1, 0);
                            }
                        } else {
                            ooo = (ExtendedAttribute) ((DoorsObject) disp).clone(cloneSource.getHandle(), -1, destSheet.getHandle(), -1, 0);
                        }
                    } else if (moveInSameSheet) {
                        // For non-plain cells on the same sheet, an object stored under attribute
                        // 32716 is re-anchored to the new row and column, placed and stored again.
                        // A CommentMoveRecord is kept for undo. The cell is then cloned for a copy
                        // or reused for a cut.
                        if (disp instanceof ExtAttrCell) {
                            int objectIndex = disp.getExtAttrValue(32716);
                            if (SheetUtil.isValidIndex(objectIndex)) {
                                ISolidObject object = destSheet.getObject(objectIndex);
                                if (object != null && !destSheet.getDocument().isLocked()) {
                                    edit.addEdit(new CommentMoveRecord(object));
                                    object.setCommentRow(row);
                                    object.setCommentColumn(column);
                                    ((CellExtension) destSheet.getShapeModel()).placeObject(destSheet, row, column, object);
                                    destSheet.getObjectStore().put(49,
                                            objectIndex, object);
                                }
                            }
                            if (isCopy) {
                                ooo = (ExtendedAttribute) disp.clone(cloneSource.getHandle(), -1, destSheet.getHandle(), -1, 0, false);
                            } else {
                                ooo = disp;
                                cellsCloned = false;
                            }
                        } else if (disp != null) {
                            // Other non-plain cells are cloned with the flag 1342177280. A missing
                            // cell writes null and clears cellsCloned.
                            ooo = (ExtendedAttribute) ((DoorsObject) disp).clone(cloneSource.getHandle(), -1, destSheet.getHandle(), -1, 1342177280);
                        } else {
                            ooo = null;
                            cellsCloned = false;
                        }
                    } else {
                        if (disp != null) {
                            ooo = (ExtendedAttribute) ((DoorsObject) disp).clone(cloneSource.getHandle(), -1, destSheet.getHandle(), -1, 1342177280);
                        } else {
                            ooo = null;
                            cellsCloned = false;
                        }
                        // With more than one EIO running, a cloned formula gets the target
                        // document as its context.
                        if (runingEIOCount > 1 && ooo != null) {
                            if (ooo.getCellValue() instanceof FormulaValue) {
                                ((FormulaValue) ooo.getCellValue()).setContext(destSheet.getDocument());
                            }
                        }
                    }
                    // Written even when ooo is null, so an empty source cell empties its target
                    // cell.
                    destSheet.putCell(row, column, ooo, hadComment ? 1 : 0);
                    Object val = ooo != null ? ooo.getCellValue() : null;
                    if (val != null && val instanceof FormulaValue) {
                        // An array-formula cell is expanded against the source sheet's record,
                        // using the source coordinates r+srcRow and c+srcCol. The original
                        // reference is put back on the expanded value.
                        if (((FormulaValue) val).getType() == 1) {
                            OpeningRecord dyn = srcSheet.getArrayFormulas()[SheetUtil.decodeIndex((FormulaValue) val)];
                            Object ref = ((FormulaValue) val).getReference();
                            val = FormulaTokens.offsetSharedFormula(dyn.getFormula(), c + srcCol - dyn.getStartColumn(),
                                    r + srcRow - dyn.getStartRow(), srcSheet, r + srcRow, c + srcCol, true);
                            ((FormulaValue) val).setReference(ref);
                            destSheet.setCellValue(row, column, val);
                        }
                        // Across sheets, sheet references are re-targeted from the source book and
                        // sheet to the target, with a flag when both sheet names are the same
                        // object. On the same sheet, only the formula state is reset to 0.
                        if (!moveInSameSheet) {
                            val = FormulaTokens.retargetSheetRefs(sbook, dbook, val, srcFullName, srcShortName,
                                    fromSheetName, destSheetName, srcBookName == destBookName);
                            destSheet.setCellValue(row, column, val);
                        } else {
                            ((FormulaValue) val).setState(0);
                        }
                    }
                    // Macro components are inserted fresh while every cell so far was cloned.
                    // After the first reuse they are only moved.
                    if (val instanceof MacroComponent) {
                        hasControls = true;
                        if (cellsCloned) {
                            destSheet.getMacroRegistry().insertMacro(destSheet, row, column, (MacroComponent) val);
                        } else {
                            destSheet.getMacroRegistry().moveMacro((MacroComponent) val, row, column);
                        }
                    } else if (val instanceof ChartContent) {
                        // Chart data is saved into the target document's change log.
                        CellObjectData ccd = ((ChartContent) val).getObjectData();
                        if (ccd != null) {
                            ccd.justSave(destSheet.getDocument().getChangeLog(), ((ChartContent) val).getChangeLog(),
                                    ((ChartContent) val).getCellIndex(), 0, false, 0);
                        }
                    }
                }
            }
        }
        // Moves to another sheet also record a copy command, unless the target book is still
        // loading.
        if (!moveInSameSheet && !destSheet.getWorkbook().isLoading()) {
            edit.addEdit(CellRangeOps.buildCopyCommand(scr, dcm));
        }
        // The shape model is refreshed only for an unlocked document.
        if (!destSheet.getDocument().isLocked()) {
            ((CellExtension) destSheet.getShapeModel()).refresh();
        }
        if (hasControls) {
            destSheet.markDirty(16777216L);
        }
        // When objects were removed, the sheet gets state 131072. If no comments remain on it,
        // tool states 389 and 410 are disabled and comment visibility is switched off.
        if (removedComments) {
            destSheet.addState(131072L);
            if (!LayoutUtils.hasComments(destSheet)) {
                dbook.getApplication().getSystem().getToolStates().setEnabled(389, false);
                dbook.getApplication().getSystem().getToolStates().setEnabled(410, false);
                dbook.getApplication().getSystem().getStatus().commentsVisible = false;
            }
        }
        return cellsCloned;
    }

    static CellCommand createLogCommand(Sheet srcSheet, Sheet destSheet, ClipAssistant scr, ClipAssistant dcm) {
        if (srcSheet != null && srcSheet.getWorkbook() != null) {
            if (srcSheet.getName().equals("\u65e5\u5fd7")) {
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Shifts region positions on the source sheet by the move offset, in place and without undo. A
     * region qualifies when its first two position entries are at or after the source origin and
     * its last two are no larger than the block's row and column counts. Example: source (4,2)
     * moved to (10,2) shifts a region at (5,2) to (11,2).
     */
    static void moveRegions(ClipAssistant scr, ClipAssistant dcm) {
        int fromRow = scr.getRow();
        int fromColumn = scr.getColumn();
        int rowCount = scr.getRowCount();
        int columnCount = scr.getColumnCount();
        int toRow = dcm.getRow();
        int toColumn = dcm.getColumn();
        Vector regions = RegionListManager.getInstance(scr.getWorkbook(), scr.getSheet()).getRegions();
        int size = regions.size();
        while (size-- > 0) {
            RegionItem region = (RegionItem) regions.get(size);
            if (region != null) {
                int[] position = region.getPosition();
                // A null position is skipped. Only the first two entries change, so the region
                // keeps its extent.
                if (position != null && fromRow <= position[0] && fromColumn <= position[1] && rowCount >= position[2]
                        && columnCount >= position[3]) {
                    position[0] = toRow + position[0] - fromRow;
                    position[1] = toColumn + position[1] - fromColumn;
                    region.setPosition(position);
                }
            }
        }
    }

    /**
     * Rewrites the minimum and maximum of every validation on every sheet of every open document
     * whose bound touches the source or target. Returns null only when there are no open
     * documents. Otherwise it returns a finished edit, which may be empty.
     */
    static CellCommand updateValidations(AppSystem system, ClipAssistant scr, ClipAssistant dcm) {
        Vector bookVector = system.getDoorManager().getDocuments();
        if (bookVector == null) {
            return null;
        }
        int bookCount = bookVector.size();
        if (bookCount == 0) {
            return null;
        }
        IWorkbook fromBook = scr.getWorkbook();
        IWorkbook toBook = dcm.getWorkbook();
        String fromName = fromBook.getName();
        String toShortName = toBook.getShortName();
        boolean sameBook = fromBook == toBook;
        CompoundEdit cmds = new CompoundEdit();
        boolean change = false;
        // Documents without a workbook and sheets with no validations are skipped.
        for (int i = 0; i < bookCount; i++) {
            IWorkbook bo = ((AppDocument) bookVector.get(i)).getWorkbook();
            if (bo != null) {
                Vector sheets = bo.getSheets();
                if (sheets != null && sheets.size() != 0) {
                    int sheetCount = sheets.size();
                    for (int j = 0; j < sheetCount; j++) {
                        Sheet sheet = (Sheet) sheets.get(j);
                        Vector validations = sheet.getValidations();
                        int count;
                        if (validations != null && (count = validations.size()) != 0) {
                            // The snapshot is a deep copy taken before any bound changes, so undo
                            // restores the old list.
                            SelectionSnapshot snapshot = new SelectionSnapshot(sheet, (Vector) SheetUtil.deepCopy(validations), 0);
                            for (int k = 0; k < count; k++) {
                                ValidationRule criteria = ((ValidationRange) validations.get(k)).getValidation();
                                Object first = criteria.getMinimum();
                                // A three-step rewrite: translate for the move, re-target sheet
                                // references from the source book name to the target short name,
                                // then moveFormula with false.
                                if (FormulaTokens.touchesRanges((CellRange) scr, (CellRange) dcm, first, bo)) {
                                    Object value = FormulaTokens.retargetSheetRefs(fromBook, toBook,
                                            FormulaTokens.translateFormula((CellRange) scr, (CellRange) dcm,
                                                    first, bo, sheet),
                                            fromName, toShortName, scr.getSheetIndex(), dcm.getSheetIndex(), sameBook);
                                    Object newParam = FormulaTokens.moveFormula((CellRange) scr,
                                            (CellRange) dcm, value, bo, sheet, false);
                                    // A change is detected by object identity, so any new object
                                    // produced by the rewrite counts.
                                    if (newParam != criteria.getMinimum()) {
                                        change = true;
                                    }
                                    criteria.setMinimum(newParam);
                                }
                                Object second = criteria.getMaximum();
                                if (FormulaTokens.touchesRanges((CellRange) scr, (CellRange) dcm, second, bo)) {
                                    Object value = FormulaTokens.retargetSheetRefs(fromBook, toBook,
                                            FormulaTokens.translateFormula((CellRange) scr, (CellRange) dcm,
                                                    second, bo, sheet),
                                            fromName, toShortName, scr.getSheetIndex(), dcm.getSheetIndex(), sameBook);
                                    Object newParam = FormulaTokens.moveFormula((CellRange) scr,
                                            (CellRange) dcm, value, bo, sheet, false);
                                    if (newParam != criteria.getMaximum()) {
                                        change = true;
                                    }
                                    criteria.setMaximum(newParam);
                                }
                            }
                            // After all the sheet's rules are processed, the snapshot is recorded
                            // and the validations are set on the sheet again.
                            if (change) {
                                cmds.addEdit(snapshot);
                                sheet.setValidations(validations);
                            }
                        }
                    }
                }
            }
        }
        // Ended even when no snapshot was added.
        cmds.end();
        return cmds;
    }

    /**
     * Rewrites every defined name, in every open book, whose formula touches the source or target,
     * using the same three steps as updateValidations. The name's sheet comes from cc.getIndex().
     * Returns null when there are no open documents or no name changed. Otherwise it returns a
     * finished edit of LinkRestoreAction steps.
     */
    static CellCommand updateNamedRanges(AppSystem system, ClipAssistant scr, ClipAssistant dcm) {
        Vector bookVector = system.getDoorManager().getDocuments();
        if (bookVector == null) {
            return null;
        }
        int bookCount = bookVector.size();
        if (bookCount == 0) {
            return null;
        }
        IWorkbook fromBook = scr.getWorkbook();
        IWorkbook toBook = dcm.getWorkbook();
        String fromName = fromBook.getName();
        String toShortName = toBook.getShortName();
        CompoundEdit cmds = null;
        boolean change = false;
        for (int i = 0; i < bookCount; i++) {
            IWorkbook bo = ((AppDocument) bookVector.get(i)).getWorkbook();
            if (bo != null) {
                // getOrCreate with true ensures each book yields a name manager. A null list skips
                // the book.
                Vector alls = DefinedNameManager.getOrCreate(bo, true).getAllNames();
                if (alls != null) {
                    // Built for each book before its names change. It is recorded only when a
                    // change was found.
                    LinkRestoreAction lra = new LinkRestoreAction(bo);
                    int cd = alls.size();
                    if (cd != 0) {
                        for (int j = 0; j < cd; j++) {
                            EmbeddedObject cc = (EmbeddedObject) alls.get(j);
                            FormulaValue formVal = cc.getContext();
                            // Only names whose formula touches one of the two blocks are
                            // rewritten. The others are left as they are.
                            if (FormulaTokens.touchesRanges((CellRange) scr, (CellRange) dcm, formVal, bo)) {
                                Object value = FormulaTokens.retargetSheetRefs(fromBook, toBook,
                                        FormulaTokens.translateFormula((CellRange) scr, (CellRange) dcm,
                                                formVal, bo, bo.getSheet(cc.getIndex())),
                                        fromName, toShortName, scr.getSheetIndex(), dcm.getSheetIndex(), fromBook == toBook);
                                Object newParam = FormulaTokens.moveFormula((CellRange) scr,
                                        (CellRange) dcm, value, bo, bo.getSheet(cc.getIndex()), false);
                                if (formVal != newParam) {
                                    change = true;
                                }
                                cc.setContext((FormulaValue) newParam);
                            }
                        }
                    }
                    // The edit is created lazily, so it stays null when nothing changed.
                    if (change) {
                        if (cmds == null) {
                            cmds = new CompoundEdit();
                        }
                        cmds.addEdit(lra);
                    }
                }
            }
        }
        if (cmds != null) {
            cmds.end();
        }
        return cmds;
    }

    /**
     * Returns true when the area, in the same workbook, overlaps the range and one of two
     * conditions holds. Either the range covers all the area's rows and holds its first or last
     * column, or the range covers all its columns and holds its first or last row. An endRow or
     * endColumn of -1 means a single row or column. Example: range rows 5 to 10 and columns 2 to 4
     * with area rows 6 to 8 and columns 3 to 6 gives true, because column 3 lies inside the range.
     */
    public static boolean touchesRange(int row, int column, int endRow, int endColumn, ClipAssistant range,
            IWorkbook workbook) {
        if (workbook != range.getWorkbook()) {
            return false;
        }
        int startRow = range.getRow();
        int lastRow = range.getRowCount() + startRow - 1;
        int startColumn = range.getColumn();
        int lastColumn = range.getColumnCount() + startColumn - 1;
        // -1 as an end value collapses the area to its start row or start column.
        int toRow = endRow == -1 ? row : endRow;
        int toColumn = endColumn == -1 ? column : endColumn;
        // An inclusive overlap test on both axes. Without any overlap the result is false.
        if (row <= lastRow && toRow >= startRow && column <= lastColumn && toColumn >= startColumn) {
            // When the range covers neither all the area's rows nor all its columns, the result is
            // false even though they overlap. Example: range rows 5 to 10 and columns 2 to 4 with
            // area rows 1 to 20 and columns 0 to 9.
            if (startRow <= row && lastRow >= toRow) {
                if (startColumn <= column && lastColumn >= column || startColumn <= toColumn && lastColumn >= toColumn) {
                    return true;
                }
            } else if (column >= startColumn && toColumn <= lastColumn
                    && (startRow <= row && lastRow >= row || startRow <= toRow && lastRow >= toRow)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extends the sheet's filter when a same-sheet move keeps its column, overlaps the filter's
     * columns and covers the filter row. The new end row becomes the target's bottom row when that
     * lies below the filter row. Returns the undo step, or null when nothing changed.
     */
    static CellCommand updateFilter(ClipAssistant scr, ClipAssistant dcm) {
        Sheet sheet = scr.getSheet();
        // Moves between sheets and sheets without a filter are left alone.
        if (sheet != dcm.getSheet()) {
            return null;
        }
        FilterInfo filter = sheet.getFilterInfo();
        if (filter == null) {
            return null;
        }
        int column = scr.getColumn();
        if (dcm.getColumn() == scr.getColumn() && column <= filter.getEndColumn()
                && column + scr.getColumnCount() - 1 >= filter.getStartColumn()) {
            int filterRow = filter.getRow();
            // Example: filter row 3 over columns 0 to 4. Moving rows 3 to 6 of column 0 to rows 10
            // to 13 of column 0 sets the end row to 13.
            if (scr.getRow() <= filterRow && scr.getRow() + scr.getRowCount() - 1 >= filterRow) {
                int newEndRow = dcm.getRow() + dcm.getRowCount() - 1;
                if (newEndRow > filterRow) {
                    // the step keeps the end row the filter has before the change
                    CellCommand step = new FilterRangeCommand(sheet, filter, filterRow);
                    filter.setEndRow(newEndRow);
                    sheet.setFilterInfo(filter);
                    return step;
                }
            }
            return null;
        }
        return null;
    }
}
