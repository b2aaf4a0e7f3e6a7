package application.workbooks.workbook.worksheets.worksheet;

/**
 * A block of cells of a worksheet as the macro API gives it (Worksheet.getRange): its value is read
 * from and written into the sheet's cells. getActiveText and getAddress are still stand-ins (the
 * original is lost): they give back what is kept for them.
 */
public class Range {

    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private final emo.ss1.Sheet sheet;
    private final int startRow;
    private final int startColumn;
    private final int endRow;
    private final int endColumn;

    /** A range of no sheet (the shapes' range of Shapes.getRange). */
    public Range() {
        this(null, 0, 0, 0, 0);
    }

    public Range(emo.ss1.Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        this.sheet = sheet;
        this.startRow = Math.min(startRow, endRow);
        this.startColumn = Math.min(startColumn, endColumn);
        this.endRow = Math.max(startRow, endRow);
        this.endColumn = Math.max(startColumn, endColumn);
    }

    /** The value of the range's first cell (of a formula: its result), or null when it is empty. */
    public Object getValue() {
        Object value = sheet.getCellValue(startRow, startColumn);
        return value instanceof emo.ss1.attr.ObjectValue ? ((emo.ss1.attr.ObjectValue) value).getResult() : value;
    }

    /**
     * Puts the value into every cell of the range (null empties them). On the book's active sheet it
     * goes in as the user's cell entry does (read as a number, formula or text, undoable); on another
     * sheet the typed text is read as a cell value and stored.
     */
    public void setValue(Object value) {
        emo.ss1.Sheet book = (emo.ss1.Sheet) sheet.getWorkbook();
        for (int row = startRow; row <= endRow; row++) {
            for (int col = startColumn; col <= endColumn; col++) {
                if (value != null && book.getActiveSheet() == sheet) {
                    book.setCellContent(value, row, col, 0, null);
                } else {
                    sheet.setCellValue(row, col, value instanceof String ? sheet.parseValue((String) value, row, col) : value);
                }
            }
        }
    }

    public static application.workbooks.workbook.documents.Document getActiveText() {
        Object v = STATIC_VALUES.get("ActiveText");
        return v instanceof application.workbooks.workbook.documents.Document ? (application.workbooks.workbook.documents.Document) v : null;
    }

    public static String getAddress() {
        Object v = STATIC_VALUES.get("Address");
        return v == null ? null : String.valueOf(v);
    }

}
