package app.text.convert;

import app.base.text.model.CalcContext;

/**
 * Resolves a path into a text document (ProtectionChecker.getPath: the text offset an object is
 * anchored at) to the piece of text there.
 */
public final class TextPathResolver {

    private TextPathResolver() {
    }

    /** The piece of the document's text the path (a Long offset) leads to, or null. */
    public static Object resolve(Object path, CalcContext context) {
        if (!(path instanceof Long) || context == null || ((Long) path).longValue() < 0L) {
            return null;
        }
        return context.getItemAt(((Long) path).longValue());
    }
}
