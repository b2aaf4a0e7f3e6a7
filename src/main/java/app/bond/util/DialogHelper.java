package app.bond.util;

import app.solid.image.style.BorderStyle;
import app.system.AppSystem;
import emo.doors.AttrStore;

/**
 * Turns the font attributes of an equation style (shorts: latin font, asian font, font style;
 * fonts as indexes into the font names kept here) into the style the dialog edits, and back.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    private static final java.util.List<String> FONT_NAMES = new java.util.ArrayList<String>();

    private static synchronized int fontIndex(String name) {
        if (name == null) {
            return -1;
        }
        int i = FONT_NAMES.indexOf(name);
        if (i < 0) {
            FONT_NAMES.add(name);
            i = FONT_NAMES.size() - 1;
        }
        return i;
    }

    private static synchronized String fontName(int index) {
        return index >= 0 && index < FONT_NAMES.size() ? FONT_NAMES.get(index) : null;
    }

    /** The style from the saved settings (when given) over the style's own attributes. */
    public static BorderStyle createStyle(AppSystem app, short[] settings, short[] attrs) {
        BorderStyle style = new BorderStyle();
        apply(style, attrs);
        apply(style, settings);
        return style;
    }

    private static void apply(BorderStyle style, short[] attrs) {
        if (attrs == null || attrs.length < 3) {
            return;
        }
        String latin = fontName(attrs[0]);
        String asian = fontName(attrs[1]);
        if (latin != null) {
            style.setLatinFontName(latin);
        }
        if (asian != null) {
            style.setAsianFontName(asian);
        }
        style.setFontStyle(attrs[2]);
    }

    /** The font attributes of the style, or null when none of its fonts was changed. */
    public static short[] extractShorts(BorderStyle style, AttrStore store) {
        if (style == null || !(style.isLatinFontNameChanged() || style.isAsianFontNameChanged() || style.isChanged())) {
            return null;
        }
        return new short[] { (short) fontIndex(style.getLatinFontName()), (short) fontIndex(style.getAsianFontName()),
                style.getFontStyle() };
    }
}
