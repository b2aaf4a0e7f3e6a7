package app.font.dialog;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class FormatDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public FormatDialog(java.awt.Frame a0, boolean a1, app.solid.image.style.BorderStyle a2, int a3, Object a4, app.solid.image.Palette a5, int a6) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
        values.put("arg4", a4);
        values.put("arg5", a5);
        values.put("arg6", a6);
    }

    public FormatDialog(java.awt.Frame a0, boolean a1, Object a2, int a3, Object a4, boolean a5) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
        values.put("arg4", a4);
        values.put("arg5", a5);
    }

    public FormatDialog(java.awt.Frame a0, boolean a1, app.solid.image.style.BorderStyle a2, int a3, Object a4, app.solid.image.Palette a5, boolean a6) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
        values.put("arg4", a4);
        values.put("arg5", a5);
        values.put("arg6", a6);
    }

    public static void setInitialTab(int a0) {
        STATIC_VALUES.put("InitialTab", a0);
    }

}
