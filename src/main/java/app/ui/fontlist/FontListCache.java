package app.ui.fontlist;

import app.solid.image.font.FontListSource;
import app.system.AppSystem;

/**
 * The font lists the font boxes of a program offer (see FontListSource).
 */
public final class FontListCache {

    private FontListCache() {
    }

    /** Reads the font lists again (after a document was closed or fonts changed). */
    public static void refresh(AppSystem system) {
        FontListSource.refreshFonts();
    }
}
