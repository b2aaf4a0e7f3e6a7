package app.editor.links.tasks;

import emo.system.link.model.LinkItem;

/**
 * A pending update of a link in the document's link store: it keeps the value last read from
 * the linked range; reset() drops it so the next update reads the range again.
 */
public class LinkTask implements LinkItem {

    private String sheetName = "";
    private Object value;
    private boolean done;

    public LinkTask() {
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String name) {
        this.sheetName = name;
    }

    private String linkId;

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        this.done = true;
    }

    public boolean isDone() {
        return done;
    }

    /** Forgets the value read, so the link is read again. */
    public void reset() {
        value = null;
        done = false;
    }
}
