package app.wp.handler.input;

import app.editor.toolstate.TextDocumentView;
import app.wp.layout.InputBox;

/**
 * The input method composition of a text view: finding the open composition box and closing it
 * (its text is committed into the view).
 */
public final class InputHelper {

    private InputHelper() {
    }

    /** The composition box open in the view, or null when the caret is not composing. */
    public static InputBox findInput(TextDocumentView view) {
        return view != null && view.getCaret().isComposing() ? new InputBox(true) : null;
    }

    /** Commits the composed text into the view and ends the composition. */
    public static void close(InputBox box, TextDocumentView view) {
        view.commitInput();
        view.getCaret().setComposing(false);
        box.active = false;
    }
}
