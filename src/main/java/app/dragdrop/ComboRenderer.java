package app.dragdrop;

import app.editor.toolstate.DefaultHandler;
import app.editor.toolstate.TextDocumentView;

/**
 * The default input handler of a text view (BaseStatusHandler.getDefaultHandler).
 */
public class ComboRenderer implements DefaultHandler {

    private final TextDocumentView view;

    public ComboRenderer(TextDocumentView view) {
        this.view = view;
    }

    public TextDocumentView getView() {
        return view;
    }
}
