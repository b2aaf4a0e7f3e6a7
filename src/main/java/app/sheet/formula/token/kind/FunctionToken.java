package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token: a call of a built-in function (its code), with its number of arguments.
 */
public class FunctionToken extends Operand {
    public byte argCount;

    public FunctionToken(short code, byte argCount) {
        this.code = code;
        this.argCount = argCount;
        this.hasOperands = true;
        this.operandCount = argCount;
    }
}
