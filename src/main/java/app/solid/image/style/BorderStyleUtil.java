package app.solid.image.style;

/**
 * Helpers over font attributes (BorderStyle) of several texts: merging them into the attributes they
 * share and telling mixed or default attributes. A merged attribute that differs between the texts
 * reads as not given: no font name (null), size -1, no colour (null), style -1.
 */
public final class BorderStyleUtil {

    private BorderStyleUtil() {
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The attributes all the styles share (a copy of the first, with differing attributes not given); null for none. */
    public static BorderStyle merge(BorderStyle[] styles) {
        BorderStyle first = null;
        for (int i = 0; styles != null && i < styles.length; i++) {
            if (styles[i] != null) {
                first = styles[i];
                break;
            }
        }
        if (first == null) {
            return null;
        }
        BorderStyle merged = (BorderStyle) first.clone();
        for (BorderStyle s : styles) {
            if (s == null || s == first) {
                continue;
            }
            if (!same(s.getLatinFontName(), merged.getLatinFontName())) {
                merged.setLatinFontName(null);
            }
            if (!same(s.getAsianFontName(), merged.getAsianFontName())) {
                merged.setAsianFontName(null);
            }
            if (s.getFontSize() != merged.getFontSize()) {
                merged.setFontSize(-1);
            }
            if (s.getFontStyle() != merged.getFontStyle()) {
                merged.setFontStyle(-1);
            }
            if (!same(s.getFontColor(), merged.getFontColor())) {
                merged.setFontColor(null);
            }
        }
        return merged;
    }

    /** True when some main attribute is not given (mixed after a merge): a name, the size or the style. */
    public static boolean isMixed(BorderStyle style) {
        return style != null && (style.getLatinFontName() == null || style.getAsianFontName() == null
                || style.getFontSize() < 0 || style.getFontStyle() < 0);
    }

    /** True when nothing is given: no names, no size, no colour, plain style. */
    public static boolean isDefault(BorderStyle style) {
        return style == null || (style.getLatinFontName() == null && style.getAsianFontName() == null
                && style.getFontSize() < 0 && style.getFontColor() == null && style.getFontStyle() == 0);
    }
}
