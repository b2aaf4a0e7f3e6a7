package emo.interfaces.graphics;

/**
 * The model of the drawn objects of a document part (a sheet's object layer, a page).
 */
public interface ShapeModel {
}
