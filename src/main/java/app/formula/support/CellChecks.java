package app.formula.support;

import app.base.text.model.CalcContext;

/**
 * Checks on a text position before an equation template is put there.
 */
public final class CellChecks {

    private CellChecks() {
    }

    /** True when the position lies in the text of the context and its segment takes text. */
    public static boolean isEditableCell(CalcContext context, long position) {
        return context != null && position >= 0 && context.getLogAt(position) != null;
    }
}
