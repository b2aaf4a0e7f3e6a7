package app.sheet.selection;

import app.editor.keyinput.FormulaBar;
import app.editor2.SheetView;
import app.events.RangeEvent;
import app.formula.ColumnNames;

/**
 * Whole rows or columns picked on the row and column headers of a sheet view while a formula is
 * typed (SheetView.getReferencePicker): the reference ("3:5", "B:D") goes into the formula through
 * the formula bar; extending the pick replaces the reference put in last.
 */
public class ReferencePicker {
    private final SheetView view;
    /** The row or column the pick started at; -1 when nothing is picked. */
    private int anchor = -1;
    private int first;
    private int last;
    private boolean rows;
    /** Where the reference put in last stands in the formula text, and its length; -1 when none is. */
    private long offset = -1;
    private long length;
    private boolean autoUpdate = true;
    private boolean pending;

    public ReferencePicker(SheetView view) {
        this.view = view;
    }

    /** Forgets the pick: the next one is put into the formula as a new reference. */
    public void clear() {
        anchor = -1;
        offset = -1;
        pending = false;
    }

    /** Picks the row (row true) or column as a new reference. */
    public void add(int index, boolean row) {
        anchor = index;
        offset = -1;
        pick(index, index, row);
    }

    /** Extends the pick from where it started to the row (row true) or column. */
    public void extendTo(int index, boolean row) {
        if (anchor < 0 || rows != row) {
            add(index, row);
            return;
        }
        pick(Math.min(anchor, index), Math.max(anchor, index), row);
    }

    /** While off, picks wait; turning it on puts the waiting pick into the formula. */
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        if (autoUpdate && pending) {
            send();
        }
    }

    private void pick(int first, int last, boolean row) {
        this.first = first;
        this.last = last;
        this.rows = row;
        pending = true;
        if (autoUpdate) {
            send();
        }
        view.repaint();
    }

    private void send() {
        pending = false;
        FormulaBar bar = view.getInputBar();
        if (bar == null) {
            return;
        }
        String text = rows ? (first + 1) + ":" + (last + 1)
                : ColumnNames.toColumnName(first) + ":" + ColumnNames.toColumnName(last);
        if (offset < 0) {
            bar.onRangeSelected(view.getMainControl(), new RangeEvent(this, RangeEvent.KIND_APPEND, 0, 0, text));
            offset = bar.getSelectionEnd() - text.length();
        } else {
            bar.onRangeSelected(view.getMainControl(), new RangeEvent(this, RangeEvent.KIND_REPLACE, offset, length, text));
        }
        length = text.length();
    }
}
