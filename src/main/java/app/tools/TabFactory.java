package app.tools;

import app.editor.toolstate.DocumentView2;
import app.tabs.TabManager;

/**
 * Makes the tab manager of a text document.
 */
public final class TabFactory {

    private TabFactory() {
    }

    public static TabManager create(DocumentView2 document) {
        return new TabManager();
    }
}
