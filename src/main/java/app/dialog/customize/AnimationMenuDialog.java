package app.dialog.customize;

/**
 * Stand-in (the original is lost): the customize dialog of the tool menu (its panels, app.customize, are not wired in: the original dialog is lost);
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class AnimationMenuDialog extends javax.swing.JDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public AnimationMenuDialog(app.system.AppSystem a0, java.awt.Frame a1, int a2) {
        super(a1, "自定义", true);
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

}
