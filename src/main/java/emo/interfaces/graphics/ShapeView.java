package emo.interfaces.graphics;

/**
 * A view that shows the drawn objects of a shape model.
 */
public interface ShapeView {
}
