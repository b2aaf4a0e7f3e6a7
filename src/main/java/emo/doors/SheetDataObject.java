package emo.doors;

/**
 * Stand-in for the SheetDataObject (a DataObject) that Sheet names; it has no members of its own
 * and the original is lost.
 */
public class SheetDataObject extends emo.interfaces.plugin.DataObject {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
