package app.dragdrop;

import app.editor.toolstate.TextDocumentView;

/**
 * The status of a text document shared by its handlers (one per document, kept in the view's user
 * data): the last status text shown.
 */
public class StatusManager {

    private final TextDocumentView document;
    private String status = "";

    public StatusManager(TextDocumentView document) {
        this.document = document;
    }

    public TextDocumentView getDocument() {
        return document;
    }

    public void setStatus(String text) {
        status = text == null ? "" : text;
        if (document != null) {
            document.showStatus(status);
        }
    }

    public String getStatus() {
        return status;
    }
}
