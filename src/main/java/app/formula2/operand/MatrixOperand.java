package app.formula2.operand;

/**
 * An operand holding a matrix of values.
 */
public class MatrixOperand extends Operand {
}
