package app.dnd2;

import app.collab.DocumentModel;

/**
 * Helpers of the presentation tool bars and the slide show.
 * <p>
 * Stand-in: the slide show engine is not in this tree, so there is nothing to make ready in a
 * document before its show starts.
 */
public class ToolbarHelper {

    private ToolbarHelper() {
    }

    /** Makes the document ready for its slide show (see the class comment: nothing to do here). */
    public static void prepare(DocumentModel document) {
    }
}
