package app.editor.toolstate;

import app.base.text.view.ViewAdapter;

/**
 * Holds the adapters of a document view: the primary one (by application type, made when the
 * type changes) and a secondary one, and the adapter installed in the view now.
 */
public abstract class AdapterHolder {

    protected final TextDocumentView view;

    protected ViewAdapter primaryAdapter;

    protected ViewAdapter secondaryAdapter;

    private ViewAdapter installed;

    protected AdapterHolder(TextDocumentView view) {
        this.view = view;
    }

    /** Makes the adapter of the application type the primary one and installs it. */
    public abstract void selectAdapter(int type);

    /** The adapter of the application type (the primary one, made anew when its type differs). */
    public abstract ViewAdapter getAdapter(int type);

    /** The secondary adapter (made on first use for the type). */
    public abstract ViewAdapter getSecondaryAdapter(int type);

    /** Installs the adapter in the view (the view is drawn anew). */
    public void installAdapter(ViewAdapter adapter) {
        this.installed = adapter;
        if (view != null) {
            view.repaint();
        }
    }

    /** The adapter installed now, or null. */
    public ViewAdapter getInstalledAdapter() {
        return installed;
    }

    public TextDocumentView getView() {
        return view;
    }
}
