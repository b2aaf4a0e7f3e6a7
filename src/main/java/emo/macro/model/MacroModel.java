package emo.macro.model;

import emo.doors.AppDocument;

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
    private final Map<AppDocument, ClassEntry> classMap = new HashMap<>();

    public MacroModel(DocumentModel documents) {
        this.documents = documents;
    }

    /** The document whose project the editor works on (the current one, else the selected one). */
    public AppDocument getActiveDocument() {
        if (documents == null) {
            return null;
        }
        AppDocument doc = documents.getCurrentDoc();
        return doc != null ? doc : documents.getSelectedDoc();
    }

    /** The classes and forms of each document's project. */
    public Map<AppDocument, ClassEntry> getClassMap() {
        return classMap;
    }

    private ClassEntry entryOf(AppDocument doc) {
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
    // Members that MacroFormMenu and MacroClassMenu call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The source and target of a copy, the view size: kept as set. */
    private Object sourceObject;
    private Object targetObject;
    private Object viewSize;
    /** The module texts imported, by document and module name. */
    private final Map<AppDocument, Map<String, String>> moduleTexts = new HashMap<>();

    private static String nameOf(Object item) {
        if (item instanceof emo.macro.model.MacroEntry) {
            return ((emo.macro.model.MacroEntry) item).getName();
        }
        if (item instanceof emo.macro.model.ModelElement) {
            return ((emo.macro.model.ModelElement) item).getName();
        }
        if (item instanceof emo.macro.model.FileObject) {
            return ((emo.macro.model.FileObject) item).getName();
        }
        return String.valueOf(item);
    }
    /** Adds the module to the project of the document; false when the project has one of that name. */
    public boolean addModule(Object a0, emo.doors.AppDocument a1) {
        if (a0 == null || entryOf(a1).getClassInfo().getNames().contains(nameOf(a0))) {
            return false;
        }
        return entryOf(a1).getClassInfo().getNames().add(nameOf(a0));
    }
    /** Removes the macro module from its project. */
    public void removeEntry(emo.macro.model.MacroEntry entry) {
        if (entry != null && entry.getProject() != null) {
            entry.getProject().removeEntry(entry);
        }
    }
    /** Removes the class module or form from the active document's project. */
    public void removeModule(emo.macro.model.ModelElement element) {
        if (element != null) {
            entryOf(getActiveDocument()).getClassInfo().getNames().remove(element.getName());
            entryOf(getActiveDocument()).getForms().remove(element.getName());
        }
    }
    /** Adds the files (classes, resources) to the project of the document. */
    public void addObjects(emo.doors.AppDocument a0, emo.macro.model.FileObject[] a1) {
        if (a1 == null) {
            return;
        }
        for (emo.macro.model.FileObject f : a1) {
            if (f != null) {
                entryOf(a0).getClassInfo().getNames().add(f.getName());
            }
        }
    }
    /** Removes the files (classes, resources) from the project of the document. */
    public void removeObjects(emo.doors.AppDocument a0, emo.macro.model.FileObject[] a1) {
        if (a1 == null) {
            return;
        }
        for (emo.macro.model.FileObject f : a1) {
            if (f != null) {
                entryOf(a0).getClassInfo().getNames().remove(f.getName());
            }
        }
    }
    /** The item the selected tree node stands for (a module node: its module), or null. */
    public emo.macro.model.MacroItem getCurrentItem() {
        Object item = documents == null ? null : documents.getActiveNode();
        return item instanceof emo.macro.model.MacroItem ? (emo.macro.model.MacroItem) item : null;
    }
    public emo.doors.AppDocument getFocusedDocument() {
        return getActiveDocument();
    }
    /** The node selected in the project tree (null: none). */
    public emo.macro.model.ObjectNode getSelectedNode() {
        return documents == null ? null : documents.getSelectedNode();
    }
    /** Imports the Java source file as a class module of the document (named after the file). */
    public boolean importJavaFile(java.io.File a0, emo.doors.AppDocument a1) {
        if (a0 == null || !a0.isFile()) {
            return false;
        }
        try {
            String text = new String(java.nio.file.Files.readAllBytes(a0.toPath()));
            String name = a0.getName();
            if (name.endsWith(".java")) {
                name = name.substring(0, name.length() - 5);
            }
            return importTextModule(name, text, a1);
        } catch (java.io.IOException e) {
            return false;
        }
    }
    /** Adds the module a0 with the text a1 to the project of the document a2. */
    public boolean importTextModule(String a0, String a1, emo.doors.AppDocument a2) {
        if (a0 == null || a0.length() == 0) {
            return false;
        }
        entryOf(a2).getClassInfo().getNames().add(a0);
        moduleTexts.computeIfAbsent(a2, k -> new HashMap<>()).put(a0, a1);
        return true;
    }
    public void setSourceObject(Object a0) {
        this.sourceObject = a0;
    }
    public void setTargetObject(Object a0) {
        this.targetObject = a0;
    }
    /** What the print of the macro editor prints (MacroFormMenu.copyToClipboard sets it). */
    public Object getTargetObject() {
        return targetObject;
    }
    public void setViewSize(Object a0) {
        this.viewSize = a0;
    }
    // (end of the stand-in members)
}
