package emo.system.link.b;

/**
 * Switch that holds back the updating of cell links while links are moved in bulk (rows or
 * columns inserted or deleted, DoorShifter): set before the move, cleared after it.
 */
public final class LinkSuspender {

    private static volatile boolean suspended;

    private LinkSuspender() {
    }

    public static void setSuspended(boolean on) {
        suspended = on;
    }

    public static boolean isSuspended() {
        return suspended;
    }
}
