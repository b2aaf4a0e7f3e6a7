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

    Object getCachedValue();

    void setCachedValue(Object value);

    /** The id of the sheet the formula was compiled for. */
    int getSheetId();

    void setSheetId(int sheetId);

    /** The calculation mode the formula was built with (the sheet's calc mode). */
    byte getCalcMode();

    void setCalcMode(byte calcMode);
}
