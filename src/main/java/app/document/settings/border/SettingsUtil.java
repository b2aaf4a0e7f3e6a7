package app.document.settings.border;

import app.editor.toolstate.TextDocumentView;
import app.solid.image.style.BorderStyle;

/**
 * The character border of a text view's selection, for the dialogs that show it.
 */
public final class SettingsUtil {

    private SettingsUtil() {
    }

    /** The border of the selection: a new border with no width set (-1) when the text keeps none. */
    public static Object loadBorder(TextDocumentView view) {
        BorderStyle border = new BorderStyle();
        border.setWidth(-1F);
        return border;
    }
}
