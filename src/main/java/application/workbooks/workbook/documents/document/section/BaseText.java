package application.workbooks.workbook.documents.document.section;

/**
 * Partly a stand-in for what Document, TableOfContent and Section ask of a BaseText
 * (getMAbstractText and getParagraph); the original is lost. getMAbstractText does its work; the
 * other members keep the values set on them and give them back, and their actions change nothing.
 */
public class BaseText {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public BaseText(core.model.text.MDocument a0, Object a1, application.workbooks.workbook.documents.document.Section a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

    public core.model.text.MAbstractText getMAbstractText() {
        Object v = values.get("MAbstractText");
        if (!(v instanceof core.model.text.MAbstractText)) {
            v = new core.model.text.MAbstractText();
            values.put("MAbstractText", v);
        }
        return (core.model.text.MAbstractText) v;
    }

    public application.workbooks.workbook.documents.document.section.Paragraph getParagraph(long a0) {
        Object v = values.get("Paragraph" + "," + a0);
        return v instanceof application.workbooks.workbook.documents.document.section.Paragraph ? (application.workbooks.workbook.documents.document.section.Paragraph) v : null;
    }

}
