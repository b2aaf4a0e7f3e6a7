package app.core.format;

import app.base.text.model.CalcContext;
import app.editor.toolstate.FileTypeItem;

/**
 * Number formats of a selection. A range is
 * {count, 0, start, end, ...} as FileTypeItem.getSelectionRange gives it.
 */
public final class SelectionNumberFormat {

    /** The attribute key of a number format type in a text's attributes. */
    public static final int NUMBER_FORMAT = 20;

    private SelectionNumberFormat() {
    }

    /** True when the text at the start of the range has a number format. */
    public static boolean hasNumberFormat(FileTypeItem view, long[] range) {
        return view != null && getNumberFormatType(view.getContext(), range) != -1;
    }

    /** The number format type of the text at the start of the range; -1 when it has none. */
    public static int getNumberFormatType(CalcContext model, long[] range) {
        if (model == null || range == null || range.length < 3) {
            return -1;
        }
        app.core.layout.style.CellText cell = model.getCellAt(range[2]);
        if (cell == null || cell.getDescriptor() == null) {
            return -1;
        }
        return cell.getDescriptor().getValue(NUMBER_FORMAT, -1);
    }
}
