package emo.interfaces.graphics;

/**
 * Connects the drawn objects of a document (their model) with the views that show them.
 */
public interface IShapeMediator {
}
