package application.workbooks.workbook.documents.document;

/**
 * Stand-in for what Document and Section ask of a Column (getMColumn); the original is lost and
 * these members are written from those calls.
 */
public class Column {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Column(application.workbooks.workbook.documents.document.TextRange a0, app.ui.ColorCombo a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public core.model.text.MColumn getMColumn() {
        Object v = values.get("MColumn");
        if (!(v instanceof core.model.text.MColumn)) {
            v = new core.model.text.MColumn();
            values.put("MColumn", v);
        }
        return (core.model.text.MColumn) v;
    }

}
