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
    // Members that MailMergeController calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Prints (as print()) with the parameters a1 for the view a0; gives the editor printed. */
    public Object print(Object a0, emo.file.print.PrintParams a1) {
        print();
        return printed;
    }
    // (end of the stand-in members)
}
