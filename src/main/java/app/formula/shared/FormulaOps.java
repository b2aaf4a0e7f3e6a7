package app.formula.shared;

import app.base.text.model.CalcContext;

/**
 * Operations on the rich-text groups of a cell (SharedFormula over rows of runs).
 * Stand-in: the text model that keeps groups inside a document's text is not in the tree; a
 * group placed into a context keeps the span it covers there.
 */
public final class FormulaOps {

    private FormulaOps() {
    }

    /** Places the group at the offset of the context's text: it spans offset..offset + its length. */
    public static void attach(CalcContext context, SharedFormula group, long offset) {
        if (group == null) {
            return;
        }
        long start = Math.max(0L, offset);
        group.setOffsets(start, start + Math.max(0L, group.getLength(context)));
    }
}
