package emo.system.link.model;

import emo.doors.ChangeLog;
import emo.system.link.handle.LinkTarget;

import java.util.HashMap;
import java.util.Map;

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

    // ---- store entries (LinkItem) ----

    /** The store's own log: its entries by table (the link's slot) and index. */
    private ChangeLog log;
    /** The entries of the objects linked through a link object. */
    private final Map<Object, Vector<LinkItem>> itemsByLink = new HashMap<Object, Vector<LinkItem>>();

    public synchronized ChangeLog getChangeLog() {
        if (log == null) {
            log = new ChangeLog();
        }
        return log;
    }

    public synchronized void setChangeLog(ChangeLog log) {
        this.log = log;
    }

    /** The entry at index of the table, or null when there is none or it is no store entry. */
    public synchronized LinkItem getLink(int table, int index) {
        Object o = getChangeLog().getItem(table, index);
        return o instanceof LinkItem ? (LinkItem) o : null;
    }

    /** Records an entry of the objects linked through link. */
    public synchronized void addLinkItem(Object link, LinkItem item) {
        Vector<LinkItem> v = itemsByLink.get(link);
        if (v == null) {
            v = new Vector<LinkItem>();
            itemsByLink.put(link, v);
        }
        if (!v.contains(item)) {
            v.addElement(item);
        }
    }

    public synchronized void removeLinkItem(Object link, LinkItem item) {
        Vector<LinkItem> v = itemsByLink.get(link);
        if (v != null) {
            v.removeElement(item);
        }
    }

    /** The entries recorded for link; an empty array when there are none. */
    public synchronized LinkItem[] getLinksFor(Object link) {
        Vector<LinkItem> v = itemsByLink.get(link);
        return v == null ? new LinkItem[0] : v.toArray(new LinkItem[v.size()]);
    }
}
