package emo.sheet;

import app.editor2.SheetViewState;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The cell borders laid out for painting, by sheet view: SheetModelBase.update marks a view's
 * borders stale when cells or their formats changed (invalidate) and then has them brought up
 * to date (refresh). STAND-IN: the border layout itself is made by the painter when it draws;
 * this keeps only which views must lay their borders out again.
 */
public final class Borders {

    private static final Set<SheetViewState> STALE = Collections.newSetFromMap(
            Collections.synchronizedMap(new WeakHashMap<SheetViewState, Boolean>()));

    private static volatile boolean pending;

    private Borders() {
    }

    /** The borders of the view must be laid out again. */
    public static void invalidate(SheetViewState state) {
        if (state != null) {
            STALE.add(state);
            pending = true;
        }
    }

    /** Whether the view's borders were marked stale since they were last laid out. */
    public static boolean isStale(SheetViewState state) {
        return state != null && STALE.contains(state);
    }

    /** The painter laid the view's borders out again. */
    public static void validate(SheetViewState state) {
        if (state != null) {
            STALE.remove(state);
        }
    }

    /** Ends an update: the stale marks stay for the painters; nothing is pending any more. */
    public static void refresh() {
        pending = false;
    }

    public static boolean isPending() {
        return pending;
    }
}
