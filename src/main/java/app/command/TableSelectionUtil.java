package app.command;

import app.api.table.template.Template;
import app.base.text.model.CalcContext;
import app.data.format.TableLayoutInfo;
import app.editor.toolstate.FileTypeItem;
import app.format.condition.view.FormatRange;

/**
 * The table around a text selection (SheetCommandHandler's table dialog).
 */
final class TableSelectionUtil {

    private TableSelectionUtil() {
    }

    /** The table region the cells (offsets) span: from the first to the last. */
    static Template getRangeTemplate(CalcContext model, long[] cells) {
        if (cells == null || cells.length == 0) {
            return null;
        }
        long start = cells[0];
        long end = cells[0];
        for (long c : cells) {
            start = Math.min(start, c);
            end = Math.max(end, c);
        }
        return new Template(start, end);
    }

    static TableLayoutInfo getTableLayout(FileTypeItem view) {
        return new TableLayoutInfo(view.getStartCell(), view.getEndCell());
    }

    /** The selected range ({start, end}) as a format range with no rule. */
    static FormatRange getFormatRange(FileTypeItem view) {
        java.util.Vector ranges = new java.util.Vector();
        ranges.add(new long[]{view.getStartCell(), view.getEndCell()});
        return new FormatRange(ranges, null, 0);
    }
}
