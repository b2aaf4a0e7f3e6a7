package app.office.text.font;

import app.system.AppSystem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The font lists a window's presentation tools keep (filled when first asked); clear drops the
 * list of a window when its presentation handler lets its resources go (ToolbarState info 4224).
 */
public final class FontListUtil {

    private static final Map<AppSystem, String[]> LISTS = new WeakHashMap<AppSystem, String[]>();

    private FontListUtil() {
    }

    /** The font names of the system's lists (read from the graphics environment when first asked). */
    public static synchronized String[] getFonts(AppSystem system) {
        String[] fonts = LISTS.get(system);
        if (fonts == null) {
            fonts = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            LISTS.put(system, fonts);
        }
        return fonts;
    }

    public static synchronized void clear(AppSystem system) {
        LISTS.remove(system);
    }
}
