package application.workbooks.workbook.worksheets;

/**
 * Stand-in for the Names that Workbook and Worksheets name; it has no members of its own and the
 * original is lost.
 */
public class Names {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
