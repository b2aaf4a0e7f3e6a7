package app.bond.util;

import app.solid.image.style.BorderStyle;
import app.system.AppSystem;
import emo.doors.AttrStore;

/**
 * Turns the font attributes of an equation style (shorts: latin font, asian font, font style;
 * fonts as indexes into the font names kept here) into the style the dialog edits, and back.
 */
public final class EquationStyleCodec {

    private EquationStyleCodec() {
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
        if (emo.doors.CellOps.indexOf(settings, -306) == 0) {
            // the saved settings (FontSettings) are attribute triples: -306 bold, -305 italic, 106 and 107 the
            // latin and east Asian fonts (indexes in the document's attribute store)
            emo.doors.AttrStore store = AttrHelper.attrsFor(app, null);
            String latin = store.getFontName(emo.doors.CellOps.findAttribute(settings, 106));
            String asian = emo.doors.CellOps.indexOf(settings, 107) < 0 ? latin : store.getFontName(emo.doors.CellOps.findAttribute(settings, 107));
            if (latin != null) {
                style.setLatinFontName(latin);
            }
            if (asian != null) {
                style.setAsianFontName(asian);
            }
            style.setFontStyle((emo.doors.CellOps.findAttribute(settings, -306) == 1 ? 1 : 0)
                    | (emo.doors.CellOps.findAttribute(settings, -305) == 1 ? 2 : 0));
        } else {
            apply(style, settings);
        }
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
