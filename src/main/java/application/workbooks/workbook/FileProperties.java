package application.workbooks.workbook;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class FileProperties {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public FileProperties(emo.interfaces.ss.ma.FileDialogView a0) {
        values.put("arg0", a0);
    }

    public static String getFileAuthor() {
        Object v = STATIC_VALUES.get("FileAuthor");
        return v == null ? null : String.valueOf(v);
    }

    public static Object setFileAuthor(String a0) {
        return STATIC_VALUES.get("setFileAuthor");
    }

}
