package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: LongToken.
 */
public class LongToken extends Operand {
}
