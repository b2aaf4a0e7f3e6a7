package app.editor;

import emo.ss1.Sheet;
import java.util.ArrayList;
import java.util.List;

/**
 * Small per-book helpers the sheet command handlers (app/chart/action) reach through
 * IWorkbook's default members; each is kept in the book's named attributes (BookAttributes).
 */
public final class BookTools {
    private BookTools() {
    }

    static <T> T kept(IWorkbook book, String name, java.util.function.Supplier<T> make) {
        @SuppressWarnings("unchecked")
        T v = (T) book.getAttribute(name);
        if (v == null) {
            v = make.get();
            book.setAttribute(name, v);
        }
        return v;
    }

    /** Step marks of the book's edits (a paste or fill is one step). */
    public static final class EditHistory {
        private int steps;
        public void markStep() { steps++; }
        public int getSteps() { return steps; }
    }

    /** The marquee of the range last copied: sheet and corners; cleared by clear. */
    public static final class CopyMarker {
        private Sheet sheet;
        private int[] range;
        public void mark(Sheet sheet, int r1, int c1, int r2, int c2) { this.sheet = sheet; this.range = new int[]{r1, c1, r2, c2}; }
        public void clear() { sheet = null; range = null; }
        public Sheet getSheet() { return sheet; }
        public int[] getRange() { return range; }
    }

    /** Commands run on the book (sub id, item id) in order, for the macro recorder. */
    public static final class CommandLog {
        private final List<int[]> entries = new ArrayList<>();
        public void record(int subId, int itemId) { entries.add(new int[]{subId, itemId}); }
        public List<int[]> getEntries() { return entries; }
    }

    /** Macros assigned to the book's objects: object id -> macro name. */
    public static final class MacroContainer {
        private final java.util.Map<Integer, String> macros = new java.util.HashMap<>();
        public void assign(int objectId, String macro) { if (macro == null) macros.remove(objectId); else macros.put(objectId, macro); }
        public String getMacro(int objectId) { return macros.get(objectId); }
    }

    /** Redraws the book's views. */
    public static final class ViewManager {
        private final IWorkbook book;
        ViewManager(IWorkbook book) { this.book = book; }
        public void refreshAll() {
            app.editor2.SheetView[] views = book.getViews();
            if (views != null) for (app.editor2.SheetView v : views) if (v != null) v.repaint();
        }
        /** Shows the book's document in a window of the application. */
        public void addView(BookView view) {
            emo.doors.AppDocument doc = view.book.getDocument();
            app.dialog3.FileCopier.showDocument(doc == null ? null : doc.getSystem(), doc);
        }
    }

    /** The window view a book gets (IWorkbook.getBookView); ViewManager.addView shows it. */
    public static final class BookView {
        private final IWorkbook book;
        BookView(IWorkbook book) { this.book = book; }
        /** Nothing to build before the window: the window is made when the view is added. */
        public void initialize() {
        }
    }

    /** Moves the active cell of the book: activates the sheet's cell. */
    public static final class Navigator {
        private final IWorkbook book;
        Navigator(IWorkbook book) { this.book = book; }
        public void select(Sheet sheet, int row, int column) {
            if (sheet != null) {
                sheet.setActiveCell(row, column);
            }
        }
    }

    static int[] addBreak(int[] breaks, int at) {
        if (breaks != null) for (int b : breaks) if (b == at) return breaks;
        int[] out = breaks == null ? new int[1] : java.util.Arrays.copyOf(breaks, breaks.length + 1);
        out[out.length - 1] = at;
        java.util.Arrays.sort(out);
        return out;
    }

    static int[] removeBreak(int[] breaks, int at) {
        if (breaks == null) return null;
        return java.util.Arrays.stream(breaks).filter(b -> b != at).toArray();
    }
}
