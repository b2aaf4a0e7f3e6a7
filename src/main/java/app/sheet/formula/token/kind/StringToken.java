package app.sheet.formula.token.kind;

import app.formula2.operand.ObjectOperand;

/**
 * Formula token (code 109): a text constant; the text is the value.
 */
public class StringToken extends ObjectOperand {

    public StringToken(short code, String value) {
        super(code, value);
    }
}
