package app.editor;

import emo.ss1.Sheet;
import office.image.ElementFormat;

import java.util.Vector;

/**
 * Each size and edge value has its own get and set pair, and so does the open flag.
 */
public interface ElementContext {
    void reset();
    FormulaValue getStyle();

    boolean isOpen();
    void setHeight(int i);
    int getHeight();
    void setWidth(int i);
    int getWidth();
    void setDepth(int i);
    int getDepth();
    FormulaValue getPaint();
    void setStyle(FormulaValue style);

    /**
     * sameAs is declared apart from equals and takes another ElementContext.
     */
    boolean sameAs(ElementContext elem);

    Vector getChildren();

    ElementFormat getFormat();

    void setIndex(int layerIdx);

    int getIndex();

    void setLeft(int i);
    int getLeft();
    void setTop(int i);
    int getTop();
    void setRight(int i);
    int getRight();
    void setBottom(int i);
    int getBottom();

    /**
     * recalc, dirty, preFlag and postFlag are ints, not booleans.
     */
    void insertElement(Sheet anchor, int imd, int y, int recalc, int dirty, int preFlag, int postFlag, FormulaValue style);

    void setOwner(Sheet s);
    Sheet getOwnerItem();
    FormulaValue getPayload();
    void setOpen(boolean flag);

    /** The formula of the element (its style). */
    default FormulaValue getFormula() {
        return getStyle();
    }

    /** The formula the element's cells are made from (its style). */
    default FormulaValue getContent() {
        return getStyle();
    }

    /** The first row of the element. */
    default int getRow() {
        return getTop();
    }

    /** The first column of the element. */
    default int getColumn() {
        return getLeft();
    }
    /** The element's id: its index in its sheet's list. */
    default int getId() {
        return getIndex();
    }
    /** The element's area as a reference into its own book and sheet. */
    default app.ref.RangeRef getRange() {
        int sheet = getOwnerItem() == null ? -1 : getOwnerItem().getSheetIndex();
        return new app.ref.RangeRef("", sheet, sheet, getTop(), getLeft(), getBottom(), getRight());
    }
    /** The ranges the element's formula refers to (cell and area references, read in the element's sheet). */
    default java.util.Vector getRanges() {
        java.util.Vector ranges = new java.util.Vector();
        FormulaValue formula = getStyle();
        app.formula2.operand.Operand[] tokens = formula == null ? null : formula.getTokens();
        int sheet = getOwnerItem() == null ? -1 : getOwnerItem().getSheetIndex();
        for (int i = 0; tokens != null && i < tokens.length; i++) {
            if (tokens[i] instanceof app.sheet.formula.token.kind.AreaToken) {
                app.sheet.formula.token.kind.AreaToken area = (app.sheet.formula.token.kind.AreaToken) tokens[i];
                ranges.add(new app.ref.RangeRef("", sheet, sheet, area.firstRow, area.firstCol, area.lastRow, area.lastCol));
            } else if (tokens[i] instanceof app.sheet.formula.token.kind.CellToken) {
                app.sheet.formula.token.kind.CellToken cell = (app.sheet.formula.token.kind.CellToken) tokens[i];
                ranges.add(new app.ref.RangeRef("", sheet, sheet, cell.row, cell.col, cell.row, cell.col));
            }
        }
        return ranges;
    }
    /** The sheet the element belongs to (its owner). */
    default emo.ss1.Sheet getSheet() {
        return getOwnerItem() instanceof emo.ss1.Sheet ? (emo.ss1.Sheet) getOwnerItem() : null;
    }
}
