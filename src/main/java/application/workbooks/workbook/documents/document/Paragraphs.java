package application.workbooks.workbook.documents.document;

/**
 * Stand-in for the Paragraphs that Document and TextRange name; it has no members of its own and
 * the original is lost.
 */
public class Paragraphs {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
