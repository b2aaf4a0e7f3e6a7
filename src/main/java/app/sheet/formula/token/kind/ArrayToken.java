package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: ArrayToken.
 */
public class ArrayToken extends Operand {
}
