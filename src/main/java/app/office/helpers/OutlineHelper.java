package app.office.helpers;

import app.base.text.model.CalcContext;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Folding of a presentation's outline text (SplitPane.applyOutlining): whether the outline of a
 * document shows its titles only. Stand-in: the outline engine is not in this tree; the state
 * is kept per document.
 */
public final class OutlineHelper {

    private static final Map<CalcContext, Boolean> FOLDED = new WeakHashMap<CalcContext, Boolean>();

    private OutlineHelper() {
    }

    /** True when the outline of the document shows its titles only. */
    public static synchronized boolean isOutlined(CalcContext context) {
        return context != null && Boolean.TRUE.equals(FOLDED.get(context));
    }

    public static synchronized void setOutlined(CalcContext context, boolean folded) {
        if (context != null) {
            FOLDED.put(context, Boolean.valueOf(folded));
        }
    }
}
