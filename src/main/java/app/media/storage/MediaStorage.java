package app.media.storage;

/**
 * Stand-in for what ShapeMenuHandler2 asks of a MediaStorage (retainRange); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class MediaStorage {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object retainRange(app.media.storage.StorageNode a0, long a1, long a2) {
        return STATIC_VALUES.get("retainRange");
    }

}
