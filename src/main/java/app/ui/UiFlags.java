package app.ui;

/**
 * Display flags of the program, one bit each (0x20: the formula bar shows no text cursor).
 */
public final class UiFlags {

    public static int state;

    private UiFlags() {
    }
}
