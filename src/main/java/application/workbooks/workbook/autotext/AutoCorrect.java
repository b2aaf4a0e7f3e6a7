package application.workbooks.workbook.autotext;

/**
 * Stand-in for the AutoCorrect that Workbook names; it has no members of its own and the original
 * is lost.
 */
public class AutoCorrect {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public AutoCorrect(Object a0) {
        values.put("arg0", a0);
    }

}
