package emo.macro.model;

/** An element (form, class module) of a macro project: its name and path in the project. */
public class ModelElement {

	private final String name;
	private final String path;

	public ModelElement(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return name;
	}
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public java.util.HashMap getBeanMap() {
        Object v = r4jValues.get("BeanMap");
        return v instanceof java.util.HashMap ? (java.util.HashMap) v : null;
    }
    public emo.macro.model.CheckBox getCheckBox() {
        Object v = r4jValues.get("CheckBox");
        return v instanceof emo.macro.model.CheckBox ? (emo.macro.model.CheckBox) v : null;
    }
    public app.editor.macro.text.EditorPanel getEditorPanel() {
        Object v = r4jValues.get("EditorPanel");
        return v instanceof app.editor.macro.text.EditorPanel ? (app.editor.macro.text.EditorPanel) v : null;
    }
    public java.util.HashMap getEventMap() {
        Object v = r4jValues.get("EventMap");
        return v instanceof java.util.HashMap ? (java.util.HashMap) v : null;
    }
    public java.util.HashMap getFieldMap() {
        Object v = r4jValues.get("FieldMap");
        return v instanceof java.util.HashMap ? (java.util.HashMap) v : null;
    }
    public emo.macro.modules.form.FormEditor getFormEditor() {
        Object v = r4jValues.get("FormEditor");
        return v instanceof emo.macro.modules.form.FormEditor ? (emo.macro.modules.form.FormEditor) v : null;
    }
    public emo.macro.model.FormNode getFormNode() {
        Object v = r4jValues.get("FormNode");
        return v instanceof emo.macro.model.FormNode ? (emo.macro.model.FormNode) v : null;
    }
    public Object getHolder() {
        return r4jValues.get("Holder");
    }
    public emo.macro.model.MacroContext getMacroContext() {
        Object v = r4jValues.get("MacroContext");
        return v instanceof emo.macro.model.MacroContext ? (emo.macro.model.MacroContext) v : null;
    }
    public java.util.HashMap getMethodMap() {
        Object v = r4jValues.get("MethodMap");
        return v instanceof java.util.HashMap ? (java.util.HashMap) v : null;
    }
    public java.util.HashMap getProperties() {
        Object v = r4jValues.get("Properties");
        return v instanceof java.util.HashMap ? (java.util.HashMap) v : null;
    }
    public void setBeanMap(java.util.HashMap a0) {
        r4jValues.put("BeanMap", a0);
    }
    public void setClassName(String a0) {
        r4jValues.put("ClassName", a0);
    }
    public void setContext(emo.macro.model.MacroContext a0) {
        r4jValues.put("Context", a0);
    }
    public void setEventMap(java.util.HashMap a0) {
        r4jValues.put("EventMap", a0);
    }
    public void setFieldMap(java.util.HashMap a0) {
        r4jValues.put("FieldMap", a0);
    }
    public void setMethodMap(java.util.HashMap a0) {
        r4jValues.put("MethodMap", a0);
    }
    public void setProperties(java.util.HashMap a0) {
        r4jValues.put("Properties", a0);
    }
    // R4J-END
}
