package app.link.area;

import app.editor.FormulaValue;
import emo.ss1.Sheet;

/**
 * An array formula area of a sheet: the anchor cell, the block it fills (first and last row and
 * column) and its formula; with the link state when the area is linked to another one.
 */
public class OpeningRecord {

    public int firstRow;
    public int firstColumn;
    public int lastRow;
    public int lastColumn;
    public int linkFlags;
    public Object linkSource;
    public int linkState;
    public Object linkTarget;
    public Object links;

    private Sheet sheet;
    private int anchorRow;
    private int anchorColumn;
    private FormulaValue formula;
    private int kind;
    private int id = -1;
    private Object style;

    public OpeningRecord() {
    }

    public OpeningRecord(Sheet sheet, int anchorRow, int anchorColumn, int firstRow, int firstColumn,
            int lastRow, int lastColumn, FormulaValue formula) {
        this.sheet = sheet;
        this.anchorRow = anchorRow;
        this.anchorColumn = anchorColumn;
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;
        this.lastRow = lastRow;
        this.lastColumn = lastColumn;
        this.formula = formula;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public int getAnchorRow() {
        return anchorRow;
    }

    public int getAnchorColumn() {
        return anchorColumn;
    }

    public FormulaValue getFormula() {
        return formula;
    }

    public int getTop() {
        return firstRow;
    }

    public int getLeft() {
        return firstColumn;
    }

    public int getBottom() {
        return lastRow;
    }

    public int getRight() {
        return lastColumn;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Object getStyle() {
        return style;
    }

    public void setStyle(Object style) {
        this.style = style;
    }

    public boolean contains(int row, int col) {
        return row >= firstRow && row <= lastRow && col >= firstColumn && col <= lastColumn;
    }
}
