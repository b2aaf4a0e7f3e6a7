package app.customize;

/**
 * Stand-in (the original is lost): the icon of a menu entry in the customize tree;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class MenuIconChooser {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static int chooseIcon(Object a0, int a1) {
        // the icon drawn for a menu entry: its own icon index (the product's substitutions are lost)
        return a1;
    }

}
