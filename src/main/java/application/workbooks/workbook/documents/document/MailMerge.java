package application.workbooks.workbook.documents.document;

/**
 * Stand-in for the MailMerge that Document names; it has no members of its own and the original is
 * lost.
 */
public class MailMerge {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public MailMerge(core.model.text.MailMergeModel a0, core.model.text.MDocument a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}
