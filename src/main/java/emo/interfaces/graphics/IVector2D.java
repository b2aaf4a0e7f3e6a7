package emo.interfaces.graphics;

/**
 * A point of an adjust handle as two formulas: a number, a reference to an adjust value or
 * formula ("@2", "#0") or a place ("topLeft", "center", "bottomRight").
 */
public interface IVector2D {

	String getXFormula();

	String getYFormula();
}
