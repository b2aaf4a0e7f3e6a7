package emo.system.link.model;

/**
 * A cell value of the link log (DocKeys.LINK_LOG): which sheet and which link a linked cell
 * range belongs to. Copied with clone() before a change so the change can be undone.
 */
public class LinkRange implements Cloneable {

    private int sheetId = -1;
    private String linkId;

    public LinkRange() {
    }

    public LinkRange(int sheetId, String linkId) {
        this.sheetId = sheetId;
        this.linkId = linkId;
    }

    public int getSheetId() {
        return sheetId;
    }

    public void setSheetId(int sheetId) {
        this.sheetId = sheetId;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
