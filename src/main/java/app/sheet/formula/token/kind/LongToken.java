package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token (code 0): a whole number.
 */
public class LongToken extends Operand {
    public long value;

    public LongToken(long value) {
        this.code = 0;
        this.value = value;
    }
}
