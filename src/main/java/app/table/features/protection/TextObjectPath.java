package app.table.features.protection;

import app.base.text.model.CalcContext;
import emo.interfaces.graphics.ISolidObject;

/**
 * The path of a drawn object in a text document (the text offset it is anchored at), which
 * app.text.convert.TextPathResolver.resolve leads back to the text.
 */
public final class TextObjectPath {

    private TextObjectPath() {
    }

    /** The offset (Long) the object is anchored at, or null when it is not anchored in the text. */
    public static Object getPath(CalcContext context, ISolidObject object) {
        long position = app.dragdrop.DocUtils.positionOf(context, new ISolidObject[] {object});
        return position < 0L ? null : Long.valueOf(position);
    }
}
