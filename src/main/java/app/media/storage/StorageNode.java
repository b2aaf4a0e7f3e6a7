package app.media.storage;

/**
 * Stand-in for the StorageNode that EmbeddedContent, MediaStorage and ShapeMenuHandler2 name; it
 * has no members of its own and the original is lost.
 */
public class StorageNode {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
