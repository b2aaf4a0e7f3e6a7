package emo.macro.model;

/**
 * Stand-in for what MacroFormMenu and ModelElement ask of a MacroContext (getActionTable,
 * getFieldTable, setActionTable, setFieldTable, setSourceText and getSourceText); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class MacroContext extends MacroEntry {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public MacroContext(app.system.AppSystem a0, String a1, emo.doors.AppDocument a2, Object a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

    public java.util.HashMap getActionTable() {
        Object v = values.get("ActionTable");
        return v instanceof java.util.HashMap ? (java.util.HashMap) v : null;
    }

    public java.util.HashMap getFieldTable() {
        Object v = values.get("FieldTable");
        return v instanceof java.util.HashMap ? (java.util.HashMap) v : null;
    }

    public void setActionTable(java.util.HashMap a0) {
        values.put("ActionTable", a0);
    }

    public void setFieldTable(java.util.HashMap a0) {
        values.put("FieldTable", a0);
    }

    public void setSourceText(String a0) {
        values.put("SourceText", a0);
    }

    /** The source of the form's code, as set. */
    public String getSourceText() {
        Object v = values.get("SourceText");
        return v instanceof String ? (String) v : "";
    }

}
