package sheet.dedupe;

import app.editor2.SheetView;

/**
 * The columns of a remove-duplicates command as its dialog shows them: their labels (header texts
 * or "列 X"), whether the data has a header row, which columns take part in the comparison.
 */
public interface ColumnInfo {
    /** The texts of the header cells of the columns. */
    String[] getCellTexts();

    /** The generic labels of the columns ("列A" ...). */
    String[] getColumnLabels();

    /** True when the first row of the range is taken as the header. */
    boolean isReversed();

    /** Takes the first row as header (or not), moving the range past it; view shows the new selection. */
    void applyReverse(boolean isReversed, SheetView view);

    /** 1 marks a compared column (in the order of the labels). */
    void setColumnFlags(int[] flags);

    /** True when a cell of the compared range is empty. */
    boolean hasEmptyCell();
}
