package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: SerialToken.
 */
public class SerialToken extends Operand {
}
