package sheet.fill;

import app.editor.IWorkbook;

/**
 * Auto/trend fill: the source cells of each line (the first sourceCount cells from the source end,
 * or, with 0, the leading non-empty cells) are extended over the rest of the line. Numbers that step
 * evenly (two or more) continue as a linear series; text ending in a number counts up from the last
 * source text; texts of a name list (UiDefaults' and the user's custom lists) go on through the list;
 * anything else repeats the source cells in turn (a formula with its relative references moved by
 * the distance). With copyOnly the source repeats.
 * direction as SimpleFill (0 down, 1 right, 2 up, 3 left); mode is kept (getMode).
 */
public class ColumnFill extends AbstractFill {

    /** Set by AbstractFill.fillEntries when a line holds the same value object twice. */
    public boolean hasDuplicate;

    protected final boolean copyOnly;
    protected final int direction;
    protected final int mode;
    protected final int sourceCount;

    protected ColumnFill(IWorkbook sheet, boolean copyOnly, int direction, int mode, int sourceCount) {
        super(sheet, direction == SimpleFill.DOWN || direction == SimpleFill.UP);
        this.copyOnly = copyOnly;
        this.direction = direction;
        this.mode = mode;
        this.sourceCount = Math.max(0, sourceCount);
        this.descending = direction == SimpleFill.UP || direction == SimpleFill.LEFT;
    }

    /**
     * orgX is the number of source cells of each line (0 or innerRows: the leading non-empty cells);
     * orgY is kept as the step for a single number (0 = copy it).
     */
    public static int fill(IWorkbook sheet, boolean copyOnly, int direction, int mode, double orgX, double orgY, boolean innerRows) {
        ColumnFill f = new ColumnFill(sheet, copyOnly, direction, mode, innerRows ? 0 : (int) orgX);
        f.singleStep = innerRows ? 0 : orgY;
        f.lists = sheet.getDocument().getAppSystem().getLayoutHelper().getFillLists();
        try {
            return f.doFill();
        } finally {
            f.release();
        }
    }

    protected double singleStep;

    /** The name lists the fill continues (built-in and the user's custom lists). */
    protected String[][] lists = new String[0][];

    public int getMode() {
        return mode;
    }

    @Override
    protected int getKind() {
        return 5 + direction;
    }

    @Override
    protected void fillRange(int[] range, boolean changed, int itemId) {
        int line = range[0];
        int start = range[1];
        int end = range[2];
        int length = end - start + 1;
        int step = this.descending ? -1 : 1;
        int from = this.descending ? end : start;
        int n = sourceCount;
        if (n == 0) {
            while (n < length && lineValueAt(line, from + n * step) != null) {
                n++;
            }
        }
        if (n == 0 || n >= length) {
            return;
        }
        Object[] source = new Object[n];
        for (int i = 0; i < n; i++) {
            source[i] = lineValueAt(line, from + i * step);
        }
        for (int k = n; k < length; k++) {
            Object listed = copyOnly ? null : fromList(source, k, lists);
            putLineValue(line, from + k * step, movedValue(listed != null ? listed : copyOnly ? source[k % n] : extend(source, k, singleStep),
                    line, from + k % n * step, (k - k % n) * step));
        }
        this.changed |= changed;
    }

    @Override
    protected void applyFill(int[][] ranges, int first, int last) {
        for (int i = first; i <= last; i++) {
            fillRange(ranges[i], true, this.currentIndex);
        }
    }

    /** The k-th value (k >= source.length) of the series the source cells start. */
    static Object extend(Object[] source, int k, double singleStep) {
        int n = source.length;
        boolean numbers = true;
        for (Object o : source) {
            numbers &= o instanceof Number;
        }
        if (numbers) {
            double first = ((Number) source[0]).doubleValue();
            if (n == 1) {
                return singleStep == 0 ? source[0] : toNumberValue(first + singleStep * k);
            }
            double d = ((Number) source[1]).doubleValue() - first;
            for (int i = 2; i < n; i++) {
                if (Math.abs(((Number) source[i]).doubleValue() - ((Number) source[i - 1]).doubleValue() - d) > 1e-9 * Math.max(1, Math.abs(d))) {
                    return source[k % n];
                }
            }
            return toNumberValue(first + d * k);
        }
        Object last = source[n - 1];
        if (n == 1 || allCounted(source)) {
            Object counted = countUp(last, k - n + 1);
            if (counted != null) {
                return counted;
            }
        }
        return source[k % n];
    }

    /**
     * The k-th value of the series when the source texts are items of one name list in even steps
     * (Mon, Tue -> Wed...; one text steps by one), going round the list; null when they are not.
     */
    static Object fromList(Object[] source, int k, String[][] lists) {
        for (String[] list : lists) {
            int[] at = new int[source.length];
            for (int i = 0; i < source.length; i++) {
                at[i] = -1;
                for (int j = 0; source[i] instanceof String && j < list.length; j++) {
                    if (list[j].equalsIgnoreCase((String) source[i])) {
                        at[i] = j;
                        break;
                    }
                }
            }
            int d = source.length == 1 ? 1 : at[1] - at[0];
            boolean even = at[0] >= 0;
            for (int i = 1; even && i < source.length; i++) {
                even = at[i] >= 0 && at[i] - at[i - 1] == d;
            }
            if (even && list.length > 0) {
                return list[Math.floorMod(at[0] + d * k, list.length)];
            }
        }
        return null;
    }

    private static boolean allCounted(Object[] source) {
        for (Object o : source) {
            if (!(o instanceof String) || trailingDigits((String) o) < 0) {
                return false;
            }
        }
        return true;
    }

    /** Start of the trailing number of the text, or -1 when it has none. */
    private static int trailingDigits(String s) {
        int i = s.length();
        while (i > 0 && Character.isDigit(s.charAt(i - 1))) {
            i--;
        }
        return i == s.length() ? -1 : i;
    }

    /** Text with a trailing number, counted up by add (width of the number kept); null for other values. */
    static Object countUp(Object value, int add) {
        if (!(value instanceof String)) {
            return null;
        }
        String s = (String) value;
        int i = trailingDigits(s);
        if (i < 0) {
            return null;
        }
        String digits = s.substring(i);
        java.math.BigInteger num = new java.math.BigInteger(digits).add(java.math.BigInteger.valueOf(add));
        StringBuilder text = new StringBuilder(num.toString());
        while (text.length() < digits.length()) {
            text.insert(0, '0');
        }
        return s.substring(0, i) + text;
    }
}
