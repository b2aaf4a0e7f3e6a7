package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token (code 107): a defined name of the book, by its index (read as unsigned).
 */
public class NameToken extends Operand {
    public short nameIndex;

    public NameToken(short nameIndex) {
        this.code = 107;
        this.nameIndex = nameIndex;
    }
}
