package app.shape.kind;

import emo.interfaces.graphics.IBaseShape;

/**
 * The shape of a curve drawn from a parameter (its curvature).
 */
public interface ParamShape extends IBaseShape {

    /** Sets the curve's parameter and shapes the curve by it. */
    void setParameter(float param);
}
