/*
 * Stores one sheet's cells in a grid shifted by one: sheet position (r, c) sits at grid (r + 1, c
 * + 1), and grid row 0 and column 0 hold the column and row header cells that carry CellStyle
 * values and attribute indexes. Some methods take sheet positions and add one, while others index
 * the grid directly. putCell is the recording write path: it ties FormulaValue contents to the
 * drawing layer, marks the workbook modified and logs cells through the workbook's file copier,
 * whereas setCell only swaps a cell. Writes and structural changes mark the cached used extent
 * stale, and getUsedRowCount and getUsedColumnCount rebuild it lazily through recalcUsedExtent. A
 * 50-slot nearest-key cache (lookupCache, putCacheEntry) is emptied together with the refresh of
 * the row-0 value in getCachedHeight.
 */
package emo.sheet;

import app.calc.DrawUtil;
import app.calc.Recalc;
import app.dialog3.FileCopier;
import emo.sheet.Cell;
import app.editor.CellStyle;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.formula.shared.SharedFormula;
import app.sheet.util.CellPool;
import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;
import app.solid.image.SolidPictureContent;
import app.ui.PopupMode;

import app.editor.ExtendedAttribute;
import emo.doors.Disposable;
import emo.doors.DoorsObject;
import emo.doors.Interpreter;
import emo.ss1.attr.ObjectValue;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cells.CellIterator;
import emo.ss1.cells.ExtendedGrid;

import java.awt.Color;

public class SheetModel extends ExtendedGrid implements Cloneable, Disposable {
    Sheet host;
    private IWorkbook book;
    private FileCopier attrStore;
    /**
     * Set whenever a write or structural change may move the used extent; it starts true, so the
     * first getUsedRowCount or getUsedColumnCount call computes the extent.
     */
    private boolean layoutStale = true;
    /**
     * Grid index of the last visible row that recalcUsedExtent counted, so one more than its sheet
     * row; insertRow and removeRow shift it in place when the change lies wholly before it.
     */
    private int usedRowCount;
    /**
     * Grid index of the rightmost visible counted column, kept up to date by insertColumn and
     * removeColumn in the same way as the row count.
     */
    private int usedColumnCount;
    /**
     * Result of getLastRowInColumns(0, 0), stored by getCachedHeight(0); it stays -1 until
     * takeInitialFlag() first lets that call compute it.
     */
    private int cachedFirstValue = -1;
    private static final int CACHE_SIZE = 50;
    /**
     * Allocated on the first lookupCache or putCacheEntry call; slot k belongs with cacheKeys[k]
     * and cacheHits[k].
     */
    private int[] cacheResults;
    private int[] cacheKeys = new int[50];
    /**
     * Use count per slot: lookupCache bumps the chosen slot, and putCacheEntry overwrites the slot
     * with the lowest count once all 50 are full.
     */
    private long[] cacheHits = new long[50];
    /**
     * Number of filled slots, from 0 to 50; only slots below it are searched or cleared.
     */
    private int cacheCount;
    /**
     * Scale the cached entries belong to; a lookup with any other scale empties the cache first.
     */
    private float cacheScale;
    /**
     * One array is returned by every successful lookupCache call, so its contents change on the
     * next hit and callers must copy what they keep.
     */
    private int[] cacheResultPair = new int[2];

    public SheetModel(Sheet host) {
        this(host, 1, 1);
    }

    /**
     * rows and cols are not used, and the host must be a Cell2. Without a workbook, attrStore
     * stays null and putCell records nothing.
     */
    public SheetModel(Sheet host, int rows, int cols) {
        this.host = host;
        this.book = ((Cell2) host).workbook;
        if (this.book != null) {
            // Here the file copier is reached through the workbook's context, whereas setHost asks
            // the workbook for it directly.
            this.attrStore = this.book.getContext().getFileCopier();
        }
    }

    /**
     * Walks every stored cell once. A SharedFormula is evaluated through the host's interpreter
     * with invoke(23, formula), and the cell is replaced by one holding the result. A FormulaValue
     * only gets its recalc switch set to the host's current setting. Replacement goes through
     * setCell, so nothing is recorded or registered and the used extent is marked stale.
     */
    void recalcFormulas() {
        boolean recalcEnabled = this.host.isRecalcEnabled();
        Interpreter interp = (Interpreter) this.host.getInterpreter();
        CellIterator it = cellIterator();
        while (it.hasNext()) {
            Cell cell = (Cell) it.next();
            Object content = cell.getCellValue();
            if (content instanceof SharedFormula) {
                Object ret = interp.invoke(23, ((SharedFormula) content).getFormula());
                Cell newCell = (Cell) cell.setCellValue(ret);
                // The iterator reports positions one below the grid's, so adding 1 writes back to
                // the slot the cell came from.
                setCell(it.getRow() + 1, it.getColumn() + 1, newCell);
            } else if (content instanceof FormulaValue) {
                FormulaValue fv = (FormulaValue) content;
                fv.setRecalcEnabled(recalcEnabled);
            }
        }
    }

    /**
     * Sheet position (row, col) is read from grid (row + 1, col + 1); -1 in either reaches the
     * header row or column. For example, (-1, 3) reads the column-style cell at grid (0, 4).
     */
    public Object getCellValue2(int row, int col) {
        Cell cell = (Cell) getCell(row + 1, col + 1);
        return cell == null ? null : cell.getCellValue();
    }

    public SheetModel duplicate() {
        return (SheetModel) clone();
    }

    @Override
    public Object clone() {
        // super.clone() copies fields shallowly, so the cache arrays, the style list and the key
        // map are copied below to keep two models from sharing them; host, book and attrStore stay
        // shared.
        SheetModel copy = (SheetModel) super.clone();
        // cacheResults may still be null because it is allocated lazily.
        if (this.cacheResults != null) {
            copy.cacheResults = this.cacheResults.clone();
        }
        copy.cacheKeys = this.cacheKeys.clone();
        copy.cacheHits = this.cacheHits.clone();
        copy.cacheResultPair = this.cacheResultPair.clone();
        copy.styleList = (java.util.Vector) this.styleList.clone();
        copy.keyValues = new java.util.HashMap<Integer, Long>(this.keyValues);
        return copy;
    }

    /**
     * Builds a separate model for another sheet by cloning each stored cell from this host's
     * change log into the new host's log and placing it at the same grid position. Any exception
     * during the walk drops the partial copy and returns null.
     */
    Object cloneFor(Sheet newhost) {
        try {
            SheetModel modelClone = new SheetModel(newhost);
            CellIterator it = cellIterator();
            while (it.hasNext()) {
                Cell cell = (Cell) ((DoorsObject) it.next()).clone(this.host.getChangeLog(), -1, newhost.getChangeLog(), -1, 805306368);
                // setCell is used, so the copied cells are neither recorded nor registered with
                // the drawing layer.
                modelClone.setCell(it.getRow() + 1, it.getColumn() + 1, cell);
            }
            return modelClone;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes a value at a sheet position. When no cell exists, the pool supplies one for the
     * value; otherwise setCellValue may return a different cell object, which is why its result is
     * kept. The write then goes through putCell at the grid position, so the record bits apply.
     * Row or column -1 addresses a header slot, as setRowStyle and setColumnStyle do.
     */
    public void setCellValue2(int row, int col, Object val, int record) {
        Cell cell = (Cell) getCell(row + 1, col + 1);
        if (cell == null) {
            cell = (Cell) CellPool.getCachedCell(val);
        } else {
            cell = (Cell) cell.setCellValue(val);
        }
        putCell(row + 1, col + 1, cell, record);
    }

    /**
     * Recording write at grid coordinates. It stores the cell, keeps drawing objects and recalc in
     * step with FormulaValue contents, marks the workbook modified, logs the cell through
     * attrStore when bit 0 of record is set, and finally decides whether the cached used extent
     * survives. Negative positions are ignored.
     */
    public void putCell(int row, int col, Cell cell, int record) {
        if (row < 0 || col < 0) {
            return;
        }
        // An empty cell is stored as null, so the slot is freed rather than kept as a blank
        // object.
        if (cell != null && cell.isEmpty()) {
            cell = null;
        }
        // replaceCell hands back the previous occupant so that its value can be compared and
        // unregistered.
        Cell oldcell = (Cell) super.replaceCell(row, col, cell);
        boolean oldequalsnew = false;
        Object newVal = cell == null ? null : cell.getCellValue();
        Object oldVal = oldcell == null ? null : oldcell.getCellValue();
        // This compares identity, not equals: only the very same value object counts as unchanged,
        // and then the old value is not unregistered.
        if (newVal == oldVal) {
            oldequalsnew = true;
        } else if (oldVal instanceof FormulaValue) {
            ObjectValue objvalue = (ObjectValue) oldVal;
            // The old FormulaValue is removed from the drawing layer only when its host, index and
            // kind still point at this sheet and this sheet position (grid minus one); a value
            // that was bound elsewhere keeps its registration.
            if (objvalue.host == this.host && objvalue.index == row - 1 && objvalue.kind == col - 1) {
                DrawUtil.removeObject((Cell2) this.host, row - 1, col - 1, objvalue);
            }
        }
        // A new FormulaValue is tied to its spot. Kind 0 goes through DrawUtil.addObject; any
        // other kind is bound by writing host, index (sheet row) and kind (sheet column) directly.
        if (newVal instanceof FormulaValue) {
            ObjectValue objvalue2 = (ObjectValue) newVal;
            int objkind = objvalue2.getKind();
            // When the same value object was written back, it is re-bound only if the cell is an
            // ExtAttrCell, and no recalc is forced.
            if (oldequalsnew) {
                if (cell instanceof ExtAttrCell) {
                    if (objkind == 0) {
                        DrawUtil.addObject((Cell2) this.host, row - 1, col - 1, objvalue2, true);
                    } else {
                        objvalue2.host = (Cell2) this.host;
                        objvalue2.index = row - 1;
                        objvalue2.kind = (short) (col - 1);
                    }
                }
            } else if (objkind == 0) {
                DrawUtil.addObject((Cell2) this.host, row - 1, col - 1, objvalue2, true);
            } else {
                objvalue2.host = (Cell2) this.host;
                objvalue2.index = row - 1;
                objvalue2.kind = (short) (col - 1);
                if (this.book != null) {
                    Recalc.forceRecalc(this.book.getContext().getSystem());
                }
            }
        }
        // Outside batch mode every write marks the workbook modified; in batch mode only recorded
        // writes below do so.
        if (!this.host.isBatchMode() && this.book != null) {
            this.book.markModified();
        }
        // Bit 0 of record asks for logging. The logged position is the grid one, and the cell may
        // be null for a cleared slot.
        if ((record & 1) != 0 && this.attrStore != null) {
            if (this.host.isBatchMode()) {
                this.book.markModified();
            }
            this.attrStore.recordCell(this.host.getSheetIndex(), row, col, cell);
        }
        // A write strictly inside the cached extent keeps it, and this holds even when the write
        // empties the cell. For example, with usedRowCount 10 and usedColumnCount 5, a write at
        // grid (3, 2) returns early, while a write at (10, 2) or (3, 7) falls through and marks
        // the extent stale.
        if (row < this.usedRowCount && col < this.usedColumnCount) {
            if (cell == null || cell.getCellValue() == null) {
                if (row == this.usedRowCount || col == this.usedColumnCount) {
                    this.layoutStale = true;
                    return;
                }
                return;
            }
            return;
        }
        this.layoutStale = true;
    }

    /** The cells are kept as Cell objects; an attribute given as its interface is one. */
    public void putCell(int row, int col, ExtendedAttribute cell, int record) {
        putCell(row, col, (Cell) cell, record);
    }

    public Cell setCell(int row, int col, ExtendedAttribute cell) {
        return setCell(row, col, (Cell) cell);
    }

    /**
     * Raw store at grid coordinates that returns the previous cell. Unlike putCell, it records
     * nothing and leaves drawing objects and the modified flag alone, and it always marks the used
     * extent stale. Negative positions return null without storing, and an empty cell is stored as
     * null.
     */
    public Cell setCell(int row, int col, Cell cell) {
        if (row < 0 || col < 0) {
            return null;
        }
        if (cell != null && cell.isEmpty()) {
            cell = null;
        }
        this.layoutStale = true;
        return (Cell) super.replaceCell(row, col, cell);
    }

    /**
     * Row changes in the grid may move the used rows, so the extent is rebuilt on its next use.
     */
    @Override
    public void onRowsChanged(int r) {
        super.onRowsChanged(r);
        this.layoutStale = true;
    }

    /**
     * Clears values in a grid-coordinate rectangle while keeping each cell's attribute index. Rows
     * are clamped to the last stored row and columns to each row's last column, and a start beyond
     * the last row does nothing. A cell without a value is skipped unless it is an ExtAttrCell.
     */
    void clearRange(int startRow, int startCell, int endRow, int endCell, int record) {
        int maxRow = Math.min(getLastRowIndex(), endRow);
        if (startRow > maxRow) {
            return;
        }
        for (int i = maxRow; i >= startRow; i--) {
            int maxCell = Math.min(getLastColumnIndex(i), endCell);
            for (int j = maxCell; j >= startCell; j--) {
                Cell cell = (Cell) getCell(i, j);
                if (cell != null) {
                    Object oldContent = cell.getCellValue();
                    if (oldContent != null || (cell instanceof ExtAttrCell)) {
                        // Picture content is cleared in the host's change log before the cell
                        // objects at sheet position (i - 1, j - 1) are removed through SheetOps.
                        if (oldContent instanceof SolidPictureContent) {
                            ((SolidPictureContent) oldContent).clear(this.host.getChangeLog(), 24, this.host.getChangeLog().getId());
                        }
                        SheetOps.removeCellObjectWith(this.book, this.host, i - 1, j - 1, oldContent, record);
                        // Extended attribute 32715 is dropped along with the value; anything else
                        // the cell carries stays, and putCell stores null if nothing is left.
                        Cell cell2 = (Cell) cell.delExtAttrValue(32715);
                        putCell(i, j, cell2.setCellValue(null), record);
                    }
                }
            }
        }
    }

    /**
     * Resets formatting and content in a grid-coordinate rectangle. SheetUtil.getRangeKind
     * classifies the range in sheet coordinates, and each kind has its own strategy. Content is
     * removed as in clearRange (pictures cleared, cell objects removed), and the value of extended
     * attribute 16249 is carried to the replacement cell when SheetUtil.isValidIndex accepts it.
     */
    void resetCellsInRange(int startRow, int startCol, int endRow, int endCol, int record) {
        int endRow2 = endRow;
        int endCol2 = endCol;
        int rangeKind = SheetUtil.getRangeKind(startRow - 1, startCol - 1, endRow - 1, endCol - 1);
        switch (rangeKind) {
            case 0:
            default: {
                // One pooled cell with no value and attribute index -2 is shared by every slot
                // written in this branch.
                Cell attrCellDefaultReset = (Cell) CellPool.getCachedAttrCell(null, -2);
                for (int i = endRow2; i >= startRow; i--) {
                    // The host's attribute for sheet row i - 1 is looked up once per row.
                    int rowAttr = this.host.getRowAttrIndex(i - 1);
                    for (int j3 = endCol2; j3 >= startCol; j3--) {
                        Cell cell = (Cell) getCell(i, j3);
                        if (cell == null) {
                            // An empty slot receives the pooled cell only when some level applies:
                            // the row attribute first, then the column's, then the sheet's. If the
                            // result is below 1, the slot stays empty.
                            if (rangeKind == 0) {
                                int attr = rowAttr;
                                if (attr == -1) {
                                    attr = this.host.getColumnAttrIndex(j3 - 1);
                                }
                                if (attr == -1) {
                                    attr = this.host.getSheetAttrId();
                                }
                                if (attr >= 1) {
                                    putCell(i, j3, attrCellDefaultReset, record);
                                }
                            } else if (rangeKind == 1 && rowAttr >= 1) {
                                setCell(i, j3, attrCellDefaultReset);
                            }
                        } else {
                            if (cell.getCellValue() instanceof SolidPictureContent) {
                                ((SolidPictureContent) cell.getCellValue()).clear(this.host.getChangeLog(), 24, this.host.getChangeLog().getId());
                            }
                            SheetOps.removeCellObjectWith(this.book, this.host, i - 1, j3 - 1, cell.getCellValue(), record);
                            // The 16249 value is read before the cell is replaced and written back
                            // through the host afterwards, so it survives the reset.
                            int commentRef = cell.getExtAttrValue(16249);
                            putCell(i, j3, attrCellDefaultReset, record);
                            if (SheetUtil.isValidIndex(commentRef)) {
                                this.host.setExtAttrValue(i - 1, j3 - 1, 16249, commentRef);
                            }
                        }
                    }
                }
                return;
            }
            // Handles the column header cells in grid row 0 for the range, then the body rows up
            // to the last stored row. It returns early when the sheet attribute index is below 1
            // and endRow is 0.
            case 1: {
                int maxPhysRow = getLastRowIndex();
                if (this.host.getSheetAttrId() < 1 && endRow2 == 0) {
                    return;
                }
                Cell attrCellDefault = (Cell) CellPool.getCachedAttrCell(null, -2);
                // An existing header cell keeps its value and gets attribute index -2 when the
                // sheet has an attribute of 1 or more, otherwise -1. A missing header cell is
                // created only in the first case.
                for (int j4 = endCol; j4 >= startCol; j4--) {
                    Cell cell2 = (Cell) getCell(0, j4);
                    if (cell2 == null) {
                        if (this.host.getSheetAttrId() >= 1) {
                            putCell(0, j4, attrCellDefault, record);
                        }
                    } else {
                        putCell(0, j4, cell2.setAttrIndex(this.host.getSheetAttrId() >= 1 ? -2 : -1), record);
                    }
                }
                for (int i2 = Math.min(maxPhysRow, endRow); i2 >= startRow; i2--) {
                    Cell zeroCell = (Cell) getCell(i2, 0);
                    // The row's own attribute is read from its column-0 cell rather than asked
                    // from the host.
                    int rowAttr2 = zeroCell != null ? zeroCell.getAttrIndex() : -1;
                    for (int j5 = endCol; j5 >= startCol; j5--) {
                        Cell cell3 = (Cell) getCell(i2, j5);
                        if (cell3 == null) {
                            if (rowAttr2 >= 1) {
                                putCell(i2, j5, attrCellDefault, record);
                            }
                        } else {
                            if (cell3.getCellValue() instanceof SolidPictureContent) {
                                ((SolidPictureContent) cell3.getCellValue()).clear(this.host.getChangeLog(), 24, this.host.getChangeLog().getId());
                            }
                            SheetOps.removeCellObjectWith(this.book, this.host, i2 - 1, j5 - 1, cell3.getCellValue(), record);
                            int commentRef2 = cell3.getExtAttrValue(16249);
                            if (SheetUtil.isValidIndex(commentRef2)) {
                                // With a valid 16249 value, a fresh pooled cell carries it.
                                // Otherwise a row with an attribute gets the shared pooled cell,
                                // and a row without one gets null.
                                putCell(i2, j5, CellPool.getCachedAttrCell(null, rowAttr2 >= 1 ? -2 : -1).setExtAttrValue(16249, commentRef2), record);
                            } else {
                                putCell(i2, j5, rowAttr2 >= 1 ? attrCellDefault : null, record);
                            }
                        }
                    }
                }
                return;
            }
            // Walks every stored cell of each row in the range, from its last column down to
            // column 0. Column-0 cells keep their value but get newAttr. Other cells are cleared
            // and replaced by null, or by an attribute -1 cell that keeps the 16249 value.
            case 2: {
                int maxPhysRow2 = getLastRowIndex();
                if (this.host.getSheetAttrId() < 1 && endRow2 == 0) {
                    return;
                }
                int[] colAttrBaseline = null;
                // Column header attributes from grid row 0 are gathered right to left. The array
                // is sized by the rightmost column with an attribute of 1 or more, and here it
                // only decides newAttr and lastRow.
                for (int i3 = getLastColumnIndex(0); i3 >= 1; i3--) {
                    Cell cell5 = (Cell) getCell(0, i3);
                    if (cell5 != null) {
                        int attr = cell5.getAttrIndex();
                        if (attr >= 1) {
                            if (colAttrBaseline == null) {
                                colAttrBaseline = new int[i3 + 1];
                            }
                            colAttrBaseline[i3] = attr;
                        } else if (colAttrBaseline != null) {
                            colAttrBaseline[i3] = -1;
                        }
                    }
                }
                int newAttr;
                int lastRow;
                // With no sheet attribute and no column attribute, rows are limited to the last
                // stored row and row header cells get -1. Otherwise rows up to endRow are visited
                // and row header cells get -2.
                if (this.host.getSheetAttrId() < 1 && colAttrBaseline == null) {
                    newAttr = -1;
                    lastRow = Math.min(maxPhysRow2, endRow);
                } else {
                    newAttr = -2;
                    lastRow = endRow;
                }
                if (newAttr == -1 && colAttrBaseline != null) {
                    newAttr = -2;
                }
                for (int i4 = lastRow; i4 >= startRow; i4--) {
                    for (int j6 = getLastColumnIndex(i4); j6 >= 0; j6--) {
                        Cell cell6 = (Cell) getCell(i4, j6);
                        if (cell6 != null) {
                            if (j6 == 0) {
                                putCell(i4, j6, cell6.setAttrIndex(newAttr), record);
                            } else {
                                if (cell6.getCellValue() instanceof SolidPictureContent) {
                                    ((SolidPictureContent) cell6.getCellValue()).clear(this.host.getChangeLog(), 24, this.host.getChangeLog().getId());
                                }
                                SheetOps.removeCellObjectWith(this.book, this.host, i4 - 1, j6 - 1, cell6.getCellValue(), record);
                                int commentRef3 = cell6.getExtAttrValue(16249);
                                if (SheetUtil.isValidIndex(commentRef3)) {
                                    Cell cell7 = (Cell) CellPool.getCachedAttrCell(null, -1);
                                    cell7 = (Cell) cell7.setExtAttrValue(16249, commentRef3);
                                    putCell(i4, j6, cell7, record);
                                } else {
                                    putCell(i4, j6, null, record);
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Resets the whole sheet: the sheet attribute index becomes -1, and every stored cell
            // is visited once.
            case 3: {
                if (this.host.getSheetAttrId() != -1) {
                    this.host.setSheetAttrIndex(-1);
                }
                CellIterator it = cellIterator();
                while (it.hasNext()) {
                    Cell cell8 = (Cell) it.next();
                    int x = it.getRow() + 1;
                    int y = it.getColumn() + 1;
                    // The iterator reports the header row and column as -1, so x or y is 0 there;
                    // header cells only lose their attribute index.
                    if (x == 0 || y == 0) {
                        putCell(x, y, cell8.setAttrIndex(-1), record);
                    } else {
                        if (cell8.getCellValue() instanceof SolidPictureContent) {
                            ((SolidPictureContent) cell8.getCellValue()).clear(this.host.getChangeLog(), 24, this.host.getChangeLog().getId());
                        }
                        SheetOps.removeCellObjectWith(this.book, this.host, x - 1, y - 1, cell8.getCellValue(), record);
                        Cell extattrcell = null;
                        // Only an ExtAttrCell survives, stripped of value, attribute index and
                        // extended attribute 32715; if nothing remains it becomes null as well.
                        if (cell8 instanceof ExtAttrCell) {
                            extattrcell = (Cell) cell8.setCellValue(null).setAttrIndex(-1).delExtAttrValue(32715);
                            if (extattrcell.isEmpty()) {
                                extattrcell = null;
                            }
                        }
                        putCell(x, y, extattrcell, record);
                    }
                }
                return;
            }
        }
    }

    /**
     * Empties every cell that has a value in a sheet-coordinate rectangle; unlike clearRange, the
     * whole cell and its formatting go via putCell with null. For sheet row i the grid row i + 1
     * ends at getRowCellCount(i + 1), so subtracting 1 gives a sheet column. For example, a grid
     * last column of 6 allows sheet columns up to 5.
     */
    void clearCellsRange(int startRow, int startCell, int endRow, int endCell, int record) {
        int maxRow = Math.min(getLastRowIndex(), endRow);
        for (int i = maxRow; i >= startRow; i--) {
            int maxCell = Math.min(getRowCellCount(i + 1) - 1, endCell);
            for (int j = maxCell; j >= startCell; j--) {
                Object oldContent = getCellValue2(i, j);
                if (oldContent != null) {
                    putCell(i + 1, j + 1, null, record);
                }
            }
        }
    }

    /**
     * Inserts count rows before sheet row pos, which is grid row pos + 1, and does nothing when
     * that lies beyond the grid's row capacity. The rows on both sides of the gap are captured
     * before the shift so that CellArrayUtil.applyCellStyle can format the new rows.
     */
    @Override
    public void insertRow(int pos, int count) {
        int pos2 = pos + 1;
        if (pos2 > getRowCapacity()) {
            return;
        }
        ExtendedAttribute[] old = getRowCells(pos2 - 1);
        ExtendedAttribute[] other = getRowCells(pos2);
        super.insertRow(pos2, count);
        CellArrayUtil.applyCellStyle(this, old, other, pos2, count);
        // The used row count is kept without a rescan. An insertion before it shifts it; for
        // example, used count 10 with 3 rows inserted at grid 4 becomes 13. An insertion exactly
        // at it forces a rescan, and one after it changes nothing.
        if (pos2 == this.usedRowCount) {
            this.layoutStale = true;
        } else if (pos2 < this.usedRowCount) {
            this.usedRowCount += count;
        }
    }

    /**
     * Removes count rows starting at sheet row pos (grid pos + 1); a start past the last stored
     * row does nothing.
     */
    @Override
    public void removeRow(int pos, int count) {
        int pos2 = pos + 1;
        if (pos2 > getLastRowIndex()) {
            return;
        }
        super.removeRow(pos2, count);
        // A removal that ends before the used row count shifts it down. For example, with used
        // count 10, removing 2 rows at grid 3 (3 + 2 = 5 < 10) gives 8. A removal that reaches it
        // from at or before it forces a rescan, and one entirely beyond it is ignored.
        if (pos2 + count < this.usedRowCount) {
            this.usedRowCount -= count;
        } else if (pos2 <= this.usedRowCount) {
            this.layoutStale = true;
        }
    }

    /**
     * Column counterpart of insertRow. It works at grid column pos + 1, bounded by the column
     * capacity, and uses CellArrayUtil.insertCellsShifted across rows up to the last stored row.
     * The same three cases apply to the used column count.
     */
    void insertColumn(int pos, int count) {
        int pos2 = pos + 1;
        if (pos2 > getColumnCapacity()) {
            return;
        }
        super.insertColumns(pos2, count);
        CellArrayUtil.insertCellsShifted(this, pos2, count, getLastRowIndex());
        if (pos2 == this.usedColumnCount) {
            this.layoutStale = true;
        } else if (pos2 < this.usedColumnCount) {
            this.usedColumnCount += count;
        }
    }

    /**
     * Unlike removeRow, the start is checked against the column capacity. Any removal that does
     * not end before the used column count forces a rescan, including one wholly to its right.
     */
    void removeColumn(int pos, int count) {
        int pos2 = pos + 1;
        if (pos2 > getColumnCapacity()) {
            return;
        }
        super.removeColumns(pos2, count);
        if (pos2 + count < this.usedColumnCount) {
            this.usedColumnCount -= count;
        } else {
            this.layoutStale = true;
        }
    }

    /**
     * In each grid row from startRow to endRow (clamped to the last stored row), moves cells at
     * startCol and beyond right by endCol - startCol + 1. It then fills the gap with one pooled
     * cell whose attribute merges the formatting left of the gap with that at startCol. Nothing
     * happens when startCol lies right of every stored column in those rows. All writes use
     * setCell, so nothing is recorded.
     */
    void copyAttrRange(int startRow, int startCol, int endRow, int endCol) {
        if (startCol > getLastColumnInRows(startRow, endRow)) {
            return;
        }
        StyleTable book = this.host.getWorkbook().getStyleTable();
        int[] defaultAttr = null;
        // Column header attributes from grid row 0, indexed by grid column. The array is sized by
        // the rightmost header cell whose attribute is not -1, and header cells left of it are
        // copied including -1.
        for (int col = getLastColumnIndex(0); col > 0; col--) {
            Cell cell = (Cell) getCell(0, col);
            if (cell != null) {
                int attr = cell.getAttrIndex();
                if (attr != -1 && defaultAttr == null) {
                    defaultAttr = new int[col + 1];
                }
                if (defaultAttr != null) {
                    defaultAttr[col] = attr;
                }
            }
        }
        int defaultAttrLen = defaultAttr != null ? defaultAttr.length : 0;
        // colCount is the shift distance. For example, startCol 3 and endCol 4 give 2, so a cell
        // at column 5 moves to 7.
        int colCount = (endCol - startCol) + 1;
        for (int i = Math.min(endRow, getLastRowIndex()); i >= startRow; i--) {
            Cell cell2 = (Cell) getCell(i, 0);
            int defaultRowAttr = cell2 != null ? cell2.getAttrIndex() : -1;
            // leftAttr is the formatting just left of the gap: the cell at startCol - 1, else the
            // row attribute, else that column's header attribute, else the sheet's. At startCol 1
            // there is no body cell to the left, so only the row and then the sheet apply.
            int leftAttr = defaultRowAttr;
            if (startCol > 1) {
                Cell cell3 = (Cell) getCell(i, startCol - 1);
                leftAttr = cell3 != null ? cell3.getAttrIndex() : -1;
                if (leftAttr == -1) {
                    leftAttr = defaultRowAttr;
                }
                if (leftAttr == -1 && startCol - 1 < defaultAttrLen) {
                    leftAttr = defaultAttr[startCol - 1];
                }
                if (leftAttr == -1) {
                    leftAttr = this.host.getSheetAttrId();
                }
            } else if (defaultRowAttr != -1) {
                leftAttr = defaultRowAttr;
            } else {
                leftAttr = this.host.getSheetAttrId();
            }
            // mergeattr resolves the formatting at startCol through the same chain of cell, row,
            // column and sheet.
            Cell cell4 = (Cell) getCell(i, startCol);
            int mergeattr = cell4 != null ? cell4.getAttrIndex() : -1;
            if (mergeattr == -1) {
                mergeattr = defaultRowAttr;
            }
            if (mergeattr == -1 && startCol < defaultAttrLen) {
                mergeattr = defaultAttr[startCol];
            }
            if (mergeattr == -1) {
                mergeattr = this.host.getSheetAttrId();
            }
            // CellArrayUtil.mergeAttrIndex combines the two attributes; a result of 0 leaves the
            // gap unfilled.
            int idx = CellArrayUtil.mergeAttrIndex(book, leftAttr, mergeattr);
            // The walk also covers columns that only have a header attribute, so that column
            // formatting can be pinned onto cells as they move.
            int maxCol = Math.max(getLastColumnIndex(i), defaultAttrLen - 1);
            // Right to left, so each destination slot has already been emptied by its own move
            // before a cell lands there.
            for (int j = maxCol; j >= startCol; j--) {
                Cell cell5 = (Cell) getCell(i, j);
                int attr2 = cell5 != null ? cell5.getAttrIndex() : -1;
                // For a cell with no attribute in a row with no row attribute, the column
                // formatting it relied on is made explicit when the destination column's header
                // differs. A cell whose own column has no header attribute gets the sheet
                // attribute when it lands under a header attribute other than the sheet's.
                if (attr2 == -1 && defaultRowAttr == -1) {
                    if (j < defaultAttrLen && defaultAttr[j] != -1) {
                        if (j + colCount >= defaultAttrLen || defaultAttr[j + colCount] != defaultAttr[j]) {
                            attr2 = defaultAttr[j];
                        }
                    } else if (j + colCount < defaultAttrLen && defaultAttr[j + colCount] != -1 && this.host.getSheetAttrId() != defaultAttr[j + colCount]) {
                        attr2 = this.host.getSheetAttrId();
                    }
                }
                // The old slot is emptied first; an empty slot only turns into a pooled cell at
                // its destination when attr2 was set above.
                setCell(i, j, null);
                if (cell5 != null) {
                    Cell cell6 = (Cell) cell5.setAttrIndex(attr2);
                    setCell(i, j + colCount, cell6);
                } else if (attr2 != -1) {
                    setCell(i, j + colCount, CellPool.getCachedAttrCell(null, attr2));
                }
            }
            if (idx != 0) {
                Cell cell7 = (Cell) CellPool.getCachedAttrCell(null, idx);
                for (int j2 = endCol; j2 >= startCol; j2--) {
                    setCell(i, j2, cell7);
                }
            }
        }
    }

    /**
     * Deletes colOffset columns after startCol in grid rows startRow + 1 up to startRow +
     * rowOffset (clamped to row2) and slides the cells to their right left by colOffset.
     * CellArrayUtil.copyColumnLeft and fillAbove then adjust formatting. col2 holds a row index
     * from getLastRowInColumns.
     */
    void moveCells(int startRow, int startCol, int rowOffset, int colOffset) {
        int maxCol = getMaxColumnIndex();
        int col2 = getLastRowInColumns(startCol, maxCol);
        int row2 = Math.min(startRow + rowOffset, col2);
        // There is nothing to move when the start lies at or past both the last used row and the
        // last column.
        if (startRow >= col2 && startCol >= maxCol) {
            return;
        }
        int maxRow = getLastRowIndex();
        // First the deleted block is emptied, only in rows that exist in the grid.
        for (int col = startCol + 1; col <= startCol + colOffset; col++) {
            for (int row = startRow + 1; row <= row2; row++) {
                if (row <= maxRow) {
                    setCell(row, col, null);
                }
            }
        }
        // Then each column to the right moves left by colOffset, from left to right, so every
        // destination has already been emptied or vacated.
        for (int col3 = startCol + colOffset + 1; col3 <= maxCol; col3++) {
            for (int row3 = startRow + 1; row3 <= row2; row3++) {
                if (row3 <= maxRow) {
                    Cell content = (Cell) getCell(row3, col3);
                    setCell(row3, col3, null);
                    setCell(row3, col3 - colOffset, content);
                }
            }
            CellArrayUtil.copyColumnLeft(this.host, startRow, col3 - 1, rowOffset, colOffset);
        }
        CellArrayUtil.fillAbove(this.host, startRow, startCol, rowOffset, colOffset, maxCol);
    }

    /**
     * Removes the block of grid rows startRow + 1 to startRow + rowOffset and columns startCol + 1
     * to startCol + colOffset through removeBlockCells. The attribute snapshot and the merged row
     * cells are taken before the removal, because the removal changes the cells they read; both
     * then go to CellArrayUtil.pasteCells.
     */
    void moveBlock(int startRow, int startCol, int rowOffset, int colOffset) {
        int endCol = startCol + colOffset;
        int endRow = startRow + rowOffset;
        // col2 is the last used row in the affected columns, and snapshotValues spans from
        // startRow to it.
        int col2 = getLastRowInColumns(startCol + 1, endCol);
        int[][] oldData = snapshotValues(startRow, col2, startCol, endCol - 1);
        Cell[] oldRowCell = collectCells(this.host, startRow, startCol, endCol - 1);
        super.removeBlockCells(startRow + 1, startCol + 1, endRow, endCol);
        // An inverted range yields no snapshot, and then nothing is pasted.
        if (oldData != null) {
            CellArrayUtil.pasteCells(oldData, col2, oldRowCell, this.host, startRow, startCol, rowOffset, colOffset);
        }
    }

    /**
     * Copies host attribute indexes for an inclusive rectangle. For example, rows 2..4 by columns
     * 1..3 give a 3 by 3 array whose [0][0] entry comes from (2, 1). An inverted range returns
     * null.
     */
    private int[][] snapshotValues(int firstRow, int lastRow, int firstCol, int lastCol) {
        if (lastRow < firstRow || lastCol < firstCol) {
            return null;
        }
        int[][] snapshot = new int[(lastRow - firstRow) + 1][(lastCol - firstCol) + 1];
        int i = firstRow;
        int k = 0;
        while (i <= lastRow) {
            int j = firstCol;
            int l = 0;
            while (j <= lastCol) {
                snapshot[k][l] = this.host.getAttrIndexAt(i, j);
                j++;
                l++;
            }
            i++;
            k++;
        }
        return snapshot;
    }

    /**
     * Returns one cell per column from startCol to endCol. Each merges the formatting of the cell
     * above (or, for row 0, the column's attribute) with the row's own cell through
     * CellArrayUtil.mergeAttribute.
     */
    private Cell[] collectCells(Sheet context, int row, int startCol, int endCol) {
        StyleTable book = context.getWorkbook().getStyleTable();
        Cell[] cells = new Cell[(endCol - startCol) + 1];
        // Fallback for columns where the merge yields nothing: a pooled cell with the sheet
        // attribute index, or -2 when that index is negative.
        Cell xcell = (Cell) CellPool.getCachedAttrCell(null, context.getSheetAttrIndex() >= 0 ? context.getSheetAttrIndex() : -2);
        int i = startCol;
        int xi = 0;
        while (i <= endCol) {
            app.editor.ExtendedAttribute rowAtt = row > 0 ? (app.editor.ExtendedAttribute) context.getCellAt(row - 1, i) : CellPool.getCachedAttrCell(null, context.getColumnAttrIndex(i));
            cells[xi] = (Cell) CellArrayUtil.mergeAttribute(book, rowAtt, (app.editor.ExtendedAttribute) context.getCellAt(row, i));
            if (cells[xi] != null) {
                // A merged cell without an attribute is replaced by a pooled cell that keeps its
                // value and takes the sheet attribute index.
                if (cells[xi].getAttrIndex() == -1) {
                    Cell cell = (Cell) CellPool.getCachedAttrCell(cells[xi].getCellValue(), context.getSheetAttrIndex());
                    cells[xi] = cell;
                }
            } else {
                cells[xi] = xcell;
            }
            i++;
            xi++;
        }
        return cells;
    }

    /**
     * Inserts a block into grid rows startRow + 1 to startRow + rowOffset and columns startCol + 1
     * to startCol + colOffset. It does nothing when startRow + 1 is past the last used row of
     * those columns. Each row below the block then goes through CellArrayUtil.copyRowUp for the
     * row above it, and the used extent is always rescanned.
     */
    void insertBlock(int startRow, int startCol, int rowOffset, int colOffset) {
        if (startRow + 1 > getLastRowInColumns(startCol + 1, startCol + colOffset)) {
            return;
        }
        super.insertBlockCells(startRow + 1, startCol + 1, rowOffset + startRow, colOffset + startCol);
        int maxRow = getLastRowIndex();
        for (int row = startRow + rowOffset + 1; row <= maxRow; row++) {
            CellArrayUtil.copyRowUp(this.host, row - 1, startCol, rowOffset, colOffset);
        }
        this.layoutStale = true;
    }

    /**
     * Grid index of the last used visible column, rebuilt lazily when stale.
     */
    public int getLastColumn() {
        return getUsedColumnCount();
    }

    /** The value of the cell (sheet positions). */
    public Object getValue(int row, int col) {
        return getCellValue2(row, col);
    }

    /** The last sheet row that holds a cell, -1 when there is none. */
    public int getMaxRow() {
        return Math.max(getLastRowIndex() - 1, -1);
    }

    /** The last column of the (internal) row that holds a cell, -1 when the row is empty. */
    public int getLastColumn(int row) {
        return getLastColumnIndex(row);
    }

    /**
     * Largest last column among grid rows startRow..endRow (clamped to the last stored row),
     * limited to endCol, or -1 when it falls left of startCol. For example, rows ending at 3 and 7
     * with endCol 5 give 5; with startCol 8 they give -1.
     */
    int maxColumnIn(int startRow, int startCol, int endRow, int endCol) {
        int maxCol = -1;
        int maxRow = Math.min(endRow, getLastRowIndex());
        for (int i = startRow; i <= maxRow; i++) {
            int cols = getLastColumnIndex(i);
            if (maxCol < cols) {
                maxCol = cols;
            }
        }
        if (maxCol < startCol) {
            return -1;
        }
        if (maxCol > endCol) {
            return endCol;
        }
        return maxCol;
    }

    /**
     * Grid row 0 is answered from cachedFirstValue, which is refreshed only when takeInitialFlag()
     * returns true; the lookup cache is emptied at the same moment. Other rows defer to
     * ExtendedGrid.
     */
    @Override
    public int getCachedHeight(int row) {
        if (row == 0) {
            if (takeInitialFlag()) {
                this.cachedFirstValue = getLastRowInColumns(row, row);
                clearCache();
            }
            return this.cachedFirstValue;
        }
        return super.getCachedHeight(row);
    }

    /**
     * Grid index of the last used visible row, rebuilt lazily when stale.
     */
    public int getLastRow() {
        return getUsedRowCount();
    }

    /**
     * Scans grid rows bottom-up and returns the first one with any stored cell, even one without a
     * value, between startCol and the smaller of endCol and the row's last column; returns -1 when
     * there is none.
     */
    int findRowWithContent(int startRow, int startCol, int endRow, int endCol) {
        for (int i = Math.min(endRow, getLastRowIndex()); i >= startRow; i--) {
            int maxCol = Math.min(endCol, getLastColumnIndex(i));
            for (int j = startCol; j <= maxCol; j++) {
                if (getCell(i, j) != null) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A row's style is the CellStyle value of its header cell at grid (row + 1, 0); any other
     * value, or no cell, gives null.
     */
    CellStyle getRowStyle(int row) {
        Cell cell = (Cell) getCell(row + 1, 0);
        if (cell != null && (cell.getCellValue() instanceof CellStyle)) {
            return (CellStyle) cell.getCellValue();
        }
        return null;
    }

    /**
     * Column -1 maps to grid column 0, the row's header slot; the write goes through putCell and
     * so follows the record bits.
     */
    public void setRowStyle(int row, CellStyle hh, int record) {
        setCellValue2(row, -1, hh, record);
    }

    void setColumnStyle(int col, CellStyle style, int record) {
        setCellValue2(-1, col, style, record);
    }

    /**
     * A column's style is the CellStyle value of its header cell at grid (0, col + 1), or null.
     */
    CellStyle getColumnStyle(int col) {
        Cell cell = (Cell) getCell(0, col + 1);
        if (cell != null && (cell.getCellValue() instanceof CellStyle)) {
            return (CellStyle) cell.getCellValue();
        }
        return null;
    }

    /**
     * A style size of -1 means the column has no width of its own, as with the styles
     * setColumnOption creates, so the host's default width is used.
     */
    int getColumnWidth(int col) {
        CellStyle style = getColumnStyle(col);
        if (style != null && style.getSize() != -1) {
            return style.getSize();
        }
        return this.host.getDefaultColumnWidth();
    }

    boolean isRowFlagSet(int row) {
        CellStyle style = getRowStyle(row);
        if (style != null && style.isHidden()) {
            return true;
        }
        return false;
    }

    /**
     * Without a row style, the host's default custom-size setting answers.
     */
    boolean getRowAttr(int row) {
        CellStyle style = getRowStyle(row);
        if (style == null) {
            return this.host.getDefaultRowCustomSize();
        }
        return style.isCustomSize();
    }

    boolean isColumnFlagSet(int col) {
        CellStyle style = getColumnStyle(col);
        if (style != null && style.isHidden()) {
            return true;
        }
        return false;
    }

    boolean getColumnAttr(int col) {
        CellStyle style = getColumnStyle(col);
        if (style == null) {
            return this.host.getDefaultColumnCustomSize();
        }
        return style.isCustomSize();
    }

    /**
     * A row without a style first gets a pooled style with size -1, unit flag 0 and the
     * menuTextColor colour, and then the hidden flag is applied to it.
     */
    public void setRowOption(int row, boolean on, int record) {
        CellStyle style = getRowStyle(row);
        if (style == null) {
            style = CellPool.getCachedStyle(-1, 0, 0, PopupMode.menuTextColor.getRGB());
        }
        setRowStyle(row, style.withHidden(on), record);
    }

    /**
     * A new style takes inSpace with unit flag 1 when the host uses row units, otherwise 0; an
     * existing style only changes its height. isPercent is stored as the custom-size flag in both
     * cases.
     */
    public void setRowSpacing(int row, int inSpace, boolean isPercent, int record) {
        CellStyle style = getRowStyle(row);
        if (style == null) {
            style = CellPool.getCachedStyle(inSpace, this.host.usesRowUnits() ? 1 : 0, 0, PopupMode.menuTextColor.getRGB());
        } else {
            style = style.withHeight(inSpace);
        }
        CellStyle style2 = style.withCustomSize(isPercent);
        setCellValue2(row, -1, style2, record);
    }

    /**
     * Sets only the custom-size flag, creating the same default style as setRowOption when the row
     * has none.
     */
    void setRowFlag(int row, boolean on, int record) {
        CellStyle style = getRowStyle(row);
        if (style == null) {
            style = CellPool.getCachedStyle(-1, 0, 0, PopupMode.menuTextColor.getRGB());
        }
        setCellValue2(row, -1, style.withCustomSize(on), record);
    }

    public void setColumnOption(int col, boolean on, int record) {
        CellStyle style = getColumnStyle(col);
        if (style == null) {
            style = CellPool.getCachedStyle(-1, 0, 0, PopupMode.menuTextColor.getRGB());
        }
        setCellValue2(-1, col, style.withHidden(on), record);
    }

    /**
     * Same rules as setRowSpacing, with width and the host's column-unit setting.
     */
    public void setColumnSpacing(int col, int inSpace, boolean isPercent, int record) {
        CellStyle style = getColumnStyle(col);
        if (style == null) {
            style = CellPool.getCachedStyle(inSpace, this.host.usesColumnUnits() ? 1 : 0, 0, PopupMode.menuTextColor.getRGB());
        } else {
            style = style.withWidth(inSpace);
        }
        CellStyle style2 = style.withCustomSize(isPercent);
        setColumnStyle(col, style2, record);
    }

    /**
     * Returns the row's last column index rather than a count; clearCellsRange and
     * findLastBlankFreeRow rely on that.
     */
    public int getRowCellCount(int row) {
        return getLastColumnIndex(row);
    }

    public int getColumnCount2() {
        return super.getColumnCapacity();
    }

    /**
     * Scans body rows top-down and columns left to right and returns the sheet position of the
     * first cell with a value. For example, grid (3, 2) yields {2, 1}. Returns null when there is
     * none.
     */
    int[] findFirstNonEmpty() {
        int rows = getLastRowIndex();
        for (int i = 1; i <= rows; i++) {
            int cols = getLastColumnIndex(i);
            for (int j = 1; j <= cols; j++) {
                Cell cell = (Cell) getCell(i, j);
                if (cell != null && cell.getCellValue() != null) {
                    return new int[]{i - 1, j - 1};
                }
            }
        }
        return null;
    }

    /**
     * Smallest sheet row and smallest sheet column, taken separately, over body cells that have a
     * value, an attribute other than -1, or an others array. The starting values 1048575 and 16383
     * come back unchanged when no cell qualifies.
     */
    int[] findUsedBounds() {
        int minRow = 1048575;
        int minCol = 16383;
        int rows = getLastRowIndex();
        for (int i = 1; i <= rows; i++) {
            int cols = getLastColumnIndex(i);
            for (int j = 1; j <= cols; j++) {
                Cell cell = (Cell) getCell(i, j);
                if (cell != null && (cell.getCellValue() != null || cell.getAttrIndex() != -1 || cell.getOthersArray() != null)) {
                    minRow = Math.min(minRow, i - 1);
                    minCol = Math.min(minCol, j - 1);
                }
            }
        }
        return new int[]{minRow, minCol};
    }

    /**
     * Bottom-up over grid rows including row 0. findLastNonEmptyCol gives -1 or a column of at
     * least 1, so the test means any non-header cell with a value. Returns a grid row, or -1 when
     * there is none.
     */
    int findLastNonEmptyRow() {
        for (int i = getLastRowIndex(); i >= 0; i--) {
            int j = findLastNonEmptyCol(i);
            if (j > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Largest grid column holding a value, header row included. The inner loop stops at the best
     * column found so far, so each row checks only columns to its right. Returns 0 when there is
     * none.
     */
    int findLastNonEmptyColumn() {
        int maxCol = 0;
        for (int i = getLastRowIndex(); i >= 0; i--) {
            for (int j = getLastColumnIndex(i); j > maxCol; j--) {
                Cell cell = (Cell) getCell(i, j);
                if (cell != null && cell.getCellValue() != null) {
                    maxCol = j;
                }
            }
        }
        return maxCol;
    }

    /**
     * Rightmost body column (1 or more) of the grid row that holds a value; column 0 is not
     * checked, and -1 means there is none.
     */
    int findLastNonEmptyCol(int row) {
        for (int j = getLastColumnIndex(row); j >= 1; j--) {
            Cell cell = (Cell) getCell(row, j);
            if (cell != null && cell.getCellValue() != null) {
                return j;
            }
        }
        return -1;
    }

    int getUsedRowCount() {
        if (this.layoutStale) {
            recalcUsedExtent();
        }
        return this.usedRowCount;
    }

    /**
     * Last grid row with visible content in grid columns minCol..maxCol. A body cell with a value
     * counts at once; a header or value-less cell counts only when its attribute style is visible
     * in the workbook. Hidden rows are skipped when skipHidden is set. Returns 0 when nothing
     * qualifies.
     */
    int findLastRowWithContent(int minCol, int maxCol, boolean skipHidden) {
        StyleTable book = this.book.getStyleTable();
        app.solid.image.CellStyle format = book.getStyle(this.host.getSheetAttrIndex());
        // A sheet style spanning both rows and columns answers with the fixed limit without
        // scanning.
        if (format != null && format.spansRows && format.spansColumns) {
            return 1048575;
        }
        for (int i = getLastRowIndex(); i >= 0; i--) {
            if (!skipHidden || !this.host.isRowHidden(i - 1)) {
                int maxcol = Math.min(getLastColumnIndex(i), maxCol);
                for (int j = minCol; j <= maxcol; j++) {
                    Cell cell = (Cell) getCell(i, j);
                    if (cell != null) {
                        int attr = cell.getAttrIndex();
                        boolean hasValue = cell.getCellValue() != null;
                        if (hasValue || attr >= 1 || cell instanceof ExtAttrCell) {
                            if (j != 0 && hasValue) {
                                return i;
                            }
                            app.solid.image.CellStyle format2 = book.getStyle(attr);
                            if (format2 != null && format2.isVisibleIn(this.book)) {
                                return i;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Column counterpart of findLastRowWithContent over grid rows minRow..maxRow. Each row
     * contributes at most its rightmost qualifying column, because the scan breaks there, and the
     * maximum over rows is returned (0 when none).
     */
    int findLastColumnWithContent(int minRow, int maxRow, boolean skipHidden) {
        StyleTable book = this.book.getStyleTable();
        app.solid.image.CellStyle format = book.getStyle(this.host.getSheetAttrIndex());
        if (format != null && format.spansRows && format.spansColumns) {
            return 16383;
        }
        int maxCol = 0;
        int maxrow = Math.min(getLastRowIndex(), maxRow);
        for (int i = minRow; i <= maxrow; i++) {
            for (int j = getLastColumnIndex(i); j >= 0; j--) {
                if (!skipHidden || !this.host.isColumnHidden(j - 1)) {
                    Cell cell = (Cell) getCell(i, j);
                    if (cell != null) {
                        int attr = cell.getAttrIndex();
                        boolean hasValue = cell.getCellValue() != null;
                        if (hasValue || attr >= 1 || cell instanceof ExtAttrCell) {
                            if (j != 0 && hasValue) {
                                if (maxCol < j) {
                                    maxCol = j;
                                }
                                break;
                            }
                            app.solid.image.CellStyle format2 = book.getStyle(attr);
                            if (format2 != null && format2.isVisibleIn(this.book)) {
                                if (maxCol < j) {
                                    maxCol = j;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return maxCol;
    }

    int getUsedColumnCount() {
        if (this.layoutStale) {
            recalcUsedExtent();
        }
        return this.usedColumnCount;
    }

    /**
     * Bottom-up from the last used row of the columns, returns the first grid row with a non-blank
     * cell between max(minCol, the row's first column) and min(maxCol, its last column); returns 0
     * when there is none.
     */
    int findLastBlankFreeRow(int minCol, int maxCol) {
        for (int i = getLastRowInColumns(minCol, maxCol); i >= 1; i--) {
            int maxcol = Math.max(minCol, getFirstColumnIndex(i));
            int col2 = Math.min(maxCol, getRowCellCount(i));
            for (int j = maxcol; j <= col2; j++) {
                Cell cell = (Cell) getCell(i, j);
                if (cell != null && !cell.isBlank()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The colour is stored as RGB in the row style; a new style has size -1 and unit flag 0.
     */
    public void setRowBackground(int row, Color c, int record) {
        CellStyle hh = getRowStyle(row);
        if (hh == null) {
            hh = CellPool.getCachedStyle(-1, 0, 0, c.getRGB());
        } else {
            hh = hh.withColor(c.getRGB());
        }
        setRowStyle(row, hh, record);
    }

    /**
     * Rows without a style report menuTextColor, the colour that new default styles are given
     * elsewhere in this class.
     */
    Color getRowBackground(int row) {
        CellStyle style = getRowStyle(row);
        if (style == null) {
            return PopupMode.menuTextColor;
        }
        return ColorUtil.toColor(style.getColor());
    }

    void setColumnBackground(int col, Color c, int record) {
        CellStyle style = getColumnStyle(col);
        if (style == null) {
            style = CellPool.getCachedStyle(-1, 0, 0, c.getRGB());
        } else {
            style = style.withColor(c.getRGB());
        }
        setColumnStyle(col, style, record);
    }

    Color getColumnBackground(int col) {
        CellStyle style = getColumnStyle(col);
        if (style != null) {
            return ColorUtil.toColor(style.getColor());
        }
        return PopupMode.menuTextColor;
    }

    /**
     * Rebuilds both used counts by scanning grid rows bottom-up. The first visible row with
     * counting content sets usedRowCount, and the rightmost visible counting column seen anywhere
     * sets usedColumnCount. For example, values at grid (7, 2) and (4, 9) give 7 and 9; the scan
     * still visits row 4 because its last column 9 exceeds 2.
     */
    private void recalcUsedExtent() {
        // Cleared first, since the scan below always finishes with both counts set.
        this.layoutStale = false;
        StyleTable book = this.book.getStyleTable();
        this.usedColumnCount = 0;
        this.usedRowCount = 0;
        boolean foundRow = false;
        for (int i = getLastRowIndex(); i >= 0; i--) {
            int cols = getLastColumnIndex(i);
            // once the last used row is known, only rows reaching further right matter
            if (!foundRow || this.usedColumnCount < cols) {
                for (int j = cols; j >= 0; j--) {
                    Cell cell = (Cell) getCell(i, j);
                    if (cell != null) {
                        int attr = cell.getAttrIndex();
                        boolean hasValue = cell.getCellValue() != null;
                        // A cell matters if it has a value, any attribute other than -1, or is an
                        // ExtAttrCell. A body value counts at once; anything else counts only if
                        // its style exists and is visible in the workbook.
                        if (hasValue || attr != -1 || cell instanceof ExtAttrCell) {
                            boolean counts;
                            if (i != 0 && j != 0 && hasValue) {
                                counts = true;
                            } else {
                                app.solid.image.CellStyle format = book.getStyle(attr);
                                counts = format != null && format.isVisibleIn(this.book);
                            }
                            if (counts) {
                                // A hidden row or column is never taken as the extent, but a
                                // hidden row does not stop lower rows from being checked.
                                if (!foundRow && !this.host.isRowHidden(i - 1)) {
                                    this.usedRowCount = i;
                                    foundRow = true;
                                }
                                if (this.usedColumnCount < j && !this.host.isColumnHidden(j - 1)) {
                                    this.usedColumnCount = j;
                                }
                            }
                        }
                    }
                }
            }
        }
        // A sheet style spanning rows and columns overrides the scan with the fixed limits 1048575
        // and 16383.
        app.solid.image.CellStyle format2 = book.getStyle(this.host.getSheetAttrIndex());
        if (format2 != null && format2.spansRows && format2.spansColumns) {
            this.usedRowCount = 1048575;
            this.usedColumnCount = 16383;
        }
    }

    /**
     * Passes every stored cell except those holding a FormulaValue to SheetOps.adjustReferences,
     * together with both workbooks and the column and row numbers.
     */
    void applyStyleChange(IWorkbook book, IWorkbook book2, int colnum, int rownum) {
        CellIterator it = cellIterator();
        while (it.hasNext()) {
            Cell cell = (Cell) it.next();
            Object content = cell.getCellValue();
            if (content == null || !(content instanceof FormulaValue)) {
                SheetOps.adjustReferences(cell, book, book2, colnum, rownum);
            }
        }
    }

    /**
     * Disposes the grid first, then drops the links to the sheet, workbook and file copier.
     */
    @Override
    public void dispose() {
        super.dispose();
        this.host = null;
        this.book = null;
        this.attrStore = null;
    }

    /**
     * Rebinds the model, taking the workbook from the sheet and the file copier from that
     * workbook, so the sheet must have a workbook.
     */
    void setHost(Sheet sht) {
        this.host = sht;
        this.book = sht.getWorkbook();
        this.attrStore = this.book.getFileCopier();
    }

    public Sheet getHost() {
        return this.host;
    }

    /** The linked style entries of the sheet (paste compares the lists of two sheets). */
    private java.util.Vector styleList = new java.util.Vector();

    /** Attribute value per linked style key (high bits: the key's data, low 16 bits: attr index). */
    private java.util.HashMap<Integer, Long> keyValues = new java.util.HashMap<Integer, Long>();

    /**
     * Returns the live list; clone gives each model its own copy.
     */
    public java.util.Vector getStyleList() {
        return this.styleList;
    }

    /** The value put for the key, 0 when none was put. */
    public long getKeyValue(int key) {
        Long v = this.keyValues.get(key);
        return v == null ? 0L : v.longValue();
    }

    /**
     * Overwrites any earlier value for the key.
     */
    public void putKeyValue(int key, long value) {
        this.keyValues.put(key, value);
    }

    /**
     * Returns {cached key, result} for the exact key, or else for the nearest cached key, and
     * bumps that slot's hit count. For example, with keys 10 and 40, key 35 has differences 25 and
     * 5, so the entry for 40 is returned. An empty cache returns null.
     */
    int[] lookupCache(int key, float scale) {
        // takeInitialFlag() or a changed scale invalidates every entry; the call then reports a
        // miss and remembers the new scale.
        if (takeInitialFlag() || scale != this.cacheScale) {
            clearCache();
            this.cacheScale = scale;
            return null;
        }
        if (this.cacheResults == null) {
            this.cacheResults = new int[50];
        }
        // an exact key wins, otherwise the nearest cached key is used
        int minDiff = Integer.MAX_VALUE;
        int minIndex = -1;
        for (int i = 0; i < this.cacheCount; i++) {
            if (this.cacheKeys[i] == key) {
                minIndex = i;
                break;
            }
            int diff = Math.abs(this.cacheKeys[i] - key);
            if (diff < minDiff) {
                minDiff = diff;
                minIndex = i;
            }
        }
        if (minIndex >= 0) {
            long[] jArr = this.cacheHits;
            jArr[minIndex] = jArr[minIndex] + 1;
            this.cacheResultPair[0] = this.cacheKeys[minIndex];
            this.cacheResultPair[1] = this.cacheResults[minIndex];
            return this.cacheResultPair;
        }
        return null;
    }

    /**
     * Adds key i with result j at a fresh hit count of 0. When all 50 slots are used, the slot
     * with the fewest hits (the first such one on ties) is overwritten instead.
     */
    void putCacheEntry(int i, int j) {
        if (this.cacheResults == null) {
            this.cacheResults = new int[50];
        }
        if (this.cacheCount == 50) {
            int minIndex = 0;
            long minValue = Long.MAX_VALUE;
            for (int k = 0; k < this.cacheCount; k++) {
                if (this.cacheHits[k] < minValue) {
                    minIndex = k;
                    minValue = this.cacheHits[k];
                }
            }
            this.cacheHits[minIndex] = 0;
            this.cacheResults[minIndex] = j;
            this.cacheKeys[minIndex] = i;
            return;
        }
        this.cacheHits[this.cacheCount] = 0;
        this.cacheResults[this.cacheCount] = j;
        this.cacheKeys[this.cacheCount] = i;
        this.cacheCount++;
    }

    /**
     * Resets only the filled slots; keys become -1, so a stale key cannot match.
     */
    private void clearCache() {
        for (int i = 0; i < this.cacheCount; i++) {
            this.cacheResults[i] = 0;
            this.cacheKeys[i] = -1;
            this.cacheHits[i] = 0;
        }
        this.cacheCount = 0;
    }

    /**
     * Removes attributes that only repeat what a broader level already gives. Header cells that
     * match the sheet attribute and the default size lose that attribute, or the whole cell. The
     * remaining column and row attributes are recorded, and then each body cell loses an attribute
     * equal to the one it would inherit. All writes use setCell.
     */
    void removeDefaultAttrs() {
        int sheetAttr = this.host.getSheetAttrIndex();
        CellStyle colStyle = CellPool.getCachedStyle(this.host.getDefaultColumnWidth(), 0, 0, PopupMode.menuTextColor.getRGB());
        int lastColumn = getLastColumnIndex(0);
        int[] colAttrs = null;
        for (int i2 = lastColumn; i2 >= 0; i2--) {
            Cell cell2 = (Cell) getCell(0, i2);
            if (cell2 != null) {
                int attr = cell2.getAttrIndex();
                boolean eq = colStyle.equals(cell2.getCellValue());
                // A column header equal to both the sheet attribute and the default-width style
                // says nothing of its own and is removed.
                if (attr == sheetAttr && eq) {
                    setCell(0, i2, null);
                    if (colAttrs != null) {
                        colAttrs[i2] = -1;
                    }
                } else if (attr == sheetAttr) {
                    if (attr != -1) {
                        setCell(0, i2, cell2.setAttrIndex(-1));
                    }
                    if (colAttrs != null) {
                        colAttrs[i2] = -1;
                    }
                } else {
                    if (eq) {
                        setCell(0, i2, cell2.setCellValue(null));
                    }
                    if (colAttrs == null) {
                        colAttrs = new int[i2 + 1];
                    }
                    colAttrs[i2] = attr;
                }
            }
        }
        // Row headers are scanned up to getCachedHeight(0), the cached last row of column 0.
        int lastRow = getCachedHeight(0);
        int[] rowAttrs = null;
        CellStyle rowStyle = CellPool.getCachedStyle(this.host.getDefaultRowHeight(), 0, 0, PopupMode.menuTextColor.getRGB());
        for (int i3 = lastRow; i3 >= 0; i3--) {
            Cell cell3 = (Cell) getCell(i3, 0);
            if (cell3 != null) {
                int attr2 = cell3.getAttrIndex();
                boolean eq2 = rowStyle.equals(cell3.getCellValue());
                // When any column has its own attribute, every row attribute is kept and recorded,
                // because the final pass lets a row attribute equal to the sheet's still override
                // a different column attribute; only the default-height value is dropped.
                if (colAttrs != null) {
                    if (eq2) {
                        setCell(i3, 0, cell3.setCellValue(null));
                    }
                    if (rowAttrs == null && attr2 != -1) {
                        rowAttrs = new int[i3 + 1];
                    }
                    if (rowAttrs != null) {
                        rowAttrs[i3] = attr2;
                    }
                } else if (attr2 == sheetAttr && eq2) {
                    setCell(i3, 0, null);
                    if (rowAttrs != null) {
                        rowAttrs[i3] = attr2;
                    }
                } else if (attr2 == sheetAttr) {
                    if (attr2 != -1) {
                        setCell(i3, 0, cell3.setAttrIndex(-1));
                    }
                    if (rowAttrs != null) {
                        rowAttrs[i3] = attr2;
                    }
                } else {
                    if (eq2) {
                        setCell(i3, 0, cell3.setCellValue(null));
                    }
                    if (rowAttrs == null) {
                        rowAttrs = new int[i3 + 1];
                    }
                    rowAttrs[i3] = attr2;
                }
            }
        }
        int rowAttrsLen = rowAttrs != null ? rowAttrs.length : 0;
        int colAttrsLen = colAttrs != null ? colAttrs.length : 0;
        // Final pass over body cells with an attribute: a recorded row attribute is checked first,
        // then the column's, then the sheet's, and the cell's attribute is cleared only when it
        // equals the first level that applies.
        CellIterator it = cellIterator();
        while (it.hasNext()) {
            Cell cell = (Cell) it.next();
            int attr = cell.getAttrIndex();
            if (attr == -1) {
                continue;
            }
            int i = it.getRow() + 1;
            int j = it.getColumn() + 1;
            if (i != 0 && j != 0) {
                // a row attribute takes precedence over a column attribute, then the sheet default
                if (i < rowAttrsLen && rowAttrs[i] != -1) {
                    if (rowAttrs[i] == attr) {
                        setCell(i, j, cell.setAttrIndex(-1));
                    }
                    continue;
                }
                if (j < colAttrsLen && colAttrs[j] != -1) {
                    if (colAttrs[j] == attr) {
                        setCell(i, j, cell.setAttrIndex(-1));
                    }
                    continue;
                }
                if (sheetAttr == attr) {
                    setCell(i, j, cell.setAttrIndex(-1));
                }
            }
        }
    }

    // Whether shapes dragged into the sheet may be dropped there (none of them locked in place)
    public boolean canAccept(emo.interfaces.graphics.ISolidObject[] objects) {
        // An empty array is accepted; null entries are skipped, and any object whose position lock
        // is 1 refuses the drop.
        if (objects == null) {
            return false;
        }
        for (emo.interfaces.graphics.ISolidObject o : objects) {
            if (o != null && o.getPositionLock() == 1) {
                return false;
            }
        }
        return true;
    }
}
