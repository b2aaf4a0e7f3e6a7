package app.sheet.formula.token.kind;

/**
 * Formula token (code 15): a defined name of another sheet or book, through the entry refIndex of
 * the book's reference table.
 */
public class ExternNameToken extends NameToken {
    public int refIndex = -1;

    public ExternNameToken(short nameIndex, int refIndex) {
        super(nameIndex);
        this.code = 15;
        this.refIndex = refIndex;
    }
}
