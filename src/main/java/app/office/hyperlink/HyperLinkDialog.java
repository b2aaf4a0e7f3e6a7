package app.office.hyperlink;

/**
 * Partly a stand-in for what ShapeCommandHandler asks of a HyperLinkDialog (getHyperLink,
 * isCanceled and isRemoved); the original is lost. getHyperLink does its work; the other members
 * keep the values set on them and give them back, and their actions change nothing.
 */
public class HyperLinkDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public HyperLinkDialog(java.awt.Frame a0, boolean a1, int a2, app.office.hyperlink.HyperLink a3, Object a4, String a5, boolean a6) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
        values.put("arg4", a4);
        values.put("arg5", a5);
        values.put("arg6", a6);
    }

    public app.office.hyperlink.HyperLink getHyperLink() {
        Object v = values.get("HyperLink");
        if (!(v instanceof app.office.hyperlink.HyperLink)) {
            v = new app.office.hyperlink.HyperLink();
            values.put("HyperLink", v);
        }
        return (app.office.hyperlink.HyperLink) v;
    }

    public boolean isCanceled() {
        return boolOf(values.get("Canceled"));
    }

    public boolean isRemoved() {
        return boolOf(values.get("Removed"));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
