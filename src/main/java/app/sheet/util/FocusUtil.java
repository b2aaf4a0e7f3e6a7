package app.sheet.util;

import app.editor.toolstate.FileTypeItem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Prepares the split and merge dialogs: the count of parts (lines) the selection splits into and
 * the count of paragraphs it merges.
 */
public final class FocusUtil {

    private static final Map<FileTypeItem, int[]> COUNTS = new WeakHashMap<FileTypeItem, int[]>();

    private FocusUtil() {
    }

    private static int count(FileTypeItem view) {
        String text = view.getContext() == null ? "" : view.getContext().getTextRange(view.getStartCell(), view.getEndCell());
        int n = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                n++;
            }
        }
        return n;
    }

    public static void prepareSplit(FileTypeItem view) {
        synchronized (COUNTS) {
            COUNTS.put(view, new int[]{count(view), 0});
        }
    }

    public static int getSplitCount(FileTypeItem view) {
        synchronized (COUNTS) {
            int[] c = COUNTS.get(view);
            return c == null ? 0 : c[0];
        }
    }

    public static void prepareMerge(FileTypeItem view) {
        synchronized (COUNTS) {
            COUNTS.put(view, new int[]{0, count(view)});
        }
    }

    public static int getMergeCount(FileTypeItem view) {
        synchronized (COUNTS) {
            int[] c = COUNTS.get(view);
            return c == null ? 0 : c[1];
        }
    }
}
