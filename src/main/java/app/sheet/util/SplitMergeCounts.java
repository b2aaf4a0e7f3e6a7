/*
 * Counts the lines of a view's selected text and keeps the count per view, so a dialog can read it
 * after the matching prepare call. Each prepare call replaces the view's whole entry, which sets
 * the other count back to 0.
 */
package app.sheet.util;

import app.editor.toolstate.TextDocumentView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Prepares the split and merge dialogs: the count of parts (lines) the selection splits into and
 * the count of paragraphs it merges.
 */
public final class SplitMergeCounts {

    /**
     * Each value is {split count, merge count}. The weak keys let a closed view be collected, and
     * every access locks the map because WeakHashMap is not thread-safe.
     */
    private static final Map<TextDocumentView, int[]> COUNTS = new WeakHashMap<TextDocumentView, int[]>();

    private SplitMergeCounts() {
    }

    private static int count(TextDocumentView view) {
        String text = view.getContext() == null ? "" : view.getContext().getTextRange(view.getSelectionStart(), view.getSelectionEnd());
        // Counts newline-separated parts, so "a\nb" gives 2 and an empty selection or a missing
        // context gives 1.
        int n = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                n++;
            }
        }
        return n;
    }

    public static void prepareSplit(TextDocumentView view) {
        synchronized (COUNTS) {
            COUNTS.put(view, new int[]{count(view), 0});
        }
    }

    public static int getSplitCount(TextDocumentView view) {
        synchronized (COUNTS) {
            int[] c = COUNTS.get(view);
            // A view that was never prepared gives 0.
            return c == null ? 0 : c[0];
        }
    }

    public static void prepareMerge(TextDocumentView view) {
        synchronized (COUNTS) {
            COUNTS.put(view, new int[]{0, count(view)});
        }
    }

    public static int getMergeCount(TextDocumentView view) {
        synchronized (COUNTS) {
            int[] c = COUNTS.get(view);
            return c == null ? 0 : c[1];
        }
    }
}
