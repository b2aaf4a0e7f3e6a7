package application.workbooks.workbook;

/**
 * Stand-in for what Document asks of a Tables (getTable, getTablesCount and removeAllTables); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Tables {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Tables(application.workbooks.workbook.documents.Document a0, application.workbooks.workbook.documents.document.TextRange a1, Object a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

    public static application.workbooks.workbook.tables.Table getTable(long a0) {
        Object v = STATIC_VALUES.get("Table" + "," + a0);
        return v instanceof application.workbooks.workbook.tables.Table ? (application.workbooks.workbook.tables.Table) v : null;
    }

    public static int getTablesCount() {
        return intOf(STATIC_VALUES.get("TablesCount"));
    }

    public static Object removeAllTables() {
        return STATIC_VALUES.get("removeAllTables");
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
