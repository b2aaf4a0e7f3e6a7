package app.core.doc.record;

/**
 * A record of a text document's layout at a position (LayoutUtil.findRecord): its type (66: a
 * linked content) and where it starts.
 */
public class ObjectRecord {

    private final int type;
    private final long position;

    public ObjectRecord(int type, long position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public long getPosition() {
        return position;
    }
}
