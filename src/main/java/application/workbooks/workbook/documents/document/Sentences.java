package application.workbooks.workbook.documents.document;

/**
 * Stand-in for the Sentences that Document names; it has no members of its own and the original is
 * lost.
 */
public class Sentences {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Sentences(application.workbooks.workbook.documents.Document a0, core.model.text.DefaultArgs a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}
