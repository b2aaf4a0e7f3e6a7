package app.dragdrop;

import app.base.text.view.ViewAdapter;
import app.editor.toolstate.DocumentView2;

/** The primary adapter of a document view for an application type (TextAttributeHandler makes it). */
public class PrimaryViewAdapter implements ViewAdapter {
    private final DocumentView2 view;
    private final int type;

    public PrimaryViewAdapter(DocumentView2 view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public DocumentView2 getView() {
        return view;
    }
}
