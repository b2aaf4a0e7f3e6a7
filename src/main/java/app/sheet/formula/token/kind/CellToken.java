package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: CellToken.
 */
public class CellToken extends Operand {
}
