package emo.macro.modules.form;

/**
 * What Layer asks of a Root (getDocument); the original is lost and these members are written from
 * those calls.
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
