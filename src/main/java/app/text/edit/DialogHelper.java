package app.text.edit;

import app.solid.image.style.BorderStyle;
import app.system.AppSystem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The border style of the text being edited in a shape (edit mode 2) of a window.
 */
public final class DialogHelper {

    private static final Map<AppSystem, BorderStyle> STYLES = new WeakHashMap<AppSystem, BorderStyle>();

    private DialogHelper() {
    }

    /** The text border style last applied in the window; a fresh one when none. */
    public static BorderStyle getTextBorderStyle(AppSystem system) {
        synchronized (STYLES) {
            BorderStyle style = STYLES.get(system);
            return style == null ? new BorderStyle(true) : style;
        }
    }

    public static void applyTextBorderStyle(AppSystem system, BorderStyle style) {
        synchronized (STYLES) {
            STYLES.put(system, style);
        }
        if (system != null && system.getShapeMediator() != null) {
            system.getShapeMediator().updateHolder(system.getShapeMediator().getSelectedObjects(), 0);
        }
    }
}
