package office.app.shape.text;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

import app.system.AppSystem;

/**
 * Font look-ups for text formatting.
 */
public final class InstalledFonts {

    private InstalledFonts() {
    }

    /** The names of the fonts the text can use (the families installed on this machine). */
    public static Vector getFonts(AppSystem app, boolean withDefault) {
        Vector fonts = new Vector();
        if (withDefault) {
            fonts.add("Dialog");
        }
        String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < names.length; i++) {
            fonts.add(names[i]);
        }
        return fonts;
    }
}
