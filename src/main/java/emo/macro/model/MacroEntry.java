package emo.macro.model;

/**
 * A macro module of a project (DocumentModel): its name, tree node, macros and their code, and its
 * code window. The macro language runtime is not part of this tree: a macro's code is the steps the
 * macro recorder wrote, which runMacro replays. The document, frame, key and line offsets it is
 * asked for are kept as set.
 */
public class MacroEntry implements ModelNode, MacroItem {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public emo.macro.model.Document getDocument() {
        Object v = values.get("Document");
        if (!(v instanceof emo.macro.model.Document)) {
            v = new emo.macro.model.Document();
            values.put("Document", v);
        }
        return (emo.macro.model.Document) v;
    }

    public app.core.macro.editor.MacroCodeFrame getFrame() {
        // The code window needs its AppSystem, so none is made here: null until one is set.
        Object v = values.get("Frame");
        return v instanceof app.core.macro.editor.MacroCodeFrame ? (app.core.macro.editor.MacroCodeFrame) v : null;
    }

    public Object getKey() {
        return values.get("Key");
    }

    public int getLineOffset(int a0) {
        return intOf(values.get("LineOffset" + "," + a0));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }


    private ProjectRecord project;
    private String name = "";
    private app.macro.ide.code.ModuleNode node;
    private final java.util.Vector macros = new java.util.Vector();
    private final java.util.HashMap<String, String> code = new java.util.HashMap<String, String>();
    private String[] libraryPaths = new String[0];

    public MacroEntry() {
    }

    public MacroEntry(ProjectRecord project, String name) {
        this.project = project;
        this.name = name == null ? "" : name;
        this.node = new app.macro.ide.code.ModuleNode(this.name);
    }

    public String getName() {
        return name;
    }

    public boolean isNamed(String n) {
        return name.equals(n);
    }

    public void rename(String newName) {
        if (newName != null && newName.length() > 0) {
            name = newName;
            if (node != null) {
                node.setName(newName);
            }
        }
    }

    public app.macro.ide.code.ModuleNode getNode() {
        return node;
    }

    public ProjectRecord getProject() {
        return project;
    }

    /** The document whose project holds the module. */
    public emo.doors.AppDocument getOwnerDocument() {
        return project == null ? null : project.getDocument();
    }

    /** The module's title and states as an item of its project (MacroItem): each kept as set. */
    private String title;
    private final java.util.BitSet states = new java.util.BitSet();

    public String getTitle() {
        return title != null ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return !states.get(0);
    }

    public void setEnabled(boolean on) {
        states.set(0, !on);
    }

    public boolean isMarked() {
        return states.get(1);
    }

    public void setMarked(boolean on) {
        states.set(1, on);
    }

    public boolean isSelected() {
        return states.get(2);
    }

    public void setSelected(boolean on) {
        states.set(2, on);
    }

    public boolean isVisible() {
        return !states.get(3);
    }

    public void setVisible(boolean on) {
        states.set(3, !on);
    }

    public boolean isLocked() {
        return states.get(4);
    }

    public void setLocked(boolean on) {
        states.set(4, on);
    }

    public boolean isReadOnly() {
        return states.get(5);
    }

    public void setReadOnly(boolean on) {
        states.set(5, on);
    }

    public boolean isModified() {
        return states.get(6);
    }

    public void setModified(boolean on) {
        states.set(6, on);
    }

    /** The path of the module in its project ("project/module"). */
    public String getPath() {
        return (project == null || project.getInfo() == null ? "" : project.getInfo().getName() + "/") + name;
    }

    /** The names of the macros of the module. */
    public java.util.Vector getParams() {
        return macros;
    }

    public void addMacro(String macro) {
        if (macro != null && !macros.contains(macro)) {
            macros.addElement(macro);
            showSource(null);
        }
    }

    public void removeMacro(String macro) {
        macros.removeElement(macro);
        code.remove(macro);
        showSource(null);
    }

    public void setCode(String macro, String text) {
        code.put(macro, text);
        showSource(null);
    }

    public String getCode(String macro) {
        return code.get(macro);
    }

    /** The jar libraries the module's code uses. */
    public String[] getLibraryPaths() {
        return libraryPaths;
    }

    public void setLibraryPaths(String[] paths) {
        libraryPaths = paths == null ? new String[0] : paths;
    }

    /** Readies the module to run (its code compiled); the runtime is absent: nothing to ready. */
    public void prepare() {
    }

    /**
     * Runs the macro of the module (its name, or "module.macro"): each step line of its code in turn
     * through the command the recording captured (MacroRunner.runStep), on the active document.
     * Refused with a message while the macro security level is high (2, Tools > Macro > Security:
     * no macro may run).
     */
    public void runMacro(String macro) {
        app.system.AppSystem system = ModelElement.hostSystem();
        if (system.getLayoutHelper().getMacroSecurityLevel() == 2) {
            app.system.MessageDialog.showPlainMessageInFrame(system.getHostFrame(), "宏的安全级别为高，不能运行宏。",
                    app.system.MessageDialog.FLAG_OK | app.system.MessageDialog.FLAG_ICON_WARNING, null);
            return;
        }
        String text = code.get(macro.substring(macro.indexOf('.') + 1));
        if (text != null) {
            for (String step : text.split("\n")) {
                MacroRunner.getInstance().runStep(system, step.trim());
            }
        }
    }
    /** The text view the module is edited in: the pane of its code window. */
    public javax.swing.JEditorPane getEditor() {
        return getHolder().getPane();
    }
    /** The code window of the module (made on first use); what is typed in it is kept as the code of its macros. */
    private app.editor.macro.text.EditorPanel holder;
    public app.editor.macro.text.EditorPanel getHolder() {
        if (holder == null) {
            holder = new app.editor.macro.text.EditorPanel(ModelElement.hostSystem());
        }
        return holder;
    }
    /** The source of the module: the code of its macros in their order, each but the first after a line break. */
    public String getSourceText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < macros.size(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            String c = code.get(macros.get(i));
            if (c != null) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    /** The line breaks between the macros' code in the code window (the window's document moves them as it is edited). */
    private final java.util.ArrayList<javax.swing.text.Position> breaks = new java.util.ArrayList<javax.swing.text.Position>();
    private boolean showing;
    private final javax.swing.event.DocumentListener edits = new javax.swing.event.DocumentListener() {
        public void insertUpdate(javax.swing.event.DocumentEvent e) {
            keepEdits();
        }
        public void removeUpdate(javax.swing.event.DocumentEvent e) {
            keepEdits();
        }
        public void changedUpdate(javax.swing.event.DocumentEvent e) {
        }
    };
    /** The code window (when made) shows the module's source, the caret at the macro's code (null: where it was). */
    public void showSource(String macro) {
        if (holder == null) {
            return;
        }
        javax.swing.JEditorPane pane = holder.getPane();
        javax.swing.text.Document d = pane.getDocument();
        int caret = Math.min(pane.getCaretPosition(), getSourceText().length());
        showing = true;
        try {
            d.remove(0, d.getLength());
            d.insertString(0, getSourceText(), null);
            breaks.clear();
            int offset = 0;
            for (int i = 0; i < macros.size(); i++) {
                if (i > 0) {
                    breaks.add(d.createPosition(offset++));
                }
                if (macros.get(i).equals(macro)) {
                    caret = offset;
                }
                String c = code.get(macros.get(i));
                offset += c == null ? 0 : c.length();
            }
            pane.setCaretPosition(caret);
        } catch (javax.swing.text.BadLocationException e) {
            // offsets within the text just inserted
        } finally {
            showing = false;
        }
        d.removeDocumentListener(edits);
        d.addDocumentListener(edits);
    }
    /** The code window was edited: each macro's code is its part of the window's text, between the line breaks. */
    private void keepEdits() {
        if (showing) {
            return;
        }
        javax.swing.text.Document d = holder.getPane().getDocument();
        String text;
        try {
            text = d.getText(0, d.getLength());
        } catch (javax.swing.text.BadLocationException e) {
            return;
        }
        int start = 0;
        for (int i = 0; i < macros.size(); i++) {
            int end = i < breaks.size() ? Math.max(start, breaks.get(i).getOffset()) : text.length();
            code.put((String) macros.get(i), text.substring(start, end));
            start = end < text.length() && text.charAt(end) == '\n' ? end + 1 : end;
        }
    }
}
