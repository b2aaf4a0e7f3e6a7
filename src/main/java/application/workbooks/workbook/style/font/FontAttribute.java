/*
 * Holds font settings in a per-instance map keyed by strings. getMFontAttribute builds a FontModel
 * the first time it is called, stores it under "MFontAttribute" and returns that same object on
 * later calls. getFontFamily reads the "FontFamily" entry as text. Each setter ignores its
 * argument and returns whatever is stored under a key equal to its own method name.
 */
package application.workbooks.workbook.style.font;

/**
 * Partly a stand-in for what EDialogs, Dialogs, ActiveRange, Document and others ask of a
 * FontAttribute (getFontFamily, getMFontAttribute, setAllCaps, setAsianFontFamily, setBold,
 * setCharacterPosition and others); the original is lost. getMFontAttribute does its work; the
 * other members keep the values set on them and give them back, and their actions change nothing.
 */
public class FontAttribute {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public FontAttribute(core.model.attribute.FontModel a0) {
        // The model passed in is stored under "arg0". That key is separate from "MFontAttribute",
        // so getMFontAttribute does not return this model.
        values.put("arg0", a0);
    }

    public FontAttribute() {
    }

    public String getFontFamily() {
        Object v = values.get("FontFamily");
        // A missing entry gives null. Any other value gives its String.valueOf text; for example,
        // a stored Integer 12 gives "12".
        return v == null ? null : String.valueOf(v);
    }

    public core.model.attribute.FontModel getMFontAttribute() {
        Object v = values.get("MFontAttribute");
        // The instanceof test also fails on null, so a missing entry or one of another type is
        // replaced by a new FontModel. Because the new model is stored, every later call returns
        // that same object.
        if (!(v instanceof core.model.attribute.FontModel)) {
            v = new core.model.attribute.FontModel();
            values.put("MFontAttribute", v);
        }
        return (core.model.attribute.FontModel) v;
    }

    public Object setAllCaps(boolean a0) {
        // This returns the entry under the key "setAllCaps", or null when there is none. The
        // boolean is not stored, and the setters below follow the same pattern with their own
        // names as keys.
        return values.get("setAllCaps");
    }

    public Object setAsianFontFamily(String a0) {
        return values.get("setAsianFontFamily");
    }

    public Object setBold(boolean a0) {
        return values.get("setBold");
    }

    public Object setCharacterPosition(float a0) {
        return values.get("setCharacterPosition");
    }

    public Object setCharacterScale(float a0) {
        return values.get("setCharacterScale");
    }

    public Object setCharacterSpacing(float a0) {
        return values.get("setCharacterSpacing");
    }

    public Object setDoubleStrikeThrough(boolean a0) {
        return values.get("setDoubleStrikeThrough");
    }

    public Object setEmboss(boolean a0) {
        return values.get("setEmboss");
    }

    public Object setEngrave(boolean a0) {
        return values.get("setEngrave");
    }

    public Object setFontFamily(String a0) {
        return values.get("setFontFamily");
    }

    public Object setFontForegroundColor(java.awt.Color a0) {
        return values.get("setFontForegroundColor");
    }

    public Object setFontShadow(boolean a0) {
        return values.get("setFontShadow");
    }

    public Object setFontSize(float a0) {
        return values.get("setFontSize");
    }

    public Object setHidden(boolean a0) {
        return values.get("setHidden");
    }

    public Object setItalic(boolean a0) {
        return values.get("setItalic");
    }

    public Object setKerning(float a0) {
        return values.get("setKerning");
    }

    public Object setSmallCaps(boolean a0) {
        return values.get("setSmallCaps");
    }

    public Object setSnapToGrid(boolean a0) {
        return values.get("setSnapToGrid");
    }

    public Object setStrikeThrough(boolean a0) {
        return values.get("setStrikeThrough");
    }

    public Object setSubscript(boolean a0) {
        return values.get("setSubscript");
    }

    public Object setUnderlineColor(java.awt.Color a0) {
        return values.get("setUnderlineColor");
    }

    public Object setUnderlineType(int a0) {
        return values.get("setUnderlineType");
    }

}
