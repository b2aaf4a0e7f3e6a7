package emo.system.binder;

import app.system.DocumentWindow;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;

/**
 * An event of the binder (the main window's set of open documents) as a BinderListener gets it:
 * the document and window it concerns; its source is the main frame it happened in.
 */
public class BinderEvent extends java.util.EventObject {

    private final AppDocument document;

    private final DocumentWindow window;

    private final DocumentManager manager;

    /** source: the main frame the event happened in (the key of its AppSystem). */
    public BinderEvent(Object source, AppDocument document, DocumentWindow window, DocumentManager manager) {
        super(source);
        this.document = document;
        this.window = window;
        this.manager = manager;
    }

    public AppDocument getDocument() {
        return document;
    }

    public DocumentWindow getWindow() {
        return window;
    }

    /** The index of the document among the open documents; -1 when the event has none. */
    public Object getWorkbookIndex() {
        return Integer.valueOf(document == null || manager == null ? -1 : manager.getDocuments().indexOf(document));
    }
}
