package emo.macro.model;

/** An element (form, class module) of a macro project: its name and path in the project. */
public class ModelElement implements ModelNode {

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
    // Members that EditCommands, CommandDispatcher, MacroFormMenu, MacroEntry and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    // The element's maps (beans, events, fields, methods, properties), class name and context: plain kept state.
    private java.util.HashMap beanMap;
    private java.util.HashMap eventMap;
    private java.util.HashMap fieldMap;
    private java.util.HashMap methodMap;
    private java.util.HashMap properties;
    private String className;
    private emo.macro.model.MacroContext macroContext;
    // The element's parts (selection box in the project tree, editor panel, form editor, form node): made on first use.
    private emo.macro.model.CheckBox checkBox;
    private app.editor.macro.text.EditorPanel editorPanel;
    private emo.macro.modules.form.FormEditor formEditor;
    private emo.macro.model.FormNode formNode;
    /** The application the macro editor works for (its windows are made in it). */
    static app.system.AppSystem hostSystem() {
        app.system.AppSystem bound = app.macro.desktop.AppContext.getBound();
        return bound != null ? bound : app.system.AppSystem.mainInstance;
    }
    public java.util.HashMap getBeanMap() {
        return beanMap;
    }
    public emo.macro.model.CheckBox getCheckBox() {
        if (checkBox == null) checkBox = new emo.macro.model.CheckBox();
        return checkBox;
    }
    public app.editor.macro.text.EditorPanel getEditorPanel() {
        if (editorPanel == null) editorPanel = new app.editor.macro.text.EditorPanel(hostSystem());
        return editorPanel;
    }
    public java.util.HashMap getEventMap() {
        return eventMap;
    }
    public java.util.HashMap getFieldMap() {
        return fieldMap;
    }
    public emo.macro.modules.form.FormEditor getFormEditor() {
        if (formEditor == null) formEditor = new emo.macro.modules.form.FormFrame.Designer();
        return formEditor;
    }
    public emo.macro.model.FormNode getFormNode() {
        if (formNode == null) formNode = new emo.macro.model.FormNode();
        return formNode;
    }
    /** The element's editor holder: its editor panel. */
    /** The window holding the form: its design window. */
    public emo.macro.modules.form.FormEditor getHolder() {
        return getFormEditor();
    }
    public emo.macro.model.MacroContext getMacroContext() {
        return macroContext;
    }
    public java.util.HashMap getMethodMap() {
        return methodMap;
    }
    public java.util.HashMap getProperties() {
        return properties;
    }
    public void setBeanMap(java.util.HashMap a0) {
        this.beanMap = a0;
    }
    public void setClassName(String a0) {
        this.className = a0;
    }
    public void setContext(emo.macro.model.MacroContext a0) {
        this.macroContext = a0;
    }
    public void setEventMap(java.util.HashMap a0) {
        this.eventMap = a0;
    }
    public void setFieldMap(java.util.HashMap a0) {
        this.fieldMap = a0;
    }
    public void setMethodMap(java.util.HashMap a0) {
        this.methodMap = a0;
    }
    public void setProperties(java.util.HashMap a0) {
        this.properties = a0;
    }
    // (end of the stand-in members)
}
