package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Marker token placed around the arguments of a function while a formula is flattened; it keeps
 * the positions of the arguments. It is not written to the stored form.
 */
public class ArgMarkerToken extends Operand {
    private final Object owner;
    private short[] positions;

    public ArgMarkerToken(short code, Object owner) {
        this.code = code;
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    public void setPositions(short[] positions) {
        this.positions = positions;
    }

    public short[] getPositions() {
        return positions;
    }
}
