package emo.file.print;

import app.editor.view.DocumentEditor;
import app.services.merge.MergeTarget;

/**
 * Prints the document of a text editor (a merge result); a temporary document is closed after.
 * <p>
 * Stand-in: the page printing engine of text documents is not in this tree; print() keeps the
 * editor printed (getPrinted) and the count of print runs.
 */
public class PrintTarget implements MergeTarget {

    private DocumentEditor editor;
    private boolean temporary;
    private DocumentEditor printed;
    private int printCount;

    public void setEditor(DocumentEditor editor) {
        this.editor = editor;
    }

    public DocumentEditor getEditor() {
        return editor;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void print() {
        this.printed = editor;
        this.printCount++;
    }

    public DocumentEditor getPrinted() {
        return printed;
    }

    public int getPrintCount() {
        return printCount;
    }
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public Object print(Object a0, emo.file.print.PrintParams a1) {
        return r4jValues.get("print");
    }
    // R4J-END
}
