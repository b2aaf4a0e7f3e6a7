package app.subtotal;

/**
 * The choices of the subtotal dialog, handed to SubtotalAction.insertSubtotals: the label column
 * (offset inside the range), the function index (0 sum ... 10 population variance, as
 * SubtotalAction.functionLabel), per range column its index or -1 when it gets no subtotal, and the
 * switches. resultGrid (read through shouldRecalc) asks for the summary grid written to the target
 * SubtotalAction.confirmTarget recorded.
 */
public class SubtotalOptions {

    private int offset;
    private String[] labels = new String[0];
    private int function;
    private int[] columns = new int[0];
    private boolean groupByRows = true;
    private boolean pageBreaks;
    private boolean summaryAbove = true;
    private int count;
    private boolean resultGrid;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public int[] getColumns() {
        return columns;
    }

    public void setColumns(int[] columns) {
        this.columns = columns;
    }

    public boolean isGroupByRows() {
        return groupByRows;
    }

    public void setGroupByRows(boolean groupByRows) {
        this.groupByRows = groupByRows;
    }

    public boolean isPageBreaks() {
        return pageBreaks;
    }

    public void setPageBreaks(boolean pageBreaks) {
        this.pageBreaks = pageBreaks;
    }

    public boolean isSummaryAbove() {
        return summaryAbove;
    }

    public void setSummaryAbove(boolean summaryAbove) {
        this.summaryAbove = summaryAbove;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** True when the summary grid is to be written to the recorded target. */
    public boolean shouldRecalc() {
        return resultGrid;
    }

    public void setResultGrid(boolean resultGrid) {
        this.resultGrid = resultGrid;
    }
}
