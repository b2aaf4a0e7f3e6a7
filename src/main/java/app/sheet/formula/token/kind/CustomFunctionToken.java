package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token (code 110): a call of a function known by name (macro or add-in function), with
 * its number of arguments.
 */
public class CustomFunctionToken extends Operand {
    public String name;
    public byte argCount;

    public CustomFunctionToken(String name, byte argCount) {
        this.code = 110;
        this.name = name;
        this.argCount = argCount;
        this.hasOperands = true;
        this.operandCount = argCount;
    }
}
