package app.show.doc.print;

/**
 * The colour modes of printed slides, in the order of their index (PrintSettings colour mode).
 */
public final class PrintColorModes {

    /** 0 colour, 1 greyscale, 2 pure black and white. */
    public static final String[] NAMES = { "颜色", "灰度", "纯黑白" };

    private PrintColorModes() {
    }
}
