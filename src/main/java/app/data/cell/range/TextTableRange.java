package app.data.cell.range;

import app.base.text.model.CalcContext;

/**
 * A range of cells of a text table, from one text position to another. The plain-text model has
 * no table structure (the text-table engine is lost): a range is one column when it is not empty.
 */
public class TextTableRange {

    private final long start;
    private final long end;

    public TextTableRange(long start, long end) {
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /** The columns of the range. */
    public Columns getColumnInfo() {
        return new Columns(end >= start ? 1 : 0);
    }

    public static final class Columns {
        private final int count;

        Columns(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public boolean isEmpty() {
            return count == 0;
        }
    }

    /** The cell at the position: the text of the range there. */
    public RangeInfo getCell(long position, CalcContext context) {
        String text = "";
        if (context != null && end > start) {
            try {
                text = String.valueOf(context.getText(start, end - start));
            } catch (RuntimeException e) {
                text = "";
            }
        }
        return new RangeInfo(position, text);
    }
}
