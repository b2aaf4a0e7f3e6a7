package emo.macro.modules.form;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Layer extends RuntimeException {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public java.awt.Component[] getComponents() {
        Object v = values.get("Components");
        return v instanceof java.awt.Component[] ? (java.awt.Component[]) v : null;
    }

    public emo.macro.modules.form.Root getRoot() {
        Object v = values.get("Root");
        if (!(v instanceof emo.macro.modules.form.Root)) {
            v = new emo.macro.modules.form.Root();
            values.put("Root", v);
        }
        return (emo.macro.modules.form.Root) v;
    }

    public emo.macro.modules.form.TitledForm getTitledForm() {
        Object v = values.get("TitledForm");
        if (!(v instanceof emo.macro.modules.form.TitledForm)) {
            v = new emo.macro.modules.form.TitledForm();
            values.put("TitledForm", v);
        }
        return (emo.macro.modules.form.TitledForm) v;
    }

    public int getZoom() {
        return intOf(values.get("Zoom"));
    }

    public void setZoom(int a0) {
        values.put("Zoom", a0);
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
