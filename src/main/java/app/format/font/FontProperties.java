package app.format.font;

import app.solid.image.style.BorderStyle;

/**
 * The font attributes as the macro font dialog reads them (Dialogs.showFontDialog), over the
 * program's font attribute set (BorderStyle): on/off attributes keep the set's codes (2: on), and
 * the style is 2 for bold, 1 for italic and 3 for both.
 */
public class FontProperties {

    private final BorderStyle style;

    /** A set with no attribute given (the attribute set has no over line, so withOverLine changes nothing). */
    public FontProperties(boolean withOverLine) {
        this(new BorderStyle(true));
    }

    public FontProperties(BorderStyle style) {
        this.style = style;
    }

    /** The attributes the font dialog opened from the application hands its result back in. */
    public static FontProperties getCurrent() {
        return new FontProperties(BorderStyle.getInstance());
    }

    /** The program's attribute set these properties read. */
    public BorderStyle getBorderStyle() {
        return style;
    }

    public int getAllCaps() {
        return style.getAllCaps();
    }

    public String getAsianFontFamily() {
        return style.getAsianFontName();
    }

    public float getCharacterPosition() {
        return style.getPosition();
    }

    public float getCharacterSpacing() {
        return style.getSpacing();
    }

    public int getDoubleStrikeThrough() {
        return style.getDoubleStrikethrough();
    }

    public int getEmboss() {
        return style.getEmboss();
    }

    public int getEngrave() {
        return style.getEngrave();
    }

    public String getFontFamily() {
        return style.getLatinFontName();
    }

    public java.awt.Color getForegroundColor() {
        return style.getFontColor();
    }

    public int getHidden() {
        return style.getHidden();
    }

    public float getKerning() {
        return style.getKerning();
    }

    public float getPosition() {
        return style.getPosition();
    }

    public float getScale() {
        return style.getScale();
    }

    public int getShadow() {
        return style.getShadow();
    }

    public float getSize() {
        return style.getFontSize();
    }

    public int getSmallCaps() {
        return style.getSmallCaps();
    }

    public int getSnapToGrid() {
        return style.getSnapToGrid();
    }

    public float getSpacing() {
        return style.getSpacing();
    }

    public int getStrikeThrough() {
        return style.getStrikethrough();
    }

    /** 2 bold, 1 italic, 3 both, 0 neither (the set keeps 1 for bold and 2 for italic). */
    public int getStyle() {
        int s = style.getFontStyle();
        return s == 1 ? 2 : s == 2 ? 1 : s;
    }

    public int getSubscript() {
        return style.getSubscript();
    }

    public java.awt.Color getUnderlineColor() {
        return style.getUnderlineColor();
    }

    public int getUnderlineType() {
        return style.getUnderlineStyle();
    }
}
