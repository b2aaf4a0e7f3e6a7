package app.text.style;

import app.solid.image.style.BorderStyle;
import emo.doors.AttrStore;

/**
 * The text style (character attributes) a chart text of a font index is drawn with.
 */
public final class StyleHelper {

    private StyleHelper() {
    }

    /**
     * The style of the font index in the store: the attributes kept there for it (a BorderStyle
     * stored under the index in the style kind), else the default style.
     */
    public static BorderStyle getTextStyle(int fontIndex, AttrStore store, int kind) {
        Object kept = store == null ? null : store.get(kind, fontIndex);
        if (kept instanceof BorderStyle) {
            return (BorderStyle) kept;
        }
        return new BorderStyle();
    }
}
