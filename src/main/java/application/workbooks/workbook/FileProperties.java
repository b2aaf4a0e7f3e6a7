package application.workbooks.workbook;

/**
 * Stand-in for what Workbook asks of a FileProperties (getFileAuthor and setFileAuthor); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
