package emo.macro.model;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class MacroBean {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public MacroBean(Object a0, emo.macro.model.MacroBean a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public String getBeanClassName() {
        Object v = values.get("BeanClassName");
        return v == null ? null : String.valueOf(v);
    }

    public Object getBeanInstance() {
        return values.get("BeanInstance");
    }

    public String getName() {
        Object v = values.get("Name");
        return v == null ? null : String.valueOf(v);
    }

    public void setBeanInstance(Object a0) {
        values.put("BeanInstance", a0);
    }

}
