package app.sheet.formula.token.kind;

import app.formula2.operand.ArrayOperand;

/**
 * Marker token placed around the arguments of a function while a formula is flattened; the pair
 * of markers (the second with code 256) shares the positions of the arguments. It is not written
 * to the stored form.
 */
public class ArgMarkerToken extends ArrayOperand {
    private final Object owner;

    public ArgMarkerToken(short code, Object owner) {
        super(code);
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    public void setPositions(short[] positions) {
        this.values = positions;
    }

    public short[] getPositions() {
        return values;
    }
}
