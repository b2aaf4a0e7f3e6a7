package app.sketch.ctx;

/**
 * A component that draws a sketch (ink) layer (its screen kind is 26).
 */
public interface SketchCanvas {
}
