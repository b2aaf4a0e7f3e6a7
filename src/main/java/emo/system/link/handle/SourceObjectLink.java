package emo.system.link.handle;

/**
 * A link to an object (a shape, picture or chart) of a source book: besides the book's name and
 * the sheet id of LinkTarget it keeps the source object's id and type.
 */
public class SourceObjectLink extends LinkTarget {

    private int sourceObjectId = -1;

    private short sourceObjectType;

    public int getSourceObjectId() {
        return sourceObjectId;
    }

    public void setSourceObjectId(int sourceObjectId) {
        this.sourceObjectId = sourceObjectId;
    }

    public short getSourceObjectType() {
        return sourceObjectType;
    }

    public void setSourceObjectType(short sourceObjectType) {
        this.sourceObjectType = sourceObjectType;
    }
}
