package emo.macro.modules.form;

/**
 * Stand-in for what Layer asks of a Root (getDocument); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Root {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public emo.macro.modules.form.Document getDocument() {
        Object v = values.get("Document");
        if (!(v instanceof emo.macro.modules.form.Document)) {
            v = new emo.macro.modules.form.Document();
            values.put("Document", v);
        }
        return (emo.macro.modules.form.Document) v;
    }

}
