package app.format.font;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class FontProperties {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public FontProperties(boolean a0) {
        values.put("arg0", a0);
    }

    public int getAllCaps() {
        return intOf(values.get("AllCaps"));
    }

    public String getAsianFontFamily() {
        Object v = values.get("AsianFontFamily");
        return v == null ? null : String.valueOf(v);
    }

    public float getCharacterPosition() {
        return floatOf(values.get("CharacterPosition"));
    }

    public float getCharacterSpacing() {
        return floatOf(values.get("CharacterSpacing"));
    }

    public static app.format.font.FontProperties getCurrent() {
        Object v = STATIC_VALUES.get("Current");
        return v instanceof app.format.font.FontProperties ? (app.format.font.FontProperties) v : null;
    }

    public int getDoubleStrikeThrough() {
        return intOf(values.get("DoubleStrikeThrough"));
    }

    public int getEmboss() {
        return intOf(values.get("Emboss"));
    }

    public int getEngrave() {
        return intOf(values.get("Engrave"));
    }

    public String getFontFamily() {
        Object v = values.get("FontFamily");
        return v == null ? null : String.valueOf(v);
    }

    public java.awt.Color getForegroundColor() {
        Object v = values.get("ForegroundColor");
        return v instanceof java.awt.Color ? (java.awt.Color) v : null;
    }

    public int getHidden() {
        return intOf(values.get("Hidden"));
    }

    public float getKerning() {
        return floatOf(values.get("Kerning"));
    }

    public float getPosition() {
        return floatOf(values.get("Position"));
    }

    public float getScale() {
        return floatOf(values.get("Scale"));
    }

    public int getShadow() {
        return intOf(values.get("Shadow"));
    }

    public float getSize() {
        return floatOf(values.get("Size"));
    }

    public int getSmallCaps() {
        return intOf(values.get("SmallCaps"));
    }

    public int getSnapToGrid() {
        return intOf(values.get("SnapToGrid"));
    }

    public float getSpacing() {
        return floatOf(values.get("Spacing"));
    }

    public int getStrikeThrough() {
        return intOf(values.get("StrikeThrough"));
    }

    public int getStyle() {
        return intOf(values.get("Style"));
    }

    public int getSubscript() {
        return intOf(values.get("Subscript"));
    }

    public java.awt.Color getUnderlineColor() {
        Object v = values.get("UnderlineColor");
        return v instanceof java.awt.Color ? (java.awt.Color) v : null;
    }

    public int getUnderlineType() {
        return intOf(values.get("UnderlineType"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static float floatOf(Object v) {
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

}
