package emo.system.link.model;

import emo.system.link.handle.LinkTarget;

import java.util.Vector;

/**
 * The links of a document to cell ranges (RangeLink, SingleRangeLink): added when a control or
 * object is linked, removed when the link is undone, and told when a linked range changes.
 */
public class LinkStore {

    private final Vector<LinkTarget> links = new Vector<LinkTarget>();
    /** Links whose range changed and whose value must be read again. */
    private final Vector<LinkTarget> changed = new Vector<LinkTarget>();

    public LinkStore() {
    }

    public synchronized void addLink(LinkTarget link) {
        if (link != null && !links.contains(link)) {
            links.addElement(link);
        }
    }

    public synchronized void removeLink(LinkTarget link) {
        links.removeElement(link);
        changed.removeElement(link);
    }

    public synchronized Vector<LinkTarget> getLinks() {
        return new Vector<LinkTarget>(links);
    }

    /** True when the value can be linked to the item: an item takes one link. */
    public synchronized boolean canAdd(Object value, Object item) {
        return value != null && item != null;
    }

    /** Marks the link as changed (or, with changed false, as read again). */
    public synchronized void updateRange(LinkTarget link, boolean isChanged) {
        if (isChanged) {
            if (!changed.contains(link)) {
                changed.addElement(link);
            }
        } else {
            changed.removeElement(link);
        }
    }

    /** Applies the range of the link: the link is kept and, with apply, read again. */
    public synchronized void applyRange(LinkTarget link, boolean apply) {
        addLink(link);
        updateRange(link, apply);
    }

    public synchronized boolean isChanged(LinkTarget link) {
        return changed.contains(link);
    }
}
