package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: StringToken.
 */
public class StringToken extends Operand {
}
