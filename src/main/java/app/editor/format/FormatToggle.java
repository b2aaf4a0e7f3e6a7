package app.editor.format;

import emo.interfaces.graphics.ISolidObject;

/**
 * The format painter of drawn objects (lines and arrows, types 5 and 6): start takes the object's
 * format, stop ends the painting; isActive tells whether painting from that object is on.
 */
public final class FormatToggle {

    private static ISolidObject source;

    private FormatToggle() {
    }

    public static boolean isActive(ISolidObject object) {
        return source != null && source == object;
    }

    public static void start(ISolidObject object) {
        source = object;
    }

    public static void stop() {
        source = null;
    }

    /** The object whose format is being painted, null when painting is off. */
    public static ISolidObject getSource() {
        return source;
    }
}
