/*
 * Evaluates the spreadsheet information functions (the IS tests, CELL, INFO, COUNTBLANK,
 * ERROR.TYPE, N, TYPE) that `dispatch` selects by numeric function id. Each handler reads its
 * first argument operand, turns it into a value, matrix, area count or cell value through the
 * shared `resolver`, and pushes its answer onto the shared `context` through the small return
 * helpers. An operand whose type is itself an error (`CellUtils.isOperatorType`) is usually pushed
 * back unchanged. When a conversion helper has already pushed an error, the handler returns
 * without pushing a second result. Both fields are set once in the constructor and used by every
 * handler.
 */
package app.formula;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.formula.token.kind.AreaToken;
import app.sheet.formula.token.kind.LongToken;
import app.sheet.formula.token.kind.Area3DToken;
import app.sheet.formula.token.kind.DoubleToken;
import app.formula2.operand.MatrixOperand;
import app.formula2.operand.Operand;
import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;

import emo.doors.AppDocument;
import emo.doors.DocumentUnits;
import emo.doors.value.ErrorValue;
import emo.ss1.attr.LongValue;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.CellUtils;
import app.system.AppSystem;
import app.system.InstallConfig;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;

public class FormulaFunctions {

    /**
     * Receives every result through its push methods; it also supplies the current sheet for
     * COUNTBLANK and the object state that TYPE checks.
     */
    private FormulaCallContext context;
    /**
     * Turns operands into plain values, matrices and area counts and reads cell values; its
     * `sheet` field decides which COUNTBLANK path runs.
     */
    private FormulaSupport resolver;

    FormulaFunctions(FormulaCallContext context, FormulaSupport resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    /**
     * Unknown function ids fall through to the default case and push no result at all.
     */
    void dispatch(AppSystem system, short functionId, ArrayList args) {
        // Id 726 is handled before the argument-count check, so it answers with error 9 even when
        // called with no arguments.
        if (functionId == 726) {
            returnNA();
            return;
        }
        // Every other function reads `args.get(0)`, so an empty list is turned into error 9 here
        // instead of failing later.
        if (args.size() < 1) {
            returnError((short) 9);
            return;
        }
        switch (functionId) {
            case 710 /*ISEVEN*/:
            case 724 /*ISODD*/:
                parityTest(args, functionId);
                return;
            case 711 /*CELL*/:
                getCellInfo(system.getDoorManager().getActiveDocument(), args);
                return;
            case 712 /*COUNTBLANK*/:
                countBlank(args);
                return;
            case 713 /*ERROR_TYPE*/:
                errorTypeCode(args);
                return;
            case 714 /*INFO*/:
                getInfo(system, args);
                return;
            case 715 /*ISBLANK*/:
            case 716 /*ISERR*/:
            case 717 /*ISERROR*/:
            case 718 /*ISLOGICAL*/:
            case 719 /*ISNA*/:
            case 720 /*ISNONTEXT*/:
            case 721 /*ISNUMBER*/:
            case 723 /*ISTEXT*/:
                checkValueType(args, functionId);
                return;
            case 722 /*ISREF*/:
                isReferenceValue(args);
                return;
            case 725 /*N*/:
                copyValue(args);
                return;
            case 727 /*TYPE*/:
                valueTypeCode(args);
                return;
            default:
                return;
        }
    }

    private void returnNA() {
        returnError((short) 9);
    }

    private void parityTest(ArrayList args, short functionId) {
        double value;
        // Only the first argument is read; any further arguments are ignored.
        Operand operand = (Operand) args.get(0);
        short type = operand.getType();
        // An operand that already carries an error type is pushed back as that same error.
        if (CellUtils.isOperatorType(type)) {
            returnError(type);
            return;
        }
        if (type == 0) {
            value = ((LongToken) operand).value;
        } else if (type == 1) {
            value = (double) ((DoubleToken) operand).value;
        } else {
            // Types 5 and 6 are the ones `checkValueType` uses for false and true, so a boolean
            // operand gets error 7 on either path.
            if (type != (short) 5 && type != (short) 6) {
                Object result = resolver.toValue(operand);
                if (result instanceof Boolean) {
                    returnError((short) 7);
                    return;
                }
                value = toNumber(result);
                // NaN means `toNumber` has already pushed an error, so nothing more is pushed.
                if (Double.isNaN(value)) {
                    return;
                }
                // The absolute value is taken only on this resolver path; a long or double token
                // keeps its sign. For -3 the test below gives floor(-3 + 1e-10) = -3 and -3 % 2 =
                // -1.0, so it counts as odd.
                if (value < 0.0d) {
                    value = -value;
                }
            } else {
                returnError((short) 7);
                return;
            }
        }
        // Adding 1e-10 before flooring makes a value just under a whole number round up. For
        // example, 3.99999999995 becomes 4, so it counts as even. The XOR flips the answer for
        // ISODD: 5 gives 5 % 2 = 1, so "even" is false, and false ^ true makes ISODD true.
        returnBoolean((Math.floor(1.0E-10d + value) % 2.0d == 0.0d) ^ (functionId == (short) 724));
    }

    private void isReferenceValue(ArrayList args) {
        Operand operand = (Operand) args.get(0);
        // Types 3, 4 and 121 always count as references. Types 17 and 18 count only when the
        // resolver sees at most one area.
        switch (operand.getType()) {
            case (short) 3:
            case (short) 4:
            case (short) 121:
                returnBoolean(true);
                break;
            case (short) 17:
            case (short) 18:
                if (resolver.getAreaCount(operand) > 1) {
                    returnBoolean(false);
                    break;
                }
                returnBoolean(true);
                break;
            default:
                returnBoolean(false);
                break;
        }
    }

    private void countBlank(ArrayList args) {
        Operand operand = (Operand) args.get(0);
        // A reference made of several areas cannot be counted as one block and gives error 7, as
        // does an operand that `RangeArea` cannot turn into an area.
        if (resolver.getAreaCount(operand) > 1) {
            returnError((short) 7);
            return;
        }
        RangeArea area = RangeArea.fromOperand(operand, context.getSheet());
        if (area == null) {
            returnError((short) 7);
            return;
        }
        int startRow = area != null ? area.firstRow : 0;
        int startColumn = area != null ? area.firstCol : 0;
        int rowCount = CellUtils.getRowCount(operand);
        int columnCount = CellUtils.getColumnCount(operand);
        Sheet sheet = resolver.sheet;
        int blanks = 0;
        // Without a current sheet, cells come from the resolver's values of the operand instead. Here
        // null and the empty string both count as blank, and cells are not checked for errors.
        if (sheet == null) {
            MatrixOperand cells = (MatrixOperand) resolver.toMatrix(operand);
            // The matrix is walked as a flat index, with the column count masked to 16 bits. For
            // example, with x = 2 and y = 3 there are 6 cells, and i = 4 reads row 4 / 3 = 1,
            // column 4 % 3 = 1.
            for (int i = 0; i < cells.x * (cells.y & 0xFFFF); i++) {
                Object value = cells.getValue(i / (cells.y & 0xFFFF), i % (cells.y & 0xFFFF));
                if (value == null || ((value instanceof String) && "".equals(value))) {
                    blanks++;
                }
            }
            returnNumber((double) blanks);
            return;
        }
        int lastRow = sheet.getRowCount();
        int lastColumn = sheet.getColumnCount();
        // If the area starts at or past the sheet's row or column count, there are no stored cells
        // to read, and the whole area (`rowCount * columnCount`) is counted blank at the end.
        if (lastRow >= startRow + 1 && lastColumn >= startColumn + 1) {
            int endColumn = (startColumn + columnCount) - 1;
            for (int i = 0; i < rowCount; i++) {
                int row = i + startRow;
                int rowLength = sheet.getRowLength(row);
                // A row that ends before the area's first column is blank across the full area
                // width.
                if (rowLength >= startColumn + 1) {
                    int limit = endColumn + 1;
                    // cells past the end of the row are blank
                    if (limit > rowLength) {
                        // For example, with startColumn 2 and columnCount 4, endColumn is 5 and
                        // limit is 6. If rowLength is 4, columns 4 and 5 add 2 blanks, and only
                        // columns 2 and 3 are read.
                        blanks += limit - rowLength;
                        limit = rowLength;
                    }
                    for (int column = startColumn; column < limit; column++) {
                        Object value = resolver.cellValue(sheet, row, column);
                        // The first error cell stops the count and pushes error 14 instead of a
                        // number.
                        if (CellUtils.isErrorValue(value)) {
                            returnError((short) 14);
                            return;
                        }
                        if (value == null || ((value instanceof String) && "".equals(value))) {
                            blanks++;
                        }
                    }
                } else {
                    blanks += columnCount;
                }
            }
            returnNumber((double) blanks);
            return;
        }
        returnNumber((double) (rowCount * columnCount));
    }

    private void errorTypeCode(ArrayList args) {
        short type;
        Operand operand = (Operand) args.get(0);
        short operandType = operand.getType();
        // An operand whose type is an error already supplies the code. Any other operand must
        // resolve to an `ErrorValue`, or the function answers error 9.
        if (CellUtils.isOperatorType(operandType)) {
            type = operandType;
        } else {
            Object result = resolver.toValue(operand);
            if (!(result instanceof ErrorValue)) {
                returnError((short) 9);
                return;
            }
            type = (short) ((ErrorValue) result).getCode();
        }
        // Code 14 is passed on as an error instead of being mapped to a number.
        if (type == (short) 14) {
            returnError((short) 14);
            return;
        }
        // maps internal error codes to ERROR.TYPE numbers
        double code;
        switch (type) {
            case 7:
                code = 3.0;
                break;
            case 8:
                code = 2.0;
                break;
            case 9:
                code = 7.0;
                break;
            case 10:
                code = 1.0;
                break;
            case 11:
                code = 5.0;
                break;
            case 12:
                code = 6.0;
                break;
            case 13:
                code = 4.0;
                break;
            default:
                // Error codes outside 7 to 13 map to 0.
                code = 0.0;
                break;
        }
        returnNumber(code);
    }

    private void getInfo(AppSystem system, ArrayList args) {
        // A null key means `getStringArg` has already pushed an error.
        String key = getStringArg((Operand) args.get(0));
        if (key == null) {
            return;
        }
        // Keys are compared without regard to case; a key not listed here gives error 7.
        if (key.equalsIgnoreCase("osversion")) {
            returnString(new StringBuilder(String.valueOf(System.getProperty("os.name"))).append(" ").append(System.getProperty("os.arch")).append(" ").append(System.getProperty("os.version")).toString());
        } else if (key.equalsIgnoreCase("system")) {
            returnString(System.getProperty("os.name"));
        } else if (key.equalsIgnoreCase("directory")) {
            String path = resolver.getSheet(system.getDoorManager().getActiveDocument()).getBook().getFilePath();
            // Keeps the path up to and including the last separator. A path with no separator
            // gives `lastIndexOf` = -1, so the result is the empty string.
            returnString(path.substring(0, path.lastIndexOf(File.separator) + 1));
        } else if (key.equalsIgnoreCase("origin")) {
            Sheet sheet = resolver.getSheet(system.getDoorManager().getActiveDocument());
            // Here `x` holds the row and `y` the column, both zero-based, starting from the top
            // row and left column of view pane 0.
            Point point = new Point(0, 0);
            point.x = sheet.getBook().getView().getTopRow(0);
            point.y = sheet.getBook().getView().getLeftColumn(0);
            // Hidden rows and columns are skipped so the origin names the first visible cell,
            // stopping at the document's maximum row or column.
            while (sheet.isRowHidden(point.x) && point.x < DocumentUnits.MAX_ROW) {
                point.x++;
            }
            while (sheet.isColumnHidden(point.y) && point.y < DocumentUnits.MAX_COLUMN) {
                point.y++;
            }
            if (EmbedHelper.isEnabled()) {
                // Embedded mode writes the origin in R1C1 form, one-based. For example, row index
                // 4 and column index 2 give "$A:R5C3". Otherwise it writes a column-letter
                // reference.
                returnString(new StringBuilder("$A:R").append(point.x + 1).append("C").append(point.y + 1).toString());
            } else {
                returnString(new StringBuilder("$A:$").append(ColumnNames.toColumnName(point.y)).append("$").append(point.x + 1).toString());
            }
        } else if (key.equalsIgnoreCase("totmem_jvm")) {
            // The three memory keys report JVM heap figures from `Runtime` in bytes; "used" is
            // total minus free.
            returnNumber((double) Runtime.getRuntime().totalMemory());
        } else if (key.equalsIgnoreCase("memavail_jvm")) {
            returnNumber((double) Runtime.getRuntime().freeMemory());
        } else if (key.equalsIgnoreCase("memused_jvm")) {
            returnNumber((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
        } else if (key.equalsIgnoreCase("numfile")) {
            String path = resolver.getSheet(system.getDoorManager().getActiveDocument()).getBook().getFilePath();
            // The document is looked up again by the active book's file path, and its sheet count
            // is returned.
            returnNumber((double) system.getDoorManager().getDocument(path).getBook().getSheetCount());
        } else if (key.equalsIgnoreCase("release")) {
            returnString(InstallConfig.getProperty(7));
        } else if (key.equalsIgnoreCase("recalc")) {
            // Returns one of two fixed texts depending on whether the embed level equals 1.
            returnString(EmbedHelper.getEmbedLevel() != 1 ? "自动" : "手动");
        } else {
            returnError((short) 7);
        }
    }

    private void valueTypeCode(ArrayList args) {
        Operand operand = (Operand) args.get(0);
        short type = operand.getType();
        // Type 14 is passed on as an error. Every other error type is reported as 16.
        if (type == 14) {
            returnError(type);
            return;
        }
        if (CellUtils.isOperatorType(type)) {
            returnNumber(16.0d);
            return;
        }
        // A reference to more than one cell (type 4 or 18) is reported as an array (64), but only
        // while the context has an object state.
        int hasArrayFormula = context.objectState() != null ? 1 : 0;
        if ((type == (short) 4 || type == (short) 18) && hasArrayFormula != 0 && (CellUtils.getColumnCount(operand) != 1 || CellUtils.getRowCount(operand) != 1)) {
            type = (short) 16;
        }
        if (type == (short) 16) {
            returnNumber(64.0d);
            return;
        }
        Object value = resolver.toValue(operand);
        int code;
        // Classifies the resolved value: empty or number 1, text 2, boolean 4, error 16, anything
        // else 128. An error value with code 14 is passed on as that error.
        if (value == null || (value instanceof Number)) {
            code = 1;
        } else if (value instanceof String) {
            code = 2;
        } else if (value instanceof Boolean) {
            code = 4;
        } else if (value instanceof ErrorValue) {
            short errorCode = (short) ((ErrorValue) value).getCode();
            if (errorCode == (short) 14) {
                returnError(errorCode);
                return;
            }
            code = 16;
        } else {
            code = 128;
        }
        returnNumber((double) code);
    }

    private void getCellInfo(AppDocument document, ArrayList args) {
        Operand infoType = (Operand) args.get(0);
        // Without a reference argument, the answer describes the sheet's active cell together with
        // that sheet's book path and name.
        Sheet sheet = resolver.getSheet(document);
        int row = sheet.getActiveRow();
        int column = sheet.getActiveColumn();
        IWorkbook book = sheet.getBook();
        String path = book.getFilePath();
        String sheetName = sheet.getName();
        short errorCode = (short) -1;
        // true when the reference points into the current sheet
        boolean localReference = false;
        if (args.size() == 2) {
            Operand reference = (Operand) args.get(1);
            short referenceType = reference.getType();
            // An error-typed reference is only recorded here. It is pushed below before the info
            // key is read, so it takes priority over a bad key.
            if (CellUtils.isOperatorType(referenceType)) {
                errorCode = referenceType;
            } else {
                RangeArea area = RangeArea.fromOperand(reference, sheet);
                if (area == null) {
                    returnError((short) 7);
                    return;
                }
                row = area.firstRow;
                column = area.firstCol;
                short areaType = area.getType();
                // Area types 3 and 4 point into the current sheet. Any other area is resolved
                // through the book's reference table to find its own book and sheet.
                localReference = areaType == (short) 3 || areaType == (short) 4;
                if (!localReference) {
                    area.resolve();
                    // The book and sheet index the reference table entry of the area names.
                    Object[] linked = book.getRefInfo(area.refIndex);
                    book = linked == null ? null : (IWorkbook) linked[0];
                    if (book == null) {
                        returnError((short) 9);
                        return;
                    }
                    path = book.getFilePath();
                    // `linked[1]` holds an int array whose first element is the sheet index inside
                    // the linked book.
                    sheet = book.getSheet(((int[]) linked[1])[0]);
                    if (sheet == null) {
                        returnError((short) 9);
                        return;
                    }
                    sheetName = sheet.getName();
                }
            }
        } else {
            new RangeArea(row, false, column, false);
        }
        if (errorCode != -1) {
            returnError(errorCode);
            return;
        }
        String key = getStringArg(infoType);
        if (key == null) {
            return;
        }
        if (key.equalsIgnoreCase("address")) {
            String cellAddress = SheetUtil.formatRange(column, row, 1, 1);
            // Only a local reference gets a bare address. With no reference argument
            // `localReference` stays false, so the address is prefixed with "[file]sheet!".
            returnString(localReference ? cellAddress
                    : new StringBuilder("[").append(path.substring(path.lastIndexOf(File.separator) + 1)).append("]").append(sheetName).append("!").append(cellAddress).toString());
        } else if (key.equalsIgnoreCase("col")) {
            // Column and row are stored zero-based and reported one-based.
            returnNumber((double) (column + 1));
        } else if (key.equalsIgnoreCase("color")) {
            String format = "";
            CellStyle style = sheet.getCellStyle(row, column, 1048576);
            if (style != null && style.hasNumberFormat) {
                format = style.numberFormat;
            }
            // The test ignores case, so any number format containing "[red]" in any mix of case
            // gives 1.
            if (format.toLowerCase().indexOf("[red]") >= 0) {
                returnNumber(1.0d);
            } else {
                returnNumber(0.0d);
            }
        } else if (key.equalsIgnoreCase("contents")) {
            Object value = resolver.cellValue(sheet, row, column);
            if (value instanceof ErrorValue) {
                returnError((short) ((ErrorValue) value).getCode());
            } else if (value instanceof Number) {
                returnNumber(((Number) value).doubleValue());
            } else if (value instanceof String) {
                returnString((String) value);
            } else if (value instanceof Boolean) {
                returnBoolean((Boolean) value);
            } else if (value == null) {
                // An empty cell's contents are reported as the number 0.
                returnNumber(0.0d);
            } else {
                returnError((short) 7);
            }
        } else if (key.equalsIgnoreCase("filename")) {
            // A document without a file gives the empty string. Otherwise the result is the
            // directory, then the bracketed file name, then the sheet name.
            if (!book.getDocument().hasFile()) {
                returnString("");
            } else {
                returnString(new StringBuilder(String.valueOf(path.substring(0, path.lastIndexOf(File.separator) + 1))).append("[").append(path.substring(path.lastIndexOf(File.separator) + 1)).append("]").append(sheetName).toString());
            }
        } else if (key.equalsIgnoreCase("format")) {
            // "format" and "parentheses" always give the fixed answers "G" and 0, whatever the
            // cell holds.
            returnString("G");
        } else if (key.equalsIgnoreCase("parentheses")) {
            returnNumber(0.0d);
        } else if (key.equalsIgnoreCase("prefix")) {
            returnString(CellArrayUtil.getCellTypeName(sheet, book.getStyleTable(), row, column));
        } else if (key.equalsIgnoreCase("protect")) {
            // Reports the cell style's locked flag as 1 or 0.
            returnNumber((double) (sheet.getCellStyle(row, column).locked ? 1 : 0));
        } else if (key.equalsIgnoreCase("row")) {
            returnNumber((double) (row + 1));
        } else if (key.equalsIgnoreCase("type")) {
            Object value = resolver.cellValue(sheet, row, column);
            // Empty cells give "b", text gives "l", and any other non-error value gives "v"; an
            // error cell gives error 14.
            if (value == null) {
                returnString("b");
            } else if (value instanceof String) {
                returnString("l");
            } else if (CellUtils.isErrorValue(value)) {
                returnError((short) 14);
            } else {
                returnString("v");
            }
        } else if (key.equalsIgnoreCase("width")) {
            returnNumber((double) sheet.getColumnWidth(column));
        } else {
            returnError((short) 7);
        }
    }

    /**
     * These factories give `copyValue` fresh tokens, so the argument operand itself is never
     * modified.
     */
    private LongValue newNumericValue() {
        return new LongValue();
    }

    private AreaToken newNumberCell() {
        return new AreaToken();
    }

    private Area3DToken newExtendedCell() {
        return new Area3DToken(0, 0, 0, 0, false, false, false, false);
    }

    private MatrixOperand newMatrix(int rows, int columns) {
        return new MatrixOperand(rows, columns);
    }

    private void returnNumber(double d) {
        context.pushNumber(d);
    }

    private void returnString(String str) {
        context.pushString(str);
    }

    private void returnBoolean(boolean z) {
        context.pushBoolean(z);
    }

    private void returnError(short s) {
        context.pushError(s);
    }

    /**
     * Pushes a whole operand, such as the converted matrix from `copyValue`, instead of a single
     * value.
     */
    private void returnValue(Operand operand) {
        context.pushOperand(operand);
    }

    private String getStringArg(Operand operand) {
        Object value = resolver.toValue(operand);
        // An error value is pushed as the result, and null tells the caller to push none.
        if (value instanceof ErrorValue) {
            returnError((short) ((ErrorValue) value).getCode());
            return null;
        }
        // Any non-error value, including null, is converted to text by `FormulaSupport.toText`.
        return FormulaSupport.toText(value);
    }

    private double toNumber(Object obj) {
        // A value that is no number pushes its error (an error value's own, #VALUE! for text) and
        // gives NaN; an empty value is 0, booleans 1 or 0.
        if (obj instanceof ErrorValue) {
            returnError((short) ((ErrorValue) obj).getCode());
            return Double.NaN;
        }
        if (obj == null || obj instanceof Number) {
            return obj == null ? 0.0d : ((Number) obj).doubleValue();
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? 1.0d : 0.0d;
        }
        try {
            // Other objects are read as text with surrounding spaces trimmed. For example, " 12.5
            // " gives 12.5.
            return Double.parseDouble(obj.toString().trim());
        } catch (NumberFormatException e) {
            returnError((short) 10);
            return Double.NaN;
        }
    }

    private void copyValue(ArrayList args) {
        Operand operand = (Operand) args.get(0);
        short type = operand.getType();
        if (CellUtils.isOperatorType(type)) {
            returnError(type);
            return;
        }
        Operand source;
        // Area types 4 and 18 are copied into new tokens with the same bounds before resolving.
        // Type 18 also keeps its reference-table index, so it still points at the same external
        // sheet.
        if (type == (short) 4) {
            AreaToken newNumberCell = newNumberCell();
            AreaToken areaToken = (AreaToken) operand;
            newNumberCell.firstRow = areaToken.firstRow; newNumberCell.firstCol = areaToken.firstCol;
            newNumberCell.lastRow = areaToken.lastRow; newNumberCell.lastCol = areaToken.lastCol;
            source = newNumberCell;
        } else if (type == (short) 18) {
            Area3DToken newExtendedCell = newExtendedCell();
            Area3DToken rangeToken = (Area3DToken) operand;
            newExtendedCell.firstRow = rangeToken.firstRow; newExtendedCell.firstCol = rangeToken.firstCol;
            newExtendedCell.lastRow = rangeToken.lastRow; newExtendedCell.lastCol = rangeToken.lastCol;
            newExtendedCell.setRefIndex(rangeToken.getRefIndex());
            source = newExtendedCell;
        } else if (type == (short) 16) {
            MatrixOperand matrixOperand = (MatrixOperand) operand;
            int rows = matrixOperand.x;
            // The column count is cast to `short` before the new matrix is sized.
            short columns = (short) matrixOperand.y;
            MatrixOperand newMatrix = newMatrix(rows, columns);
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    Object value = matrixOperand.getValue(i, j);
                    // Any error cell stops the conversion and pushes error 14 for the whole
                    // matrix.
                    if (CellUtils.isErrorValue(value)) {
                        returnError((short) 14);
                        return;
                    }
                    Object converted;
                    // Numbers and error values are kept as they are, booleans become a `LongValue`
                    // of 1 or 0, and every other cell becomes `ColorUtil.ZERO`.
                    if (!(value instanceof Number) && !(value instanceof ErrorValue)) {
                        if (value instanceof Boolean) {
                            LongValue newNumericValue = newNumericValue();
                            newNumericValue.value = ((Boolean) value).booleanValue() ? 1 : 0;
                            converted = newNumericValue;
                        } else {
                            converted = ColorUtil.ZERO;
                        }
                    } else {
                        converted = value;
                    }
                    newMatrix.setValue(i, j, converted);
                }
            }
            returnValue(newMatrix);
            return;
        } else {
            source = operand;
        }
        Object result = resolver.toValue(source);
        double number;
        // Text gives 0 here; it is not parsed as a number. Other values go through `toNumber`,
        // where NaN means an error has already been pushed.
        if (result instanceof String) {
            number = 0.0d;
        } else {
            number = toNumber(result);
            if (Double.isNaN(number)) {
                return;
            }
        }
        returnNumber(number);
    }

    private void checkValueType(ArrayList args, int functionId) {
        Operand operand = (Operand) args.get(0);
        short type = operand.getType();
        if (type == (short) 14) {
            returnError(type);
            return;
        }
        // Reference and matrix types are replaced by a code for the value they resolve to, so the
        // tests below see the cell's content. Any other operand type is tested as it stands.
        switch (type) {
            case (short) 3:
            case (short) 4:
            case (short) 16:
            case (short) 17:
            case (short) 18:
                Object value = resolver.toValue(operand);
                // A resolved value may itself be an operand, so it is resolved a second time
                // before being classified.
                if (value instanceof Operand) {
                    value = resolver.toValue((Operand) value);
                }
                if (value instanceof Number) {
                    type = (short) 1;
                    break;
                } else if (value instanceof String) {
                    type = (short) 109;
                    break;
                } else if (value instanceof Boolean) {
                    // For example, a referenced cell holding TRUE becomes type 6. ISLOGICAL then
                    // gives true and ISNUMBER gives false.
                    type = (short) (((Boolean) value).booleanValue() ? 6 : 5);
                    break;
                } else if (value == null) {
                    type = (short) 118;
                    break;
                } else if (value instanceof ErrorValue) {
                    type = (short) ((ErrorValue) value).getCode();
                    break;
                } else {
                    type = (short) 117;
                    break;
                }
        }
        switch (functionId) {
            case 715 /*ISBLANK*/:
                returnBoolean(type == (short) 118);
                return;
            case 716 /*ISERR*/:
                // ISERR is true for any error type except 9, while ISERROR accepts all error
                // types, 9 included.
                returnBoolean((type == (short) 9 || !CellUtils.isOperatorType(type)) ? false : true);
                return;
            case 717 /*ISERROR*/:
                returnBoolean(CellUtils.isOperatorType(type));
                return;
            case 718 /*ISLOGICAL*/:
                returnBoolean(type == (short) 6 || type == (short) 5);
                return;
            case 719 /*ISNA*/:
                returnBoolean(type == (short) 9);
                return;
            case 720 /*ISNONTEXT*/:
                // ISNONTEXT is true for everything except text, including blanks and errors.
                returnBoolean(type != (short) 109);
                return;
            case 721 /*ISNUMBER*/:
                returnBoolean(type == (short) 1 || type == (short) 0);
                return;
            case 723 /*ISTEXT*/:
                returnBoolean(type == (short) 109);
                return;
            default:
                returnBoolean(false);
                return;
        }
    }

}
