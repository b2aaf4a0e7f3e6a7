package app.find2;

/**
 * The search under way in a text document (set while a long find or replace runs; the find
 * dialog clears it when it becomes active again).
 */
public final class ProgressIndicator {

    /** The engine of the search under way, or null. */
    public static Object active;

    private ProgressIndicator() {
    }
}
