package emo.file.print;

/**
 * Whether a print job is painting now (the painters then draw for the printer).
 */
public final class PrintStatus {

    /** True while a print job paints its pages. */
    public static volatile boolean printing;

    private PrintStatus() {
    }

    public static void setPrinting(boolean on) {
        printing = on;
    }
}
