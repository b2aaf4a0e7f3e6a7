package application.applet;

/**
 * Stand-in for what BaseApplet asks of an Office2010 (closePrintPreview and printPreview); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Office2010 {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Office2010(application.IApplication a0) {
        values.put("arg0", a0);
    }

    public Object closePrintPreview() {
        return values.get("closePrintPreview");
    }

    public Object printPreview() {
        return values.get("printPreview");
    }

}
