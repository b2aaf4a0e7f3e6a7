/*
 * Pastes a copied cell range into a destination range as one compound edit, and drives
 * drag-and-drop drops that repeat that paste for each selected sheet. pasteCells first runs the
 * checks that can abort with null (a listener veto, overlapping objects, a partial intersection
 * when protection is not ignored). It then records the prior destination state and copies
 * attributes, through mergeStyles for a whole-sheet source or copyCells otherwise, before
 * RangeTransfer moves the contents. copyCells tiles the source attributes over the destination by
 * integer repeat counts, handles whole-row and whole-column sources apart, and can record a
 * revision for each cell it touches. dropCells builds a source and destination clip for each
 * selected sheet, pastes them from last to first, and wraps the combined edit into the target
 * book's undo history.
 */
package app.paste;

import app.editor.ActionContext;
import app.editor.ClipAssistant;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.dialog3.RangeCodec;
import app.door.check.Batch;
import app.door.check.RevisionTracker;
import app.doors.undo.ActionRecord;
import app.door.check.edits.ExtAttrCommand;
import app.doors.undo.SelectionSnapshot;
import app.formula.shared.SharedFormula;
import app.solid.image.CellStyle;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import emo.doors.AttrStore;
import emo.sheet.AttributeTable;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Paste and drag-and-drop helpers for cell ranges.
 */
public class ClipboardPaste {

    /**
     * Calls pasteCells with doExprLocate set to true and returns its result, which is null when
     * the paste is aborted.
     */
    public static emo.doors.undo.CellCommand paste(
            ClipItem srcClip, ClipAssistant destClip,
            boolean pasteOnly, boolean transposed) {
        return pasteCells(srcClip, destClip, pasteOnly, transposed, true);
    }

    /**
     * Both the source clip's assistant and destClip are cast to CellRange throughout, so each must
     * be a CellRange instance. The returned compound edit collects, in order, the cleared ranges,
     * shapes, styles or attributes, the selection snapshot and the core content transfer.
     */
    public static emo.doors.undo.CellCommand pasteCells(
            ClipItem srcClip, ClipAssistant destClip,
            boolean pasteOnly, boolean transposed, boolean doExprLocate) {
        ClipAssistant clip = (ClipAssistant) srcClip.getAssistant();
        emo.doors.undo.CompoundEdit ce = new emo.doors.undo.CompoundEdit();
        Sheet srcSheet = clip.getSheet();
        Sheet destSheet = destClip.getSheet();

        if (doExprLocate) {
            int destRow = ((CellRange) destClip).startRow;
            int destCol = ((CellRange) destClip).startCol;
            int srcRowCount = ((CellRange) clip).rowCount;
            int srcColCount = ((CellRange) clip).colCount;
            int startRow = ((CellRange) clip).startRow;
            int startCol = ((CellRange) clip).startCol;
            Vector fromVector = new Vector();
            app.paste.CellRange cr = new app.paste.CellRange(destRow, destCol, destRow + srcRowCount - 1, destCol + srcColCount - 1);
            fromVector.add(cr);
        }
        app.paste.CellRange toRange = null;
        Vector selVector = null;
        // The source sheet's area list is cloned before anything changes so that clearRangeFlags
        // later receives the list as it was; selVector stays null when the sheet, its book model
        // or its area list is missing.
        if (srcSheet != null && srcSheet.getBookModel() != null && srcSheet.getAreaList() != null) {
            selVector = (Vector) srcSheet.getAreaList().clone();
        }

        // The destination bounds are inclusive: a start of row 4, column 2 with 3 rows and 2
        // columns gives rows 4 to 6 and columns 2 to 3.
        toRange = new app.paste.CellRange(((CellRange) destClip).startRow, ((CellRange) destClip).startCol,
                ((CellRange) destClip).startRow + ((CellRange) destClip).rowCount - 1,
                ((CellRange) destClip).startCol + ((CellRange) destClip).colCount - 1);
        // Listeners receive the destination sheet, the destination range and the source clip; a
        // false result vetoes the paste and null is returned before any edit has been recorded.
        if (!destSheet.dispatchValueEvent(new Sheet[]{destSheet},
                new app.paste.CellRange[]{toRange},
                new Object[]{clip, 2},
                0x0000000E, 0)) {
            return null;
        }
        // The overlap check is skipped for whole-sheet sources, and the paste stops only when an
        // overlapping object exists and the clip itself rejects overlap.
        if (!clip.isWholeSheet() && PasteHelper.hasOverlapObject(destSheet.getWorkbook(), destSheet, clip, destClip) && clip.rejectsOverlap()) {
            MessageDialog.showErrorCode("w11417");
            return null;
        }

        if (!destSheet.getBookModel().isProtectionIgnored()) {
            // Unless protection is ignored, a destination that only partly intersects the ranges
            // checked here is refused; otherwise the ranges lying under the destination are
            // cleared as the first edit of the compound.
            if (SheetRangeUtil.intersectsPartially(destSheet, ((CellRange) destClip).startRow, ((CellRange) destClip).startCol,
                    ((CellRange) destClip).startRow + ((CellRange) destClip).rowCount - 1,
                    ((CellRange) destClip).startCol + ((CellRange) destClip).colCount - 1)) {
                MessageDialog.showErrorCode("w10008");
                return null;
            }
            ce.addEdit(emo.ss1.cellops.RangeEditor.clearRangesUnder(destSheet, ((CellRange) destClip).startRow, ((CellRange) destClip).startCol,
                    ((CellRange) destClip).startRow + ((CellRange) destClip).rowCount - 1,
                    ((CellRange) destClip).startCol + ((CellRange) destClip).colCount - 1));
        }

        // Shapes are tiled from source to destination unless the destination covers the whole
        // sheet.
        if (!destClip.isWholeSheet()) {
            ce.addEdit(PasteCommands.tileShapes(clip, destClip, transposed));
        }

        // A whole-sheet source copies sheet, column, row and cell attributes in one pass;
        // mergeStyles returns null when source and destination are the same sheet.
        if (clip.isWholeSheet()) {
            ce.addEdit(mergeStyles(clip, destClip, pasteOnly));
        }
        else {
            // The destination cells are recorded before copyCells changes their attributes.
            ce.addEdit(new emo.ss1.undo.CellChangeRecord(destClip.getSheet(), ((CellRange) destClip).startRow, ((CellRange) destClip).startCol,
                    ((CellRange) destClip).startRow + ((CellRange) destClip).rowCount - 1, ((CellRange) destClip).startCol + ((CellRange) destClip).colCount - 1));
            ce.addEdit(copyCells(srcClip, destClip, pasteOnly, transposed));

            // A source and destination that both span all 16384 columns repeat whole rows, while
            // both spanning all 1048576 rows repeat whole columns; any other shape copies cell
            // styles through PasteCommands.
            if (((CellRange) clip).colCount == 16384 && ((CellRange) destClip).colCount == 16384) {
                ce.addEdit(CellRangeOps.repeatRowsInto(clip, destClip, false));
            }
            else if (((CellRange) clip).rowCount == 1048576 && ((CellRange) destClip).rowCount == 1048576) {
                ce.addEdit(CellRangeOps.repeatColumnsInto(clip, destClip, false));
            }
            else {
                PasteCommands.copyCellStyles(srcSheet.getBookModel().getSystem(), clip, destClip, pasteOnly, transposed);
            }
        }

        PasteCommands.clearRangeFlags(clip, destClip, selVector);

        // The destination selection is copied before it is stored, so later changes to the live
        // list do not alter the snapshot.
        Vector vs = destSheet.getSelectionList();
        if (vs != null) {
            vs = (Vector) SheetUtil.deepCopy(vs);
        }
        ce.addEdit(new SelectionSnapshot(destSheet, vs, 1));
        // The content transfer receives the source start and size, the destination start and size,
        // and the transposed flag; it is the last edit added.
        ce.addEdit(RangeTransfer.pasteCellsCore(srcSheet, destSheet, ((CellRange) clip).startRow, ((CellRange) clip).startCol, ((CellRange) clip).rowCount, ((CellRange) clip).colCount,
                ((CellRange) destClip).startRow, ((CellRange) destClip).startCol, ((CellRange) destClip).rowCount, ((CellRange) destClip).colCount,
                transposed, false));

        // Listeners are notified before ce.end(), which closes the compound so no further edits
        // can join it.
        destSheet.fireChanged();
        ce.end();
        return ce;
    }

    /**
     * srcRow and srcCol give the source's top-left cell, row and col the size, and destRow and
     * destCol the destination's top-left cell. The method returns false after showing an error
     * message, or true once every sheet has been pasted.
     */
    public static boolean dropCells(int srcRow, int srcCol, int row, int col, int destRow, int destCol,
                                    IWorkbook sourceBook, IWorkbook targetBook) {
        Vector destVector = new Vector();
        app.paste.CellRange cr = new app.paste.CellRange(destRow, destCol, destRow + row - 1, destCol + col - 1);
        destVector.add(cr);
        String sourceName = sourceBook.getName();
        String targetName = targetBook.getName();
        // The target selection before the drop is kept so that it can be stored on the undo record
        // together with the new destination range.
        Vector nameVector = targetBook.getSelectionRanges();
        // sheets holds the ids of the selected source sheets, and target holds the matching target
        // sheet indexes, starting with the active target sheet; an empty sheets array makes the
        // write to target[0] throw.
        int[] sheets = sourceBook.getSelectedSheetIds();
        int activeIndex = targetBook.indexOf(targetBook.getActiveSheet());
        int totalCount = sheets.length;
        int[] target = new int[totalCount];
        target[0] = activeIndex;
        // srcRow and srcCol are each narrowed to a single char, so only values from 0 to 65535
        // keep their value in the stored string.
        RangeCodec.storeDragInfo(targetBook, String.valueOf('?'), sheets, destVector,
                String.valueOf(((char) srcRow)).concat(String.valueOf((char) srcCol)), null);
        // When sourceName and targetName are not the same String object, source sheet i goes to
        // target index activeIndex + i; for example, three selected sheets with the active sheet
        // at index 2 go to indexes 2, 3 and 4. A missing target sheet stops the drop before any
        // paste is done.
        if (sourceName != targetName) {
            int fromSheet = 1;
            for (; fromSheet < totalCount; ++fromSheet) {
                Sheet sh = targetBook.getSheetAt(activeIndex + fromSheet);
                if (sh == null) {
                    MessageDialog.showErrorCode("w10005");
                    return false;
                } else {
                    target[fromSheet] = activeIndex + fromSheet;
                }
            }
            targetBook.setSelectedIndexes(target);
        }
        else {
            // When the names are the same object, the book's current selected indexes are used and
            // must line up with the order of sheets.
            target = targetBook.getSelectedIndexes();
        }
        emo.doors.undo.CompoundEdit ce = new emo.doors.undo.CompoundEdit();
        AppSystem sys = sourceBook.getBookModel().getSystem();
        // Sheets are pasted from last to first, and each paste's edit joins a single compound; the
        // loop stops at the first destination whose validate result is not the same object as the
        // literal CORRECT.
        for (int i = sheets.length - 1; i >= 0; i--) {
            int fromSheet = sheets[i];
            int toSheet = targetBook.getSheetAt(target[i]).getId();
            ClipItem srcClip = ClipPasteHelper.createRangeClip(sys, sourceName, fromSheet, srcRow, srcCol, row, col);
            ClipAssistant destClip = ClipPasteHelper.createAssistant(
                    targetBook.getBookModel().getSystem(), targetName, toSheet, destRow, destCol, row, col);
            String code = destClip.validate((byte) 0xFF);
            if (code != "CORRECT") {
                MessageDialog.showErrorCode(code);
                return false;
            }

            ce.addEdit(paste(srcClip, destClip, false, false));
        }
        // The busy flag is lowered only if it was set, and it is raised again just before the
        // method returns.
        boolean isBusy = sys.isBusy();
        if (isBusy) {
            sys.setBusy(false);
        }
        ClipPasteHelper.cancelCut(sys);
        if (targetBook.getActiveSheet() != null) {
            targetBook.getActiveSheet().addState(536870912L);
        }
        // After the cut is cancelled, the selection becomes the destination range, and this
        // happens before the compound is closed.
        targetBook.setSelectionRanges(destVector, true);
        ce.end();

        // Once the compound is registered with the target book's undo manager, the last edit there
        // is cast to ActionRecord and given the old selection and the destination range.
        EmbedHelper.embedInto(ce, targetBook, "拖放");
        emo.doors.undo.CompoundEdit cv = (emo.doors.undo.CompoundEdit) EmbedHelper.resolveUndoManager(
                targetBook.getBookModel().getSystem()).getLastEdit();
        if (cv != null) {
            ((ActionRecord) cv).setRanges(nameVector, destVector);
        }
        if (isBusy) {
            sys.setBusy(true);
        }
        return true;
    }

    /**
     * Copies cell attributes, not contents, from the source to the destination, tiling the source
     * over the destination, and returns the edits it made as one compound. A source covering all
     * 1048576 rows or all 16384 columns counts as whole lines.
     */
    private static emo.doors.undo.CellCommand copyCells(ClipItem srcClip, ClipAssistant destClip,
                                                        boolean pasteOnly, boolean transposed) {
        ClipAssistant clip = (ClipAssistant) srcClip.getAssistant();
        int startRow = ((CellRange) destClip).startRow;
        int startCol = ((CellRange) destClip).startCol;
        int endRow = ((CellRange) destClip).startRow + ((CellRange) destClip).rowCount - 1;
        int endCol = ((CellRange) destClip).startCol + ((CellRange) destClip).colCount - 1;
        int srcRowCount = ((CellRange) clip).rowCount;
        int srcColCount = ((CellRange) clip).colCount;
        int srcStartRow = ((CellRange) clip).startRow;
        int srcStartCol = ((CellRange) clip).startCol;
        boolean wholeLines = srcRowCount == 1048576 || srcColCount == 16384;

        Sheet destSheet = destClip.getSheet();
        StyleTable destStyleTable;

        Sheet srcSheet = clip.getSheet();
        emo.doors.undo.CompoundEdit ce = new emo.doors.undo.CompoundEdit();
        // When source and destination lie on the same sheet and overlap without matching exactly,
        // the clip's cut range is cleared.
        boolean sameSheet = clip.getBookId() == destClip.getBookId() && srcSheet.getId() == destSheet.getId();
        // The Rectangle stores rows as x and columns as y; only its intersection test is used, so
        // swapping the axes in this way has no effect on the result.
        Rectangle rectangle = new Rectangle(srcStartRow, srcStartCol, srcRowCount, srcColCount);
        boolean overlaps = rectangle.intersects(startRow, startCol, ((CellRange) destClip).rowCount, ((CellRange) destClip).colCount);
        boolean samePlace = (srcStartRow == startRow && srcStartCol == startCol &&
                srcRowCount == ((CellRange) destClip).rowCount && srcColCount == ((CellRange) destClip).colCount);
        if (sameSheet && overlaps && !samePlace) {
            clip.setCutRange(null);
        }
        StyleTable srcStyleTable = srcSheet.getStyleTable();

        if (destClip.isWholeSheet()) {
            // A uniform source style is applied to the whole target sheet at once
            boolean can = true;

            // The effective style of the source's top-left cell falls back from the cell to its
            // row, then its column, then the sheet default. cmpAttr keeps the value from before
            // the default fallback, because the loop below compares it with the cells' own
            // attributes.
            int attr1 = srcSheet.getCellAttr(srcStartRow, srcStartCol);
            if (attr1 == -1) {
                attr1 = srcSheet.getRowAttr(srcStartRow);
            }
            if (attr1 == -1) {
                attr1 = srcSheet.getColumnAttr(srcStartCol);
            }

            int cmpAttr = attr1;
            if (attr1 == -1) {
                attr1 = (Integer) srcSheet.getDefaultAttr();
            }
            {
                // Every source cell must carry exactly cmpAttr, and the first difference ends both
                // loops with can set to false; a 1x1 source skips the check.
                if (srcRowCount != 1 || srcColCount != 1) {
                    int r = 0;
                    do {
                        int c = 0;
                        do {
                            if (cmpAttr != srcSheet.getCellAttr(r + srcStartRow, c + srcStartCol)) {
                                can = false;
                                break;
                            }
                        } while (++c < srcColCount);

                        if (!can) {
                            break;
                        }
                    } while(++r < srcRowCount);
                }
            }

            CellStyle style = null;
            if (srcStyleTable != null) {
                style = srcStyleTable.getStyle(attr1);
            }

            // The fast path needs a uniform source whose style is missing or has no extraFlags; it
            // clears every cell attribute in the destination sheet, with both loops running down
            // to and including index -1.
            if (can && ( style == null || (style != null && style.extraFlags == 0))) {

                for (int x = destSheet.getRowCount() - 1; x >= -1; --x) {
                    for (int y = destSheet.getColumnCount(x) - 1; y >= -1; --y) {
                        int v = destSheet.getCellAttr(x, y);
                        if (v != -1) {
                            destSheet.setCellAttr(x, y, -1, 0);
                        }
                    }
                }

                boolean hasSetSS = style == null ? false : style.affectsRowHeight();

                if (hasSetSS) {
                    ce.addEdit(destSheet.adjustRowHeights(startRow, endRow));
                }

                // A shared style is cloned and detached before it is applied over rows 0 to
                // 0xFFFFF and columns 0 to 0x3FFF, so the edit does not use the source table's
                // shared object.
                if (style != null && style.shared) {
                    style = (CellStyle) style.clone();
                    style.detach();
                }
                ce.addEdit(SheetRangeUtil.applyRangeEdit(destSheet, 0, 0,
                        0xFFFFF, 0x3FFF, style, 4));
                ce.end();
                return ce;
            }
        }

        destStyleTable = destSheet.getStyleTable();
        // The repeat counts are integer divisions, and transposing swaps the source axes. For
        // example, a 2x3 source pasted into 6 rows and 7 columns gives 3 and 2. The loops below
        // also try one more tile and are limited by endRow and endCol, so with 7 columns the extra
        // tile still fills column startCol + 6.
        int repeatTimes1, repeatTimes2;
        if (transposed) {
            repeatTimes1 = ((CellRange) destClip).rowCount / srcColCount;
            repeatTimes2 = ((CellRange) destClip).colCount / srcRowCount;
        } else {
            repeatTimes1 = ((CellRange) destClip).rowCount / srcRowCount;
            repeatTimes2 = ((CellRange) destClip).colCount / srcColCount;
        }
        boolean hasSetSS = false;
        int maxCol = 0, maxRow = 0;
        // In a shared book, revisions are recorded when getSuppressText is set; otherwise they are
        // recorded when the book is read-only. The source's used extent is captured only when
        // recording is on and EmbedHelper is not suspended.
        boolean recordRev = destClip.getBookModel().getShareInfo().isShared()
                ? ClipPasteHelper.getSuppressText() : SheetOps.isReadOnly(destClip.getBookModel());
        if (recordRev && !EmbedHelper.suspended) {
            maxCol = srcSheet.getMaxColumnCount() - 1;
            maxRow = srcSheet.getRowCount() - 1;
        }
        // The static revision counter is reset here, and the Batch edit at the end reads it.
        RevisionTracker.revisionCount = 0;
        // Source cells are visited from the bottom-right; with pasteOnly, cells without a value
        // are skipped, while without it empty cells also pass with attribute -1.
        for (int i = srcRowCount - 1; i >= 0; --i) {
            for (int m = srcColCount - 1; m >= 0; --m) {
                ExtendedAttribute cell = clip.getCell(null, i, m);
                if (!pasteOnly || cell != null && cell.getCellValue() != null) {
                    int attr = -1;
                    CellStyle style = null;
                    if (cell != null) {
                        attr = cell.getAttrIndex();
                    }

                    if (attr != -1) {
                        style = srcStyleTable.getStyle(attr);
                        // For whole-line sources, a cell whose style is the default style copies
                        // no attribute.
                        if (wholeLines && style.defaultStyle) {
                            attr = -1;
                        }
                    }

                    hasSetSS = hasSetSS ||
                            (style == null ? false : style.affectsRowHeight());

                    // Between different books, the attribute index is transferred into the
                    // destination attribute store, unless the source object type is -1.
                    if (attr != -1 && clip.getBookId() != destClip.getBookId() && srcClip.getSourceObjectType() != -1) {
                        attr = AttrStore.transferAttr(clip.getBookModel().getAttrStore(),
                                destClip.getBookModel().getAttrStore(), 0x1000001C, attr, 0);
                    }

                    int n;
                    // repeatTimes1 reaches 1048576 only when the destination has all rows and the
                    // divisor is 1, for example a one-row source, or a one-column source when
                    // transposed. A repeatTimes2 of zero is raised to 1 so that at least one
                    // column tile is written.
                    if (repeatTimes1 == 1048576) {
                        // whole columns: attributes go to the column records
                        if (repeatTimes2 == 0) {
                            ++repeatTimes2;
                        }
                        ce.addEdit(new emo.ss1.undo.CellChangeRecord(destSheet, -1, startCol,
                                    repeatTimes1, endCol));
                        // Only on the first visited source cell are the existing cell attributes
                        // in the target columns stripped with mask 127, before any column
                        // attribute is written.
                        if (i == srcRowCount - 1 && m == srcColCount - 1) {
                            for (int k = destSheet.getRowCount() - 1; k >= -1; --k) {
                                for (int j = startCol + srcColCount * repeatTimes2 - 1; j >= startCol; --j) {
                                    n = destSheet.getCellAttr(k, j);
                                    if (n != -1 && j <= endCol) {
                                        destSheet.setCellAttr(k, j, ((AttributeTable) destStyleTable).stripAttr(n,
                                                (short) 127), 0);
                                    }
                                }
                            }
                        }
                        // Each tile's column attribute is merged with the source attribute, and
                        // columns past endCol are skipped.
                        for (int f = repeatTimes2 - 1; f >= 0; --f) {
                            int y = startCol + srcColCount * f + m;
                            if (y <= endCol) {
                                n = destSheet.getColumnAttr(y);
                                destSheet.setColumnAttr(y, ((AttributeTable) destStyleTable).mergeAttr(n, attr, (short) 127), 1025);
                            }
                        }
                        if (style != null && style.shared) {
                            style = (CellStyle) style.clone();
                            style.detach();
                            ce.addEdit(SheetRangeUtil.applyRangeEdit(destSheet, 0,
                                    startCol, 0xFFFFF, endCol,
                                    style, 4));
                        }
                    } else if (repeatTimes2 == 16384) {
                        // whole rows: attributes go to the row records
                        if (repeatTimes1 == 0) {
                            ++repeatTimes1;
                        }
                        ce.addEdit(new emo.ss1.undo.CellChangeRecord(destSheet, startRow, -1,
                                    endRow, repeatTimes2));
                        if (i == srcRowCount - 1 && m == srcColCount - 1) {
                            for (int k = destSheet.getMaxColumnCount() - 1; k >= -1; --k) {
                                for (int j = startRow + srcRowCount * repeatTimes1 - 1; j >= startRow; --j) {
                                    if (destSheet.getCellAttr(j, k) != -1 && j <= endRow) {
                                        destSheet.setCellAttr(j, k, -1, 0);
                                    }
                                }
                            }
                        }
                        for (int f = repeatTimes1 - 1; f >= 0; --f) {
                            int y = startRow + srcRowCount * f + i;
                            if (y <= endRow) {
                                destSheet.setRowAttr(y, attr,
                                        1025);
                            }
                        }
                        ce.addEdit(SheetRangeUtil.applyRangeEdit(destSheet, startRow, 0,
                                endRow, 0x3FFF, style, 4));
                    } else {
                        // For ordinary ranges, a cell holding a shared formula also gets the style
                        // applied as a one-cell range edit.
                        boolean noAttr = attr == -1;
                        for (int repeat1 = repeatTimes1; repeat1 >= 0; --repeat1) {
                            int r;
                            if (transposed) {
                                r = startRow + srcColCount * repeat1 + m;
                            } else {
                                r = startRow + srcRowCount * repeat1 + i;
                            }
                            if (r <= endRow) {
                                for (int repeat2 = repeatTimes2; repeat2 >= 0; --repeat2) {
                                    int c;
                                    if (transposed) {
                                        c = startCol + srcRowCount * repeat2 + i;
                                    } else {
                                        c = startCol + srcColCount * repeat2 + m;
                                    }
                                    if (c <= endCol) {
                                        Object obj = destSheet.getCellObject(r, c);
                                        if (obj instanceof SharedFormula) {
                                            ce.addEdit(SheetRangeUtil.applyRangeEdit(destSheet, r, c, r, c, style, 4));
                                        }
                                        // A source cell without an attribute, landing on a
                                        // destination row or column that has one, gets the marker
                                        // -2 unless the source is whole lines; otherwise the
                                        // attribute is merged only when it differs.
                                        if (noAttr && (destSheet.getRowAttr(r) != -1 || destSheet.getColumnAttr(c) != -1)
                                                && srcRowCount != 1048576 && srcColCount != 0x4000) {
                                            destSheet.setCellAttr(r, c, -2, 1024);
                                        } else {
                                            n = destSheet.getCellAttr(r, c);
                                            if (attr != n) {
                                                destSheet.setCellAttr(r, c, ((AttributeTable) destStyleTable).mergeAttr(n, attr, (short) 127), 1024);
                                            }
                                        }
                                        // For each cell written, a revision record is created and
                                        // appended, and its index is stored as cell info 16249
                                        // after the matching undo command is added; whole-line
                                        // copies skip cells beyond the source's used extent.
                                        if (recordRev && !EmbedHelper.suspended) {
                                            // whole-line copies only record revisions inside the used source area
                                            if (srcRowCount == 1048576 || srcColCount == 0x4000) {
                                                if (c > maxCol || r > maxRow) {
                                                    continue;
                                                }
                                            }
                                            ActionContext pi = (ActionContext) DialogFactory.createInstance("b.a3.j.m.p", "修订单元格", destClip.getSheetId(),
                                                    destSheet.getCellObject(r, c),
                                                    destSheet.getCellObject(r, c), r, c, destClip.getBookModel());
                                            int revision = RevisionTracker.appendRecordAny(destClip.getBookModel(), pi);
                                            ce.addEdit(new ExtAttrCommand(destSheet, r, c, r, c, 16249));
                                            destSheet.setCellInfo(r, c, 16249, revision);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Row heights are adjusted once, after all cells are done, if any copied style affects row
        // height.
        if (hasSetSS) {
            ce.addEdit(destSheet.adjustRowHeights(startRow, endRow));
        }
        // The recorded revisions are grouped into one Batch edit, and the static counter and limit
        // flag are reset for the next paste.
        if (recordRev) {
            ce.addEdit(new Batch(destClip.getBookModel(), RevisionTracker.revisionCount));
            RevisionTracker.revisionCount = 0;
            RevisionTracker.limitReached = false;
        }
        ce.end();
        return ce;
    }

    /**
     * Copies the sheet default, column, row and cell attributes from a whole-sheet source onto the
     * destination sheet. It returns null for the same sheet in the same book, and when isHand is
     * set it skips source cells that have no value.
     */
    private static emo.doors.undo.CellCommand mergeStyles(ClipAssistant clip, ClipAssistant destClip,
                                                          boolean isHand) {
        boolean sameBook = clip.getBookId() == destClip.getBookId();
        if (sameBook && clip.getSheetId() == destClip.getSheetId()) {
            return null;
        }
        Sheet srcSheet = clip.getSheet();
        Sheet destSheet = destClip.getSheet();
        emo.doors.undo.CompoundEdit ce = new emo.doors.undo.CompoundEdit();
        int defaultAttr = (Integer) srcSheet.getDefaultAttr();
        int destLastRow = destSheet.getLastRow();
        int destLastCol = destSheet.getLastColumn();
        int srcLastRow = srcSheet.getLastRow();
        int srcLastCol = srcSheet.getLastColumn();
        // The range covers the larger of the two sheets' used extents, limited to index 0xFFFFF
        // and 0x3FFF; for example, last rows of 10 and 250 give 250.
        int maxRow = Math.max(destLastRow, srcLastRow);
        if (maxRow > 0xfffff) {
            maxRow = 0xfffff;
        }
        int maxCol = Math.max(destLastCol, srcLastCol);
        if (maxCol > 0x3fff) {
            maxCol = 0x3fff;
        }
        // The change record starts at -1 on both axes, and a snapshot edit comes before the
        // attribute writes, paired with a restore edit after them.
        ce.addEdit(new emo.ss1.undo.CellChangeRecord(destClip.getSheet(), -1, -1, maxRow, maxCol));

        ce.addEdit(new emo.ss1.edit.SheetSnapshot(destSheet));
        // The default attribute is transferred between attribute stores only across books and only
        // when it is set.
        if (!sameBook && defaultAttr != -1) {
            defaultAttr = AttrStore.transferAttr(srcSheet.getBookModel().getAttrStore(),
                    destClip.getBookModel().getAttrStore(), 0x1000001C, defaultAttr, 0);
        }
        destSheet.setDefaultAttr(defaultAttr);
        for (int c = maxCol; c >= 0; --c) {
            for (int r = maxRow; r >= 0; --r) {
                // The column attribute is copied on each column's first inner pass (r == maxRow),
                // and row attributes are copied during the first outer pass (c == maxCol). Values
                // of -1 are never written, so destination attributes stay where the source has
                // none.
                if (r == maxRow) {
                    int tmp;
                    tmp = srcSheet.getColumnAttr(c);
                    if (!sameBook && tmp != -1) {
                        tmp = AttrStore.transferAttr(srcSheet.getBookModel().getAttrStore(),
                                destClip.getBookModel().getAttrStore(), 0x1000001C, tmp, 0);
                    }
                    if (tmp != -1) {
                        destSheet.setColumnAttr(c, tmp,
                                1024);
                    }
                }
                if (c == maxCol) {
                    int tmp = srcSheet.getRowAttr(r);
                    if (!sameBook && tmp != -1) {
                        tmp = AttrStore.transferAttr(srcSheet.getBookModel().getAttrStore(),
                                destClip.getBookModel().getAttrStore(), 0x1000001C, tmp, 0);
                    }
                    if (tmp != -1) {
                        destSheet.setRowAttr(r, tmp,
                                1024);
                    }
                }
                ExtendedAttribute cell = srcSheet.getCell(r, c);
                if (isHand && (cell == null || cell.getCellValue() == null)) {
                    continue;
                }
                int tmp = cell == null ? -1 : cell.getAttrIndex();
                if (!sameBook && tmp != -1) {
                    tmp = AttrStore.transferAttr(srcSheet.getBookModel().getAttrStore(),
                            destClip.getBookModel().getAttrStore(), 0x1000001C, tmp, 0);
                }
                if (tmp != -1) {
                    destSheet.setCellAttr(r, c, tmp,
                            1024);
                }
            }
        }
        ce.addEdit(new emo.ss1.edit.SheetRestore(destSheet));
        // The source's area list is copied onto the destination sheet after the attribute writes.
        Vector vs = srcSheet.getAreaList();
        vs = (Vector) SheetUtil.deepCopy(vs);
        destSheet.setAreaList(vs);
        ce.end();
        return ce;
    }
}
