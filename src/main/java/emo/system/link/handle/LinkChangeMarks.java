package emo.system.link.handle;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Change marks of the links of a book: the range links whose ranges were edited are marked
 * changed (LinkHandler.markLinksInRange), so that what shows them is brought up to date; the
 * marks are read and cleared by whoever refreshes the links.
 */
public final class LinkChangeMarks {

    private static final Set<LinkTarget> CHANGED = Collections.newSetFromMap(
            Collections.synchronizedMap(new WeakHashMap<LinkTarget, Boolean>()));

    private LinkChangeMarks() {
    }

    /** Whether the object is a link in use: a link target that still links some range. */
    public static boolean isActiveLink(Object obj) {
        return obj instanceof LinkTarget && ((LinkTarget) obj).getRangeCount() > 0;
    }

    /** The kind of link an object handle is made for: the link switch on in the window (ObjectLinker). */
    public static int getLinkOption(app.system.AppSystem app) {
        return emo.system.link.object.ObjectLinker.getLinkOption(app);
    }

    /** Marks the link changed. */
    public static void markChanged(LinkTarget link) {
        if (link != null) {
            CHANGED.add(link);
        }
    }

    public static boolean isChanged(LinkTarget link) {
        return link != null && CHANGED.contains(link);
    }

    /** Takes the change mark off the link; gives whether it had one. */
    public static boolean clearChanged(LinkTarget link) {
        return link != null && CHANGED.remove(link);
    }
}
