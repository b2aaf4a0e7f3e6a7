package core.model.io;

/**
 * Stand-in for the FileAccessException (an Exception) that FileDialogView and Workbook name; it has no
 * members of its own and the original is lost.
 */
public class FileAccessException extends Exception {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
