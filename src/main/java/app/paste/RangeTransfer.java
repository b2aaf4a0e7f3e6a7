/*
 * Copies, tiles, transposes and moves data-validation ranges and conditional-format regions when a
 * cell block is pasted or cut. copyRange clears the target's validations unless source and target
 * overlap on one sheet, then goes through pasteRange to pasteShapes. pasteShapes clips each source
 * validation to the copied block, repeats it over the paste region and rewrites its minimum and
 * maximum formulas. pasteCellsCore does the same for conditional-format regions, and also raises
 * rule priorities and copies formats across workbooks. cutRange moves the clipped validation
 * pieces and leaves the uncovered remainder behind. The recording paths back up the target list
 * first and return a SelectionSnapshot of it, or a CompoundEdit of several, for undo.
 */
package app.paste;

import app.editor.ClipAssistant;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.FormulaTokens;
import app.door.check.CellRangeOps;
import app.door.check.Region;
import app.door.check.ValidationRange;
import app.door.check.ValidationRule;
import app.link.area.CellFormatRule;
import app.link.area.ElementList;
import app.link.area.ExtElement;
import app.link.area.RefElement;
import app.actions.ConditionalFormats;
import app.doors.undo.SelectionSnapshot;
import app.sheet.util.SheetUtil;

import emo.doors.AttrStore;

import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;

import emo.sheet.Cell2;
import emo.ss1.cellops.SheetOps;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Static helpers only. Every Rectangle built from a source region uses x for the column, y for the
 * row, width for columns and height for rows, except the overlap test in copyRange.
 */
public class RangeTransfer {

    /**
     * Package-visible switch read only by pasteCellsCore. When false, conditional formats are
     * pasted with putConditionalFormats and no undo snapshot is returned, even if the caller asked
     * for one.
     */
    static boolean fastPaste = true;

    /**
     * Both assistants are cast to CellRange to read their start row, start column and counts, so
     * each must be a CellRange at run time. The clear and the paste are grouped into one
     * CompoundEdit so that a single undo reverts both. isManualPaste is forwarded as pasteRange's
     * transpose argument.
     */
    public static CellCommand copyRange(ClipAssistant source, ClipAssistant target, boolean isManualPaste) {
        CompoundEdit compoundEdit = new CompoundEdit();
        Sheet targetSheet = target.getSheet();
        // Same sheet means both the book id and the sheet id match. Only then can the source and
        // target areas overlap.
        boolean isSameSheet = source.getBookId() == target.getBookId() && source.getSheetId() == target.getSheetId();

        // 复制范围
        Rectangle targetCopyRange = new Rectangle(((CellRange) target).startRow, ((CellRange) target).startCol, ((CellRange) target).rowCount, ((CellRange) target).colCount);
        // The overlap test puts the row in x and the column in y for both rectangles, so the
        // result is still correct. When the areas overlap on one sheet, the target's validations
        // are not cleared first. This keeps the source's own validations from being wiped before
        // they are read.
        if (!isSameSheet || !targetCopyRange.intersects(((CellRange) source).startRow, ((CellRange) source).startCol, ((CellRange) source).rowCount, ((CellRange) source).colCount)) {
            compoundEdit.addEdit(targetSheet.clearValidations(((CellRange) target).startRow, ((CellRange) target).startCol, ((CellRange) target).rowCount, ((CellRange) target).colCount));
        }
        compoundEdit.addEdit(pasteRange(source.getSheet(), targetSheet, ((CellRange) source).startRow, ((CellRange) source).startCol, ((CellRange) source).rowCount, ((CellRange) source).colCount, ((CellRange) target).startRow, ((CellRange) target).startCol, ((CellRange) target).rowCount, ((CellRange) target).colCount, isManualPaste));
        compoundEdit.end();
        return compoundEdit;
    }

    /**
     * Entry point that always records undo for the validation paste.
     */
    static CellCommand pasteRange(Sheet sheet, Sheet targetSheet, int srcStartRow, int srcStartCol, int rows, int cols, int dstStartRow, int dstStartCol, int regionHeight, int regionWidth, boolean transpose) {
        return pasteShapes(sheet, targetSheet, srcStartRow, srcStartCol, rows, cols, dstStartRow, dstStartCol, regionHeight, regionWidth, transpose, true);
    }

    /**
     * Returns null, with nothing changed, when the target workbook is read-only or there is no
     * source sheet. Otherwise it returns null when the source has no validations or recordUndo is
     * false.
     */
    static CellCommand pasteShapes(Sheet sourceSheet, Sheet targetSheet, int srcStartRow, int srcStartCol, int rows, int cols, int dstStartRow, int dstStartCol, int regionHeight, int regionWidth, boolean transpose, boolean recordUndo) {

        if (SheetOps.isReadOnly(targetSheet.getWorkbook())) return null;
        if (sourceSheet == null) return null;

        Vector shapeList = sourceSheet.getValidations();
        Vector backupShapeList = null;
        // The target's validations are deep-copied before any setValidation call, so the snapshot
        // holds the state from before the paste.
        if (recordUndo) {
            backupShapeList = targetSheet.getValidations();
            if (backupShapeList != null) backupShapeList = new Vector((Vector) SheetUtil.deepCopy(backupShapeList));
        }

        // Number of times the copied block fits down the paste region; with transpose the block's
        // height is its column count. For example, 6 region rows over a 3-row block gives 2.
        // Unlike pasteCellsCore, neither count is raised to at least 1.
        int hRepeatCount = transpose ? regionHeight / cols : regionHeight / rows;
        // Number of times the block fits across the paste region, using the block's row count as
        // its width when transposing.
        int vRepeatCount = transpose ? regionWidth / rows : regionWidth / cols;

        if (shapeList != null) {
            IWorkbook codebook = targetSheet.getWorkbook();
            IWorkbook codebook2 = sourceSheet.getWorkbook();
            int len = shapeList.size();
            for (int m = 0; m < len; m++) {
                ValidationRange temp = (ValidationRange) shapeList.get(m);
                Rectangle intersectRect = temp.toRectangle();

                // Clips the validation range to the copied block. Ranges outside the block come
                // back with zero width or height and are skipped.
                Rectangle intersectionRect = SwingUtilities.computeIntersection(srcStartCol, srcStartRow, cols, rows, (Rectangle) intersectRect.clone());
                if (intersectionRect.width == 0 || intersectionRect.height == 0) continue;

                int rh, rw;
                // A range that covers the whole copied block, while tiling is in effect, becomes
                // one range spanning the entire paste region instead of many tiles.
                if ((hRepeatCount != 1 || vRepeatCount != 1) && (((Rectangle) intersectRect).x <= srcStartCol && ((Rectangle) intersectRect).y <= srcStartRow) && (((Rectangle) intersectRect).x + ((Rectangle) intersectRect).width >= srcStartCol + cols && ((Rectangle) intersectRect).y + ((Rectangle) intersectRect).height >= srcStartRow + rows)) {
                    intersectionRect.width = regionWidth;
                    intersectionRect.height = regionHeight;
                    rw = rh = 1;
                } else if (vRepeatCount != 1 && ((Rectangle) intersectRect).x <= srcStartCol && ((Rectangle) intersectRect).x + ((Rectangle) intersectRect).width >= srcStartCol + cols) {
                    rw = 1;
                    rh = hRepeatCount;
                    intersectionRect.width = regionWidth;
                } else if (hRepeatCount != 1 && ((Rectangle) intersectRect).y <= srcStartRow && ((Rectangle) intersectRect).y + ((Rectangle) intersectRect).height >= srcStartRow + rows) {
                    rh = 1;
                    rw = vRepeatCount;
                    intersectionRect.height = regionHeight;
                } else {
                    rw = vRepeatCount;
                    rh = hRepeatCount;
                    // In the general case each tile gets its own copy. A transposed paste swaps
                    // the clipped piece's width and height.
                    if (transpose) {
                        int tempv = intersectionRect.width;
                        intersectionRect.width = intersectionRect.height;
                        intersectionRect.height = tempv;
                    }
                }

                for (int p = 0; p < rh; p++) {
                    for (int q = 0; q < rw; q++) {
                        int t, v;
                        if (transpose) {
                            // Transposed paste: row and column offsets trade places
                            t = dstStartRow + p * cols + intersectionRect.x - srcStartCol;
                            v = dstStartCol + q * rows + intersectionRect.y - srcStartRow;
                            t -= intersectionRect.y;
                            v -= intersectionRect.x;
                        } else {
                            // The piece lands at row intersectionRect.y + t. For example,
                            // srcStartRow 2, rows 3, dstStartRow 10, a piece at row 3 and p 1 give
                            // t 11 and row 14, one row into the second tile.
                            t = dstStartRow + p * rows - srcStartRow;
                            v = dstStartCol + q * cols - srcStartCol;
                        }
                        // Each placement reads its rule from its own clone of the source range
                        // before its formulas are rewritten.
                        ValidationRule cellValidation = ((ValidationRange) temp.clone()).getValidation();
                        // Formula bounds are rewritten against both workbooks. The arguments are
                        // the original range's top-left and the distance from it to the pasted
                        // piece's top-left.
                        if (cellValidation.getMinimum() instanceof FormulaValue)
                            cellValidation.setMinimum(FormulaTokens.adjustCopiedFormula(codebook, codebook2, (FormulaValue) cellValidation.getMinimum(), targetSheet, sourceSheet, ((Rectangle) intersectRect).y, ((Rectangle) intersectRect).x, t + intersectionRect.y - ((Rectangle) intersectRect).y, v + intersectionRect.x - ((Rectangle) intersectRect).x, true));
                        if (cellValidation.getMaximum() instanceof FormulaValue)
                            cellValidation.setMaximum(FormulaTokens.adjustCopiedFormula(codebook, codebook2, (FormulaValue) cellValidation.getMaximum(), targetSheet, sourceSheet, ((Rectangle) intersectRect).y, ((Rectangle) intersectRect).x, t + intersectionRect.y - ((Rectangle) intersectRect).y, v + intersectionRect.x - ((Rectangle) intersectRect).x, true));
                        // The last setValidation argument passes on whether undo is being
                        // recorded.
                        if (recordUndo)
                            targetSheet.setValidation(intersectionRect.y + t, intersectionRect.x + v, intersectionRect.height, intersectionRect.width, cellValidation, true);
                        else
                            targetSheet.setValidation(intersectionRect.y + t, intersectionRect.x + v, intersectionRect.height, intersectionRect.width, cellValidation, false);
                    }
                }
            }

            if (recordUndo) {
                // An empty list stands in when the target had no validations, so undo restores an
                // empty state instead of receiving null.
                if (backupShapeList == null)
                    backupShapeList = new Vector();
                // The final argument 0 marks the snapshot as a validation list; pasteCellsCore
                // passes 1 for conditional formats.
                return new SelectionSnapshot(targetSheet, backupShapeList, 0);
            }
            return null;
        }
        return null;
    }

    /**
     * Entry point that asks pasteCellsCore to record undo, subject to fastPaste.
     */
    static CellCommand pasteCells(Sheet sheet, Sheet targetSheet, int srcStartRow, int srcStartCol, int rows, int cols, int dstStartRow, int dstStartCol, int regionHeight, int regionWidth, boolean transpose) {
        return pasteCellsCore(sheet, targetSheet, srcStartRow, srcStartCol, rows, cols, dstStartRow, dstStartCol, regionHeight, regionWidth, transpose, true);
    }

    /**
     * Pastes the source sheet's conditional-format regions that fall in the copied block over the
     * paste region. Pieces are tiled and transposed with the same four cases as pasteShapes, and
     * each rule's formulas are shifted by the piece's offset. Returns a SelectionSnapshot of the
     * target's previous regions when recording; otherwise it returns null.
     */
    static CellCommand pasteCellsCore(Sheet sheet, Sheet targetSheet, int srcStartRow, int srcStartCol, int rows, int cols, int dstStartRow, int dstStartCol, int regionHeight, int regionWidth, boolean transpose, boolean recordUndo) {
        recordUndo = recordUndo && fastPaste;
        if (SheetOps.isReadOnly(targetSheet.getWorkbook())) return null;

        if (sheet == null) return null;

        Vector cellList = sheet.getConditionalRegions();
        Vector backupCellList = null;
        if (recordUndo) {
            backupCellList = targetSheet.getConditionalRegions();
            if (backupCellList != null) backupCellList = (Vector) SheetUtil.deepCopy(backupCellList);
        }

        // Tiles down the region, raised to at least 1. A paste region smaller than the block still
        // yields one copy, clipped below.
        int vRepeatCount = transpose ? regionHeight / cols : regionHeight / rows;
        vRepeatCount = vRepeatCount > 0 ? vRepeatCount : 1;

        // Tiles across the region, also raised to at least 1.
        int hRepeatCount = transpose ? regionWidth / rows : regionWidth / cols;
        hRepeatCount = hRepeatCount > 0 ? hRepeatCount : 1;

        if (cellList != null) {
            IWorkbook codebook = targetSheet.getWorkbook();
            IWorkbook codebook2 = sheet.getWorkbook();
            // Formats are copied between attribute stores only when the workbooks differ.
            boolean sameBook = codebook2 == codebook;
            int len = cellList.size();
            // Read once before the loop, so every pasted rule is raised by the same offset and
            // ranks after the target's existing priorities.
            int priorityOffset = ConditionalFormats.getMaxPriority(targetSheet);
            // Collects all pasted regions so they are added to the target in a single call after
            // the loop.
            Vector cellList2 = new Vector();
            for (int m = 0; m < len; m++) {
                Region temp = (Region) cellList.get(m);
                Rectangle intersectRect = temp.toRectangle();

                Rectangle intersectionRect = SwingUtilities.computeIntersection(srcStartCol, srcStartRow, cols, rows, (Rectangle) intersectRect.clone());
                if (intersectionRect.width == 0 || intersectionRect.height == 0) continue;

                int rh, rw;
                // Same case choice as in pasteShapes. Here vRepeatCount counts tiles down and
                // hRepeatCount counts tiles across.
                if ((vRepeatCount != 1 || hRepeatCount != 1) && (((Rectangle) intersectRect).x <= srcStartCol && ((Rectangle) intersectRect).y <= srcStartRow) && (((Rectangle) intersectRect).x + ((Rectangle) intersectRect).width >= srcStartCol + cols && ((Rectangle) intersectRect).y + ((Rectangle) intersectRect).height >= srcStartRow + rows)) {
                    intersectionRect.height = regionHeight;
                    intersectionRect.width = regionWidth;
                    rh = rw = 1;
                } else if (hRepeatCount != 1 && ((Rectangle) intersectRect).x <= srcStartCol && ((Rectangle) intersectRect).x + ((Rectangle) intersectRect).width >= srcStartCol + cols) {
                    rw = 1;
                    intersectionRect.width = regionWidth;
                    rh = vRepeatCount;
                } else if (vRepeatCount != 1 && ((Rectangle) intersectRect).y <= srcStartRow && ((Rectangle) intersectRect).y + ((Rectangle) intersectRect).height >= srcStartRow + rows) {
                    rh = 1;
                    rw = hRepeatCount;
                    intersectionRect.height = regionHeight;
                } else {
                    rw = hRepeatCount;
                    rh = vRepeatCount;
                    if (transpose) {
                        int tempv = intersectionRect.width;
                        intersectionRect.width = intersectionRect.height;
                        intersectionRect.height = tempv;
                    }
                }
                // Caps the piece at the paste region's size, so a block larger than the region
                // cannot spill past it.
                intersectionRect.width = intersectionRect.width > regionWidth ? regionWidth : intersectionRect.width;
                intersectionRect.height = intersectionRect.height > regionHeight ? regionHeight : intersectionRect.height;

                for (int p = 0; p < rh; p++) {
                    for (int q = 0; q < rw; q++) {
                        int t, v;
                        if (transpose) {
                            // Transposed paste: row and column offsets trade places
                            t = dstStartRow + p * cols + intersectionRect.x - srcStartCol;
                            v = dstStartCol + q * rows + intersectionRect.y - srcStartRow;
                            t -= intersectionRect.y;
                            v -= intersectionRect.x;
                        } else {
                            t = dstStartRow + p * rows - srcStartRow;
                            v = dstStartCol + q * cols - srcStartCol;
                        }
                        // Each placement works on its own clone of the rule list, because the
                        // formulas, format index and priority below are changed per tile.
                        ElementList ruleList = (ElementList) temp.getElements().clone();
                        CellFormatRule rules[] = ruleList.getRules();
                        // A region without rules adds nothing for that placement.
                        if (rules != null) {
                            for (int i = rules.length - 1; i >= 0; i--) {
                                if (rules[i].getFormula1() instanceof FormulaValue)
                                    rules[i].setFormula1(FormulaTokens.shiftFormula((FormulaValue) rules[i].getFormula1(), t + intersectionRect.y - ((Rectangle) intersectRect).y, v + intersectionRect.x - ((Rectangle) intersectRect).x, targetSheet, ((Rectangle) intersectRect).y, ((Rectangle) intersectRect).x, false, true));
                                if (rules[i].getFormula2() instanceof FormulaValue)
                                    rules[i].setFormula2(FormulaTokens.shiftFormula((FormulaValue) rules[i].getFormula2(), t + intersectionRect.y - ((Rectangle) intersectRect).y, v + intersectionRect.x - ((Rectangle) intersectRect).x, targetSheet, ((Rectangle) intersectRect).y, ((Rectangle) intersectRect).x, false, true));
                                // Rule subtypes carry extra formulas: a RefElement has a reference
                                // value, and an ExtElement has formulas in its extended slots 2
                                // and 3. Each is shifted by the same offset.
                                if (rules[i] instanceof RefElement) {
                                    RefElement refRule = (RefElement) rules[i];
                                    if (refRule.getRefValue() instanceof FormulaValue)
                                        refRule.setRefValue(FormulaTokens.shiftFormula((FormulaValue) refRule.getRefValue(), t + intersectionRect.y - ((Rectangle) intersectRect).y, v + intersectionRect.x - ((Rectangle) intersectRect).x, targetSheet, ((Rectangle) intersectRect).y, ((Rectangle) intersectRect).x, false, true));
                                } else if (rules[i] instanceof ExtElement) {
                                    ExtElement extRule = (ExtElement) rules[i];
                                    if (extRule.getExtValue(2) instanceof FormulaValue)
                                        extRule.setExtValue(2, FormulaTokens.shiftFormula((FormulaValue) extRule.getExtValue(2), t + intersectionRect.y - ((Rectangle) intersectRect).y, v + intersectionRect.x - ((Rectangle) intersectRect).x, targetSheet, ((Rectangle) intersectRect).y, ((Rectangle) intersectRect).x, false, true));
                                    if (extRule.getExtValue(3) instanceof FormulaValue)
                                        extRule.setExtValue(3, FormulaTokens.shiftFormula((FormulaValue) extRule.getExtValue(3), t + intersectionRect.y - ((Rectangle) intersectRect).y, v + intersectionRect.x - ((Rectangle) intersectRect).x, targetSheet, ((Rectangle) intersectRect).y, ((Rectangle) intersectRect).x, false, true));
                                }
                                // A rule from another workbook needs its format copied into the target workbook
                                if (!sameBook) {
                                    // Copies the rule's format record from the source workbook's
                                    // attribute store into the target's and adopts the returned
                                    // index.
                                    int formatIndex = AttrStore.copyAttribute(codebook2.getAttrStore(), codebook.getAttrStore(), 268435484, rules[i].getFormatIndex(), 0);
                                    rules[i].setFormatIndex(formatIndex);
                                }
                                rules[i].setPriority(rules[i].getPriority() + priorityOffset);
                            }
                        } else continue;

                        cellList2.add(new Region(intersectionRect.y + t, intersectionRect.x + v, intersectionRect.height, intersectionRect.width, ruleList));
                    }
                }
            }
            // When recording, the regions are added through addConditionalFormats and the
            // pre-paste copy is returned for undo. Otherwise putConditionalFormats stores them and
            // no edit is returned.
            if (recordUndo) {
                ((Cell2) targetSheet).addConditionalFormats(cellList2);
                if (backupCellList == null)
                    backupCellList = new Vector();
                return new SelectionSnapshot(targetSheet, backupCellList, 1);
            } else {
                ((Cell2) targetSheet).putConditionalFormats(cellList2);
                return null;
            }
        }
        return null;
    }

    /**
     * Moves the part of each source validation that lies in the cut area by the destination
     * offset. The part outside the cut area stays on the source sheet as new ranges. Returns null
     * if the target workbook is read-only or the source has no validations. Otherwise it returns
     * one snapshot for a same-sheet move, or a CompoundEdit restoring both sheets.
     */
    static CellCommand cutRange(Sheet sheet, Sheet targetSheet, int srcStartRow, int srcStartCol, int dstStartRow, int dstStartCol, int rows, int cols) {
        if (SheetOps.isReadOnly(targetSheet.getWorkbook())) return null;

        Vector shapeList = sheet.getValidations();
        // Target validations are deep-copied before anything is moved into them, for the target's
        // undo snapshot.
        Vector backupTargetList = targetSheet.getValidations();
        if (backupTargetList != null) backupTargetList = new Vector((Vector) SheetUtil.deepCopy(backupTargetList));
        // The target's live list, or null. addRegionToList creates a list when none exists.
        Vector cellList2 = targetSheet.getValidations();
        if (shapeList != null) {
            // A shallow copy of the source list is edited, so indices in the loop change only
            // through the removals and additions below.
            Vector remaining = (Vector) shapeList.clone();
            int count = remaining.size();
            // A clone of each range is taken before it is altered, so the source sheet's snapshot
            // holds the ranges as they were before the cut.
            Vector backupShapeList = new Vector(count);
            for (int idx = 0; idx < count; idx++) {
                ValidationRange elementRegion = (ValidationRange) remaining.get(idx);
                backupShapeList.add(elementRegion.clone());
                Rectangle shapeRect = elementRegion.toRectangle();
                Rectangle intersectRect = SwingUtilities.computeIntersection(srcStartCol, srcStartRow, cols, rows, (Rectangle) shapeRect.clone());
                if (intersectRect.width == 0 || intersectRect.height == 0) continue;
                // Across sheets, the moved piece goes into the target list and the range leaves
                // the source copy. Lowering idx and count together keeps the next range, now at
                // this index, from being skipped. Ranges appended below stay beyond count and are
                // not reprocessed.
                if (sheet != targetSheet) {
                    count--;
                    idx--;
                    cellList2 = addRegionToList(intersectRect, dstStartRow - srcStartRow, dstStartCol - srcStartCol, (ValidationRange) elementRegion.clone(), cellList2);
                    remaining.remove(idx + 1);
                } else {
                    // On the same sheet the range is narrowed to the cut piece and moved in place
                    // by the destination offset.
                    elementRegion.setTop(intersectRect.y + (dstStartRow - srcStartRow));
                    elementRegion.setLeft(intersectRect.x + (dstStartCol - srcStartCol));
                    elementRegion.setHeight(intersectRect.height);
                    elementRegion.setWidth(intersectRect.width);
                }
                // The part of the range outside the cut area stays behind as new ranges
                if (!intersectRect.equals(shapeRect)) {
                    // computeDifference returns the rectangles of the original range not covered
                    // by the cut piece. Each one gets a cloned rule whose references are shifted
                    // by that rectangle's distance from the range's original top-left.
                    Rectangle differences[] = SwingUtilities.computeDifference(shapeRect, intersectRect);
                    int diffCount = differences.length;
                    for (int d = 0; d < diffCount; d++)
                        remaining.add(new ValidationRange((int) differences[d].getY(), (int) differences[d].getX(), (int) differences[d].getHeight(), (int) differences[d].getWidth(), CellRangeOps.shiftReferences((ValidationRule) elementRegion.getValidation().clone(), (int) (differences[d].getY() - shapeRect.getY()), (int) (differences[d].getX() - shapeRect.getX()))));
                }
                // Shifts the rule's references by how far the cut piece's top-left lies from the
                // range's original top-left.
                CellRangeOps.shiftReferences(elementRegion.getValidation(), (int) (intersectRect.getY() - shapeRect.getY()), (int) (intersectRect.getX() - shapeRect.getX()));
            }
            // Replaces the source's validations with the edited copy, which now includes the
            // ranges left behind.
            sheet.setValidations(remaining);
            if (sheet != targetSheet) {
                targetSheet.setValidations(cellList2);
                // Both sheets changed, so their snapshots are grouped into one edit: the target's
                // first, then the source's.
                CompoundEdit compoundEdit = new CompoundEdit();
                if (backupTargetList == null)
                    backupTargetList = new Vector();
                compoundEdit.addEdit(new SelectionSnapshot(targetSheet, backupTargetList, 0));
                compoundEdit.addEdit(new SelectionSnapshot(sheet, backupShapeList, 0));
                compoundEdit.end();
                return compoundEdit;
            } else {
                return new SelectionSnapshot(sheet, backupShapeList, 0);
            }
        }
        return null;
    }

    /**
     * Moves a conditional-format region to the rectangle offset by i rows and j columns, then
     * appends it. A null list is replaced by a new one, and that list is returned.
     */
    static Vector addShapeToList(Rectangle rectangle, int i, int j, Region elementRegion, Vector cellList) {
        if (cellList == null)
            cellList = new Vector();
        elementRegion.setRow(rectangle.y + i);
        elementRegion.setCol(rectangle.x + j);
        elementRegion.setRows(rectangle.height);
        elementRegion.setCols(rectangle.width);
        cellList.add(elementRegion);
        return cellList;
    }

    /**
     * Same as addShapeToList for a validation range, using its top, left, height and width
     * setters. cutRange relies on the returned list because the target may have had none.
     */
    static Vector addRegionToList(Rectangle rectangle, int i, int j, ValidationRange elementRegion, Vector cellList) {
        if (cellList == null)
            cellList = new Vector();
        elementRegion.setTop(rectangle.y + i);
        elementRegion.setLeft(rectangle.x + j);
        elementRegion.setHeight(rectangle.height);
        elementRegion.setWidth(rectangle.width);
        cellList.add(elementRegion);
        return cellList;
    }
}
