package application.workbooks.workbook.documents.document;

/**
 * Stand-in for what Document, WpPageSetup and BaseText ask of a Section (getBaseText and
 * getColumn); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Section {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Section(core.model.text.MSection a0, application.workbooks.workbook.documents.Document a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public static application.workbooks.workbook.documents.document.section.BaseText getBaseText() {
        Object v = STATIC_VALUES.get("BaseText");
        return v instanceof application.workbooks.workbook.documents.document.section.BaseText ? (application.workbooks.workbook.documents.document.section.BaseText) v : null;
    }

    public application.workbooks.workbook.documents.document.Column getColumn() {
        Object v = values.get("Column");
        return v instanceof application.workbooks.workbook.documents.document.Column ? (application.workbooks.workbook.documents.document.Column) v : null;
    }

}
