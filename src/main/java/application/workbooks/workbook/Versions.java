package application.workbooks.workbook;

/**
 * Stand-in for the Versions that Workbook names; it has no members of its own and the original is
 * lost.
 */
public class Versions {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Versions(emo.interfaces.ss.ma.FileDialogView a0) {
        values.put("arg0", a0);
    }

}
