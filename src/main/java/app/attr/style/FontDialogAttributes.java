package app.attr.style;

/**
 * Stand-in for what ShapeActions and ConverterHelper ask of an FontDialogAttributes (setType); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FontDialogAttributes {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setType(int a0) {
        values.put("Type", a0);
    }

}
