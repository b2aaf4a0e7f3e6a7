package application.workbooks.workbook.print;

/**
 * Stand-in for what ApplicationImpl, Worksheet and Document ask of a PrintPreview (closePreview); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PrintPreview {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PrintPreview(application.workbooks.workbook.documents.Document a0, int a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public Object closePreview() {
        return values.get("closePreview");
    }

}
