package app.ui;

/**
 * These three int constants are named after their own values.
 */
public interface LayoutItem {
    int VALUE_55 = 55;
    int VALUE_4 = 4;
    int VALUE_36 = 36;

    // ---- A table laid out in a rich-text document (its stretch of text and cells); used by
    // app.table.selection.SelectionTracker.

    /** Text offset where the item starts. */
    long getStart();

    /** Text offset where the item ends (exclusive). */
    long getEnd();

    /** The item that holds this one (a table holding a cell), or null. */
    LayoutItem getParentItem();

    /** The layout entry of the given text position inside this item. */
    app.layout.item.LayoutEntry getEntryAt(long position, app.base.text.model.CalcContext document);

    /** Id of the change log that holds the item's cells. */
    int getContainerId();

    /** What the item belongs to (the text table that holds a cell). */
    Owner getOwner();

    /** The attributes of the item (its packed flags). */
    Attributes getAttributes();

    /** Attributes of a layout item: the packed attribute flags of the item. */
    interface Attributes {
        int getFlags();
    }

    /** The holder of a layout item: gives the change log of its cells. */
    interface Owner {
        emo.doors.ChangeLog getLog();
    }

    // ---- reference texts of cell ranges (the revision dialogs' location field)

    /** The ranges as a reference text "A1:B3,C5" (absolute: with $ signs); style 1 (R1C1) is written in A1 style too. */
    static String toReferenceText(java.util.Vector ranges, int style, boolean absolute) {
        StringBuilder sb = new StringBuilder();
        if (ranges != null) {
            for (Object o : ranges) {
                if (!(o instanceof app.paste.CellRange)) {
                    continue;
                }
                app.paste.CellRange r = (app.paste.CellRange) o;
                String ref = app.sheet.util.SheetUtil.formatRangeRef(r.getStartRow(), r.getStartCol(), r.getEndRow(), r.getEndCol());
                if (absolute) {
                    ref = ref.replaceAll("([A-Z]+)(\\d+)", "\\$$1\\$$2");
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(ref);
            }
        }
        return sb.toString();
    }

    /** The ranges of a reference text on the book's active sheet; null when a part is no reference. */
    static app.paste.CellRange[] parseRanges(app.editor.IWorkbook book, String text, int style) {
        if (book == null || text == null || text.trim().length() == 0) {
            return null;
        }
        String[] parts = text.split(",");
        app.paste.CellRange[] out = new app.paste.CellRange[parts.length];
        for (int i = 0; i < parts.length; i++) {
            app.solid.image.RangeArea a = app.util.RangeParser.parse(parts[i].trim().replace("$", ""), book.getActiveSheet());
            if (a == null || a.firstRow < 0 && a.firstCol < 0) {
                return null;
            }
            int r1 = Math.max(a.firstRow, 0);
            int c1 = Math.max(a.firstCol, 0);
            int r2 = a.lastRow < 0 ? (a.firstRow < 0 ? 1048575 : r1) : a.lastRow;
            int c2 = a.lastCol < 0 ? (a.firstCol < 0 ? 16383 : c1) : a.lastCol;
            out[i] = new app.paste.CellRange(r1, c1, r2, c2);
        }
        return out;
    }

    /** The ranges of the field's text (parseRanges in the user's reference style). */
    static app.paste.CellRange[] parseField(app.editor.IWorkbook book, app.ui.FormulaField field) {
        return field == null ? null : parseRanges(book, field.getText(), 0);
    }

    /** The stretch of the item that holds the position (a whole item: the item itself). */
    default LayoutItem getSpan(long position, app.base.text.model.CalcContext document) {
        return this;
    }

    /** Lays the item out anew for the text (the text layout engine is not in this tree: nothing to recompute). */
    default void relayout(app.base.text.model.CalcContext context) {
    }
    // Members that ShapeCommandHandler, RevisionDialog, CompletionPopup, DrawingXmlWriter and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    // An item that holds nothing to release and no door entries (these defaults): close has nothing to do.
    default void close() {
    }
    default app.base.doors.DoorEntry[] getEntries() {
        return null;
    }
    // (end of the stand-in members)
}
