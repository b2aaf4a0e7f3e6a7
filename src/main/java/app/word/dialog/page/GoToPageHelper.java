package app.word.dialog.page;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;

/** The page box of the text view's status bar (command 592): go to a page, or a page forward/back. */
public final class GoToPageHelper {

    private GoToPageHelper() {
    }

    /**
     * cmd 0: goes to the page number index (from 1); otherwise moves one page forward (cmd &gt; 0)
     * or back (cmd &lt; 0).
     */
    public static void goTo(AppSystem system, int cmd, int index) {
        TextDocumentView view = AppLookup.getActiveView(system);
        if (view == null) {
            return;
        }
        if (cmd == 0) {
            view.getActions().goToPage(view, index - 1, 0f);
        } else {
            AppLookup.getPageNavigator().navigate(view, cmd > 0, 1);
        }
    }
}
