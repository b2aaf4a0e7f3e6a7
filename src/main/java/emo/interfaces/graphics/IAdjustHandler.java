package emo.interfaces.graphics;

/**
 * An adjust handle of an auto shape (the yellow diamond that changes one adjust value).
 */
public interface IAdjustHandler {

    /**
     * A point of the handle: 0 its position, 1 the range of x, 2 the range of y, 3 the centre of a
     * polar handle, 4 the range of its radius; null when the handle has none.
     */
    IVector2D getData(int part);
}
