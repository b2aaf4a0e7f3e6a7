package app.format.font;

import app.graphics.font.FontAttributes;
import emo.doors.AttrStore;

/**
 * The fonts of a document's attribute store by index: a font index gives its attributes and
 * attributes are registered to get their index. Stand-in: the indexes are kept here per store.
 */
public final class FontStore {

    private FontStore() {
    }

    private static final java.util.Map<AttrStore, java.util.List<FontAttributes>> FONTS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AttrStore, java.util.List<FontAttributes>>());

    private static java.util.List<FontAttributes> fonts(AttrStore store) {
        synchronized (FONTS) {
            java.util.List<FontAttributes> l = FONTS.get(store);
            if (l == null) {
                l = new java.util.ArrayList<FontAttributes>();
                FONTS.put(store, l);
            }
            return l;
        }
    }

    /** The attributes of the font index filled into target (unchanged when the index is unknown). */
    public static FontAttributes toFont(int index, AttrStore store, FontAttributes target) {
        java.util.List<FontAttributes> l = fonts(store);
        if (index >= 0 && index < l.size()) {
            FontAttributes f = l.get(index);
            target.setLatinFontName(f.getLatinFontName());
            target.setAsianFontName(f.getAsianFontName());
            target.setSize(f.getSize());
            target.setFontStyle(f.getFontStyle());
        }
        return target;
    }

    /** The index of the attributes (registered when new). */
    public static int toIndex(FontAttributes font, AttrStore store) {
        java.util.List<FontAttributes> l = fonts(store);
        synchronized (l) {
            for (int i = 0; i < l.size(); i++) {
                FontAttributes f = l.get(i);
                if (java.util.Objects.equals(f.getLatinFontName(), font.getLatinFontName())
                        && java.util.Objects.equals(f.getAsianFontName(), font.getAsianFontName())
                        && f.getSize() == font.getSize() && f.getFontStyle() == font.getFontStyle()) {
                    return i;
                }
            }
            FontAttributes copy = new FontAttributes();
            toFontCopy(font, copy);
            l.add(copy);
            return l.size() - 1;
        }
    }

    private static void toFontCopy(FontAttributes from, FontAttributes to) {
        to.setLatinFontName(from.getLatinFontName());
        to.setAsianFontName(from.getAsianFontName());
        to.setSize(from.getSize());
        to.setFontStyle(from.getFontStyle());
    }

    /** Rounds the size to half points (as fonts are kept). */
    public static void normalize(FontAttributes font) {
        font.setSize(Math.round(font.getSize() * 2f) / 2f);
    }
}
