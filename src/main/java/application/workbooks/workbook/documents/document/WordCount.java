package application.workbooks.workbook.documents.document;

/**
 * Stand-in for the WordCount that Document names; it has no members of its own and the original is
 * lost.
 */
public class WordCount {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public WordCount(application.IApplication a0, application.workbooks.workbook.documents.Document a1, app.dataimport.ui.SqlBuilder a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

}
