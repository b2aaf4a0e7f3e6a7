package app.tool.base.helper;

/**
 * State the presentation's format tools share: the slide they apply to (set as the slide pane
 * pages) and the last message shown to the user about typed input.
 * <p>
 * STAND-IN: the tools' own helper is not in this tree; the values are kept for whoever reads them.
 */
public final class StyleHelper {

    private static volatile int slideIndex;
    private static volatile String message;
    private static volatile Object messageArg;
    private static volatile int messageKind;
    private static volatile int messageMode;

    private StyleHelper() {
    }

    /** The slide (from 0) the tools apply to. */
    public static void setSlideIndex(int index) {
        slideIndex = index;
    }

    public static int getSlideIndex() {
        return slideIndex;
    }

    /** Shows a message of the kind (0: input echo) with its text, argument and mode. */
    public static void showMessage(int kind, String text, Object arg, int mode) {
        messageKind = kind;
        message = text;
        messageArg = arg;
        messageMode = mode;
    }

    public static String getMessage() {
        return message;
    }

    public static Object getMessageArg() {
        return messageArg;
    }

    public static int getMessageKind() {
        return messageKind;
    }

    public static int getMessageMode() {
        return messageMode;
    }
}
