package app.formula2.operand;

/**
 * An operand carrying an array of short values that several tokens of one formula may share
 * (the argument markers of a function share the positions of its arguments). The mode is the
 * token's code; mode 256 closes a marker pair.
 */
public class ArrayOperand extends Operand {
    public short[] values;

    public ArrayOperand() {
    }

    public ArrayOperand(short code) {
        this.code = code;
    }

    public int getMode() {
        return code;
    }

    /** A copy of this operand with its own copy of the values. */
    public ArrayOperand copyShared() {
        ArrayOperand copy = (ArrayOperand) clone();
        if (values != null) {
            copy.values = values.clone();
        }
        return copy;
    }
}
