package emo.system.link.drop;

/** The state of the drag and drop under way that inserters read: whether it moves its data. */
public final class DragOptions {

    private static volatile boolean moving;

    private DragOptions() {
    }

    public static void setMoving(boolean on) {
        moving = on;
    }

    public static boolean isMoving() {
        return moving;
    }
}
