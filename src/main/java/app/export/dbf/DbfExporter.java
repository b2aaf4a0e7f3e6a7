/*
 * Writes the active sheet's block of cells as a dbf table. The block's first row gives the field
 * names, and each later row becomes one fixed-width record. export chooses the block from a name
 * called DataBase (sheet-bound or global), or else from the single selection or the active cell,
 * grows it to the touching non-empty cells where needed, and caps its column count. writeHeader
 * builds the names and calls computeFieldWidths to pick each column's type (C, N, D or L) and
 * width, then writes the header and descriptors and calls writeRecords. The bounds, the per-column
 * arrays, the writer and a scratch StringBuffer are instance state shared by these steps, so they
 * must run in this order within one export call, whose bytes getData then returns.
 */
package app.export.dbf;

import app.core.io.ExportHandler;
import app.core.io.RandomWriter;
import app.editor.FilterItem;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.shape.export.SheetShapeConverter;
import app.export.stream.BitFieldUtil;
import app.formula.shared.SharedFormula;
import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.sheet.util.DocumentTools;
import app.sheet.util.SheetUtil;
import b.g.format.CellFormatter;
import b.g.format.CellTypeResolver;
import b.g.format.FormatTypeDetector;

import app.paste.CellRange;
import emo.doors.model.DoorsObjectFactory;
import emo.doors.value.ErrorValue;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/*
 * 输出dbf文件
 * 本操作一次只能输出一个表
 * 如果表中有数据库区域，则以数据库区域为准。否则以指定选中的单元格或单元格区域为准。
 */
public class DbfExporter implements ExportHandler {
    /**
     * Supplies the 1904 date flag, the memory-output switch and the context for fallback CellStyle
     * objects; it is null when the no-argument constructor is used.
     */
    private AppSystem context;
    private Sheet sheet;// 输出工作表
    /**
     * Open only during export: writeHeader and writeRecords write through it, and export closes
     * and nulls it on both the success and the exception path.
     */
    private RandomWriter out;
    /**
     * All four bounds are inclusive, and startRow is the field-name row. Each is -1 from the start
     * of export until a block is chosen.
     */
    private int startRow;		// 数据区域的开始行
    private int endRow;			// 数据区域的结束行
    private int startCol;		// 数据区域的开始列
    private int endCol;			// 数据区域的结束列

    private byte[] data;        // 导出的文件数据
    /**
     * Format 3 caps the export at 128 columns and selects its own confirmation; any other value
     * caps it at 256. The context constructors set 4.
     */
    private int format; 		// dbf文件的版本格式
    /**
     * Scratch space used both by writeHeader's name stripping and by truncate; the two uses run
     * one after the other, never overlapping.
     */
    private StringBuffer buffer = new StringBuffer();

    /**
     * These arrays are indexed by column minus startCol. computeFieldWidths fills them,
     * writeHeader clamps the lengths, and writeRecords reads them for each cell.
     */
    private char[] fieldTypes;
    private int[] fieldLengths;
    /**
     * Nothing in the class stores into this array, so every descriptor's decimal-count byte is 0.
     */
    private int[] decimalCounts;
    /**
     * These type letters are written as each descriptor's type byte and are compared in
     * writeRecords to choose how a cell is encoded.
     */
    private char dateType = 'D';
    private char numberType = 'N';
    private char charType = 'C';
    private char logicalType = 'L';

    /**
     * True when the document uses the 1904 date system; it is passed to date formatting so that
     * serial numbers become the right yyyymmdd text.
     */
    private boolean dateOrder;

    /** The charset of the names and texts written: a Chinese character 2 bytes, as truncate and byteWidth count it. */
    static final String CHARSET = "GBK";

    /**
     * Leaves context null and format 0.
     */
    public DbfExporter(){
    }

    /**
     * Defaults to format 4, which allows 256 columns.
     */
    public DbfExporter(AppSystem ctx){
        this.context = ctx;
        this.format = 4;
    }

    /**
     * Chains to the context constructor, then replaces its default format of 4.
     */
    public DbfExporter(AppSystem context, int format){
        this(context);
        this.format = format;
    }

    /**
     * Returns false without building data when there is no active sheet, when a message stops the
     * export, or when an exception is logged. It returns true once the bytes are built, whatever
     * the final confirmation answer. The file supplies the name shown in that confirmation and,
     * unless the context reports memory output, the target the writer opens. charSet is not read:
     * names and text are always encoded with CHARSET.
     */
    @Override
    public boolean export(Object doors, File file, String charSet) {
        IWorkbook book2 = (IWorkbook)doors;
        sheet = book2.getActiveSheet();
        if (sheet == null) {
            return false;
        }
        try {
            // Every export starts from -1 so nothing carries over from an earlier call; the
            // branches below must set all four bounds before writeHeader sizes its arrays from
            // them.
            endCol = -1;
            startCol = -1;
            endRow = -1;
            startRow = -1;
            // 首先检查有没有数据库区域，有则获取数据库区域
            Vector filterList = book2.getNameList();
            boolean hasFound = false;
            int sheetIndex = sheet.getIndex();
            String sheetName = sheet.getName();
            FilterItem filter;
            RangeArea a[] = null;
            if (filterList != null && filterList.size() > 0) {
                // Names are scanned from last to first. The first DataBase name that is bound to
                // this sheet or is global ends the scan, even when it yields no ranges; in that
                // case the selection is used instead.
                for (int i = filterList.size() - 1; i >= 0; i--) {
                    filter = (FilterItem)filterList.elementAt(i);
                    if (filter != null
                            && filter.getSheetIndex() == sheetIndex
                            && "DataBase".equals(filter.getName())) {
                        // Only the first range is used. A last row or column of -1 means a single
                        // row or column: firstRow 2 with lastRow -1 gives rows 2..2.
                        a = filter.getRanges(sheet);
                        if (a != null && a.length > 0) {
                            startRow = a[0].firstRow;
                            endRow = a[0].lastRow;
                            if (endRow == -1) {
                                endRow = startRow;
                            }
                            startCol = a[0].firstCol;
                            endCol = a[0].lastCol;
                            if (endCol == -1) {
                                endCol = startCol;
                            }
                            hasFound = true;
                        }
                        break;
                    } else if (filter != null
                            && filter.getSheetIndex() == -1 // 全表
                            && "DataBase".equals(filter.getName())) {
                        a = filter.getRanges(sheet);
                        // A global name counts only when its first range's sheet name matches this
                        // sheet; otherwise the scan still stops here and the selection path runs.
                        if (a != null && a.length > 0 && sheetName.equals(a[0].sheetName)) {
                            startRow = a[0].firstRow;
                            endRow = a[0].lastRow;
                            if (endRow == -1) {
                                endRow = startRow;
                            }
                            startCol = a[0].firstCol;
                            endCol = a[0].lastCol;
                            if (endCol == -1) {
                                endCol = startCol;
                            }
                            hasFound = true;
                        }
                        break;
                    }
                }
            }

            if (!hasFound) {
                // Without a DataBase range, the block comes from the selection list, or from the
                // active cell when there is no list.
                Vector selList = sheet.getSelectionList();
                int rs = sheet.getActiveRow();
                int cs = sheet.getActiveColumn();
                if (selList != null) {
                    // More than one selected area cannot map to one table, so the export stops
                    // after a message.
                    if (selList.size() > 1) {
                        MessageDialog.showMessage("w11378");
                        return false;
                    }
                    CellRange range = (CellRange)selList.elementAt(0);
                    startRow = range.getStartRow();
                    endRow = range.getEndRow();
                    if (endRow == -1) {
                        endRow = startRow;
                    }
                    startCol = range.getStartColumn();
                    endCol = range.getEndColumn();
                    if (endCol == -1) {
                        endCol = startCol;
                    }
                    // A single selected cell whose active cell is empty and whose eight neighbours
                    // are all empty leaves nothing to export.
                    if (startRow == endRow && startCol == endCol) {
                        if (sheet.getCellValue(rs, cs) == null) {
                            if (isIsolatedCell()) {
                                MessageDialog.showMessage("w11379");
                                return false;
                            }
                        }
                    }
                } else {
                    // With no selection list, the active cell alone is the starting block, checked
                    // the same way.
                    startRow = endRow = rs;
                    startCol = endCol = cs;
                    if (sheet.getCellValue(rs, cs) == null) {
                        if (isIsolatedCell()) {
                            MessageDialog.showMessage("w11379");
                            return false;
                        }
                    }
                }
                int maxRow = sheet.getLastRow();
                int maxCol = sheet.getLastColumn();
                // A block that starts below the last used row or right of the last used column is
                // replaced by the used area, from getFirstPosition to the last row and column.
                if (startRow > maxRow || startCol > maxCol) {
                    int pos[] = sheet.getFirstPosition();
                    startRow = pos[0];
                    startCol = pos[1];
                    endRow = maxRow;
                    endCol = maxCol;
                } else {
                    // An empty block inside the used area is grown from its top-left cell, unless
                    // that cell is isolated. A single non-empty cell is grown the same way below,
                    // so pointing at one cell exports the whole connected table around it.
                    if (isRangeEmpty()) {
                        if (isIsolatedCell()) {
                            MessageDialog.showMessage("w11379");
                            return false;
                        }
                        expandRange(book2, startRow, startCol);
                    } else if (startRow == endRow && startCol == endCol) {
                        expandRange(book2, startRow, startCol);
                    }
                }
            }

            // With more than one sheet in the book a message is shown first, since only the active
            // sheet is written; an answer of 2 cancels.
            if (book2.getSheetList().size() > 1) {
                if (MessageDialog.showMessage("w20045") == 2) {
                    return false;
                }
            }

            // 区域与其中某一区域完全相同时，改为从其起始单元格扩展区域
            Object[] range = sheet.getPropertyArray(201, 17);
            // When the block exactly equals one of the CellRange entries in this sheet property
            // array, it is collapsed to its top-left cell and regrown. The exported block then
            // follows the touching non-empty cells rather than that stored range.
            if (range != null && range.length > 0) {
                for (int i = 0; i < range.length; i++) {
                    CellRange p = (CellRange) range[i];
                    if (startRow == p.getStartRow() &&
                            endRow == p.getEndRow() &&
                            startCol == p.getStartColumn() &&
                            endCol == p.getEndColumn()) {
                        // The chained assignment sets endRow to startRow and endCol to startCol,
                        // giving expandRange a one-cell block.
                        startRow = endRow = startRow;
                        startCol = endCol = startCol;
                        expandRange(book2, startRow, startCol);
                        break;
                    }
                }
            }

            // endCol is first clamped to 16382, then the column count is capped: 128 for format 3,
            // 256 otherwise. Example: startCol 10 and endCol 400 under format 4 give a count of
            // 391, so endCol becomes 265.
            int MAX_COL_COUNT = 256;
            if (endCol >= 16383) {
                endCol = 16382;
            }

            int count = endCol - startCol + 1;
            if (format == 3) {
                MAX_COL_COUNT = 128;
                if (count > MAX_COL_COUNT) {
                    endCol = startCol + MAX_COL_COUNT - 1;
                }
            } else {
                if (count > MAX_COL_COUNT) {
                    endCol = startCol + MAX_COL_COUNT - 1;
                }
            }

            // Read once before writing, so every date cell in writeRecords is formatted with the
            // same 1904 setting.
            dateOrder = context.getOptions().isDate1904(sheet.getDocument());
            // The writer is either in memory or opened on the file; both are used only through
            // RandomWriter, and seek(0) starts the output at the beginning.
            if (context.isMemoryOutput()) {
                out = BitFieldUtil.createWriter();
            } else {
                out = BitFieldUtil.openWriter(file,"rw", false);
            }
            out.seek(0);
            writeHeader();
            // writeHeader writes the whole file, including the records and the end byte, so the
            // bytes captured here are the complete export.
            data = out.toByteArray();
            out.close();
            out = null;

            String path = file.getName();

            // The confirmation text depends on whether the format is 3. A non-zero answer runs
            // DocumentTools.afterExport, and either answer still returns true.
            if (format == 3) {
                if (MessageDialog.showConfirm("c51638", path, "") != 0) {
                    DocumentTools.afterExport(context);
                }
            } else {
                if (MessageDialog.showConfirm("c51381", path, "") != 0) {
                    DocumentTools.afterExport(context);
                }
            }
            return true;
        } catch (Exception e) {
            // On any exception the writer is closed if still open and then nulled, the exception
            // is logged, and false is returned. data keeps whatever an earlier export stored,
            // because it is assigned only after writeHeader succeeds.
            if (out != null) {
                out.close();
                out = null;
            }
            SheetShapeConverter.logException(e);
        }
        return false;
    }

    /**
     * True only when every cell in the inclusive block has a null value; it returns false at the
     * first non-null cell.
     */
    private boolean isRangeEmpty() {
        for (int i = startRow; i <= endRow; i++) {
            for (int j = startCol; j <= endCol; j++) {
                if (sheet.getCellValue(i, j) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    // 从指定单元格向四周扩展到相连的非空区域
    private void expandRange(IWorkbook book2, int row, int col) {
        // Grows the block one ring at a time. Each pass tests the diagonal corners, then scans the
        // top, left, bottom and right edges outward, and passes repeat until no side moves.
        // Example: starting from (5,2) with values only in rows 3..7 of column 2, the first pass
        // moves the top to 3 and the bottom to 7, and the second finds nothing, giving rows 3..7
        // of column 2.
        Sheet sheet = book2.getActiveSheet();
        int rs = row;
        int re = row;
        int cs = col;
        int ce = col;
        // These are the inclusive limits of the search; no neighbour past them, or above row 0 or
        // left of column 0, is read.
        int maxRow = 1048575;
        int maxCol = 16383;
        boolean flag1, flag2, flag3, flag4;
        int m, n, r, c, top, left, bottom, right;
        // Each pass resets all four flags. A flag stays true when its side moved or was extended
        // by a corner, which forces another pass.
        do {
            flag1 = true;
            flag2 = true;
            flag3 = true;
            flag4 = true;
            r = rs - 1;
            c = re + 1;
            m = cs - 1;
            n = ce + 1;
            // Corners are checked first, so cells that touch the block only diagonally still join
            // it; a corner hit moves two sides at once.
            if (r >= 0 && m >=0 && sheet.getCellEntry(r, m) != null) {
                rs = r;
                cs = m;
            }
            if (r >= 0 && n <= maxCol && sheet.getCellEntry(r, n) != null) {
                rs = r;
                ce = n;
            }
            // When no corner moved the top, each column from cs to ce is walked upward from the
            // row above. The first column holding a value there lifts rs to the top of its
            // contiguous run and ends the scan.
            if (rs != r) {
                top = rs;
                int i = r;
                // i changes only in the column that ends the loop, so every column tested starts
                // from row r.
                for (int j = cs; j <= ce; j++) {
                    for (; i >= 0 && sheet.getCellEntry(i, j) != null; i--) {
                    }
                    if (i < r) {
                        rs = i + 1;
                        break;
                    }
                }
                // flag1 is false only when the edge scan ran and left the top where it was.
                flag1 = top != rs;
            }
            // The bottom-left corner moves the left and bottom sides together; the row below is
            // bounded by maxRow.
            if (m >=0 && c <= maxRow && sheet.getCellEntry(c, m) != null) {
                cs = m;
                re = c;
            }
            // The left edge is walked like the top, along rows rs..re leftward from column m,
            // using the top already found in this pass.
            if (cs != m) {
                left = cs;
                int j = m;
                for (int i = rs; i <= re; i++) {
                    for (; j >= 0 && sheet.getCellEntry(i, j) != null; j--) {
                    }
                    if (j < m) {
                        cs = j + 1;
                        break;
                    }
                }
                flag2 = left != cs;
            }
            // The bottom-right corner, then the bottom and right edges, walk downward and
            // rightward up to maxRow and maxCol.
            if (n <= maxCol && c <= maxRow && sheet.getCellEntry(c, n) != null) {
                ce = n;
                re = c;
            }
            if (re != c) {
                bottom = re;
                int i = c;
                for (int j = cs; j <= ce; j++) {
                    for (; i <= maxRow && sheet.getCellEntry(i, j) != null; i++) {
                    }
                    if (i > c) {
                        re = i - 1;
                        break;
                    }
                }
                flag3 = bottom != re;
            }
            if (ce != n) {
                right = ce;
                int j = n;
                for (int i = rs; i <= re; i++) {
                    for (; j <= maxCol && sheet.getCellEntry(i, j) != null; j++) {
                    }
                    if (j > n) {
                        ce = j - 1;
                        break;
                    }
                }
                flag4 = right != ce;
            }
        } while (flag1 || flag2 || flag3 || flag4);

        // Sides only ever move outward, so the starting cell stays inside the stored rectangle,
        // which replaces the previous block entirely.
        startRow = rs;
        endRow = re;
        startCol = cs;
        endCol = ce;
    }

    // 输出表头，即字段名及字段所占的字节数等
    private void writeHeader() throws IOException {

        // The per-column arrays take the width of the block, so later code indexes them by column
        // minus startCol; columns 2..6 give five fields.
        String[] fieldName = new String[endCol - startCol + 1];
        fieldTypes = new char[endCol - startCol + 1];
        fieldLengths = new int[endCol - startCol + 1];
        decimalCounts = new int[endCol - startCol + 1];
        for (int i = startCol; i <= endCol; i++) {
            // the values are kept by the sheet apart from the cells' objects (getCell)
            Object obj = sheet.getCellValue(startRow, i);
            String value = null;
            if (obj != null) {
                // The first row's value type picks the field name. Text and shared-formula text
                // are used as they are, and so is a formula's String result. Every other value
                // gets N plus the column's 1-based position in the block, so the third column
                // becomes N3.
                switch (DoorsObjectFactory.getTypeId(obj.getClass())) {
                    case 2883584: // 公式结果
                        Object v = ((FormulaValue)obj).getResult();
                        if (v instanceof String) {
                            value = v.toString();
                        } else {
                            value = numberType + String.valueOf(i-startCol+1);
                        }
                        break;
                    case -1879048201: // 字符串
                        value = obj.toString();
                        break;
                    case 995328: // 共享公式
                        value = SheetUtil.getCellText((SharedFormula)obj);
                        break;
                    default:
                        value = numberType + String.valueOf(i-startCol+1);
                        break;
                }
                // Newlines, ASCII spaces and ideographic spaces are removed before the cut, so
                // "Unit Price" becomes UNITPRICE.
                buffer.setLength(0);
                int len = value.length();
                for (int j = 0; j < len; j++) {
                    char c = value.charAt(j);
                    if (c != '\n' && c != ' ' && c != '　') {
                        buffer.append(c);
                    }
                }
                // buffer.toString() is evaluated before truncate clears that same shared buffer,
                // so the stripped text arrives intact; the cut keeps at most 10 bytes, the size of
                // a name slot.
                value = truncate(buffer.toString(), 10);
                fieldName[i - startCol] = value.toUpperCase();
            } else {
                // 如果空单元格就补字段名
                fieldName[i - startCol] = numberType + String.valueOf(i-startCol+1);
            }
        }
        // With a single row, the header row itself is sampled for types and widths and no records
        // follow; otherwise sampling starts one row below. Rows 4..4 sample row 4; rows 4..10
        // sample rows 5..10.
        int recRow = endRow == startRow ? startRow : startRow + 1;
        computeFieldWidths(recRow);

        // The fixed part is 32 bytes: this byte, three date bytes, a 4-byte record count, two
        // 2-byte sizes and 20 pad bytes.
        out.writeByte(0x3);
        byte[] time = new byte[] {
            (byte)'l',          // 年
            8,                  // 月
            8                   // 日
        };
        out.write(time);
        // The first row holds the field names, so rows 4..10 give 6 records.
        out.writeInt(endRow - startRow); // 记录条数
        // Each descriptor is also 32 bytes, and one terminator byte follows them; five fields give
        // 32 * 6 + 1 = 193.
        out.writeShort(32 * (fieldName.length + 1) + 1);  // 文件开始处距离第一个记录的字节数
        int len = 1;
        // Widths are fixed here, before the descriptors and records are written, because each
        // width is written as a single byte. Logical fields become 1 and character fields wider
        // than 255 become 255. The record length starts at 1 for the byte that opens each record,
        // so fields of widths 9, 8 and 1 give 19.
        for (int k = fieldLengths.length; --k >= 0;) {
            if (fieldTypes[k] == logicalType) {
                fieldLengths[k] = 1;
            } else if (fieldTypes[k] == charType && fieldLengths[k] > 255) {
                fieldLengths[k] = 255;
            }
            len = len + fieldLengths[k];
        }
        out.writeShort(len);  //每条记录的字节数
        out.pad(20);

        for (int i = 0; i < fieldName.length; i++) {

            // Each descriptor holds the name padded to 10 bytes, a zero byte, the type, 4 pad
            // bytes, the length, the decimal count and 14 pad bytes: 32 bytes in all.
            byte[] name = fieldName[i].getBytes(CHARSET);
            out.write(name);
            if (name.length < 10){
                out.pad(10 - name.length);
            }
            out.pad(1);
            out.writeByte(fieldTypes[i]);//字段类型
            out.pad(4);
            out.writeByte(fieldLengths[i]);//字段长度
            out.writeByte(decimalCounts[i]);  // 小数点数
            out.pad(14);
        }
        // 写标题终止符，如果有记录，则输出记录，并且在下个处输出文件终止符0x1a
        out.writeByte(0x0d);
        // Records are written only when the block has more than one row; the 0x1a end byte follows
        // in either case.
        if (endRow > startRow) {
            writeRecords();
        }
        out.writeByte(0x1a);
    }

    // 写入记录
    private void writeRecords() throws IOException {
        // Walks rows startRow+1..endRow and columns startCol..endCol, writing each cell into its
        // field as the header described it.
        Object v = null;
        String v2 = null;
        for (int i = startRow + 1; i <= endRow; i++) { //i:行
            // A space byte opens every record; it is the 1 that the header's record length starts
            // from.
            out.writeByte(32);
            for (int j = startCol; j <= endCol; j++) { //j列
				if (i==34 && j==6) {
					int a = 0;
					a++;
				}
                Object obj = sheet.getCellValue(i, j);
                int type = 0;
                if (obj != null) {
                    type = DoorsObjectFactory.getTypeId(obj.getClass());
                }
                // The column's type from computeFieldWidths picks the branch, not the cell's own
                // type, so a number in a character column is written as its display text.
                char value = fieldTypes[j-startCol];
                int length = fieldLengths[j-startCol];
                if (value == charType) {
                    String s = "";
                    switch (type) {
                        case 2883584: // 公式结果
                            Object o = ((FormulaValue)obj).getResult();
                            if (o instanceof ErrorValue) {
                                s = ((ErrorValue)o).getDisplayText();
                            } else {
                                s = o.toString();
                            }
                            break;
                        case -1879048201: // 字符串
                            s = obj.toString();
                            break;
                        case 995328: // 共享公式
                            s = SheetUtil.getCellText ((SharedFormula)obj);
                            break;
                        case 2752512: // 错误值
                            s = ((ErrorValue)obj).getDisplayText();
                            break;
						case -1879048210: // 数值/日期
						case -1879048209:
						case -1879048208:
						case -1879048207:
                            s = CellFormatter.formatCell (sheet, i, j).getDisplayText();
                            break;
                        default:
                            if (obj == null) break;
                            s = obj.toString();
                            break;
                    }
                    // Text is cut to the field width by truncate's byte count, then padded on the
                    // right with spaces: width 10 and "abc" write abc followed by 7 spaces, and
                    // empty or null text writes 10 spaces.
                    if(s != null && s.length() !=0) {
                        byte buf[] = truncate(s, length).getBytes(CHARSET);
                        out.write(buf);
                        int end;
                        for(end = length - buf.length; --end >= 0;) {
                            out.writeByte(32);
                        }
                    } else {
                        for(int end = length; --end >= 0;) {
                            out.writeByte(32);
                        }
                    }
                } else if (value == numberType) {//数字类型
                    // Number fields hold only the integer part, right-aligned. Formula results use
                    // longValue; cells use their display text cut at the first '.'. So a cell
                    // shown as 1234.56 writes 5 spaces then 1234 in a width-9 field. Other values
                    // write width spaces.
                    switch(type){
                        case 2883584:
                            v = ((FormulaValue)obj).getResult();
                            if (v instanceof Number) {
                                String s = String.valueOf(((Number)v).longValue());
                                s = s.indexOf(".")>0 ? s.substring(0, s.indexOf(".")) : s;
                                byte buf[] = s.getBytes();
                                int end;
                                for (end = length - buf.length; --end >= 0;) {
                                    out.writeByte(32);
                                }
                                out.write(buf);
                            } else {
                                for (int end = length; --end >= 0;) {
                                    out.writeByte(32);
                                }
                            }
                            break;
						case -1879048210:
						case -1879048209:
						case -1879048208:
						case -1879048207:
                            String text = CellFormatter.formatCell (sheet, i, j).getDisplayText();
                            String s = text.indexOf(".")>0 ? text.substring(0, text.indexOf(".")) : text;
                            byte buf[] = s.getBytes();
                            int end;
                            for (end = length - buf.length; --end >= 0;) {
                                out.writeByte(32);
                            }
                            out.write(buf);
                            break;
                        default:
                            for (end = length; --end >= 0;) {
                                out.writeByte(32);
                            }
                            break;
                    }
                } else if (value == dateType) {
                    // Date fields are written as 8 characters in the yyyymmdd pattern, using the
                    // cell's style (or a new CellStyle when it has none) and the 1904 flag.
                    // Non-numeric values write width spaces.
                    switch (type) {
                        case 2883584:
                            v = ((FormulaValue)obj).getResult();
                            if (v instanceof Number) {
                                CellStyle vs = sheet.getCellStyle (i, j);
                                if (vs == null) {
                                    vs = new CellStyle (context);
                                }
                                v2 = CellFormatter.formatDisplayString (sheet, ((Number)v)
                                                                              .doubleValue (),
                                                                        4,
                                                                        "yyyymmdd",
                                                                        dateOrder,
                                                                        vs);
                                out.writeString (v2);
                            } else {
                                for (int end = length; --end >= 0;) {
                                    out.writeByte(32);
                                }
                            }
                            break;
						case -1879048210:
						case -1879048209:
						case -1879048208:
						case -1879048207:
                            v = obj;
                            CellStyle nvs = sheet.getCellStyle (i, j);
                            if (nvs == null) {
                                nvs = new CellStyle (context);
                            }
                            v2 = CellFormatter.formatDisplayString (sheet, ((Number)v)
                                                                          .doubleValue (),
                                                                    4,
                                                                    "yyyymmdd",
                                                                    dateOrder,
                                                                    nvs);
                            out.writeString (v2);
                            break;
                        default:
                            for (int end = length; --end >= 0;) {
                                out.writeByte(32);
                            }
                            break;
                    }
                } else if (value == logicalType) {
                    // Logical fields hold a single "T" or "F". Cells that hold neither a Boolean
                    // nor a Boolean formula result write a single space.
                    switch(type){
                        case 2883584:
                            v = ((FormulaValue)obj).getResult();
                            if(v instanceof Boolean) {
                                if ((Boolean)v) {
                                    out.writeString("T");
                                } else {
                                    out.writeString("F");
                                }
                            } else {
                                out.writeByte(32);
                            }
                            break;
                        case -1879048203: // 布尔值
                            if((Boolean)obj){
                                out.writeString("T");
                            }else{
                                out.writeString("F");
                            }
                            break;
                        default:
                            out.writeByte(32);
                            break;
                    }
                }
            }
        }
    }

    // 如果字符串长度大于maxByteLength，则截去超出的部分
    private String truncate(String src, int maxByteLength) {
        // Keeps whole characters while a running byte count stays within maxByteLength. 0xa0
        // counts 1 and is written as a plain space, 0x00..0x7e count 1, and every other char
        // counts 2. Example: 'ab中文' with limit 5 counts 1, 2, 4, 6, so 'ab中' is returned.
        buffer.setLength(0);
        int byteLength = 0;
        for (int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);
            if (ch == 0xa0) {
                if (++byteLength > maxByteLength) {
                    break;
                }
                buffer.append(' ');
            } else {
                if (ch >= 0 && ch <= 0x7e) {
                    byteLength = byteLength + 1;
                } else {
                    byteLength = byteLength + 2;
                }
                if (byteLength > maxByteLength) {
                    break;
                }
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    // 计算一个字符串所需的字节数
    private int byteWidth(String src) {
        // Uses the same counting rule as truncate but with no limit, and null counts 0; 'A中'
        // measures 3.
        if (src == null) {
            return 0;
        }
        int len = src.length();
        char ch;
        int width = 0;
        for (int i = 0; i < len; i++) {
            ch = src.charAt(i);
            if (ch == 0xa0) {
                width = width + 1;
            } else if (ch >= 0 && ch <= 0x7e) {
                width = width + 1;
            } else {
                width = width + 2;
            }
        }
        return width;
    }

    // 计算各字段的宽度
    private void computeFieldWidths(int firstRow) {
        // Each sampled cell can widen its column or change its type. Any text, shared formula,
        // error, empty cell or unhandled type makes the column character, and a character column
        // keeps that type against later numbers and Booleans. Among number, date and logical, the
        // last sampled cell decides. Widths otherwise only grow, except that date and logical set
        // 8 and 1.
        Object obj = null;
        int type = 0;
        String value;
        for (int row = firstRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                obj = sheet.getCellValue(row, col);
                if (obj != null) {
                    type = DoorsObjectFactory.getTypeId(obj.getClass());
                } else {
                    type = 0;
                }
                int k = col-startCol;
                switch (type) {
                    case -1879048210: // 数值/日期
                    case -1879048209:
                    case -1879048208:
                    case -1879048207:
                        value = obj.toString();
                        // Format type 11 is resolved again by the detector. Type 9 turns the
                        // column into a character field. Types 4 and 5 give a date field of width
                        // 8. Any other type gives a number field of width 9, or 13 when the
                        // integer part is longer than 9 characters, never narrower than an earlier row.
                        if (fieldTypes[k] != charType) {
                            // A cell without a style reads as -1 and is counted as a number.
                            CellStyle style = sheet.getCellStyle(row, col);
                            int dt = style == null ? -1 : CellTypeResolver.getFormatType(style.numberFormat);
                            if (dt == 11) {
                                dt = FormatTypeDetector.detectType(style.numberFormat);
                            }
                            if (dt == 9) {
                                if (fieldLengths[k] < value.length()) {
                                    fieldLengths[k] = value.length();
                                }
                                fieldTypes[k] = charType;
                            } else if (dt == 4 || dt == 5) {
                                fieldTypes[k] = dateType;
                                fieldLengths[k] = 8;
                            } else {
                                fieldTypes[k] = numberType;
                                // Only the integer part of toString is measured: 12345.67 gives
                                // 12345, 5 characters, so width 9; 12345678901.5 gives 11
                                // characters, so width 13.
                                value = value.indexOf(".")>0 ? value.substring(0, value.indexOf(".")) : value;
                                if (value.length() > 9) {
                                    fieldLengths[k] = Math.max(fieldLengths[k], 13);
                                } else if (fieldLengths[k] < 9) {
                                    fieldLengths[k] = 9;
                                }
                            }
                        } else {
                            if (fieldLengths[k] < value.length()) {
                                fieldLengths[k] = value.length();
                            }
                        }
                        break;
                    // A Boolean makes a non-character column logical with width 1; in a character
                    // column, the byte width of its toString is used instead.
                    case -1879048203: // 布尔值
                        value = obj.toString();
                        if (fieldTypes[k] != charType) {
                            fieldTypes[k] = logicalType;
                            fieldLengths[k] = 1;
                        } else {
                            int len = byteWidth(value);
                            if (fieldLengths[k] < len) {
                                fieldLengths[k] = len;
                            }
                        }
                        break;
                    case -1879048201: // 字符串
                        // Text is measured after a 255-byte cut, so this case never asks for more
                        // than 255.
                        value = truncate(obj.toString(), 255);
                        int len2 = byteWidth(value);
                        if (fieldLengths[k] < len2) {
                            fieldLengths[k] = len2;
                        }
                        fieldTypes[k] = charType;
                        break;
                    case 995328: // 共享公式
                        value = truncate(SheetUtil.getCellText ((SharedFormula)obj), 255);
                        int len3 = byteWidth(value);
                        if (fieldLengths[k] < len3) {
                            fieldLengths[k] = len3;
                        }
                        fieldTypes[k] = charType;
                        break;
                    case 2883584: // 公式结果
                        // The result's class picks the branch. A Number follows the style rules
                        // above but measures the digits of longValue, with width max(13, digit
                        // count) beyond 9 digits, so 123456789012345 gives 15. Boolean and error
                        // results act like those cells, and any other result makes the column
                        // character.
                        Object o = ((FormulaValue)obj).getResult();
                        value = o.toString();
                        if(o instanceof Number) {
                            CellStyle s = sheet.getCellStyle(row, col);
                            int dt = s == null ? -1 : CellTypeResolver.getFormatType(s.numberFormat);
                            if (dt == 11) {
                                dt = FormatTypeDetector.detectType(s.numberFormat);
                            }
                            if (fieldTypes[k] == charType) {
                                //字符
                                int len4 = byteWidth(o.toString());
                                if (fieldLengths[k] < len4) {
                                    fieldLengths[k] = len4;
                                }
                            } else if (dt == 4 || dt == 5) {
                                fieldTypes[k] = dateType;
                                fieldLengths[k] = 8;
                            } else if (dt == 9) {
                                fieldTypes[k] = charType;
                                int len5 = byteWidth(o.toString());
                                if (fieldLengths[k] < len5) {
                                    fieldLengths[k] = len5;
                                }
                            } else {
                                fieldTypes[k] = numberType;
                                value = String.valueOf(((Number)o).longValue());
                                if (value.length() > 9) {
                                    fieldLengths[k] = Math.max(fieldLengths[k], Math.max(13, value.length()));
                                } else if (fieldLengths[k] < 9) {
                                    fieldLengths[k] = 9;
                                }
                            }
                        } else if (o instanceof Boolean) {
                            if (fieldTypes[k] != charType) {
                                fieldTypes[k] = logicalType;
                                fieldLengths[k] = 1;
                            } else {
                                //字符
                                int len5 = byteWidth(o.toString());
                                if (fieldLengths[k] < len5) {
                                    fieldLengths[k] = len5;
                                }
                            }
                        } else if (o instanceof ErrorValue) {
                            String o2 = ((ErrorValue)o).getDisplayText();
                            fieldTypes[k] = charType;
                            if (fieldLengths[k] < o2.length()) {
                                fieldLengths[k] = o2.length();
                            }
                        } else {
                            fieldTypes[k] = charType;
                            if (fieldLengths[k] < value.length()) {
                                fieldLengths[k] = value.length();
                            }
                        }
                        break;
                    default:
                        // Empty cells come here too: they make the column character without
                        // widening it.
                        fieldTypes[k] = charType;
                        if (obj != null) {
                            value = obj.toString();
                            int len6 = byteWidth(value);
                            if (fieldLengths[k] < len6) {
                                fieldLengths[k] = len6;
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Checks the eight cells around (startRow, startCol) through getCellEntry; it returns true
     * only when all eight are null.
     */
    private boolean isIsolatedCell(){
        int row = startRow;
        int col = startCol;
        if (sheet.getCellEntry(row, col-1) != null) {
            return false;
        } else if (sheet.getCellEntry(row, col+1) != null) {
            return false;
        } else if (sheet.getCellEntry(row+1, col) != null) {
            return false;
        } else if (sheet.getCellEntry(row+1, col-1) != null) {
            return false;
        } else if (sheet.getCellEntry(row+1, col+1) != null) {
            return false;
        } else if (sheet.getCellEntry(row-1, col) != null) {
            return false;
        } else if (sheet.getCellEntry(row-1, col-1) != null) {
            return false;
        } else if (sheet.getCellEntry(row-1, col+1) != null) {
            return false;
        }
        return true;
    }

    /**
     * begin and finish do nothing; all the work happens inside export.
     */
    @Override
    public void begin() {
    }

    @Override
    public void finish() {
    }

    /**
     * Drops the reference to the scratch buffer that writeHeader and truncate share.
     */
    @Override
    public void clearBuffer() {
        buffer = null;
    }

    /**
     * Version 3 limits the block to 128 columns and selects the format-3 confirmation in export;
     * any other value allows 256.
     */
    @Override
    public void setFormat(int version) {
        this.format = version;
    }

    /**
     * Null until an export gets past writeHeader; after that it holds the complete file bytes of
     * the last such export.
     */
    @Override
    public byte[] getData() {
        return data;
    }
}
