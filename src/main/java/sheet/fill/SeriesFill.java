package sheet.fill;

import app.editor.IWorkbook;

/**
 * Series fill (the series dialog): from the first cell of each line (last cell for type bit 4),
 * each next cell gets the previous value plus step (linear) or times step (growth, type bit 2);
 * the series stops before a value beyond stop (NaN = no stop). type bit 1: along columns (down),
 * else along rows (right).
 */
public class SeriesFill extends AbstractFill {

    public static final int COLUMNS = 1;
    public static final int GROWTH = 2;
    public static final int BACKWARD = 4;

    protected final double step;
    protected final double stop;
    protected final int type;

    protected SeriesFill(IWorkbook sheet, double step, double stop, int type) {
        super(sheet, (type & COLUMNS) != 0);
        this.step = step;
        this.stop = stop;
        this.type = type;
        this.descending = (type & BACKWARD) != 0;
    }

    public static int fill(IWorkbook sheet, double step, double stop, int type) {
        SeriesFill f = new SeriesFill(sheet, step, stop, type);
        try {
            return f.doFill();
        } finally {
            f.release();
        }
    }

    @Override
    protected int getKind() {
        return 9;
    }

    @Override
    protected void fillRange(int[] range, boolean changed, int itemId) {
        int line = range[0];
        int start = range[1];
        int end = range[2];
        int dir = this.descending ? -1 : 1;
        int from = this.descending ? end : start;
        Object first = lineValueAt(line, from);
        if (!(first instanceof Number)) {
            return;
        }
        double v = ((Number) first).doubleValue();
        for (int k = 1; k <= end - start; k++) {
            v = (type & GROWTH) != 0 ? v * step : v + step;
            if (!Double.isNaN(stop) && (step >= 0 ? v > stop : v < stop)) {
                break;
            }
            putLineValue(line, from + k * dir, toNumberValue(v));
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
