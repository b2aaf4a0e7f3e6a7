package app.editor;

/**
 * Stand-in for what IWorkbook asks of a SheetStore (getCount); the original is lost and these
 * members are written from those calls.
 */
public class SheetStore {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private IWorkbook book;
    private int sheet;

    public SheetStore() {
    }

    /** The store of one sheet of the book (IWorkbook.getSheetStore). */
    public SheetStore(IWorkbook book, int sheet) {
        this.book = book;
        this.sheet = sheet;
    }

    /** The number of slots in use for the kind: up to the last value the sheet keeps of that kind. */
    public int getCount(int a0) {
        if (book == null) {
            return intOf(values.get("Count" + "," + a0));
        }
        Object[] entries = book.getValues(sheet, a0);
        int n = entries == null ? 0 : entries.length;
        while (n > 0 && entries[n - 1] == null) {
            n--;
        }
        return n;
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
