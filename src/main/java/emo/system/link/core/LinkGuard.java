package emo.system.link.core;

/**
 * Guards the links of a document while objects are deleted: while suspended, deleting an object
 * does not drop or update the links that point at it (the object is replaced right after).
 */
public final class LinkGuard {

    private static boolean suspended;

    private LinkGuard() {
    }

    public static void setSuspended(boolean suspended) {
        LinkGuard.suspended = suspended;
    }

    public static boolean isSuspended() {
        return suspended;
    }
}
