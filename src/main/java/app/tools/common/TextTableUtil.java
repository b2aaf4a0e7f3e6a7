package app.tools.common;

import app.editor.toolstate.TextDocumentView;
import emo.system.link.ClipItem;

/**
 * The anchor of a paste into a text table (app.clip.range.TableHelper.getAnchorType): where the
 * rows of the text sit in a table. Stand-in for the table layout (not in the tree): no rows are
 * found in a table, so the default anchor (24, a plain paste) is taken.
 */
public final class TextTableUtil {

    /** Whether pastes of sheet ranges into a text keep the sheet's row heights, column widths and formats. */
    public static boolean tableMode = true;

    private TextTableUtil() {
    }

    /** The view's selection as {start, end}. */
    public static long[] getSelectedRange(TextDocumentView view) {
        return new long[]{view.getSelectionStart(), view.getSelectionEnd()};
    }

    /** The view's selection widened to whole paragraphs (the cells of a table). */
    public static long[] getSelectionBounds(TextDocumentView view) {
        long[] range = getSelectedRange(view);
        app.base.text.model.CalcContext context = view.getContext();
        return new long[]{app.dragdrop.PositionUtils.cellStart(context, range[0]),
                app.dragdrop.PositionUtils.cellEnd(context, Math.max(range[0], range[1] - 1L))};
    }

    /** The table position kind of the view's selection (findAnchor; kind 1: of the whole selection). */
    public static int getMode(TextDocumentView view, byte kind) {
        return findAnchor(view, getSelectedRange(view), kind != 1);
    }

    /** The kind of table position of the rows of the view's text; -1 when they are in no table. */
    public static int findAnchor(TextDocumentView view, long[] rows, boolean exact) {
        return -1;
    }

    /** The anchor a paste of the clip item takes when the rows are in no table: 24. */
    public static int getDefaultAnchor(TextDocumentView view, ClipItem item) {
        return 24;
    }

    /** The number of text rows from first to last (the anchor range of the view's attributes). */
    public static int getAnchorRange(Object attributes, long first, long last) {
        return (int) Math.max(0L, last - first);
    }

    /** True when start and end lie in different tables (or only one of them in a table). */
    public static boolean spansTemplates(app.base.text.model.CalcContext context, long start, long end) {
        app.core.view.TableManager tables = app.core.view.TableManager.of(context);
        return tables.findTemplate(start) != tables.findTemplate(end);
    }

    /** The selected cells (offsets) of the view: the selection start and end. */
    public static long[] getSelectedCells(app.editor.toolstate.FileTypeItem view) {
        return new long[]{view.getStartCell(), view.getEndCell()};
    }

    /** Records that a table dialog was closed (see app.doc.util.TableDialogState). */
    public static void setDialogClosed(boolean closed) {
        app.doc.util.TableDialogState.refresh(closed);
    }
}
