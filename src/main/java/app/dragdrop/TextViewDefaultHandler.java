package app.dragdrop;

import app.editor.toolstate.DefaultHandler;
import app.editor.toolstate.TextDocumentView;

/**
 * The default input handler of a text view (BaseStatusHandler.getDefaultHandler).
 */
public class TextViewDefaultHandler implements DefaultHandler {

    private final TextDocumentView view;

    public TextViewDefaultHandler(TextDocumentView view) {
        this.view = view;
    }

    public TextDocumentView getView() {
        return view;
    }
}
