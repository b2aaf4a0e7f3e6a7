package app.util.cellvalue;

/**
 * A cell value that is an object rather than text (the formula bar does not edit it). The callers
 * only test for the type; the value kinds that implement it are not in the tree.
 */
public interface CellObjectValue {
}
