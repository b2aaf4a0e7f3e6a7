package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: NameToken.
 */
public class NameToken extends Operand {
}
