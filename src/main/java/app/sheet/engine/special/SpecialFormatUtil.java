package app.sheet.engine.special;

import app.base.text.model.CalcContext;
import app.editor.toolstate.FileTypeItem;

/**
 * Special number formats (postal code, phone number ...) of a selection.
 */
public final class SpecialFormatUtil {

    /** The attribute key of a special format in a text's attributes. */
    public static final int SPECIAL_FORMAT = 21;

    private SpecialFormatUtil() {
    }

    /** The special format of the text at the start of the range ({count, 0, start, end}); -1 when none. */
    public static int getSpecialFormat(FileTypeItem view, long[] range) {
        CalcContext model = view == null ? null : view.getContext();
        if (model == null || range == null || range.length < 3) {
            return -1;
        }
        app.core.layout.style.CellText cell = model.getCellAt(range[2]);
        return cell == null || cell.getDescriptor() == null ? -1 : cell.getDescriptor().getValue(SPECIAL_FORMAT, -1);
    }
}
