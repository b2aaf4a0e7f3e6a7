package app.text.cell;

import app.base.text.model.CalcContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks of a text document (its part 0, CalcContext.getHandler(0)): TextCells kept in the
 * order of their start positions. A name starting with '_' marks a hidden bookmark.
 */
public class IndexContainer {

    private final CalcContext context;
    private final List<TextCell> cells = new ArrayList<TextCell>();
    private String defaultText;

    public IndexContainer(CalcContext context) {
        this.context = context;
    }

    /** The document the bookmarks belong to. */
    public CalcContext getContext() {
        return context;
    }

    /** The bookmark of that name, or null. */
    public TextCell find(String name) {
        for (TextCell cell : cells) {
            if (cell.getText() != null && cell.getText().equals(name)) {
                return cell;
            }
        }
        return null;
    }

    /** The bookmark whose range is exactly start..end, or null. */
    public TextCell find(long start, long end) {
        for (TextCell cell : cells) {
            if (cell.readStartPos(context) == start && cell.readEndPos(context) == end) {
                return cell;
            }
        }
        return null;
    }

    /** The last bookmark whose range holds the offset, or null. */
    public TextCell findAt(long offset) {
        TextCell found = null;
        for (TextCell cell : cells) {
            if (cell.readStartPos(context) <= offset && offset <= cell.readEndPos(context)) {
                found = cell;
            }
        }
        return found;
    }

    /** Puts the cell in, at the start position given, before the first cell starting later. */
    public void addCell(CalcContext ctx, long start, TextCell cell) {
        CalcContext c = ctx != null ? ctx : context;
        cell.writeStartPos(start, c);
        int i = 0;
        while (i < cells.size() && cells.get(i).readStartPos(c) <= start) {
            i++;
        }
        cells.add(i, cell);
    }

    /** Takes out the first cell of that name. */
    public void removeCell(String name) {
        TextCell cell = find(name);
        if (cell != null) {
            cells.remove(cell);
        }
    }

    /** Orders the cells by their start positions again (after edits moved them). */
    public void refresh() {
        cells.sort((a, b) -> Long.compare(a.readStartPos(context), b.readStartPos(context)));
    }

    /** The text a bookmark's field shows when its own is gone (TextCell.editText). */
    public void setDefaultText(String text) {
        this.defaultText = text;
    }

    public String getDefaultText() {
        return defaultText;
    }

    /** All bookmarks, hidden ones too. */
    public TextCell[] getCells() {
        return cells.toArray(new TextCell[0]);
    }

    /** The shown bookmarks (see getBookmarks), the list taken while hidden ones are not listed. */
    public TextCell[] getAlternateCells() {
        return getBookmarks();
    }

    public TextCell[] getAllBookmarks() {
        return getCells();
    }

    /** The shown bookmarks (names not starting with '_'). */
    public TextCell[] getBookmarks() {
        List<TextCell> shown = new ArrayList<TextCell>();
        for (TextCell cell : cells) {
            if (cell.getText() == null || !cell.getText().startsWith("_")) {
                shown.add(cell);
            }
        }
        return shown.toArray(new TextCell[0]);
    }

    /** Further lists of cells by kind (7: the editable ranges of the protection, named by user or group). */
    private final java.util.Map<Integer, java.util.ArrayList> lists = new java.util.HashMap<Integer, java.util.ArrayList>();

    /** The list of the kind, or null while none was made. */
    public java.util.ArrayList getItems(int kind) {
        return lists.get(Integer.valueOf(kind));
    }

    public java.util.ArrayList getList(int kind) {
        return getItems(kind);
    }

    /** The list of the kind, made when missing. */
    public java.util.ArrayList ensureItems(int kind) {
        java.util.ArrayList l = lists.get(Integer.valueOf(kind));
        if (l == null) {
            l = new java.util.ArrayList();
            lists.put(Integer.valueOf(kind), l);
        }
        return l;
    }
}
