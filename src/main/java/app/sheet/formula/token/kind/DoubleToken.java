package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: DoubleToken.
 */
public class DoubleToken extends Operand {
}
