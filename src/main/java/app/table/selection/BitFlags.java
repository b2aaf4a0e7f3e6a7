package app.table.selection;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.core.layout.style.CellText;

/**
 * Reads of the on/off attributes of rich text (the keys of a piece's FormulaDescriptor).
 */
public final class BitFlags {

    private BitFlags() {
    }

    /**
     * Whether the attribute key of the piece of text (a run) is on: its attributes hold the key
     * with a value other than 0. A piece without attributes of its own has none on.
     */
    public static boolean isSet(CellText text, int key, CalcContext context) {
        FormulaDescriptor attrs = text == null ? null : text.getStyle();
        return attrs != null && attrs.hasValue(key) && attrs.getValue(key, 0) != 0;
    }
}
