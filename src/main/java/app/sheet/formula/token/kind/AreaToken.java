package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: AreaToken.
 */
public class AreaToken extends Operand {
}
