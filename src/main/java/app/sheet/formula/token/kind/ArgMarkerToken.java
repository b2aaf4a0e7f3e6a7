package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: ArgMarkerToken.
 */
public class ArgMarkerToken extends Operand {
}
