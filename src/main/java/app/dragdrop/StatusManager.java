package app.dragdrop;

import app.editor.toolstate.DocumentView2;

/**
 * The status of a text document shared by its handlers (one per document, kept in the view's user
 * data): the last status text shown.
 */
public class StatusManager {

    private final DocumentView2 document;
    private String status = "";

    public StatusManager(DocumentView2 document) {
        this.document = document;
    }

    public DocumentView2 getDocument() {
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
