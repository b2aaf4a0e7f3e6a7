package app.ui.edit;

/**
 * An entry of a document (a bookmark, a field) whose text can be replaced in the document.
 */
public interface EditableText {

    /** Replaces the entry's text in the document with newText (null or "": removes it). */
    void editText(EditContext ctx, String newText);
}
