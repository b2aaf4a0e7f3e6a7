package emo.system.link.model;

import emo.doors.ChangeLog;
import emo.doors.undo.CellCommand;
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
    // ---- link manager: source handles and the target links that read them (LinkHandler, RangeLink) ----

    /** The target links of each source handle. */
    private final Map<LinkTarget, Vector<LinkTarget>> targetsByHandle = new HashMap<LinkTarget, Vector<LinkTarget>>();

    private synchronized void connect(LinkTarget handle, LinkTarget target) {
        addLink(handle);
        if (target != null) {
            Vector<LinkTarget> v = targetsByHandle.get(handle);
            if (v == null) {
                v = new Vector<LinkTarget>();
                targetsByHandle.put(handle, v);
            }
            if (!v.contains(target)) {
                v.addElement(target);
            }
        }
    }

    private synchronized void disconnect(LinkTarget handle, LinkTarget target) {
        Vector<LinkTarget> v = targetsByHandle.get(handle);
        if (v != null) {
            v.removeElement(target);
        }
    }

    private synchronized Vector<LinkTarget> dropHandle(LinkTarget handle) {
        removeLink(handle);
        return targetsByHandle.remove(handle);
    }

    private synchronized void restoreHandle(LinkTarget handle, Vector<LinkTarget> targets) {
        addLink(handle);
        if (targets != null) {
            targetsByHandle.put(handle, targets);
        }
    }

    /** Registers the target link as reading the source handle; gives the undo step. */
    public CellCommand addLink(final LinkTarget handle, final LinkTarget target) {
        if (handle == null) {
            return null;
        }
        final boolean known = findTarget(handle) != null;
        connect(handle, target);
        return new CellCommand() {
            @Override
            public boolean undo() {
                if (!super.undo()) {
                    return false;
                }
                if (known) {
                    disconnect(handle, target);
                } else {
                    dropHandle(handle);
                }
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                connect(handle, target);
                return true;
            }
        };
    }

    /** Takes the source handle (and the targets registered with it) out; gives the undo step. */
    public CellCommand removeHandle(final LinkTarget handle) {
        if (handle == null) {
            return null;
        }
        final Vector<LinkTarget> targets = dropHandle(handle);
        return new CellCommand() {
            @Override
            public boolean undo() {
                if (!super.undo()) {
                    return false;
                }
                restoreHandle(handle, targets);
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                dropHandle(handle);
                return true;
            }
        };
    }

    /** The removal of a link from the store, as an undo step (same as removeHandle). */
    public CellCommand createRemoval(LinkTarget link) {
        return removeHandle(link);
    }

    /** Takes the target link out of the handle that it reads; gives the undo step, null when none. */
    public CellCommand removeTarget(final LinkTarget target) {
        final LinkTarget handle = findHandle(target, false);
        if (handle == null) {
            return null;
        }
        disconnect(handle, target);
        return new CellCommand() {
            @Override
            public boolean undo() {
                if (!super.undo()) {
                    return false;
                }
                connect(handle, target);
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                disconnect(handle, target);
                return true;
            }
        };
    }

    /**
     * A target link that reads the source handle (the first registered), the handle itself when
     * it is kept without targets, or null when the store does not know the handle.
     */
    public synchronized LinkTarget findTarget(LinkTarget handle) {
        Vector<LinkTarget> v = targetsByHandle.get(handle);
        if (v != null && !v.isEmpty()) {
            return v.firstElement();
        }
        return links.contains(handle) ? handle : null;
    }

    /**
     * The source handle the target link reads, or null. With create, a target that has none is
     * registered as its own handle and given back.
     */
    public synchronized LinkTarget findHandle(LinkTarget target, boolean create) {
        if (target == null) {
            return null;
        }
        for (Map.Entry<LinkTarget, Vector<LinkTarget>> e : targetsByHandle.entrySet()) {
            if (e.getValue().contains(target)) {
                return e.getKey();
            }
        }
        if (create) {
            connect(target, null);
            return target;
        }
        return null;
    }

    /** Targets of the link keys of this document, by the key's target name (registerTarget). */
    private final java.util.Map<String, emo.system.link.model.LinkTarget> keyTargets =
            new java.util.HashMap<String, emo.system.link.model.LinkTarget>();

    /** Records where links with the key's name lead in this document. */
    public synchronized void registerTarget(LinkKey key, emo.system.link.model.LinkTarget target) {
        if (key != null) {
            keyTargets.put(key.getTargetName(), target);
        }
    }

    /** Where the link key leads in this document, null when it is not known here (create is unused: nothing is made). */
    public synchronized emo.system.link.model.LinkTarget resolveLink(LinkKey key, boolean create) {
        return key == null ? null : keyTargets.get(key.getTargetName());
    }
}
