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
}
