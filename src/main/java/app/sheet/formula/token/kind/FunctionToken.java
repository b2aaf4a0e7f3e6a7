package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: FunctionToken.
 */
public class FunctionToken extends Operand {
}
