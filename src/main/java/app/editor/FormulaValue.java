package app.editor;

import app.formula2.operand.Operand;

/**
 * A value kept in a cell that carries a formula: its compiled tokens, its last result and
 * its state flags.
 */
public interface FormulaValue {

    /** The formula's current value (its last computed result, or the error it gave). */
    Object getValue();

    void setValue(Object value);

    /** The last computed result. */
    Object getResult();

    /** The kind of value the formula gives (number, text, boolean, error...). */
    int getType();

    void setType(int type);

    /** The kind of formula (plain, array, shared, table...). */
    int getKind();

    /** The reference type of the formula; 2752512 marks a reference into another sheet. */
    int getRefType();

    /** The format type the result takes. */
    int getFormatType();

    /** The state of the last calculation. */
    int getState();

    void setState(int state);

    boolean hasState(int mask);

    boolean hasFlag(int mask);

    void setFlag(boolean on, int mask);

    boolean isVolatile();

    void setVolatile(boolean isVolatile);

    /** The compiled tokens of the formula. */
    Operand[] getTokens();

    /** Replaces the compiled tokens of the formula. */
    void setTokens(Operand[] tokens);

    /** The operands of the formula. */
    Operand[] getOperands();

    /** The compiled code of the formula. */
    byte[] getCode();

    byte[] getData();

    byte[] getBytes();

    void setBytes(byte[] bytes);

    /** The value wrapped by this formula value. */
    Object getInner();

    /** The formula as it was written. */
    Object getFormula();

    String getText();

    /** Sets the formula text as written (getText then gives it). */
    void setText(String text);

    Object getCachedValue();

    void setCachedValue(Object value);

    /** The id of the sheet the formula was compiled for. */
    int getSheetId();

    void setSheetId(int sheetId);

    /** The id of the change log the value belongs to: the log of the sheet it was compiled for (its sheet id). */
    default int getLogId() {
        return getSheetId();
    }

    /** The calculation mode the formula was built with (the sheet's calc mode). */
    byte getCalcMode();

    void setCalcMode(byte calcMode);

    /** Binds the formula to the document it now lives in (e.g. after a cell is restored). */
    void setContext(emo.doors.AppDocument context);

    /** What a cell of an array formula refers to besides its tokens (kept when the cell is copied). */
    Object getReference();

    void setReference(Object reference);

    // ---- defaults over the flags and tokens above (paste, door-check and co-editing code) ----

    /** Flag bit (of hasFlag/setFlag) for a formula whose cell may not be edited. */
    int FLAG_READ_ONLY = 0x20000;

    /** Flag bit (of hasFlag/setFlag) for a marked formula (cell flag of the co-editing replay). */
    int FLAG_MARKED = 0x40000;

    /** An option of the formula: the flag bits of mask (same as hasFlag). */
    default boolean hasOption(int mask) {
        return hasFlag(mask);
    }

    default void setOption(boolean on, int mask) {
        setFlag(on, mask);
    }

    default boolean isEditable() {
        return !hasFlag(FLAG_READ_ONLY);
    }

    default void setEditable(boolean editable) {
        setFlag(!editable, FLAG_READ_ONLY);
    }

    default boolean isMarked() {
        return hasFlag(FLAG_MARKED);
    }

    default void setMarked(boolean marked) {
        setFlag(marked, FLAG_MARKED);
    }

    /** Flag bit (of hasFlag/setFlag) for a formula its sheet does not recalculate (the sheet's recalc is off). */
    int FLAG_NO_RECALC = 0x80000;

    default boolean isRecalcEnabled() {
        return !hasFlag(FLAG_NO_RECALC);
    }

    /** The text the formula's current value shows (numbers, TRUE/FALSE, the text of an error). */
    default String getDisplayText() {
        return app.formula.ColumnNames.formatValue(getValue());
    }

    /** Takes the recalc setting of the sheet the formula is in. */
    default void setRecalcEnabled(boolean enabled) {
        setFlag(!enabled, FLAG_NO_RECALC);
    }

    /** The content sent with the formula (its compiled tokens; setTokens takes them back). */
    default Operand[] getContent() {
        return getTokens();
    }

    /**
     * The formula for a cell of the given document: a copy of this one (tokens refer to sheets by
     * id, so the copy needs no change), or this one when it cannot be copied.
     */
    default FormulaValue withDocument(emo.doors.AppDocument document) {
        if (this instanceof emo.doors.DoorsObject) {
            Object copy = ((emo.doors.DoorsObject) this).clone();
            if (copy instanceof FormulaValue) {
                return (FormulaValue) copy;
            }
        }
        return this;
    }

    /** The same as withDocument: the formula bound to the document it is copied into. */
    default FormulaValue rebind(emo.doors.AppDocument document) {
        return withDocument(document);
    }
    /** The styles of the value: its compiled tokens (ObjectValue keeps the tokens as its styles). */
    default Object getStyle() {
        return getTokens();
    }
    /** Replaces the value's data bytes (same store as setBytes). */
    default void setData(byte[] a0) {
        setBytes(a0);
    }
    /** The text the value shows with the sheet's format context (the hover tip): its display text. */
    default String format(Object formatContext) {
        return getDisplayText();
    }
}
