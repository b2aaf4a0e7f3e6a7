package app.dragdrop;

import app.editor.toolstate.DocumentView2;

/**
 * The default selection handler of a text view: selects in the view.
 */
public class AddressKeyListener implements app.view.SelectionHandler {

    private final DocumentView2 view;

    public AddressKeyListener(DocumentView2 view) {
        this.view = view;
    }

    public void select(long anchor, long position) {
        if (view != null) {
            view.setSelection(anchor, position);
        }
    }
}
