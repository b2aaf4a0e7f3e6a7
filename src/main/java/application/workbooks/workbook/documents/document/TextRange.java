package application.workbooks.workbook.documents.document;

/**
 * Stand-in for what Tables, InlineShapes, Document, TrackChanges and others ask of a TextRange
 * (getMTextRange and getParagraphs); the original is lost and these members are written from those
 * calls.
 */
public class TextRange {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public TextRange(core.model.text.RangeModel a0, application.workbooks.workbook.documents.Document a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public static core.model.text.RangeModel getMTextRange() {
        Object v = STATIC_VALUES.get("MTextRange");
        if (!(v instanceof core.model.text.RangeModel)) {
            v = new core.model.text.RangeModel();
            STATIC_VALUES.put("MTextRange", v);
        }
        return (core.model.text.RangeModel) v;
    }

    public static application.workbooks.workbook.documents.document.Paragraphs getParagraphs() {
        Object v = STATIC_VALUES.get("Paragraphs");
        if (!(v instanceof application.workbooks.workbook.documents.document.Paragraphs)) {
            v = new application.workbooks.workbook.documents.document.Paragraphs();
            STATIC_VALUES.put("Paragraphs", v);
        }
        return (application.workbooks.workbook.documents.document.Paragraphs) v;
    }

}
