package app.text.table;

import app.paste.CellRange;

/**
 * A cell of a text table: the block of table cells it covers, the rows of the text it spans, the
 * next cell, the cell it belongs to (its owner: itself unless merged into another), the cell beside
 * it with its depth, whether it spans several columns, and its entry. Stand-in for the word
 * processor's table model: it keeps and gives back what is set.
 */
public class ItemRange implements RangeBounds {

    private CellRange range;
    private int startRow;
    private int endRow;
    private ItemRange next;
    private ItemRange owner;
    private ItemRange neighbor;
    private int depth;
    private boolean spanning;
    private final CellEntry entry = new CellEntry();
    private Object content;

    public ItemRange() {
    }

    public ItemRange(CellRange range, int startRow, int endRow) {
        this.range = range;
        this.startRow = startRow;
        this.endRow = endRow;
    }

    public CellRange getRange() {
        return this.range;
    }

    public void setRange(CellRange range) {
        this.range = range;
    }

    /** The first row of the text the cell spans. */
    public int getStartRow() {
        return this.startRow;
    }

    /** The row after the last row of the text the cell spans. */
    public int getEndRow() {
        return this.endRow;
    }

    public void setRows(int startRow, int endRow) {
        this.startRow = startRow;
        this.endRow = endRow;
    }

    public ItemRange getNext() {
        return this.next;
    }

    public void setNext(ItemRange next) {
        this.next = next;
    }

    /** The cell this one belongs to: itself unless it is merged into another. */
    public ItemRange getOwner() {
        return this.owner != null ? this.owner : this;
    }

    public void setOwner(ItemRange owner) {
        this.owner = owner;
    }

    public ItemRange getNeighbor() {
        return this.neighbor;
    }

    public void setNeighbor(ItemRange neighbor) {
        this.neighbor = neighbor;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public boolean isSpanning() {
        return this.spanning;
    }

    public void setSpanning(boolean spanning) {
        this.spanning = spanning;
    }

    public CellEntry getEntry() {
        return this.entry;
    }

    /** Whether the cell is shown: it is not merged into another. */
    public boolean isVisible() {
        return getOwner() == this;
    }

    /** Whether the cell is a row's end mark; this model keeps rows in TableRow, so no cell is one. */
    public boolean isRowBreak() {
        return false;
    }

    /** Whether the cell's entry carries attributes of its own (an attribute set or a formula). */
    public boolean hasAttributes() {
        return this.entry.getIndex() > 0 || this.entry.hasFormula();
    }

    /** What the cell holds (its text: a SharedFormula), or null. */
    public Object getContent() {
        return this.content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    /** Empties the cell. */
    public void delete() {
        this.content = null;
    }
}
