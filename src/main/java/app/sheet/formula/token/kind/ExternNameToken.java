package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: ExternNameToken.
 */
public class ExternNameToken extends Operand {
}
