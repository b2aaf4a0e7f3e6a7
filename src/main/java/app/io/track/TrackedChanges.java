package app.io.track;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.DocumentView2;
import app.system.AppSystem;

/**
 * The tracked changes (revision marks) of text documents. The text engine keeps no revision marks
 * in this tree (the markup is only switched, FormatActionsHelper): the counts are of the marks
 * recorded here with add.
 */
public final class TrackedChanges {

    private static final java.util.Map<Object, Integer> COUNTS = new java.util.WeakHashMap<Object, Integer>();

    private TrackedChanges() {
    }

    /** Records that a change was tracked in the view's document. */
    public static synchronized void add(DocumentView2 view) {
        if (view != null && view.getContext() != null) {
            COUNTS.put(view.getContext(), Integer.valueOf(count(view) + 1));
        }
    }

    /** The number of tracked changes of the view's document. */
    public static synchronized int count(DocumentView2 view) {
        Integer n = view == null || view.getContext() == null ? null : COUNTS.get(view.getContext());
        return n == null ? 0 : n.intValue();
    }

    /** The number of tracked changes of the active text document. */
    public static int countAll(AppSystem system) {
        return count(AppLookup.getActiveView(system));
    }
}
