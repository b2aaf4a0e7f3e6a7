package app.style.attr;

/**
 * Stand-in for what PageController, NumberingEntry, LineStyle and NumberingHelper ask of a
 * StyleAttributes (clone); the original is lost and these members are written from those calls.
 */
public class StyleAttributes implements Cloneable {

    /** A copy of the attributes, of the same class. */
    public StyleAttributes clone() {
        try {
            return (StyleAttributes) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
