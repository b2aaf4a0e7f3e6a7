package app.shape.edit.check;

import app.system.AppSystem;

/**
 * Whether a text box may be turned into a text frame now.
 */
public final class FrameConvertCheck {

    private FrameConvertCheck() {
    }

    /** Text frames live only in text documents (view mode 1): elsewhere the conversion is blocked. */
    public static boolean isBlocked(AppSystem app) {
        return app == null || app.viewMode != 1;
    }
}
