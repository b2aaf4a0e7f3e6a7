package application.workbooks.workbook.documents.document.section;

/**
 * Stand-in for what BaseText asks of a Paragraph (getIndex); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Paragraph {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getIndex() {
        return intOf(values.get("Index"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
