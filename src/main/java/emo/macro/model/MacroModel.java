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
}
