package app.text.doc.options;

/**
 * The print options shared by all windows: when a window's print preferences are synchronised
 * (AppSystem.isSyncGlobalOptions), the Options dialog passes each change on to here as well.
 */
public final class GlobalPrintOptions {

    private static boolean printFrontSide;
    private static boolean printBackSide = true;
    private static boolean updateFields;
    private static boolean reversePrint;
    private static boolean printDocProperties;
    private static boolean printHiddenText;
    private static boolean printBackground;

    private GlobalPrintOptions() {
    }

    public static synchronized void setPrintFrontSide(boolean on) {
        printFrontSide = on;
    }

    public static synchronized void setPrintBackSide(boolean on) {
        printBackSide = on;
    }

    public static synchronized void setUpdateFields(boolean on) {
        updateFields = on;
    }

    public static synchronized void setReversePrint(boolean on) {
        reversePrint = on;
    }

    public static synchronized void setPrintDocProperties(boolean on) {
        printDocProperties = on;
    }

    public static synchronized void setPrintHiddenText(boolean on) {
        printHiddenText = on;
    }

    public static synchronized void setPrintBackground(boolean on) {
        printBackground = on;
    }
}
