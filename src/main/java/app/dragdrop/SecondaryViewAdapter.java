package app.dragdrop;

import app.base.text.view.ViewAdapter;
import app.editor.toolstate.TextDocumentView;

/** The secondary adapter of a document view for an application type (TextAttributeHandler makes it). */
public class SecondaryViewAdapter implements ViewAdapter {
    private final TextDocumentView view;
    private final int type;

    public SecondaryViewAdapter(TextDocumentView view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public TextDocumentView getView() {
        return view;
    }
}
