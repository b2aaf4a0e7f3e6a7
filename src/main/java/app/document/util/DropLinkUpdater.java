package app.document.util;

import emo.interfaces.graphics.ISolidObject;

/**
 * Keeps the links of drawn objects right when they are moved or copied by drag and drop: links
 * that pointed at the originals are redirected to the copies, and the objects linked to the
 * originals are gathered so their views can be told.
 * <p>
 * STAND-IN: objects of this tree keep no links to other objects (text flowing between boxes,
 * connectors are handled by their shapes), so there is nothing to redirect or gather.
 */
public final class DropLinkUpdater {

    private DropLinkUpdater() {
    }

    public static void updateLinks(ISolidObject[] originals, ISolidObject[] copies) {
    }

    /** The objects linked to the originals (their link changes go into edit); none here. */
    public static ISolidObject[] collectLinked(ISolidObject[] originals, Object edit) {
        return null;
    }

    /** The style id of text dropped out of a diagram node (0: the default style). */
    public static long computeValue(Object document, Object dragContext) {
        return 0L;
    }
}
