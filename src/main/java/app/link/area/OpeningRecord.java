package app.link.area;

import app.editor.ElementContext;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import office.image.ElementFormat;

import java.util.Vector;

/**
 * An array formula area of a sheet: the anchor cell, the block it fills (first and last row and
 * column) and its formula; with the link state when the area is linked to another one.
 */
public class OpeningRecord implements ElementContext {

    public int firstRow;
    public int firstColumn;
    public int lastRow;
    public int lastColumn;
    public int linkFlags;
    public Object linkSource;
    public int linkState;
    public Object linkTarget;
    public java.util.ArrayList links;

    private Sheet sheet;
    private int anchorRow;
    private int anchorColumn;
    private FormulaValue formula;
    private int kind;
    private int id = -1;
    private boolean open;
    private int height;
    private int width;
    private int depth;
    private int index = -1;
    private final Vector children = new Vector();
    private final ElementFormat format = new ElementFormat();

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

    /** The formula of the area (ElementContext's style). */
    public FormulaValue getStyle() {
        return formula;
    }

    public void setStyle(FormulaValue style) {
        this.formula = style;
    }

    public boolean contains(int row, int col) {
        return row >= firstRow && row <= lastRow && col >= firstColumn && col <= lastColumn;
    }

    // ---- ElementContext: the area as an element of its sheet ----

    public int getStartRow() {
        return firstRow;
    }

    public int getStartColumn() {
        return firstColumn;
    }

    /** Empties the area: no block, no formula, closed. */
    public void reset() {
        firstRow = firstColumn = lastRow = lastColumn = 0;
        formula = null;
        open = false;
        children.clear();
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean flag) {
        this.open = flag;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public int getWidth() {
        return width;
    }

    public void setDepth(int i) {
        this.depth = i;
    }

    public int getDepth() {
        return depth;
    }

    /** The formula the area paints its cells with (its own formula). */
    public FormulaValue getPaint() {
        return formula;
    }

    /** The same sheet and block. */
    public boolean sameAs(ElementContext elem) {
        return elem != null && elem.getOwnerItem() == getOwnerItem() && elem.getTop() == getTop()
                && elem.getLeft() == getLeft() && elem.getBottom() == getBottom() && elem.getRight() == getRight();
    }

    public Vector getChildren() {
        return children;
    }

    public ElementFormat getFormat() {
        return format;
    }

    public void setIndex(int layerIdx) {
        this.index = layerIdx;
    }

    public int getIndex() {
        return index;
    }

    public void setLeft(int i) {
        this.firstColumn = i;
    }

    public void setTop(int i) {
        this.firstRow = i;
    }

    public void setRight(int i) {
        this.lastColumn = i;
    }

    public void setBottom(int i) {
        this.lastRow = i;
    }

    /**
     * Places the area on the sheet anchor at (row imd, column y) with the style: the block keeps
     * its size; recalc, dirty and the pre/post flags are kept as the kind bits (1, 2, 4, 8).
     */
    public void insertElement(Sheet anchor, int imd, int y, int recalc, int dirty, int preFlag, int postFlag, FormulaValue style) {
        int rows = lastRow - firstRow;
        int cols = lastColumn - firstColumn;
        this.sheet = anchor;
        this.anchorRow = imd;
        this.anchorColumn = y;
        this.firstRow = imd;
        this.firstColumn = y;
        this.lastRow = imd + rows;
        this.lastColumn = y + cols;
        if (style != null) {
            this.formula = style;
        }
        this.kind = (recalc != 0 ? 1 : 0) | (dirty != 0 ? 2 : 0) | (preFlag != 0 ? 4 : 0) | (postFlag != 0 ? 8 : 0);
    }

    public void setOwner(Sheet s) {
        this.sheet = s;
    }

    public Sheet getOwnerItem() {
        return sheet;
    }

    /** What the area carries: its formula. */
    public FormulaValue getPayload() {
        return formula;
    }
    /** Set on the records a pass has already handled. */
    public boolean marked;
}
