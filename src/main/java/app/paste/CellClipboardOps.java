/*
 * Pastes a copied or dragged block of cells into a destination range and wraps the change as one
 * undoable compound edit. buildPasteCommand checks restricted destinations, then records the
 * change and calls pasteRange to write the cells. It then adds refresh, conflict, log, revision
 * and selection records before ending the edit. pasteRange tiles the source block over the
 * destination as many whole times as fit, optionally transposed, and converts each source cell
 * according to its type and the paste mode. dragDrop builds one mode-2 paste command per selected
 * sheet and embeds them under a single undo entry. RevisionTracker's static counters are read and
 * reset after pasteRange has run.
 */
package app.paste;

import app.calc.Recalc;
import app.door.check.Batch;
import app.door.check.DoorCheck;
import app.door.check.RevisionTracker;
import app.doors.shift.LinkOps;
import app.doors.undo.ActionRecord;
import app.dialog3.RangeCodec;
import app.editor.ClipAssistant;
import app.editor.ExtendedAttribute;
import app.link.area.OpeningRecord;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import app.editor.ActionContext;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.CellFormulaEngine;
import app.formula.FormulaTokens;
import app.formula.eval.DoorHitUtil;
import app.formula.shared.SharedFormula;
import app.link.area.OpeningRecord;
import app.media.CloneableValue;
import app.sheet.cellvalue.ChartContent;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.util.link.HyperlinkRecord;
import app.solid.image.ResolvableValue;
import app.solid.image.CellStyle;
import app.solid.image.SolidPictureContent;
import app.paste.CellRange;
import emo.doors.DoorsObject;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.StyleOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;

import java.awt.Rectangle;
import java.util.Vector;

public class CellClipboardOps {
    /**
     * Returns null, after showing an error code, when a check on a restricted destination fails;
     * in that case nothing has been changed. Otherwise it returns the ended compound edit, and by
     * then the destination cells have already been written.
     */
    public static CellCommand buildPasteCommand(ClipItem clip, ClipAssistant target, boolean skipEmpty, boolean transposed, int mode) {
        CompoundEdit comp = new CompoundEdit();
        ClipAssistant source = (ClipAssistant)clip.getAssistant();
        Sheet srcSheet = source.getSheet();
        Sheet dstSheet = target.getSheet();
        // Both checks run only when the destination sheet's owner is not unrestricted. They use
        // the inclusive end row and end column, start plus count minus one; for example, start row
        // 4 with 3 rows gives end row 6.
        if (!dstSheet.getOwner().isUnrestricted()) {
            if (SheetRangeUtil.intersectsPartially(dstSheet, ((CellRange)target).startRow, ((CellRange)target).startCol, ((CellRange)target).startRow + ((CellRange)target).rowCount - 1, ((CellRange)target).startCol + ((CellRange)target).colCount - 1)) {
                MessageDialog.showErrorCode("w10008");
                return null;
            }
            // This check also requires the target's top-left cell to differ from the source's, so
            // pasting back onto the same origin passes even if the range contains one.
            if (SheetRangeUtil.containsDoorInside(dstSheet, ((CellRange)target).startRow, ((CellRange)target).startCol, ((CellRange)target).startRow + ((CellRange)target).rowCount - 1, ((CellRange)target).startCol + ((CellRange)target).colCount - 1) && (((CellRange)target).startRow != ((CellRange)source).startRow || ((CellRange)target).startCol != ((CellRange)source).startCol)) {
                MessageDialog.showErrorCode("w10324");
                return null;
            }
        }
        // This record is created before pasteRange runs, so it is built while the target cells
        // still hold their old contents.
        comp.add(new CellChangeRecord(dstSheet, ((CellRange)target).startRow, ((CellRange)target).startCol, ((CellRange)target).startRow + ((CellRange)target).rowCount - 1, ((CellRange)target).startCol + ((CellRange)target).colCount - 1));
        CellClipboardOps.pasteRange(clip, target, skipEmpty, transposed, mode);
        CellRange range = new CellRange(((CellRange)target).startRow, ((CellRange)target).startCol, ((CellRange)target).startRow + ((CellRange)target).rowCount - 1, ((CellRange)target).startCol + ((CellRange)target).colCount - 1);
        Vector<CellRange> vec = new Vector<CellRange>();
        vec.add(range);
        comp.add(DoorHitUtil.createRefreshRecord(new Sheet[]{dstSheet}, vec));
        comp.add(DoorCheck.createConflictView(target.getWorkbook(), 0));
        // A log command is added only in mode 1 and only when the source has a sheet.
        if (srcSheet != null && mode == 1) {
            comp.add(PasteHelper.createLogCommand(srcSheet, dstSheet, source, target));
        }
        // The same condition as remindPaste in pasteRange: for a shared workbook, getSuppressText
        // decides; otherwise, isReadOnly decides. When it holds, the Batch takes the current
        // static revision count, and the counter and the limit flag are reset for the next
        // operation.
        boolean trackRevisions = target.getWorkbook().getShareInfo().isShared() ? ClipPasteHelper.getSuppressText() : SheetOps.isReadOnly(target.getWorkbook());
        if (trackRevisions) {
            comp.add(new Batch(target.getWorkbook(), RevisionTracker.revisionCount));
            RevisionTracker.limitReached = false;
            RevisionTracker.revisionCount = 0;
        }
        comp.add(SheetRangeUtil.createSelectionFromCopy(dstSheet, target));
        comp.end();
        return comp;
    }

    /**
     * Each source cell is read once and then written to every copy position before the next source
     * cell is read. Source cells and copies are both walked from bottom-right to top-left.
     */
    private static void pasteRange(ClipItem sourceItem, ClipAssistant dest, boolean skipEmpty, boolean transposed, int mode) {
        ClipAssistant source = (ClipAssistant)sourceItem.getAssistant();
        int srcRow = ((CellRange)source).startRow;
        int srcCol = ((CellRange)source).startCol;
        int dstRow = ((CellRange)dest).startRow;
        int dstCol = ((CellRange)dest).startCol;
        int height = ((CellRange)source).rowCount;
        int width = ((CellRange)source).colCount;
        // The number of whole source blocks that fit down and across the destination; integer
        // division drops any remainder. With a 2-row by 3-column source and a 6 by 6 destination,
        // this gives xCounts 3 and yCounts 2. Transposed, the source width runs down, giving
        // xCounts 6/3=2 and yCounts 6/2=3.
        int xCounts = transposed ? dest.getRowSpan() / width : dest.getRowSpan() / height;
        int yCounts = transposed ? dest.getColumnSpan() / height : dest.getColumnSpan() / width;
        // The names are crossed: srcBook and srcSheet come from dest and are the sheet written
        // below, while dstBook and dstSheet come from the source and are only read.
        IWorkbook srcBook = dest.getWorkbook();
        IWorkbook dstBook = source.getWorkbook();
        Sheet srcSheet = dest.getSheet();
        Sheet dstSheet = source.getSheet();
        // The rectangle uses rows as x and columns as y. It compares the source block with the
        // destination block, using the source size as it was before any adjustment below.
        boolean intersects = new Rectangle(srcRow, srcCol, height, width).intersects(dstRow, dstCol, ((CellRange)dest).rowCount, ((CellRange)dest).colCount);
        OpeningRecord remainedZones = null;
        int pasteCount = xCounts * yCounts;
        FormulaValue savedOpening = null;
        int[] zoneDepth = new int[]{-1};
        boolean sameWkbAndSheet = source.getBookId() == dest.getBookId() && dstSheet.getSheetId() == srcSheet.getSheetId();
        boolean samePos = srcRow == dstRow && srcCol == dstCol && height == ((CellRange)dest).rowCount && width == ((CellRange)dest).colCount;
        // When a range is pasted onto itself, only the visible row and column counts are walked.
        if (sameWkbAndSheet && samePos) {
            height = ((CellRange)source).visibleRowCount;
            width = ((CellRange)source).visibleColCount;
        }
        // For a whole-sheet source, the walk covers every row and column of the source sheet. tlim
        // is the last row of the sheet being written, and slim is the last row of the source.
        if (source.isWholeSheet()) {
            int tlim = srcSheet.getRowCount() - 1;
            int slim = dstSheet.getRowCount() - 1;
            height = dstSheet.getRowCount();
            width = dstSheet.getColumnCount();
            // clear the rows of the target sheet that lie beyond the source sheet's last row
            if (slim < tlim) {
                // The loop runs down to and including row slim.
                for (int row = tlim; row >= slim; --row) {
                    int cellCount = srcSheet.getRowCellCount(row);
                    for (int col = 0; col < cellCount; ++col) {
                        srcSheet.setCellValue(row, col, null);
                    }
                }
                StyleOps.applyShortAttrRange(srcSheet, (short)128, slim, 0, tlim, 16383, 1024);
            }
        }
        Object srcCell = null;
        boolean remindPaste = srcBook.getShareInfo().isShared() ? ClipPasteHelper.getSuppressText() : SheetOps.isReadOnly(srcBook);
        boolean valuesOnly = source.isValuesOnly();
        // The loops read source cells with source.getCell while writing the same sheet. This call
        // is made only when the two blocks overlap and are not identical, and it happens before
        // any cell is written.
        if (sameWkbAndSheet && intersects && !samePos) {
            source.cacheContent(null);
        }
        for (int j = height - 1; j >= 0; --j) {
            for (int i = width - 1; i >= 0; --i) {
                ExtendedAttribute store = source.getCell(null, j, i);
                srcCell = store == null ? null : store.getCellValue();
                // In values-only mode, a formula is replaced by its value before any other
                // handling.
                if (valuesOnly && srcCell instanceof FormulaValue) {
                    srcCell = ((FormulaValue)srcCell).getValue();
                }
                // When skipping empty cells, a null source cell leaves every matching destination
                // cell untouched.
                if (skipEmpty && srcCell == null) continue;
                remainedZones = null;
                savedOpening = null;
                // For a mode-1 paste of more than five copies of a state-0 formula, one formula
                // area is registered that spans from this cell's first copy to its last. Each copy
                // then receives a clone of its paint instead of a per-cell adjustment. Not
                // transposed, with dstRow 10, height 2, xCounts 3 and j=1, the area's last row is
                // 10+2*2+1=15. zoneDepth is a one-element array holding the depth returned by
                // addFormulaArea.
                if (mode == 1 && pasteCount > 5 && srcCell instanceof FormulaValue && ((FormulaValue)srcCell).getState() == 0) {
                    remainedZones = new OpeningRecord(srcSheet, srcRow + j, srcCol + i, dstRow + (transposed ? i : j), dstCol + (transposed ? j : i), transposed ? dstRow + width * (xCounts - 1) + i : dstRow + height * (xCounts - 1) + j, transposed ? dstCol + height * (yCounts - 1) + j : dstCol + width * (yCounts - 1) + i, (FormulaValue)((DoorsObject)srcCell).clone());
                    zoneDepth[0] = srcSheet.addFormulaArea(remainedZones);
                    remainedZones.setDepth(zoneDepth[0]);
                    savedOpening = remainedZones.getPaint();
                }
                for (int copyX = xCounts - 1; copyX >= 0; --copyX) {
                    for (int copyY = yCounts - 1; copyY >= 0; --copyY) {
                        Object newCellValue = srcCell;
                        // With dstRow 10, dstCol 5, height 2, width 3, copyX 1, copyY 1, j 0 and i
                        // 2: not transposed, the cell is at row 10+2+0=12, column 5+3+2=10.
                        // Transposed, it is at row 10+3+2=15, column 5+2+0=7.
                        int cellRow = transposed ? dstRow + width * copyX + i : dstRow + height * copyX + j;
                        int cellCol = transposed ? dstCol + height * copyY + j : dstCol + width * copyY + i;
                        // The old value is read before it is overwritten. It is needed for the
                        // macro and picture handling just below and for the revision record at the
                        // end of the loop.
                        Object oldCell = srcSheet.getCellValue(cellRow, cellCol);
                        if (oldCell instanceof MacroComponent) {
                            srcSheet.getMacroRegistry().bindMacro(srcSheet, (MacroComponent)oldCell);
                        } else if (oldCell instanceof CloneableValue) {
                            ClipPasteHelper.clearIfCurrent(oldCell);
                        }
                        // With no source store, srcCell is null, so the destination cell is set to
                        // null.
                        if (store != null) {
                            if (srcCell instanceof FormulaValue) {
                                // The state is kept here because srcCell can be replaced by an
                                // offset shared formula below.
                                int aBizarreFlag = ((FormulaValue)srcCell).getState();
                                // Outside mode 1, a formula whose value is a LinkValue clears the
                                // cell, and any other formula pastes only its value; drag and drop
                                // uses mode 2, so it takes this path.
                                if (mode != 1 && ((FormulaValue)srcCell).getValue() instanceof LinkValue) {
                                    newCellValue = null;
                                } else if (mode == 1) {
                                    if (savedOpening != null) {
                                        newCellValue = ((DoorsObject)savedOpening).clone();
                                    } else {
                                        if (transposed) {
                                            if (((FormulaValue)srcCell).getState() == 1) {
                                                // A state-1 formula is looked up in the source
                                                // sheet's formula-area array. It is offset by the
                                                // cell's distance from the area's top-left before it
                                                // is transposed.
                                                OpeningRecord area = dstSheet.getFormulaAreas()[SheetUtil.decodeIndex((FormulaValue)srcCell)];
                                                srcCell = FormulaTokens.offsetSharedFormula(area.getFormula(), i + srcCol - area.getStartColumn(), j + srcRow - area.getStartRow(), dstSheet, j + srcRow, i + srcCol, true);
                                            }
                                            newCellValue = FormulaTokens.transposeFormula((FormulaValue)srcCell, srcBook, dstBook, dest.getSheetId(), srcSheet, j + srcRow, i + srcCol, cellRow, cellCol, false);
                                        } else {
                                            // The row and column deltas are the distance from the
                                            // source origin to this copy's origin. With srcRow 2,
                                            // dstRow 10, height 2 and copyX 1, the row delta is
                                            // 10.
                                            newCellValue = FormulaTokens.adjustCopiedFormula(srcBook, dstBook, (FormulaValue)srcCell, srcSheet, source.getSheet(), j + srcRow, i + srcCol, dstRow + height * copyX - srcRow, dstCol + width * copyY - srcCol, false);
                                        }
                                    }
                                } else {
                                    newCellValue = ((FormulaValue)srcCell).getValue();
                                }
                                // Pasted formulas take the destination sheet's calc mode, and a
                                // source state of 2 is carried over.
                                if (newCellValue != null && newCellValue instanceof FormulaValue) {
                                    ((FormulaValue)newCellValue).setCalcMode(srcSheet.getCalcMode());
                                    if (aBizarreFlag == 2) {
                                        ((FormulaValue)newCellValue).setState(2);
                                    }
                                }
                            }
                            if (srcCell instanceof ResolvableValue) {
                                // Without a source sheet, this copy is skipped entirely, and the
                                // destination cell keeps its old value.
                                if (source.getSheet() == null) continue;
                                newCellValue = ((ResolvableValue)srcCell).resolve(source.getSheet().getOwner());
                            }
                            if (srcCell instanceof MacroComponent) {
                                newCellValue = ((MacroComponent)srcCell).clone();
                            } else if (srcCell instanceof SolidPictureContent) {
                                newCellValue = ((SolidPictureContent)srcCell).clone(dstSheet.getObjectContainer(), -1, srcSheet.getObjectContainer(), -1, 0);
                                srcSheet.setExtAttrValue(cellRow, cellCol, 1703936, store.getExtAttrValue(1703936));
                            }
                            // Shared formulas and chart contents are cloned again for each copy
                            // position.
                            if (newCellValue instanceof SharedFormula) {
                                newCellValue = ((SharedFormula)newCellValue).clone(-1, -1, -1, -1, 0);
                            } else if (newCellValue instanceof ChartContent) {
                                newCellValue = ((ChartContent)newCellValue).clone(dstSheet.getObjectContainer(), -1, srcSheet.getObjectContainer(), -1, 0);
                            }
                        }
                        CellStyle oldStyle;
                        // A quote-prefix style on the destination is dropped unless the source
                        // value is a String. The test is on srcCell, not on the converted value.
                        if ((oldStyle = srcSheet.getCellStyle(cellRow, cellCol)) != null && oldStyle.quotePrefix && !(srcCell instanceof String)) {
                            CellStyle newStyle = (CellStyle)oldStyle.clone();
                            newStyle.quotePrefix = false;
                            srcSheet.setCellStyle(cellRow, cellCol, newStyle, 0);
                        }
                        srcSheet.setCellValue(cellRow, cellCol, newCellValue);
                        ExtendedAttribute dstExtAttr = srcSheet.getCell(cellRow, cellCol);
                        // A source store of type 2, whose attribute 32715 is not MAX_VALUE,
                        // carries a hyperlink index that is looked up in the source sheet. The
                        // link is copied only when the destination cell has no such index of its
                        // own, so an existing destination link is kept.
                        if (store != null && store.getType() == 2 && store.getExtAttrValue(32715) != Integer.MAX_VALUE) {
                            if (dstExtAttr == null || dstExtAttr.getType() != 2) {
                                HyperlinkRecord srcHyperLink = dstSheet.getHyperlink(store.getExtAttrValue(32715));
                                if (srcHyperLink != null) {
                                    srcSheet.setHyperlink(cellRow, cellCol, (HyperlinkRecord)srcHyperLink.clone());
                                }
                            } else if (dstExtAttr.getExtAttrValue(32715) == Integer.MAX_VALUE) {
                                HyperlinkRecord srcHyperLink = dstSheet.getHyperlink(store.getExtAttrValue(32715));
                                if (srcHyperLink != null) {
                                    srcSheet.setHyperlink(cellRow, cellCol, (HyperlinkRecord)srcHyperLink.clone());
                                }
                            }
                        }
                        if (newCellValue instanceof MacroComponent) {
                            srcSheet.getMacroRegistry().insertMacro(srcSheet, cellRow, cellCol, (MacroComponent)newCellValue);
                        }
                        // A revision record is stored on the cell only when remindPaste holds and
                        // EmbedHelper is not suspended.
                        if (!remindPaste || EmbedHelper.suspended) continue;
                        srcSheet.setExtAttrValue(cellRow, cellCol, 16249, RevisionTracker.appendRecordAny(srcBook, (ActionContext)DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", dest.getSheetId(), oldCell, newCellValue, cellRow, cellCol, srcBook)));
                    }
                }
                // Once every copy of this source cell is written, the shared formula area built
                // above is applied.
                if (mode != 1 || remainedZones == null) continue;
                CellFormulaEngine.applyRecord((OpeningRecord)remainedZones, zoneDepth[0]);
            }
        }
        // After all cells are written, the link refresh and the recalculation cover the
        // destination's full row and column count.
        srcSheet.setFlags(4L);
        LinkOps.refreshLinksInRect(dstRow, dstCol, ((CellRange)dest).rowCount, ((CellRange)dest).colCount, srcSheet);
        Recalc.fillRange(srcBook, srcSheet, dstRow, dstCol, dstRow + ((CellRange)dest).rowCount - 1, dstCol + ((CellRange)dest).colCount - 1);
    }

    /**
     * The source block starts at x, y and the destination at tx, ty. w is counted along rows and h
     * along columns, so the destination runs from tx to tx+w-1 and from ty to ty+h-1.
     */
    public static boolean dragDrop(int x, int y, int w, int h, int tx, int ty, IWorkbook srcBook, IWorkbook dstBook) {
        CompoundEdit comp;
        String srcBookName = srcBook.getName();
        String dstBookName = dstBook.getName();
        // These ranges are read before the selection changes below, and they are later stored on
        // the undo entry as the source ranges.
        Vector srcRange = dstBook.getSelectedRanges();
        int[] sheetIds = srcBook.getSelectedSheetIds();
        int[] sheetIndexes = new int[sheetIds.length];
        int idx0 = dstBook.indexOfSheet(dstBook.getActiveSheet());
        sheetIndexes[0] = idx0;
        Vector<CellRange> dstRanges = new Vector<CellRange>();
        dstRanges.add(new CellRange(tx, ty, tx + w - 1, ty + h - 1));
        RangeCodec.recordMove(dstBook, String.valueOf('>'), sheetIds, dstRanges, String.valueOf((char)x) + (char)y, null);
        // For a drop into another book, each further selected source sheet maps to the sheet that
        // follows the active sheet by the same distance. A missing sheet aborts before any paste.
        // For the same book, the book's current selected sheet indexes are used instead.
        if (srcBookName != dstBookName) {
            for (int i = 1; i < sheetIds.length; ++i) {
                Sheet sheet = dstBook.getSheetAt(idx0 + i);
                if (sheet == null) {
                    MessageDialog.showErrorCode("w10005");
                    return false;
                }
                sheetIndexes[i] = idx0 + i;
            }
            dstBook.setSelectedSheetIndexes(sheetIndexes);
        } else {
            sheetIndexes = dstBook.getSelectedSheetIndexes();
        }
        AppSystem sys = srcBook.getFrame().getAppSystem();
        comp = new CompoundEdit();
        // Sheets are handled from last to first. On a validation or table-cell failure,
        // embedPartial receives whether any command was already added, which is true when i is
        // below the last index, and the method returns false.
        for (int i = sheetIds.length - 1; i >= 0; --i) {
            int sheetId = sheetIds[i];
            Sheet dstSheet = dstBook.getSheetAt(sheetIndexes[i]);
            int dstSheetId = dstSheet.getSheetId();
            ClipItem item = ClipPasteHelper.createRangeClip(sys, srcBookName, sheetId, x, y, w, h);
            ClipAssistant assistant = ClipPasteHelper.createAssistant(dstBook.getFrame().getAppSystem(), dstBookName, dstSheetId, tx, ty, w, h);
            String msg = assistant.validate((byte)-1);
            if (msg != "CORRECT") {
                MessageDialog.showErrorCode(msg);
                CellDrop.embedPartial(comp, dstBook, i < sheetIds.length - 1);
                return false;
            }
            int flag = SheetOps.checkTableCells(assistant.getSheet(), tx, ty, w, h);
            if (flag == 2) {
                CellDrop.embedPartial(comp, dstBook, i < sheetIds.length - 1);
                return false;
            }
            // This pastes with mode 2, without skipping empty cells or transposing, so formulas
            // arrive as their values.
            CellCommand command = buildPasteCommand(item, assistant, false, false, 2);
            comp.add(command);
        }
        // Auto update is switched off only around cancelCut and is turned back on only if it was
        // on before.
        boolean showState = sys.isAutoUpdate();
        if (showState) {
            sys.setAutoUpdate(false);
        }
        ClipPasteHelper.cancelCut(sys);
        if (showState) {
            sys.setAutoUpdate(true);
        }
        if (dstBook.getActiveSheet() != null) {
            dstBook.getActiveSheet().setFlags(536870912L);
        }
        dstBook.setSelection(dstRanges, true);
        comp.end();
        // After embedding, the last undo edit is taken as the drag-and-drop entry and given the
        // source and destination ranges.
        EmbedHelper.embedInto(comp, dstBook, "\u62d6\u653e");
        CompoundEdit edit = (CompoundEdit)EmbedHelper.resolveUndoManager(dstBook.getFrame().getAppSystem()).getLastEdit();
        if (edit != null) {
            ((ActionRecord)edit).setRanges(srcRange, dstRanges);
        }
        return true;
    }
}
