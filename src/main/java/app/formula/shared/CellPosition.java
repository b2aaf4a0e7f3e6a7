package app.formula.shared;

import app.base.text.model.CalcContext;
import app.base.text.model.DocumentChangeEvent;
import emo.interfaces.graphics.ISolidObject;

/**
 * A change of a span of a rich-text document (offset and length) of a given kind, sent to the
 * document's layout and views (the whole document is 0 to getEndOffset(0)). The document is
 * also the event's source. The span may carry the drawn objects laid out in it.
 */
public class CellPosition extends DocumentChangeEvent {

    private final int flags;

    /** A change of the span; flags are kept as given (getFlags). */
    public CellPosition(CalcContext document, long offset, long length, int type, int flags) {
        super(document, document, type, offset, length);
        this.flags = flags;
    }

    /** A change of the span carrying the drawn objects laid out in it. */
    public CellPosition(CalcContext document, long offset, long length, int type, ISolidObject[] layoutObjects) {
        super(document, document, type, offset, length);
        this.flags = 0;
        setLayoutObjects(layoutObjects);
    }

    public int getFlags() {
        return flags;
    }

    /** The change kinds of this event added to the kinds of other (merged pending changes). */
    public int combineType(int other) {
        return other | getType();
    }
}
