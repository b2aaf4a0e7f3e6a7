/*
 * Hands out cached primary and secondary view adapters for a text view, replacing each with a new
 * PrimaryViewAdapter or SecondaryViewAdapter whenever the requested type differs from the cached
 * one's.
 */
package app.dragdrop;

import app.base.text.view.ViewAdapter;
import app.editor.toolstate.AdapterHolder;
import app.editor.toolstate.TextDocumentView;

public class TextAttributeHandler extends AdapterHolder {
    public TextAttributeHandler(TextDocumentView view) {
        super(view);
    }

    @Override
    public void selectAdapter(int appSystem) {
        // A matching primary is kept without being reinstalled; otherwise a new adapter is built,
        // installed and stored.
        if (this.primaryAdapter != null &&
            this.primaryAdapter.getType() == appSystem) {
            return;
        }

        ViewAdapter sidebar = this.primaryAdapter;
        if (this.primaryAdapter == null ||
            this.primaryAdapter.getType() != appSystem) {
            sidebar = new PrimaryViewAdapter(this.view, appSystem);
        }
        this.installAdapter(sidebar);
        this.primaryAdapter = sidebar;
    }

    @Override
    public ViewAdapter getAdapter(int compareBy) {
        // Unlike selectAdapter, this replaces the primary without installing it.
        if (this.primaryAdapter == null ||
            this.primaryAdapter.getType() != compareBy) {
            this.primaryAdapter = new PrimaryViewAdapter(this.view, compareBy);
        }

        return this.primaryAdapter;
    }

    @Override
    public ViewAdapter getSecondaryAdapter(int appType) {
        if (this.secondaryAdapter == null ||
            this.secondaryAdapter.getType() != appType) {
            this.secondaryAdapter = new SecondaryViewAdapter(this.view, appType);
        }
        return this.secondaryAdapter;
    }
}
