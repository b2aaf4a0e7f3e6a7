package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: Area3DToken.
 */
public class Area3DToken extends Operand {
}
