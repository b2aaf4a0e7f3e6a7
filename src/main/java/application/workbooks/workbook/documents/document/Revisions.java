package application.workbooks.workbook.documents.document;

/**
 * Stand-in for what Document asks of a Revisions (getMRevisions); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Revisions {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Revisions(core.model.text.RevisionsModel a0, application.workbooks.workbook.documents.document.TextRange a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public Object getMRevisions() {
        return values.get("MRevisions");
    }

}
