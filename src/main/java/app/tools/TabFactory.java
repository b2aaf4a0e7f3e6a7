package app.tools;

import app.editor.toolstate.TextDocumentView;
import app.tabs.TabManager;

/**
 * Makes the tab manager of a text document.
 */
public final class TabFactory {

    private TabFactory() {
    }

    public static TabManager create(TextDocumentView document) {
        return new TabManager();
    }
}
