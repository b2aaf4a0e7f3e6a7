package app.system;

/**
 * Stand-in for what AppSystem asks of a FileManager (openFile); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FileManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void openFile(String a0) {
    }

}
