package app.util.format;

/**
 * One token of a formula text as the tokenizer reads it: its type (the code of the formula token
 * it becomes, e.g. 3 cell, 4 area, 17/18 on another sheet, 107 name, 109 text) and its text.
 */
public class FormulaToken {
    public short type;
    public String text;

    public FormulaToken(short type, String text) {
        this.type = type;
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
