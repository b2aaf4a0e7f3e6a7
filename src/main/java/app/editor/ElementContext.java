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
    /** The element's area as an "A1:B2" reference. */
    default String getRange() {
        return app.keymap.NumericUtil.rangeRef(getTop(), getLeft(), getBottom(), getRight());
    }
    /** The element's areas as references (an element covers one area). */
    default java.util.Vector getRanges() {
        java.util.Vector ranges = new java.util.Vector();
        ranges.add(getRange());
        return ranges;
    }
    /** The sheet the element belongs to (its owner). */
    default emo.ss1.Sheet getSheet() {
        return getOwnerItem() instanceof emo.ss1.Sheet ? (emo.ss1.Sheet) getOwnerItem() : null;
    }
}
