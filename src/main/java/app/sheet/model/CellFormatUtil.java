package app.sheet.model;

import app.editor.toolstate.FileTypeItem;

/**
 * Format kinds of a view's selection.
 */
public final class CellFormatUtil {

    private CellFormatUtil() {
    }

    /** The kind of the format (an Integer kind, or a FormulaDescriptor's key 11); 0 when unknown. */
    public static int getFormatKind(FileTypeItem view, Object format) {
        if (format instanceof Integer) {
            return ((Integer) format).intValue();
        }
        if (format instanceof app.base.text.model.FormulaDescriptor) {
            return ((app.base.text.model.FormulaDescriptor) format).getValue(app.core.attr.ParagraphAttributeReader.FORMAT_TYPE, 0);
        }
        return 0;
    }

    /** True when some text from start to end has a number format. */
    public static boolean isNumberArea(FileTypeItem view, long start, long end) {
        for (long p = start; p <= end && p >= 0; p++) {
            if (app.core.format.SelectionNumberFormat.getNumberFormatType(view.getContext(), new long[]{1, 0, p, p}) != -1) {
                return true;
            }
            if (p - start > 4096) {
                break;
            }
        }
        return false;
    }
}
