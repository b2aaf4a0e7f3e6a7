package application.workbooks.workbook.documents;

/**
 * Stand-in for the StandardDocDesigner that Workbook names; it has no members of its own and the
 * original is lost.
 */
public class StandardDocDesigner {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
