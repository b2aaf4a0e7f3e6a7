package emo.system.link.model;

/**
 * The link entry of a linked object in a sheet's change log: the target it points at (row of
 * the link log), the slot (column of the link log), and the link data of LinkBase.
 */
public class LinkObject implements LinkBase, Cloneable {

    private int kind;
    private int slot = -1;
    private int linkType;
    private int sourceRow = -1;
    private int sourceCol = -1;
    private String linkId;
    private int targetId = -1;

    public LinkObject() {
    }

    public LinkObject(int targetId, int slot) {
        this.targetId = targetId;
        this.slot = slot;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getSourceRow() {
        return sourceRow;
    }

    public int getSourceCol() {
        return sourceCol;
    }

    public void setSource(int row, int col) {
        this.sourceRow = row;
        this.sourceCol = col;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    /** The row of the link log the object's link points at. */
    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
