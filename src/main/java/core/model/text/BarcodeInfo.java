package core.model.text;

/**
 * Stand-in for what Barcode asks of a BarcodeInfo (getBarcodeInfoAttr); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class BarcodeInfo {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object getBarcodeInfoAttr() {
        return STATIC_VALUES.get("BarcodeInfoAttr");
    }

}
