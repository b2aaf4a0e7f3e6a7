package app.formula2.operand;

/**
 * A token of a parsed formula: a code telling its kind, and the data of that kind.
 * Codes: 0 long, 1 double, 2 serial number, 3/4/15/17/18/107 references and names, 5 FALSE,
 * 6 TRUE, 7..13 errors, 118 missing argument, 200..217 and 255 operators. Shared tokens (the
 * constants below and the tokens of the intern cache) are marked interned and must be cloned
 * before they are changed.
 * The kinds are subclasses in app.sheet.formula.token.kind.
 */
public class Operand implements Cloneable {
    /** Error tokens for the codes 7 to 13, in code order. */
    public static final Operand[] ERRORS = new Operand[7];
    /** Operator tokens for the codes 205 to 210, in code order. */
    public static final Operand[] OPERATORS = new Operand[6];
    public static final Operand FALSE_VALUE = new Operand((short) 5, true);
    public static final Operand TRUE_VALUE = new Operand((short) 6, true);
    public static final Operand MISSING = new Operand((short) 118, true);
    public static final Operand OP_200 = new Operand((short) 200, true);
    public static final Operand OP_201 = new Operand((short) 201, true);
    public static final Operand OP_202 = new Operand((short) 202, true);
    public static final Operand OP_203 = new Operand((short) 203, true);
    public static final Operand OP_204 = new Operand((short) 204, true);
    public static final Operand OP_211 = new Operand((short) 211, true);
    public static final Operand OP_212 = new Operand((short) 212, true);
    public static final Operand OP_213 = new Operand((short) 213, true);
    public static final Operand OP_214 = new Operand((short) 214, true);
    public static final Operand OP_215 = new Operand((short) 215, true);
    public static final Operand OP_216 = new Operand((short) 216, true);
    public static final Operand OP_217 = new Operand((short) 217, true);
    public static final Operand OP_255 = new Operand((short) 255, true);

    static {
        for (int i = 0; i < ERRORS.length; i++) {
            ERRORS[i] = new Operand((short) (7 + i), true);
        }
        for (int i = 0; i < OPERATORS.length; i++) {
            OPERATORS[i] = new Operand((short) (205 + i), true);
        }
    }

    /** Kind of the token. */
    protected short code;
    /** True for a token shared between formulas. */
    public boolean interned;
    /** Parameter class stamped on the token for its place in the formula. */
    public byte paramClass;
    /** True for an operator or function that takes operands. */
    public boolean hasOperands;
    /** Number of operands the token takes from the stack. */
    protected byte operandCount;

    public Operand() {
    }

    public Operand(short code, boolean interned) {
        this.code = code;
        this.interned = interned;
        // Operators (200..217, 255) take operands from the stack. decodeTokens gives code 215 a
        // single child; the others are taken as binary, except 255, taken here as the
        // parenthesis around one operand, and 213 (%) and 216 (unary +) of the formula compiler
        // (an assumption: the original count table is not known).
        if ((code >= 200 && code <= 217) || code == 255) {
            this.hasOperands = true;
            this.operandCount = (byte) ((code == 213 || code == 215 || code == 216 || code == 255) ? 1 : 2);
        }
    }

    public short getCode() {
        return code;
    }

    public short getType() {
        return code;
    }

    public byte getOperandCount() {
        return operandCount;
    }

    public void setOperandCount(byte count) {
        this.operandCount = count;
        this.hasOperands = count > 0;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
