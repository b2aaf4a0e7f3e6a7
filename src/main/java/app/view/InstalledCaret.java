package app.view;

/**
 * The caret of a text view as the editor kit installs it (TextDocumentView.setCaret); the view's own
 * caret (app.base.text.caret.TextCaret) is one.
 */
public interface InstalledCaret {
}
