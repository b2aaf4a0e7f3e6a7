package base.view.format;

import app.base.text.model.CalcContext;

/**
 * The signature marks of a text document (DocumentSettings.hasNestedDocument asks each view of a
 * document whether its text holds one; else the document's properties answer).
 * Stand-in: the text engine of this tree keeps no signature marks in the text, so none is found.
 */
public final class SignatureMarkFinder {

    private SignatureMarkFinder() {
    }

    /** The signature mark held in the text, or null when it holds none (the plain-text model keeps none). */
    public static Object find(CalcContext text) {
        return null;
    }
}
