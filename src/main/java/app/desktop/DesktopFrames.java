package app.desktop;

/**
 * Stand-in (the original is lost): the document frames of the macro desktop: those created and those opened;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class DesktopFrames {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.desktop.DocumentFrame[] createdFrames;
    public static app.desktop.DocumentFrame[] openedFrames;

}
