/*
 * Holds the extra data of a sheet range clip built by ClipOperations.buildClip: the grid of cell
 * sources, the anchor row and column, a range descriptor, an attribute array and the run list.
 * Other code reaches it through dispatch and queryValue: operations 0 and 1 attach a document to
 * the cells, 10 and 11 turn the cell grid into change-log indexes and back, and queries 4 and 28
 * return cached cell groups or a text copy of the clip sheet. writeContent and readContent store
 * only the indexes, so saving needs operation 10 before writing and loading needs operation 11
 * after reading.
 */
package app.clip.range;

import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.clip.table.TableItem;
import app.ui.MenuDataFactory;
import app.text.control.CellSource;
import app.base.text.model.FormulaDescriptor;
import app.base.CellRecord;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.ui.MouseOpenListener;
import app.edit.selection.SheetCellSource;
import app.dialog3.DataStream;
import app.solid.image.CellStyle;
import emo.file.print.UnitConverter;
import emo.doors.BaseDoorsObject;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.system.link.ClipItem;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class RangeClipAssistant extends BaseDoorsObject implements Serializable, MenuDataFactory, CellRecord {
    /**
     * Anchor row from buildClip, -1 when no view was given; applyClipOperation branches on its
     * value.
     */
    private int startRow;
    private int startCol;
    /**
     * Grid in clip coordinates; null entries are cells without a source. Rebuilt from cellIndexes
     * on restore.
     */
    private SheetCellSource[][] cells;
    private FormulaDescriptor rangeInfo;
    /**
     * Filled by the first getRangeItems call and returned afterwards, even for a different clip
     * item.
     */
    private ArrayList cachedItems;
    private ArrayList itemList;
    /**
     * Change-log index per cell, -1 for no source; set only between save and restore or after
     * reading.
     */
    private int[][] cellIndexes;
    /**
     * 1 when itemList held exactly one entry at save time; restore then rebuilds the list as one
     * new TableItem, and any other list is not rebuilt.
     */
    private int singleItem;

    public RangeClipAssistant() {
    }

    /**
     * The attribute array goes to shortArray, which writeContent and readContent store along with
     * the other fields.
     */
    public RangeClipAssistant(SheetCellSource[][] cells, int startRow, int startCol, FormulaDescriptor rangeInfo, short[] shortArray) {
        this.cells = cells;
        this.startRow = startRow;
        this.startCol = startCol;
        this.rangeInfo = rangeInfo;
        this.shortArray = shortArray;
    }

    public int getStartRow() {
        return this.startRow;
    }

    public int getStartCol() {
        return this.startCol;
    }

    public CellSource[][] getCells() {
        return this.cells;
    }

    public ArrayList getRangeItems(ClipItem clipItem) {
        if (this.cachedItems == null) {
            this.cachedItems = TableHelper.buildCellGroups(clipItem);
        }
        return this.cachedItems;
    }

    public FormulaDescriptor getRangeInfo() {
        return this.rangeInfo;
    }

    /**
     * True as soon as any non-null cell source reports selected; false for a null or empty grid.
     */
    public boolean hasSelected() {
        if (this.cells != null) {
            for (int row = 0; row < this.cells.length; row++) {
                for (int col = 0; col < this.cells[row].length; col++) {
                    if (this.cells[row][col] != null && this.cells[row][col].isSelected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasSelected, testing the hidden flag instead.
     */
    public boolean hasHidden() {
        if (this.cells != null) {
            for (int row = 0; row < this.cells.length; row++) {
                for (int col = 0; col < this.cells[row].length; col++) {
                    if (this.cells[row][col] != null && this.cells[row][col].isHidden()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike the scans above, expects a non-null grid.
     */
    public void attachDocument(AppDocument document) {
        for (int row = 0; row < this.cells.length; row++) {
            int length = this.cells[row].length;
            for (int col = 0; col < length; col++) {
                if (this.cells[row][col] != null) {
                    this.cells[row][col].setDocument(document);
                }
            }
        }
    }

    /**
     * Operations 10 and 11 take a change log and a slot index in args; codes other than 0, 1, 10
     * and 11 do nothing.
     */
    public void dispatch(int operation, Object... args) {
        switch (operation) {
            case 0:
            case 1:
                attachDocument((AppDocument) args[0]);
                return;
            default:
                switch (operation) {
                    case 10:
                        saveCellIds((ChangeLog) args[0], ((Integer) args[1]).intValue());
                        return;
                    case 11:
                        restoreCellIds((ChangeLog) args[0], ((Integer) args[1]).intValue());
                        return;
                    default:
                        return;
                }
        }
    }

    public boolean supportsOperation(int operation) {
        return false;
    }

    /**
     * Any query other than 4 or 28 returns null.
     */
    public Object queryValue(int query, Object... args) {
        switch (query) {
            case 4:
                return getRangeItems((ClipItem) args[0]);
            case 28:
                return buildText((ClipItem) args[0]);
            default:
                return null;
        }
    }

    /**
     * Rebuilds tab- and newline-separated text over the bounds in roots. Occupancy, styles and
     * merges come from the workbook sheet, text from the binder object with the same id. A merged
     * cell adds its text once, in the merge's first row, then skips the merge's other columns;
     * merged cells in later rows each add a space and tab. Unlike buildClip, the last row keeps
     * its newline.
     */
    private String buildText(ClipItem clipItem) {
        StringBuffer stringBuffer = new StringBuffer();
        IWorkbook workbook = clipItem.getDataBinder().getWorkbook();
        int[] root = clipItem.getRoots()[0][0];
        Sheet sourceSheet = workbook.getSheet(root[2]);
        Sheet sheet = (Sheet) clipItem.getDataBinder().getObject(root[2]);
        Vector mergedRanges = sourceSheet.getMergedRanges();
        for (int row = root[3]; row <= root[5]; row++) {
            columns:
            for (int col = root[4]; col <= root[6]; col++) {
                if (sourceSheet.getCell(row, col) != null) {
                    SharedFormula sharedFormula = sheet.getCell(row, col) instanceof SharedFormula ? (SharedFormula) sheet.getCell(row, col) : null;
                    CellStyle style = sourceSheet.getStyleAt(row, col);
                    if (style != null && style.merged) {
                        int size = mergedRanges.size();
                        for (int index = 0; index < size; index++) {
                            CellRange cellRange = (CellRange) mergedRanges.get(index);
                            if (cellRange.contains(row, col)) {
                                if (cellRange.getFirstRow() == row) {
                                    TableHelper.appendRangeText(clipItem, sheet, row, col, stringBuffer);
                                    // skip the remaining columns of the merged block
                                    col += cellRange.getEndColumn() - cellRange.getStartColumn();
                                    continue columns;
                                }
                                stringBuffer.append(" ");
                                stringBuffer.append("\t");
                                continue columns;
                            }
                        }
                    }
                    TableHelper.appendRangeText(clipItem, sheet, row, col, stringBuffer);
                }
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "\n");
            }
        }
        return stringBuffer.toString();
    }

    public int getKind() {
        return 3;
    }

    public ArrayList getItemList() {
        return this.itemList;
    }

    public void setItemList(ArrayList arrayList) {
        this.itemList = arrayList;
    }

    /**
     * Registers itself in the change log, then records each cell source's index after its
     * beforeSave hook, with -1 for empty slots, so writeContent can store the grid.
     */
    private void saveCellIds(ChangeLog changeLog, int index) {
        changeLog.put(index, changeLog.nextIndex(index), this);
        if (this.cells != null) {
            this.cellIndexes = new int[this.cells.length][];
            for (int row = 0; row < this.cells.length; row++) {
                this.cellIndexes[row] = new int[this.cells[row].length];
                for (int col = 0; col < this.cells[row].length; col++) {
                    if (this.cells[row][col] != null) {
                        MouseOpenListener.beforeSave(this.cells[row][col], changeLog, index);
                        this.cellIndexes[row][col] = this.cells[row][col].getIndex();
                    } else {
                        this.cellIndexes[row][col] = -1;
                    }
                }
            }
        }
        this.singleItem = 0;
        if (this.itemList != null) {
            if (this.itemList.size() == 1) {
                this.singleItem = 1;
            }
        }
    }

    /**
     * Reverses saveCellIds: looks up each stored index in the change log, runs afterRestore, and
     * drops the indexes once the grid exists.
     */
    private void restoreCellIds(ChangeLog changeLog, int index) {
        if (this.cellIndexes != null) {
            int length = this.cellIndexes.length;
            this.cells = new SheetCellSource[length][];
            for (int row = 0; row < length; row++) {
                this.cells[row] = new SheetCellSource[this.cellIndexes[row].length];
                for (int col = 0; col < this.cellIndexes[row].length; col++) {
                    if (this.cellIndexes[row][col] != -1) {
                        this.cells[row][col] = (SheetCellSource) changeLog.getObject(index, this.cellIndexes[row][col]);
                        MouseOpenListener.afterRestore(this.cells[row][col], changeLog, index);
                    }
                }
            }
            this.cellIndexes = null;
        }
        if (this.singleItem == 1) {
            this.itemList = new ArrayList();
            this.itemList.add(new TableItem());
        }
    }

    @Override
    public long readContent(DataStream dataStream, long length, ChangeLog changeLog, int index, int flags) throws IOException {
        this.startRow = dataStream.readInt();
        this.startCol = dataStream.readInt();
        this.rangeInfo = readRange(dataStream);
        this.shortArray = readShortArray(dataStream);
        this.cellIndexes = readIntMatrix(dataStream);
        this.singleItem = dataStream.readInt();
        return 0L;
    }

    @Override
    public long writeContent(DataStream dataStream, ChangeLog changeLog, int index, int flags) throws IOException {
        dataStream.writeInt(this.startRow);
        dataStream.writeInt(this.startCol);
        writeRange(dataStream, this.rangeInfo);
        writeShortArray(dataStream, this.shortArray);
        writeIntMatrix(dataStream, this.cellIndexes);
        dataStream.writeInt(this.singleItem);
        return 0L;
    }

    /**
     * A null matrix or row is written as -1; otherwise a length followed by the values.
     */
    private void writeIntMatrix(DataStream dataStream, int[][] matrix) throws IOException {
        if (matrix == null) {
            dataStream.writeInt(-1);
            return;
        }
        int length = matrix.length;
        dataStream.writeInt(length);
        for (int[] row : matrix) {
            if (row != null) {
                int rowLength = row.length;
                dataStream.writeInt(rowLength);
                for (int value : row) {
                    dataStream.writeInt(value);
                }
            } else {
                dataStream.writeInt(-1);
            }
        }
    }

    /**
     * Negative counts other than -1 throw IOException. Arrays start at most 1024 long and double
     * toward the declared count as values arrive, so a large count does not allocate everything at
     * once. Example: count 3000 grows 1024, 2048, then 3000. Rows written as -1 stay null.
     */
    private int[][] readIntMatrix(DataStream dataStream) throws IOException {
        int rowCount = dataStream.readInt();
        if (rowCount == -1) {
            return null;
        }
        checkCount(rowCount);
        int[][] matrix = new int[Math.min(rowCount, 1024)][];
        for (int row = 0; row < rowCount; row++) {
            if (row == matrix.length) {
                matrix = Arrays.copyOf(matrix, (int) Math.min((long) rowCount, matrix.length * 2L));
            }
            int rowLength = dataStream.readInt();
            if (rowLength != -1) {
                checkCount(rowLength);
                int[] values = new int[Math.min(rowLength, 1024)];
                for (int col = 0; col < rowLength; col++) {
                    if (col == values.length) {
                        values = Arrays.copyOf(values, (int) Math.min((long) rowLength, values.length * 2L));
                    }
                    values[col] = dataStream.readInt();
                }
                matrix[row] = values;
            }
        }
        return matrix;
    }

    private static void checkCount(int count) throws IOException {
        if (count < 0) {
            throw new IOException("Invalid element count: " + count);
        }
    }

    /**
     * Only a DocumentSettings descriptor is stored, as flag 1 plus its attributes; anything else,
     * or null, is written as -1 and read back as null.
     */
    private void writeRange(DataStream dataStream, FormulaDescriptor num8CellRange) throws IOException {
        boolean z = num8CellRange != null && (num8CellRange instanceof DocumentSettings);
        dataStream.writeInt(z ? 1 : -1);
        if (!z) {
            return;
        }
        writeShortArray(dataStream, ((DocumentSettings) num8CellRange).getAttributes(null));
    }

    /**
     * A stored descriptor whose attribute array is null comes back as an empty DocumentSettings.
     */
    private FormulaDescriptor readRange(DataStream dataStream) throws IOException {
        if (dataStream.readInt() == -1) {
            return null;
        }
        DocumentSettings num8ExcelCellRange = new DocumentSettings();
        short[] values = readShortArray(dataStream);
        if (values != null) {
            num8ExcelCellRange = new DocumentSettings(values);
        }
        return num8ExcelCellRange;
    }

    /**
     * A null array is written as -1; otherwise the length, then each value.
     */
    private void writeShortArray(DataStream dataStream, short[] values) throws IOException {
        if (values == null) {
            dataStream.writeInt(-1);
            return;
        }
        int length = values.length;
        dataStream.writeInt(length);
        for (int index = 0; index < length; index++) {
            dataStream.writeEndMarker(values[index]);
        }
    }

    /**
     * Grows the array in the same capped steps as readIntMatrix.
     */
    private short[] readShortArray(DataStream dataStream) throws IOException {
        int count = dataStream.readInt();
        if (count == -1) {
            return null;
        }
        checkCount(count);
        short[] values = new short[Math.min(count, 1024)];
        for (int index = 0; index < count; index++) {
            if (index == values.length) {
                values = Arrays.copyOf(values, (int) Math.min((long) count, values.length * 2L));
            }
            values[index] = dataStream.readShort();
        }
        return values;
    }

    public int getDoorsObjectType() {
        return 27;
    }

    @Override
    public int getInternalType() {
        return 27;
    }
}
