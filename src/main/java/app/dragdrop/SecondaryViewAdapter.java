package app.dragdrop;

import app.base.text.view.ViewAdapter;
import app.editor.toolstate.DocumentView2;

/** The secondary adapter of a document view for an application type (TextAttributeHandler makes it). */
public class SecondaryViewAdapter implements ViewAdapter {
    private final DocumentView2 view;
    private final int type;

    public SecondaryViewAdapter(DocumentView2 view, int type) {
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
