package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: CustomFunctionToken.
 */
public class CustomFunctionToken extends Operand {
}
