package emo.macro.model;

import emo.doors.Document2;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The classes and user forms of the macro projects, by document: the macro editor's Insert menu
 * adds them to the active document's project (MacroClassMenu). Kept in memory beside the projects
 * of the DocumentModel.
 */
public class MacroModel {

    private final DocumentModel documents;
    private final Map<Document2, ClassEntry> classMap = new HashMap<>();

    public MacroModel(DocumentModel documents) {
        this.documents = documents;
    }

    /** The document whose project the editor works on (the current one, else the selected one). */
    public Document2 getActiveDocument() {
        if (documents == null) {
            return null;
        }
        Document2 doc = documents.getCurrentDoc();
        return doc != null ? doc : documents.getSelectedDoc();
    }

    /** The classes and forms of each document's project. */
    public Map<Document2, ClassEntry> getClassMap() {
        return classMap;
    }

    private ClassEntry entryOf(Document2 doc) {
        return classMap.computeIfAbsent(doc, k -> new ClassEntry());
    }

    /** Adds a class of the name to the active document's project. */
    public void createClass(String name) {
        entryOf(getActiveDocument()).getClassInfo().getNames().add(name);
    }

    /** Adds the first user form ("UserForm1") when the project has none, else a new one. */
    public void addDefaultUserForm() {
        ClassEntry entry = entryOf(getActiveDocument());
        if (entry.getForms().isEmpty()) {
            entry.getForms().add("UserForm1");
        } else {
            addNewForm();
        }
    }

    /** Adds a user form with the next free name (UserForm1, UserForm2, ...). */
    public void addNewForm() {
        Vector<String> forms = entryOf(getActiveDocument()).getForms();
        int index = 1;
        while (forms.contains("UserForm" + index)) {
            index++;
        }
        forms.add("UserForm" + index);
    }
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public void addModule(Object a0, emo.doors.Document2 a1) {
    }
    public void addObjects(emo.doors.Document2 a0, emo.macro.model.FileObject[] a1) {
    }
    public Object getCurrentItem() {
        return r4jValues.get("CurrentItem");
    }
    public emo.doors.Document2 getFocusedDocument() {
        Object v = r4jValues.get("FocusedDocument");
        return v instanceof emo.doors.Document2 ? (emo.doors.Document2) v : null;
    }
    public emo.macro.model.ObjectNode getSelectedNode() {
        Object v = r4jValues.get("SelectedNode");
        return v instanceof emo.macro.model.ObjectNode ? (emo.macro.model.ObjectNode) v : null;
    }
    public boolean importJavaFile(java.io.File a0, emo.doors.Document2 a1) {
        return r4j_boolOf(r4jValues.get("importJavaFile"));
    }
    public boolean importTextModule(String a0, String a1, emo.doors.Document2 a2) {
        return r4j_boolOf(r4jValues.get("importTextModule"));
    }
    public void setSourceObject(Object a0) {
        r4jValues.put("SourceObject", a0);
    }
    public void setTargetObject(Object a0) {
        r4jValues.put("TargetObject", a0);
    }
    public void setViewSize(Object a0) {
        r4jValues.put("ViewSize", a0);
    }
    private static boolean r4j_boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // R4J-END
}
