package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token (code 1): a number with a fraction.
 */
public class DoubleToken extends Operand {
    public double value;

    public DoubleToken(double value) {
        this.code = 1;
        this.value = value;
    }
}
