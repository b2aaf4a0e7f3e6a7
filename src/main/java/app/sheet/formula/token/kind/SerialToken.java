package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token (code 2): a serial number (date/time value) stored as a long.
 */
public class SerialToken extends Operand {
    public long value;

    public SerialToken(long value) {
        this.code = 2;
        this.value = value;
    }
}
