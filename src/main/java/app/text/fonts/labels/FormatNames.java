package app.text.fonts.labels;

/**
 * The labels of the quick statistics the status bar shows for a selection, by the slot
 * FormulaDispatcher.computeStatistics fills: 0 average, 1 count of non-empty cells, 2 count of
 * numbers, 3 largest, 4 smallest, 5 sum (the wording of the formula bar's function names:
 * AVERAGE, COUNTA, COUNT, MAX, MIN, SUM).
 */
public final class FormatNames {

    public static final String[] labels = {"平均值", "计数值", "计数", "最大值", "最小值", "求和"};

    private FormatNames() {
    }
}
