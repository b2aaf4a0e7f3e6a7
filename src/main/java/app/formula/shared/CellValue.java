package app.formula.shared;

import app.core.layout.style.CellText;
import emo.doors.AttrStore;

/**
 * The value piece of a row of rich text (column 0 of the row, before its runs): a number and the
 * attribute sets it refers to (its own, the shared one of its log level, the format). Each getter
 * gives what was set.
 */
public class CellValue extends CellText {

    private long value;
    private AttrStore store;
    private int attrIndex;
    private int sharedAttrIndex;
    private int formatIndex;

    public long getValue() {
        return this.value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /** Refers the piece to the attribute set attrIndex of the store, at the log levels given. */
    public void setRef(AttrStore store, int attrIndex, int level, int sharedLevel) {
        this.store = store;
        this.attrIndex = attrIndex;
        this.sharedAttrIndex = sharedLevel;
        this.formatIndex = level;
    }

    public AttrStore getStore() {
        return this.store;
    }

    @Override
    public int getAttrIndex() {
        return this.attrIndex;
    }

    public int getSharedAttrIndex() {
        return this.sharedAttrIndex;
    }

    public int getFormatIndex() {
        return this.formatIndex;
    }
}
