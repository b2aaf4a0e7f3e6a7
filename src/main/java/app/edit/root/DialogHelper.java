package app.edit.root;

import app.solid.image.style.BorderStyle;
import app.system.AppSystem;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The root object of a window's drawing (edit mode 2 of the shape view: the canvas itself) as the
 * format commands see it: its fill/border style, kept per window (FormatMenuHandler).
 */
public class DialogHelper {
    private static final Map<AppSystem, BorderStyle> ROOTS = new WeakHashMap<>();

    /** The root's style (a blank style until one is applied). */
    public static synchronized BorderStyle getRootObject(AppSystem system) {
        return ROOTS.computeIfAbsent(system, s -> new BorderStyle());
    }

    public static synchronized void applyRootFill(AppSystem system, BorderStyle style) {
        if (style != null) ROOTS.put(system, style);
        if (system != null && system.getFrame() != null) system.getFrame().repaint();
    }
}
