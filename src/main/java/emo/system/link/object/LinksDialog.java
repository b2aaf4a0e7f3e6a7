package emo.system.link.object;

/**
 * Stand-in (the original is lost): the links dialog of a document: keeps the linked objects and the default link type it was given;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class LinksDialog extends javax.swing.JDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public LinksDialog(java.awt.Frame a0, boolean a1, java.util.Vector a2, Object a3) {
        super(a0, "链接", a1);
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

}
