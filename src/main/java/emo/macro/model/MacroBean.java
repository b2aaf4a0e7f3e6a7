package emo.macro.model;

/**
 * Stand-in for what MacroFormMenu, MacroFactory and DoorsObjectFactory ask of a MacroBean
 * (getBeanClassName, getBeanInstance, getName and setBeanInstance); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
