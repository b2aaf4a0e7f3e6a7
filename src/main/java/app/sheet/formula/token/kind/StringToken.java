package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token (code 109): a text constant.
 */
public class StringToken extends Operand {
    public String value;

    public StringToken(short code, String value) {
        this.code = code;
        this.value = value;
    }
}
