package application.workbooks.workbook;

/**
 * Stand-in for what Workbook asks of a PDFAttribute (getMPDFAttribute); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PDFAttribute {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object getMPDFAttribute() {
        return STATIC_VALUES.get("MPDFAttribute");
    }

}
