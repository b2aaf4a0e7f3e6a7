package emo.interfaces.graphics;

/**
 * A formula of a preset shape's geometry: an operation and its arguments, separated by spaces
 * (as "sum @0 0 10800").
 */
public interface IFormula {

	String getFormula();
}
