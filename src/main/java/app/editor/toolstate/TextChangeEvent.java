package app.editor.toolstate;

import java.util.EventObject;

/**
 * A change of the text of a text view: where it happened, how long the changed part is and
 * whether text was inserted or removed.
 */
public class TextChangeEvent extends EventObject {

    /** Text was inserted. */
    public static final int INSERT = 0;

    /** Text was removed. */
    public static final int REMOVE = 1;

    /** Text was replaced or restyled in place. */
    public static final int CHANGE = 2;

    private final int type;

    private final long offset;

    private final long length;

    public TextChangeEvent(Object source, int type, long offset, long length) {
        super(source);
        this.type = type;
        this.offset = offset;
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }
}
