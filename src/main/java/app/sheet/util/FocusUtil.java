package app.sheet.util;

import app.editor.toolstate.DocumentView2;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Prepares the split and merge dialogs: the count of parts (lines) the selection splits into and
 * the count of paragraphs it merges.
 */
public final class FocusUtil {

    private static final Map<DocumentView2, int[]> COUNTS = new WeakHashMap<DocumentView2, int[]>();

    private FocusUtil() {
    }

    private static int count(DocumentView2 view) {
        String text = view.getContext() == null ? "" : view.getContext().getTextRange(view.getSelectionStart(), view.getSelectionEnd());
        int n = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                n++;
            }
        }
        return n;
    }

    public static void prepareSplit(DocumentView2 view) {
        synchronized (COUNTS) {
            COUNTS.put(view, new int[]{count(view), 0});
        }
    }

    public static int getSplitCount(DocumentView2 view) {
        synchronized (COUNTS) {
            int[] c = COUNTS.get(view);
            return c == null ? 0 : c[0];
        }
    }

    public static void prepareMerge(DocumentView2 view) {
        synchronized (COUNTS) {
            COUNTS.put(view, new int[]{0, count(view)});
        }
    }

    public static int getMergeCount(DocumentView2 view) {
        synchronized (COUNTS) {
            int[] c = COUNTS.get(view);
            return c == null ? 0 : c[1];
        }
    }
}
