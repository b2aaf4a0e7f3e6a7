/*
 * Read-only record that ties an owner Cell2 to an integer index and, depending on the constructor
 * used, either a second Cell2 or a start/end row-column box. No setters exist, so whatever the
 * constructor fills stays fixed, and the fields a constructor skips keep their defaults.
 */
package emo.sheet;

public class Span {
    /**
     * Kind codes 0 through 9 exposed as public constants.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_9 = 9;

    private Cell2 owner;
    /**
     * Null unless the two-cell constructor was used.
     */
    private Cell2 other;

    /**
     * Box bounds stay 0 unless the six-argument constructor set them, so getters on other spans
     * return 0.
     */
    private int startRow;
    private int startCol;
    private int endRow;
    private int endCol;

    /**
     * Every constructor sets the index.
     */
    private int index;

    public Span(Cell2 owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public Span(Cell2 owner, Cell2 other, int index) {
        this.owner = owner;
        this.other = other;
        this.index = index;
    }

    public Span(Cell2 owner, int startRow, int startCol, int endRow, int endCol, int index) {
        this.owner = owner;
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
        this.index = index;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getStartCol() {
        return startCol;
    }

    public int getEndRow() {
        return endRow;
    }

    public int getEndCol() {
        return endCol;
    }

    public int getIndex() {
        return index;
    }


    public Cell2 getOwner() {
        return this.owner;
    }


    public Cell2 getOther() {
        return this.other;
    }


}
