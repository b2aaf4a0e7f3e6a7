package app.editor.format;

import emo.interfaces.graphics.ISolidObject;

/**
 * Whether a locked drawn object may still be worked on: it may when it can be selected in a
 * protected document.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    public static boolean isAllowed(ISolidObject object) {
        return object != null && object.isCanSelectInProtect();
    }

    /**
     * Formats a date serial (days since 1899-12-30, local time, 25569.0 = 1970-01-01) with a
     * java.text.SimpleDateFormat pattern.
     */
    public static String formatDate(double serial, String pattern) {
        return format(serial, pattern);
    }

    public static String format(double serial, String pattern) {
        long millis = Math.round((serial - 25569D) * 8.64E07);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(pattern);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(millis));
    }

    /** The shape formatting of the application: its shape mediator (fill colour, editor background). */
    public static emo.interfaces.graphics.IShapeMediator forContext(app.system.AppSystem system) {
        emo.interfaces.graphics.IShapeMediator m = system == null ? null : system.getShapeMediator();
        return m != null ? m : new shape.ops.BaseShapeMediator();
    }

    /**
     * The protection password of the text (DocumentCommandHandler.showInfoDialog): null when
     * none is set. Only a digest is kept (PasswordChecker), so a set password gives a marker that no
     * typed entry equals; the password dialog then checks the digest.
     */
    public static String getPassword(app.base.text.model.CalcContext context) {
        return context != null && app.data.security.core.PasswordChecker.forOwner(context).hasPassword() ? "\u0000" : null;
    }

    /** The index of the shape among the floating objects of the text, or -1 when it is not among them. */
    public static int getShapeIndex(app.base.text.model.CalcContext document, ISolidObject shape) {
        ISolidObject[] objects = app.layout.TextObjectAnchors.getObjects(document, true);
        for (int i = 0; objects != null && i < objects.length; i++) {
            if (objects[i] == shape) {
                return i;
            }
        }
        return -1;
    }
}
