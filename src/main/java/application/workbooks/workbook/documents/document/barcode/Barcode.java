package application.workbooks.workbook.documents.document.barcode;

/**
 * Partly a stand-in for what Document asks of a Barcode (getBackground, getBarcodeInfo,
 * getCodeColumns, getCodeRows, getContent, getErrorLevel and others); the original is lost.
 * getBarcodeInfo does its work; the other members keep the values set on them and give them back,
 * and their actions change nothing.
 */
public class Barcode {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getBackground() {
        return values.get("Background");
    }

    public core.model.text.BarcodeInfo getBarcodeInfo() {
        Object v = values.get("BarcodeInfo");
        if (!(v instanceof core.model.text.BarcodeInfo)) {
            v = new core.model.text.BarcodeInfo();
            values.put("BarcodeInfo", v);
        }
        return (core.model.text.BarcodeInfo) v;
    }

    public int getCodeColumns() {
        return intOf(values.get("CodeColumns"));
    }

    public int getCodeRows() {
        return intOf(values.get("CodeRows"));
    }

    public Object getContent() {
        return values.get("Content");
    }

    public int getErrorLevel() {
        return intOf(values.get("ErrorLevel"));
    }

    public Object getForeground() {
        return values.get("Foreground");
    }

    public int getModuleHeight() {
        return intOf(values.get("ModuleHeight"));
    }

    public int getModuleWidth() {
        return intOf(values.get("ModuleWidth"));
    }

    public boolean isAutoPosition() {
        return boolOf(values.get("AutoPosition"));
    }

    public boolean isAutoSize() {
        return boolOf(values.get("AutoSize"));
    }

    public boolean isPDF417() {
        return boolOf(values.get("PDF417"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
