package emo.interfaces.plugin;

/**
 * Stand-in for the DataObject that SheetDataObject, Shape, Sheet and MShape name; it has no
 * members of its own and the original is lost.
 */
public class DataObject {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
