package app.solid.image;

/**
 * An area referred to by a formula: first and last row and column, each with its absolute flag.
 */
public class RangeArea implements Cloneable {
}
