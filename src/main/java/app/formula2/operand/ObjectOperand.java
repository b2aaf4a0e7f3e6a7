package app.formula2.operand;

/**
 * An operand holding an object value under its code: a text (code 109, see StringToken) or
 * another object a function gives back.
 */
public class ObjectOperand extends Operand {
    public Object value;

    public ObjectOperand(short code, Object value) {
        this.code = code;
        this.value = value;
    }
}
