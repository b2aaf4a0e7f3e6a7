package application.workbooks.workbook.style.fill;

/**
 * Stand-in for what Document asks of a WaterMarkAttribute (getMWatermarkAttribute, setColor,
 * setFontFamily, setFontSize, setLean, setPicturePath and others); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class WaterMarkAttribute {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public WaterMarkAttribute(core.model.attribute.WatermarkModel a0, application.workbooks.workbook.documents.Document a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public Object getMWatermarkAttribute() {
        return values.get("MWatermarkAttribute");
    }

    public Object setColor(java.awt.Color a0) {
        return values.get("setColor");
    }

    public Object setFontFamily(String a0) {
        return values.get("setFontFamily");
    }

    public Object setFontSize(int a0) {
        return values.get("setFontSize");
    }

    public Object setLean(boolean a0) {
        return values.get("setLean");
    }

    public Object setPicturePath(String a0) {
        return values.get("setPicturePath");
    }

    public Object setText(String a0) {
        return values.get("setText");
    }

    public Object setType(int a0) {
        return values.get("setType");
    }

}
