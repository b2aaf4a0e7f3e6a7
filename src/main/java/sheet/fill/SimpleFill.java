package sheet.fill;

import app.editor.IWorkbook;

/**
 * Fill down (0), right (1), up (2) or left (3): each line of the selection gets the value of its
 * first cell (down/right) or of its last cell (up/left, see ReverseFill) copied into the others (a
 * formula with its relative references moved by the distance, as a copy does).
 */
public class SimpleFill extends AbstractFill {

    public static final int DOWN = 0;
    public static final int RIGHT = 1;
    public static final int UP = 2;
    public static final int LEFT = 3;

    protected final int direction;

    protected SimpleFill(IWorkbook sheet, int direction) {
        super(sheet, direction == DOWN || direction == UP);
        this.direction = direction;
        this.descending = direction == UP || direction == LEFT;
    }

    /** Fills the selection of the workbook in the direction; gives the result of doFill. */
    public static int fill(IWorkbook sheet, int direction) {
        SimpleFill f = direction == UP || direction == LEFT ? new ReverseFill(sheet, direction) : new SimpleFill(sheet, direction);
        try {
            return f.doFill();
        } finally {
            f.release();
        }
    }

    @Override
    protected int getKind() {
        return 1 + direction;
    }

    @Override
    protected void fillRange(int[] range, boolean changed, int itemId) {
        int line = range[0];
        int start = range[1];
        int end = range[2];
        int source = this.descending ? end : start;
        Object value = lineValueAt(line, source);
        for (int pos = start; pos <= end; pos++) {
            if (pos != source) {
                putLineValue(line, pos, movedValue(value, line, source, pos - source));
            }
        }
        this.changed |= changed;
    }

    @Override
    protected void applyFill(int[][] ranges, int first, int last) {
        for (int i = first; i <= last; i++) {
            fillRange(ranges[i], true, this.currentIndex);
        }
    }
}
