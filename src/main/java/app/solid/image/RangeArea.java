package app.solid.image;

import app.formula2.operand.Operand;
import app.sheet.formula.token.kind.Area3DToken;
import app.sheet.formula.token.kind.AreaToken;
import app.sheet.formula.token.kind.Cell3DToken;
import app.sheet.formula.token.kind.CellToken;
import app.sheet.formula.token.kind.ExternNameToken;
import app.sheet.formula.token.kind.NameToken;
import emo.doors.DocumentManager;
import emo.ss1.Sheet;

import java.nio.ByteBuffer;

/**
 * An area referred to by a formula token, read out of the token: its code (3 cell, 4 area, 15
 * external name, 17 cell and 18 area of another sheet or book, 107 name), the rows and columns
 * with their absolute flags (-1 where a cell reference has no last row/column), the entry of the
 * book's reference table, and for names the name.
 * Stored form (toBytes, read back by app.util.RefDecoder): code (2 bytes), refIndex (4), first
 * row (4), last row (4), first column (2), last column (2), absolute flags (1: bit 0 first row,
 * 1 first column, 2 last row, 3 last column), big-endian.
 */
public class RangeArea implements Cloneable {
    /** Size of the stored form in bytes. */
    public static final int SIZE = 19;

    public short code;
    public int refIndex = -1;
    public int firstRow = -1;
    public int firstCol = -1;
    public int lastRow = -1;
    public int lastCol = -1;
    public boolean firstRowAbsolute;
    public boolean firstColAbsolute;
    public boolean lastRowAbsolute;
    public boolean lastColAbsolute;
    /** Index of the name (codes 15 and 107). */
    public int nameIndex = -1;
    /** Text of the name (codes 15 and 107), when known. */
    public String name = "";
    /** Sheet the area is on, by name; empty for the formula's own sheet. */
    public String sheetName = "";
    /** Sheet text of the far end of a span across sheets ("Sheet3" of Sheet1:Sheet3); empty for one sheet. */
    public String text = "";
    /** Directory and file of the book the area is in; empty for the own book. */
    public String bookDir = "";
    public String bookFile = "";
    /** Sheet ids of a reference to other sheets; -1 when not resolved. */
    public int firstSheetId = -1;
    public int lastSheetId = -1;
    /** The text of the error the reference is (#REF! ...); empty for a good reference. */
    public String errorText = "";

    public RangeArea() {
    }

    /** A single cell at row/column, with its absolute flags. */
    public RangeArea(int row, boolean rowAbsolute, int col, boolean colAbsolute) {
        this.code = 3;
        this.firstRow = row;
        this.firstRowAbsolute = rowAbsolute;
        this.firstCol = col;
        this.firstColAbsolute = colAbsolute;
    }

    /** The area read out of the token; the sheet is the formula's sheet (may be null). */
    public static RangeArea fromOperand(Operand token, Sheet sheet) {
        RangeArea area = new RangeArea();
        area.load(token, sheet);
        return area;
    }

    public static RangeArea of(Operand token, Sheet sheet) {
        return fromOperand(token, sheet);
    }

    /** Empties the area: no code, rows, columns, name, sheets or book; nothing absolute. */
    public void reset() {
        code = 0;
        refIndex = -1;
        firstRow = firstCol = lastRow = lastCol = -1;
        firstRowAbsolute = firstColAbsolute = lastRowAbsolute = lastColAbsolute = false;
        nameIndex = -1;
        name = "";
        sheetName = "";
        text = "";
        bookDir = "";
        bookFile = "";
        firstSheetId = lastSheetId = -1;
    }

    /** Reads the token into this area. */
    public void load(Operand token, Sheet sheet) {
        code = token.getCode();
        refIndex = -1;
        firstRow = firstCol = lastRow = lastCol = -1;
        firstRowAbsolute = firstColAbsolute = lastRowAbsolute = lastColAbsolute = false;
        nameIndex = -1;
        name = "";
        sheetName = "";
        bookDir = "";
        bookFile = "";
        // A reference of the formula's own sheet is on that sheet; the sheets of the others are
        // known only through the book's reference table, and stay -1 here.
        boolean own = code == 3 || code == 4 || code == 107;
        firstSheetId = own && sheet != null ? sheet.getSheetId() : -1;
        lastSheetId = -1;
        if (token instanceof CellToken) {
            CellToken cell = (CellToken) token;
            firstRow = cell.row;
            firstCol = cell.col;
            firstRowAbsolute = !cell.rowRelative;
            firstColAbsolute = !cell.colRelative;
            if (token instanceof Cell3DToken) {
                refIndex = ((Cell3DToken) token).refIndex;
            }
        } else if (token instanceof AreaToken) {
            AreaToken area = (AreaToken) token;
            firstRow = area.firstRow;
            firstCol = area.firstCol;
            lastRow = area.lastRow;
            lastCol = area.lastCol;
            firstRowAbsolute = !area.firstRowRelative;
            firstColAbsolute = !area.firstColRelative;
            lastRowAbsolute = !area.lastRowRelative;
            lastColAbsolute = !area.lastColRelative;
            if (token instanceof Area3DToken) {
                refIndex = ((Area3DToken) token).refIndex;
            }
        } else if (token instanceof NameToken) {
            nameIndex = ((NameToken) token).nameIndex & 0xFFFF;
            if (token instanceof ExternNameToken) {
                refIndex = ((ExternNameToken) token).refIndex;
            }
        }
        // the book and sheet of a reference through the book's reference table
        String[] parts = refIndex < 0 || sheet == null || !(sheet.getWorkbook() instanceof emo.ss1.Workbook) ? null
                : ((emo.ss1.Workbook) sheet.getWorkbook()).getRefParts(refIndex);
        if (parts != null) {
            bookDir = parts[0] != null ? parts[0] : "";
            bookFile = parts[1] != null ? parts[1] : "";
            sheetName = parts[2] != null ? parts[2] : "";
        }
    }

    /** A new token for this area. */
    public Operand toOperand() {
        switch (code) {
            case 3:
                return new CellToken(firstRow, firstCol, !firstRowAbsolute, !firstColAbsolute);
            case 17: {
                Cell3DToken token = new Cell3DToken(firstRow, firstCol, !firstRowAbsolute, !firstColAbsolute);
                token.setRefIndex(refIndex);
                return token;
            }
            case 4:
                return new AreaToken(firstRow, firstCol, lastRow, lastCol, !firstRowAbsolute, !firstColAbsolute,
                        !lastRowAbsolute, !lastColAbsolute);
            case 18: {
                Area3DToken token = new Area3DToken(firstRow, firstCol, lastRow, lastCol, !firstRowAbsolute,
                        !firstColAbsolute, !lastRowAbsolute, !lastColAbsolute);
                token.setRefIndex(refIndex);
                return token;
            }
            case 15:
                return new ExternNameToken((short) nameIndex, refIndex);
            default:
                return new NameToken((short) nameIndex);
        }
    }

    /** The stored form of this area, code included (see the class comment). */
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.putShort(code);
        buffer.putInt(refIndex);
        buffer.putInt(firstRow);
        buffer.putInt(lastRow);
        buffer.putShort((short) firstCol);
        buffer.putShort((short) lastCol);
        int flags = (firstRowAbsolute ? 1 : 0) | (firstColAbsolute ? 2 : 0) | (lastRowAbsolute ? 4 : 0)
                | (lastColAbsolute ? 8 : 0);
        buffer.put((byte) flags);
        return buffer.array();
    }

    public short getCode() {
        return code;
    }

    public short getType() {
        return code;
    }

    /** Normalizes the area: first row/column not after last; a cell reference stays as it is. */
    public void resolve() {
        if (lastRow != -1 && lastRow < firstRow) {
            int row = firstRow;
            firstRow = lastRow;
            lastRow = row;
            boolean flag = firstRowAbsolute;
            firstRowAbsolute = lastRowAbsolute;
            lastRowAbsolute = flag;
        }
        if (lastCol != -1 && lastCol < firstCol) {
            int col = firstCol;
            firstCol = lastCol;
            lastCol = col;
            boolean flag = firstColAbsolute;
            firstColAbsolute = lastColAbsolute;
            lastColAbsolute = flag;
        }
    }

    /**
     * Sets the kind (code) of a cell or area reference from its parts, as RangeParser gives it:
     * 3 a cell, 4 an area; 17 and 18 when a sheet or book is named.
     */
    public void update() {
        boolean other = (sheetName != null && sheetName.length() > 0) || (bookFile != null && bookFile.length() > 0);
        boolean area = lastRow != -1 || lastCol != -1;
        code = (short) (area ? (other ? 18 : 4) : (other ? 17 : 3));
    }

    /** True when both give the same cells (rows, columns, reference table entry and name). */
    public boolean sameArea(RangeArea other) {
        return other != null && firstRow == other.firstRow && firstCol == other.firstCol && lastRow == other.lastRow
                && lastCol == other.lastCol && refIndex == other.refIndex && nameIndex == other.nameIndex;
    }

    /** Name of the book the area is in: its file for another book, else the sheet's book. */
    public String getBookName(Sheet sheet) {
        if (bookFile != null && bookFile.length() > 0) {
            return bookDir.concat(bookFile);
        }
        return sheet == null ? "" : sheet.getWorkbook().getName();
    }

    /**
     * The index among books (open documents) of the book the area starts in; -1 when the area is
     * in the formula's own book (no book part) or that book is not among them.
     */
    public int indexOfStartBook(java.util.Vector books) {
        if (books == null || bookFile == null || bookFile.length() == 0) {
            return -1;
        }
        String path = bookDir.concat(bookFile);
        for (int i = 0; i < books.size(); i++) {
            Object book = books.get(i);
            if (book instanceof emo.doors.AppDocument) {
                emo.doors.AppDocument doc = (emo.doors.AppDocument) book;
                if (path.equals(doc.getPath()) || bookFile.equals(doc.getName()) || bookFile.equals(doc.getFileName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The index among books of the book the area ends in: an area keeps one book for both ends. */
    public int indexOfEndBook(java.util.Vector books) {
        return indexOfStartBook(books);
    }

    public int getFirstSheetId(DocumentManager manager) {
        return firstSheetId;
    }

    public int getLastSheetId(DocumentManager manager) {
        return lastSheetId;
    }

    /**
     * The index of the area's sheet in the active book of the manager: the active sheet's when the
     * area names no sheet, -100 when the named sheet is not in that book (or there is no book).
     */
    public int getSheetIndex(DocumentManager manager) {
        emo.doors.AppDocument doc = manager == null ? null : manager.getActiveDocument();
        app.editor.IWorkbook book = doc == null ? null : doc.getWorkbook();
        if (book == null) {
            return -100;
        }
        if (sheetName == null || sheetName.length() == 0) {
            return book.getActiveSheetIndex();
        }
        int index = book.getSheetIndex(sheetName);
        return index < 0 ? -100 : index;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /** The first sheet the reference names in the book (its sheet id; -1: the sheet of the formula). */
    public int resolveRow(int bookId) {
        return firstSheetId;
    }

    /** The last sheet the reference names in the book (its sheet id; -1: the sheet of the formula). */
    public int resolveCol(int bookId) {
        return lastSheetId >= 0 ? lastSheetId : firstSheetId;
    }

    /** The sheet id of the area's first sheet (getFirstSheetId). */
    public int getSheetId(DocumentManager manager) {
        return getFirstSheetId(manager);
    }
}
