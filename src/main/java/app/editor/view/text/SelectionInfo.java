package app.editor.view.text;

/**
 * The selection of a macro editor's text view: the selected text (null: none), the size of the
 * view, and a copy of it to put on the clipboard.
 */
public interface SelectionInfo {

    Object getSelectedText();

    Object getSize();

    Object clone();
}
