package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: Cell3DToken.
 */
public class Cell3DToken extends Operand {
}
