package app.tools.style;

import app.editor.toolstate.TextDocumentView;

/**
 * Applies the style of the text at a position to the text view's selection (the presentation's
 * "apply the style" command, View 75).
 */
public final class StyleHelper {

    private StyleHelper() {
    }

    /** Gives the selection the style the view's text has (the style kept on the view). */
    public static void apply(TextDocumentView view, long position) {
        if (view == null) {
            return;
        }
        view.setTextStyle(view.getStyle());
        view.repaint();
    }
}
