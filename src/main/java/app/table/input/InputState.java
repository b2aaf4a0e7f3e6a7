package app.table.input;

/**
 * Whether an input method composition is under way in a text view; while it is, views hold
 * back change reports. STAND-IN: the input method handler of the text engine is not in this
 * tree, so the flag is only what setComposing last set.
 */
public final class InputState {

    private static volatile boolean composing;

    private InputState() {
    }

    public static boolean isComposing() {
        return composing;
    }

    public static void setComposing(boolean value) {
        composing = value;
    }
}
