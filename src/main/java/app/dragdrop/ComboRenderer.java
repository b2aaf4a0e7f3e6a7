package app.dragdrop;

import app.editor.toolstate.DefaultHandler;
import app.editor.toolstate.DocumentView2;

/**
 * The default input handler of a text view (BaseStatusHandler.getDefaultHandler).
 */
public class ComboRenderer implements DefaultHandler {

    private final DocumentView2 view;

    public ComboRenderer(DocumentView2 view) {
        this.view = view;
    }

    public DocumentView2 getView() {
        return view;
    }
}
