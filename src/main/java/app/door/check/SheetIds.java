package app.door.check;

/**
 * Stand-in for the SheetIds, which no other class of the tree names; it has no members of its own
 * and the original is lost.
 */
public class SheetIds {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int length;

}
