package emo.macro.model;

/** The undo history of a macro code window's text: the edits made in its document, undone and redone in turn. */
public class DocumentHistory extends javax.swing.undo.UndoManager {
}
